/*
 * Unchecked exception for media permission, selection, upload and download failures that carries
 * an integer failure code alongside the usual message and cause. Every constructor takes the code
 * as its last argument and stores it unchanged. Callers read it back through getFailureCode and
 * compare it with the FAILURE_CODE constants.
 */
package com.brarerix.collaboration.react.module.media.picker;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class MediaException extends RuntimeException {
    /**
     * The codes are distinct values from 1 to 5; no constructor checks that it receives one of
     * them.
     */
    public static final int FAILURE_CODE_PERMISSION_DENIED = 1;
    public static final int FAILURE_CODE_NO_MEDIA_SELECTED = 2;
    public static final int FAILURE_CODE_MEDIA_SELECTION_FAILED = 3;
    public static final int FAILURE_CODE_MEDIA_UPLOAD_FAILED = 4;
    public static final int FAILURE_CODE_MEDIA_DOWNLOAD_FAILED = 5;

    private int failureCode;

    public MediaException(int failureCode) {
        this.failureCode = failureCode;
    }

    public MediaException(String message, int failureCode) {
        super(message);
        this.failureCode = failureCode;
    }

    public MediaException(String message, Throwable cause, int failureCode) {
        super(message, cause);
        this.failureCode = failureCode;
    }

    public MediaException(Throwable cause, int failureCode) {
        super(cause);
        this.failureCode = failureCode;
    }

    /**
     * Uses the four-argument RuntimeException constructor, which the annotation limits to API
     * level N and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public MediaException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, int failureCode) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.failureCode = failureCode;
    }

    public int getFailureCode() {
        return failureCode;
    }
}
