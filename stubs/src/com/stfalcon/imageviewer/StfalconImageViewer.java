// Stand-in for StfalconImageViewer and its Builder (the viewer library is not served here): shows the picture full
// screen in a Dialog, filled through the loader it is given.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

public class StfalconImageViewer<T> {
    private final Builder<T> builder;

    StfalconImageViewer(Builder<T> builder) {
        this.builder = builder;
    }

    public void show() {
        ImageView image = new ImageView(builder.context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (builder.transitionView != null) {
            // Starts from the picture of the view it opens from, until the loader delivers.
            image.setImageDrawable(builder.transitionView.getDrawable());
        }
        builder.imageLoader.loadImage(image, builder.images[0]);
        Dialog dialog = new Dialog(builder.context, builder.shouldStatusBarHide
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(image);
        if (builder.isSwipeToDismissAllowed) {
            // A tap on the picture dismisses it (the library's swipe to dismiss)
            image.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    public static class Builder<T> {
        private final Context context;
        private final T[] images;
        private final ImageLoader<T> imageLoader;
        private boolean shouldStatusBarHide = true;
        private boolean isSwipeToDismissAllowed = true;
        private ImageView transitionView;

        public Builder(Context context, T[] images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withHiddenStatusBar(boolean value) {
            shouldStatusBarHide = value;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean value) {
            isSwipeToDismissAllowed = value;
            return this;
        }

        /** The view the viewer opens from. */
        public Builder<T> withTransitionFrom(ImageView imageView) {
            transitionView = imageView;
            return this;
        }

        public StfalconImageViewer<T> build() {
            return new StfalconImageViewer<>(this);
        }
    }
}
