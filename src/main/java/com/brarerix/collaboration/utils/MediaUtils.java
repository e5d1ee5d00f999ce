/*
 * Helpers for the media picker. They classify Uris as photo or video by MIME type, check video
 * file size against MediaConstants.MAX_UPLOAD_VIDEO_SIZE, and turn a multi-item picker result into
 * UriInfo entries, dropping videos that are too large. getImagePickerIntent builds the chooser
 * that produces such results.
 */
package com.brarerix.collaboration.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.brarerix.collaboration.react.module.media.picker.MediaConstants;
import com.brarerix.collaboration.react.module.media.picker.MediaPicker;
import com.brarerix.collaboration.react.module.media.picker.UriInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {


    public static UriInfo getUriInfo(Context context, Uri source) {

        UriInfo uriInfo = new UriInfo();
        uriInfo.setSource(source);
        uriInfo.setType(getMediaTypeFromMimeType(getMimeType(context, source)));

        return uriInfo;

    }

    /**
     * Anything without "video" in its MIME type, or with no MIME type, is treated as PHOTO, since
     * both other branches return PHOTO.
     */
    public static UriInfo.Type getMediaTypeFromMimeType(String mimeType) {

        UriInfo.Type type = mimeType == null ? UriInfo.Type.PHOTO : mimeType.contains("video") ? UriInfo.Type.VIDEO : mimeType.contains("images") ? UriInfo.Type.PHOTO : UriInfo.Type.PHOTO;

        return type;

    }


    /**
     * Uses the ContentResolver type first, then a type guessed from the Uri's file extension. It
     * can still return null when neither is known.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(mimeType)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return mimeType;
    }

    /**
     * File.length is in bytes, and a null file counts as invalid.
     */
    public static boolean isVideoSizeValid(File videoFile) {

        boolean isValidSize = false;
        if (videoFile != null && videoFile.length() <= MediaConstants.MAX_UPLOAD_VIDEO_SIZE) {
            isValidSize = true;
        }

        return isValidSize;

    }


    /**
     * Returns null when the result has no ClipData, and a possibly empty list otherwise. Oversized
     * videos are skipped, and a single toast is shown however many were skipped.
     */
    public static List<UriInfo> getClipData(final Context context, Intent data) {

        ClipData clipData = data.getClipData();
        List<UriInfo> uriInfoList = null;

        if (clipData != null) {
            // Multi Items
            uriInfoList = new ArrayList<>();
            boolean shouldShowVideoSizeLimitMessage = false;
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item clipDataItem = clipData.getItemAt(i);
                UriInfo uriInfo = getUriInfo(context, clipDataItem.getUri());
                if (uriInfo.getType() == UriInfo.Type.VIDEO) {
                    // Validate video size
                    File videoFile = FileUtils.getFile(context, uriInfo.getSource());
                    boolean isVideoSizeValid = isVideoSizeValid(videoFile);
                    if (!isVideoSizeValid) {
                        shouldShowVideoSizeLimitMessage = true;
                    } else {
                        uriInfoList.add(uriInfo);
                    }
                } else {
                    uriInfoList.add(uriInfo);
                }
            }

            if (shouldShowVideoSizeLimitMessage) {
                // The toast is posted to the UI thread because this method may run on another
                // thread.
                AppUtils.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, MediaPicker.get().getVideoSizeLimitExceedErrorMessage(context));
                    }
                });
            }
        }

        return uriInfoList;
    }

    /**
     * type is a MIME filter for the picker. From KitKat on, the intent uses ACTION_OPEN_DOCUMENT
     * with CATEGORY_OPENABLE, and below that ACTION_GET_CONTENT. The multiple-selection extra is
     * only added from JELLY_BEAN_MR2 on.
     */
    public static Intent getImagePickerIntent(Context context, String type, boolean allowsMultipleSelection) {
        Intent chooseFileIntent = new Intent();

        chooseFileIntent.setType(type);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            chooseFileIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            chooseFileIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            chooseFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowsMultipleSelection);
        }

        return Intent.createChooser(chooseFileIntent, MediaPicker.get().getMediaPickerTitle(context));
    }

}
