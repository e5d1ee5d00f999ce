// Stand-in for the camerafragment library (device camera UI): MIME type from a file's extension.
package com.github.florent37.camerafragment.internal.utils;

import java.util.Locale;

public final class Utils {
    /** Returns "" for an unknown extension. */
    public static String getMimeType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "webm":
                return "video/" + ext;
            case "3gp":
                return "video/3gpp";
            default:
                return "";
        }
    }
}
