package com.brarerix.collaboration.react.module.media.picker;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;

import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.utils.FileUtils;
import com.brarerix.collaboration.utils.MediaUtils;
import com.brarerix.collaboration.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has no layout of its own. It opens the system picker and finishes as soon as a result arrives.
 */
public class MediaPickerActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_GALLERY = 0x106;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent =  getIntent();

        // Defaults to multiple selection when the extra is absent; MediaPicker always sets it.
        boolean isMultipleSelectionAllowed = intent.getBooleanExtra(MediaPicker.MULTIPLE_IMAGE_SELECTION,true);
        String type = intent.getStringExtra(MediaPicker.PARAM_TYPE);

        // A recreated screen keeps waiting for the picker it already opened.
        if (savedInstanceState == null) {
            launchMediaPicker(type,isMultipleSelectionAllowed);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void launchMediaPicker(String type, boolean multipleEnabled){
        Intent intent = MediaUtils.getImagePickerIntent(this,type,multipleEnabled);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a user cancel, reports FAILURE_CODE_NO_MEDIA_SELECTED
        // whatever the request code.
        if(resultCode != RESULT_OK) {
            MediaPicker.get().onMediaSelectionFailed(MediaException.FAILURE_CODE_NO_MEDIA_SELECTED);
            finish();
            return;
        }

        //if media is selected by image picker then forward it
        if(requestCode == REQUEST_CODE_GALLERY){
            onMediaSelected(data);
            finish();
        }
    }
    
    /**
     * for multiple select from image picker
     */

    private void onMediaSelected(Intent data){

        ClipData clipData = data.getClipData();
        final List<UriInfo> uriInfos = new ArrayList<>();
        // Multi-select results arrive as clip data; single picks arrive through getData.
        if(clipData != null) {
            for(int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                UriInfo uriInfo = MediaUtils.getUriInfo(this,item.getUri());
                uriInfos.add(uriInfo);
            }

            onMediaSelected(uriInfos);

            //Here we are sending an array of uri in onMediaSelected call
        } else {
            // With neither clip data nor a data Uri, nothing is reported and the callback is never
            // invoked.
            if(data.getData() != null) {
                UriInfo uriInfo = MediaUtils.getUriInfo(this,data.getData());

                onMediaSelected(Collections.singletonList(uriInfo));

                //Here we are sending an array of uri in onMediaSelected call
            }
        }
    }

    private void onMediaSelected(final List<UriInfo> uriInfos) {

        List<UriInfo> successUris = new ArrayList<>(uriInfos.size());

        for(UriInfo uriInfo : uriInfos) {
            if(uriInfo.getType() == UriInfo.Type.VIDEO) {
                // Videos over the size limit are left out of successUris and the user is shown an error message
                boolean isValidFile = MediaUtils.isVideoSizeValid(FileUtils.getFile(SprCollaborator.shared().getContext(), uriInfo.getSource()));
                if(isValidFile) {
                    successUris.add(uriInfo);
                } else {
                    ToastUtils.showToast(this, MediaPicker.get().getVideoSizeLimitExceedErrorMessage(this));
                }
            } else {
                successUris.add(uriInfo);
            }
        }
        // If every item was filtered out, MediaPicker reports FAILURE_CODE_MEDIA_SELECTION_FAILED.
        MediaPicker.get().onMediaSelected(successUris);
    }

}
