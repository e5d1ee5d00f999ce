/*
 * Holds fixed media limits: video upload size in bytes (50 × 1024 × 1024), image dimensions and
 * the recording length given to the camera.
 */
package com.brarerix.collaboration.react.module.media.picker;

public class MediaConstants {
    public static final long MAX_UPLOAD_VIDEO_SIZE = 52428800;//50MB
    public static final float MAX_LOCAL_IMAGE_DIMENSION = 1024;
    public static final float MAX_UPLOAD_IMAGE_DIMENSION = 512;

    public static final int MAX_VIDEO_RECORDING_LENGTH = 90000;
}
