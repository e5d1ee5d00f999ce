/*
 * Mutable pair of a media uri and whether it is a photo or a video; MediaPicker's callback
 * receives a list of these, and both fields stay null until set.
 */
package com.brarerix.collaboration.react.module.media.picker;

import android.net.Uri;

public class UriInfo {

    public enum Type {
        PHOTO, VIDEO
    }

    private Uri source;
    private Type type;

    public Uri getSource() {
        return source;
    }

    public void setSource(Uri source) {
        this.source = source;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
