/*
 * Runs one media-selection request at a time through a shared singleton that holds the request's
 * context, config map and callback. launchMediaPicker stores these, reads mediaType and
 * allowsMultipleSelection from the config map, and asks for camera, storage and audio permissions.
 * Once they are granted it starts CameraActivity or MediaPickerActivity with the MIME filter,
 * media type and multi-select flag. Results come back through onRawMediaSelected or
 * onMediaSelected, where photos are compressed on a background thread. The outcome is posted to
 * the UI thread for the callback, which is then swapped for a no-op so later results for the same
 * request are dropped. The config map also supplies optional UI strings, each falling back to a
 * string resource.
 */
package com.brarerix.collaboration.react.module.media.picker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.brarerix.collaboration.R;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.utils.AppUtils;
import com.brarerix.collaboration.utils.CollectionUtils;
import com.brarerix.collaboration.utils.FileUtils;
import com.brarerix.collaboration.utils.ImageUtils;
import com.brarerix.collaboration.utils.MediaUtils;
import com.brarerix.collaboration.utils.ToastUtils;
import com.brarerix.collaboration.utils.permission.PermissionController;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MediaPicker {

    public static final String MIME_TYPE = "MIME_TYPE";
    /**
     * Boolean extra key; MediaPickerActivity reads it with a default of true.
     */
    public static final String MULTIPLE_IMAGE_SELECTION = "MULTIPLE_IMAGE_SELECTION";

    public static final String PARAM_TYPE = "TYPE";
    public static final String PARAM_MEDIA_TYPE = "MEDIA_TYPE";

    /**
     * Action codes; any action other than CAMERA, not just GALLERY, opens MediaPickerActivity.
     */
    public static final int CAMERA = 1;
    public static final int GALLERY = 2;

    /**
     * Media type codes, sent both as the PARAM_MEDIA_TYPE extra and, mapped by
     * getSelectedMimeType, as the PARAM_TYPE filter.
     */
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;
    public static final int ALL = 4;

    private Context mContext;
    private Map<String,String> mConfigMap;
    private Callback mCallback;

    /**
     * Lazily created by get(); a new launch overwrites the context, config and callback of any
     * earlier request.
     */
    private static MediaPicker mediaPicker;

    @IntDef({CAMERA, GALLERY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    @IntDef({PHOTO, VIDEO, ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Callback for the result of a media selection.
     */
    public interface Callback {
        void onSuccess(List<UriInfo> uris);

        void onFailure(MediaException exception);
    }

    private MediaPicker() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MediaPicker get() {
        if (mediaPicker == null) {
            mediaPicker = new MediaPicker();
        }
        return mediaPicker;
    }

    /**
     * configMap must hold "mediaType" as a decimal integer, because Integer.parseInt throws
     * NumberFormatException on null or non-numeric text. initialize runs first, so that state is
     * already replaced even when parsing throws.
     */
    public static void launchMediaPicker(Context context, @Action int primaryAction,Map<String,String> configMap, MediaPicker.Callback callback) {

        get().initialize(context,configMap, callback);

        @Type int type = Integer.parseInt(configMap.get("mediaType"));
        // Boolean.parseBoolean gives true only for "true", ignoring case; a missing key or any
        // other text means single selection.
        boolean allowsMultipleSelection = Boolean.parseBoolean(configMap.get("allowsMultipleSelection"));

        get().checkForPermissionsAndLaunch(context, primaryAction,type,allowsMultipleSelection);
    }

    private void initialize(Context context,Map<String,String> configMap, Callback callback) {
        mCallback = callback;
        mContext = context;
        mConfigMap = configMap;
    }

    /**
     * All three permissions are requested whatever the action or media type.
     */
    private void checkForPermissionsAndLaunch(final Context context, @Action final int primaryAction,
                                              @Type final int type, final boolean allowsMultipleSelection) {


        List<String> permissionNeeded = new ArrayList<String>();

        if (!PermissionController.hasPermission(context, Manifest.permission.CAMERA)) {
            permissionNeeded.add(Manifest.permission.CAMERA);
        }
        if (!PermissionController.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PermissionController.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            permissionNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        // Nothing missing, so the picker opens without a permission prompt.
        if (permissionNeeded.size() <= 0) {
            launchMediaPicker(context, primaryAction,type,allowsMultipleSelection);
        } else {

            PermissionController.requestPermissions(context, permissionNeeded, new PermissionController.MultiplePermissionResultListener() {
                @Override
                public void onPermissionResult(Collection<String> granted, Collection<String> denied) {
                    // A partial grant is not enough: one denied permission, or an empty granted
                    // set, fails the whole request with FAILURE_CODE_PERMISSION_DENIED.
                    if (isEmpty(granted) || !isEmpty(denied)) {
                        onPermissionDenied();
                    } else {
                        launchMediaPicker(context, primaryAction,type,allowsMultipleSelection);
                    }
                }
            });
        }
    }

    private void launchMediaPicker(final Context context, @Action int primaryAction,@Type int type,boolean allowsMultipleSelection) {
        Intent intent;
        switch (primaryAction){
            case CAMERA:
                intent = new Intent(context, CameraActivity.class);
                break;
            default:
                intent = new Intent(context, MediaPickerActivity.class);
                break;
        }
        intent.putExtra(PARAM_TYPE, getSelectedMimeType(type));
        intent.putExtra(PARAM_MEDIA_TYPE, type);
        intent.putExtra(MULTIPLE_IMAGE_SELECTION, allowsMultipleSelection);
        context.startActivity(intent);
    }

    private String getSelectedMimeType(int type) {
        String selectedType;
        switch (type){
            case MediaPicker.PHOTO :
                selectedType = "image/*";
                break;
            case MediaPicker.VIDEO:
                selectedType = "video/*";
                break;
            case MediaPicker.AUDIO:
                selectedType= "audio/*";
                break;
            default:
                selectedType = "image/* video/*";
                break;
        }
        return selectedType;
    }

    /**
     * Compresses selected photos on a background thread and reports the result.
     * Photos that fail to compress are dropped.
     */
    void onMediaSelected(final List<UriInfo> uriInfos) {
        // Runs on a new thread because compression decodes and writes files.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Builds a new list, but the UriInfo objects themselves are changed in place by
                // setSource.
                List<UriInfo> successUris = new ArrayList<>(uriInfos.size());
                for (UriInfo uriInfo : uriInfos) {
                    // Only PHOTO items are compressed; every other type is passed through
                    // unchanged.
                    switch (uriInfo.getType()) {
                        case PHOTO:
                            String compressedImagePath = compressImage(
                                    uriInfo);
                            if (!TextUtils
                                    .isEmpty(compressedImagePath)) {
                                File file = new File(
                                        compressedImagePath);
                                uriInfo.setSource(
                                        Uri.fromFile(file));
                            } else {
                                // Skips the add, so a photo that fails to compress is left out of
                                // the result.
                                continue;
                            }
                            break;
                        default:
                            break;

                    }
                    successUris.add(uriInfo);
                }
                // For example, if all 3 photos fail the failure callback runs; if 1 of 3 succeeds,
                // success is reported with that one item.
                if(successUris.size() == 0) {
                    onMediaSelectionFailed(MediaException.FAILURE_CODE_MEDIA_SELECTION_FAILED);
                } else {
                    onMediaSelectionSuccessful(successUris);
                }
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Wraps a single item in a fixed-size list and uses the same background compression path.
     */
    void onMediaSelected(UriInfo uriInfo) {
        onMediaSelected(Arrays.asList(uriInfo));
    }

    private void onMediaSelectionSuccessful(final List<UriInfo> uriInfos) {
        AppUtils.postToUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the callback through the singleton, which is this
                                        // same instance.
                                        MediaPicker.get().getCallback().onSuccess(uriInfos);
                                        // Resetting to a no-op means any further result for this
                                        // request is ignored until the next launchMediaPicker.
                                        mCallback = new EmptyCallback();
                                    }
                                },
                200);
    }

    /**
     * Also called directly by MediaPickerActivity, for example with FAILURE_CODE_NO_MEDIA_SELECTED
     * when the user cancels.
     */
    void onMediaSelectionFailed(final int failureCode) {
        AppUtils.postToUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaPicker.get().getCallback().onFailure(new MediaException(failureCode));
                                        mCallback = new EmptyCallback();
                                    }
                                },
                200);
    }

    /**
     * Resolves the source URI to a file, resizes it with MAX_LOCAL_IMAGE_DIMENSION as both width
     * and height limit, decodes it, and saves it under a new name. It returns null when decoding
     * fails, and the caller then drops the item.
     */
    private String compressImage(UriInfo uriInfo) {
        SprCollaborator sdk = SprCollaborator.shared();
        Context context = sdk.getContext();

        File file = FileUtils.getFile(context, uriInfo.getSource());
        File bitmapFile = ImageUtils.resizeImage(file, MediaConstants.MAX_LOCAL_IMAGE_DIMENSION,
                MediaConstants.MAX_LOCAL_IMAGE_DIMENSION);
        Bitmap finalBitmap = BitmapFactory.decodeFile(bitmapFile.getPath());

        if (finalBitmap == null) {
            return null;
        }
        // The random UUID keeps the file names of several images in one batch from colliding.
        String fileName = UUID.randomUUID() + "_Image.jpg";
        return ImageUtils.saveBitmapToFile(context, finalBitmap, fileName);
    }

    /**
     * callback when permission is denied
     */
    private void onPermissionDenied() {
        // Unlike the other failure paths, this neither posts to the UI thread nor resets the
        // callback.
        getCallback().onFailure(new MediaException(MediaException.FAILURE_CODE_PERMISSION_DENIED));
    }

    private void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Never returns null: before any initialize, a fresh no-op callback is returned.
     */
    private Callback getCallback() {
        return mCallback == null ? new EmptyCallback() : mCallback;
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.size() == 0;
    }

    private class EmptyCallback implements Callback {

        @Override
        public void onSuccess(List<UriInfo> uris) {

        }

        @Override
        public void onFailure(MediaException exception) {

        }
    }

    public void onRawMediaSelected(Intent intent, boolean isGallery) {

        if (!isGallery) {

            String type = "image/*";
            if (intent.getStringExtra(MIME_TYPE) != null) {
                type = intent.getStringExtra(MIME_TYPE) + "/*";
            }

            intent.setDataAndType(Uri.fromFile(new File(MediaPickerPreviewActivity.getMediaFilePath(intent))), type);

        }
        onMediaSelectedRaw(intent, isGallery);
    }



    /**
     * This is the base method which is called over all success messages after taking a pic from Camera or selecting from gallery
     */
    private void onMediaSelectedRaw(Intent intent,boolean isGallery){
        if (intent == null) {
            onMediaSelectionFailed();
            return;
        }

        // When MediaUtils.getClipData returns items, they go straight to
        // onMediaSelectionSuccessful, skipping photo compression and the video size check.
        List<UriInfo> uriInfos = MediaUtils.getClipData(mContext, intent);
        if (!CollectionUtils.isEmpty(uriInfos)) {
            onMediaSelectionSuccessful(uriInfos);
            return;
        }

        String type = intent.getType();
        Uri uri = intent.getData();

        if (uri == null) {
            onMediaSelectionFailed();
            return;
        }

        // When the intent carries no type, it is resolved from the URI itself.
        if (TextUtils.isEmpty(type)) {
            type = MediaUtils.getMimeType(mContext, uri);
        }
        SprCollaborator sdk = SprCollaborator.shared();
        Context context = sdk.getContext();

        UriInfo uriInfo = new UriInfo();
        uriInfo.setSource(uri);
        uriInfo.setType(MediaUtils.getMediaTypeFromMimeType(type));

        // Fail the media selection for an oversized video only if the media is coming from the gallery
        if(isGallery && uriInfo.getType() == UriInfo.Type.VIDEO) {
            // Reached only for gallery videos; camera videos skip the size limit.
            boolean isValidFile = MediaUtils.isVideoSizeValid(FileUtils.getFile(mContext,uri));
            if(!isValidFile) {
                ToastUtils.showToast(context, MediaPicker.get().getVideoSizeLimitExceedErrorMessage(mContext));

                onMediaSelectionFailed();

                return;
            }
        }

        // A single result goes through onMediaSelected, so a photo is compressed before it is
        // reported.
        onMediaSelectionSuccessfulRaw(Collections.singletonList(uriInfo));

    }


    /**
     * This method is called to inform success of selection of a Media asset
     */
    private void onMediaSelectionSuccessfulRaw(final List<UriInfo> uris) {
        // Runs on the UI thread, after which onMediaSelected starts its own background thread for
        // compression.
        AppUtils.postToUIThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        MediaPicker.get().onMediaSelected(uris);
                                    }
                                },
                500);
    }


    /**
     * This method is called to inform failure of Media selection
     */
    private void onMediaSelectionFailed() {
        // Posts to the UI thread here; onMediaSelectionFailed(int) then posts again before calling
        // the callback.
        AppUtils.postToUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaPicker.get().onMediaSelectionFailed(MediaException.FAILURE_CODE_MEDIA_SELECTION_FAILED);
                                    }
                                },
                500);
    }

    /**
     * Needs launchMediaPicker to have run first, because mConfigMap is set only there; an empty or
     * missing key falls back to the resource string.
     */
    public String getSettingDialogMessage(Context context){
        String title = mConfigMap.get("settingDialogMessage");
        return TextUtils.isEmpty(title)?context.getString(R.string.permission_setting_dialog_message):title;
    }

    public String getSettingDialogPositiveActionTitle(Context context){
        String title = mConfigMap.get("settingDialogPositiveActionTitle");
        return TextUtils.isEmpty(title)?context.getString(R.string.settings):title;
    }

    public String getSettingDialogNegativeActionTitle(Context context){
        String title = mConfigMap.get("settingDialogNegativeActionTitle");
        return TextUtils.isEmpty(title)?context.getString(R.string.not_now):title;
    }

    /**
     * A configured cameraActionTitle overrides every type; otherwise PHOTO, VIDEO and everything
     * else each get their own resource text.
     */
    public String getCameraActionTitle(Context context,int mediaType){
        String title = mConfigMap.get("cameraActionTitle");
        if(TextUtils.isEmpty(title)){
            switch (mediaType) {
                case MediaPicker.PHOTO :
                    title = context.getString(R.string.tap_for_photo);
                    break;
                case MediaPicker.VIDEO:
                    title = context.getString(R.string.hold_for_video);
                    break;
                default:
                    title = context.getString(R.string.camera_and_video_text);
                    break;
            }
        }
        return title;
    }

    /**
     * Also used for the toast shown when a gallery video is over the size limit.
     */
    public String getVideoSizeLimitExceedErrorMessage(Context context){
        String message = mConfigMap.get("videoSizeLimitExceedErrorMessage");
        if(TextUtils.isEmpty(message)){
            message = context.getString(R.string.video_limit_exceed);
        }
        return message;
    }

    /**
     * Same override-or-resource rule as the other config strings.
     */
    public String getMediaPickerTitle(Context context){
        String title = mConfigMap.get("chooseFromLibraryButtonTitle");
        if(TextUtils.isEmpty(title)){
            title = context.getString(R.string.choose_from_library);
        }
        return title;
    }

}
