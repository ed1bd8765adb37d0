// Stand-in for StfalconImageViewer's builder data (not served here): the options PlayedAdapter sets.
package d.h.a.h.b;

import android.widget.ImageView;

public class a {
    // hidden status bar
    public boolean d;
    // dismiss by a tap on the picture (the library's swipe to dismiss)
    public boolean e;
    // the view the viewer opens from
    public ImageView f;
}
