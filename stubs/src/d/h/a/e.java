// Stand-in for StfalconImageViewer (d.h.a.e, its Builder d.h.a.e.a; the viewer library is not served here):
// shows the picture full screen in a Dialog, filled through the loader it is given.
package d.h.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

public class e<T> {
    private final a<T> builder;

    e(a<T> builder) {
        this.builder = builder;
    }

    // show()
    public void a() {
        d.h.a.h.b.a data = builder.b;
        ImageView image = new ImageView(builder.context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (data.f != null) {
            // Starts from the picture of the view it opens from, until the loader delivers.
            image.setImageDrawable(data.f.getDrawable());
        }
        builder.loader.a(image, builder.images[0]);
        Dialog dialog = new Dialog(builder.context, data.d ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(image);
        if (data.e) {
            image.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    public static class a<T> {
        public final Context context;
        public final T[] images;
        public final d.h.a.g.a<T> loader;
        public d.h.a.h.b.a b = new d.h.a.h.b.a();

        public a(Context context, T[] images, d.h.a.g.a<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        // build()
        public e<T> a() {
            return new e<>(this);
        }
    }
}
