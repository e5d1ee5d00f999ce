/*
 * Bridges media picking and sharing to JavaScript as the "MediaPicker" module. showMediaPicker
 * converts the options, has MediaPicker run from the current activity, and replies once with
 * either the first item's details or an error string. share resolves each non-empty source string
 * to a File and wraps it in a content URI from the FileProvider authority. It then picks the
 * intent action and target package by shareName, starts the activity and settles the promise.
 */
package com.brarerix.collaboration.react.module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brarerix.collaboration.react.module.media.picker.MediaException;
import com.brarerix.collaboration.react.module.media.picker.MediaPicker;
import com.brarerix.collaboration.react.module.media.picker.UriInfo;
import com.brarerix.collaboration.utils.CollectionUtils;
import com.brarerix.collaboration.utils.FileUtils;
import com.brarerix.collaboration.utils.MapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SprMediaPicker extends ReactContextBaseJavaModule {

    public SprMediaPicker(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MediaPicker";
    }


    /**
     * Launches the media picker with the given options and passes the first picked
     * item, or the error, to the callback.
     *
     * @param config   picker options
     * @param callback receives the result map
     */
    @ReactMethod
    public void showMediaPicker(ReadableMap config, final Callback callback) {
        Map<String, String> configMap = MapUtils.fromReadableMapToJavaMap(config);
        // One response map serves both outcomes, and the callback is invoked once from whichever
        // branch runs, since a bridge callback can be invoked only once.
        final WritableMap response = Arguments.createMap();
        MediaPicker.launchMediaPicker(getCurrentActivity(), 1, configMap, new MediaPicker.Callback() {
            @Override
            public void onSuccess(List<UriInfo> mediaInfoList) {
                // Only index 0 of the success list is read.
                UriInfo uriInfo = mediaInfoList.get(0);
                response.putString("uri", uriInfo.getSource().toString());
                response.putString("path", uriInfo.getSource().getPath());
                // The type name is lowercased whatever the device's language, e.g. a type printing
                // as VIDEO is sent as "video".
                response.putString("mediaType", uriInfo.getType().toString().toLowerCase(Locale.ROOT));
                callback.invoke(response);

            }

            @Override
            public void onFailure(MediaException exception) {
                // On failure the map holds only "error", the exception's toString, with no uri,
                // path or mediaType keys.
                response.putString("error", exception.toString());
                callback.invoke(response);
            }
        });
    }

    @ReactMethod
    private void share(String title, String message, ReadableArray mediaList, String shareName, Promise promise) {

        Intent sharingIntent = new Intent();
        sharingIntent.putExtra(Intent.EXTRA_TITLE, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.setType("image/*");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> uris = new ArrayList<>();
        if(mediaList.size() > 0){
            for (int i = 0; i < mediaList.size(); i++) {
                String image = mediaList.getString(i);
                if (!TextUtils.isEmpty(image)) {
                    // Entries that are empty, or that FileUtils cannot map to a File, are skipped,
                    // so uris can be shorter than mediaList.
                    File currentFile = FileUtils.getFile(getReactApplicationContext(), Uri.parse(image));
                    if(currentFile != null){
                        // getUriForFile throws unless this authority matches a FileProvider
                        // declared in the manifest whose paths cover the file.
                        Uri imageUri = FileProvider.getUriForFile(
                                getReactApplicationContext(),
                                "com.brarerix.collaboration.provider",
                                currentFile);
                        uris.add(imageUri);
                    }
                }
           }
        }
        // Any other shareName leaves the intent with no action or package, and a null shareName
        // throws NullPointerException at the switch.
        switch (shareName) {
            case "whatsapp":
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // With no resolved files the intent becomes a single text/plain send carrying only
                // title and text, though the empty stream list is still attached.
                if (CollectionUtils.size(uris) <= 0) {
                    sharingIntent.setType("text/plain");
                    sharingIntent.setAction(Intent.ACTION_SEND);
                }
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                break;
            case "facebook":
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.setPackage("com.facebook.katana");
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                break;

            case "twitter":
                sharingIntent.setAction(Intent.ACTION_SEND);
                // This branch attaches a single stream, so only the first resolved URI is sent,
                // e.g. three images send just the first.
                if (!CollectionUtils.isEmpty(uris)) {
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
                sharingIntent.setPackage("com.twitter.android");
                break;
        }
        Context ctx = getCurrentActivity();
        try {
            // The read grant lets the receiving app open the content URIs without holding storage
            // permission itself.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(sharingIntent);
            promise.resolve("");
        } catch (ActivityNotFoundException anfe) {
            promise.reject("Share Failed");
            Log.e("ShareUtil", anfe.getMessage());
        }

    }

}
