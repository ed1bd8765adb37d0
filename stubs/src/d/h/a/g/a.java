// Stand-in for StfalconImageViewer's ImageLoader (not served here): fills the viewer's ImageView.
package d.h.a.g;

import android.widget.ImageView;

public interface a<T> {
    void a(ImageView imageView, T image);
}
