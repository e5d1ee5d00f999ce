// Stand-in for the camerafragment library (device camera UI): loads an image file into an ImageView.
package com.github.florent37.camerafragment.internal.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class ImageLoader {
    private final String path;

    private ImageLoader(String path) {
        this.path = path;
    }

    public void into(ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public static class Builder {
        private String path;

        public Builder(Context context) {
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(path);
        }
    }
}
