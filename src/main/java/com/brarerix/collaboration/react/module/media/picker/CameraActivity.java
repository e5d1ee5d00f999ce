/*
 * Hosts a camera fragment and turns the record button into a two-way control: a tap takes a photo
 * and a hold starts video. The chosen item, or media picked from the gallery, goes back through
 * MediaPicker. onCreate reads the media type, and setupCamera installs the fragment under
 * TAG_CAMERA_FRAGMENT and attaches the state, controls and text listeners. Later actions find the
 * fragment again by that tag. The touch listener, the delayed hold runnable and the duration-text
 * listener share isRecordButtonPressed and isVideoRecording to decide whether a release takes a
 * photo, stops a video or does nothing. Each capture opens MediaPickerPreviewActivity, whose
 * result either resets for another try or delivers the media and finishes.
 */
package com.brarerix.collaboration.react.module.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.camerafragment.CameraFragment;
import com.github.florent37.camerafragment.CameraFragmentApi;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextListener;
import com.github.florent37.camerafragment.widgets.FlashSwitchView;
import com.brarerix.collaboration.R;
import com.brarerix.collaboration.utils.MediaUtils;
import com.brarerix.collaboration.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends AppCompatActivity {

    /**
     * setupCamera adds the fragment with this tag and getCameraFragment finds it again by the same
     * tag, so the two must stay in step.
     */
    public static final String TAG_CAMERA_FRAGMENT = "CAMERA_FRAGMENT";
    /**
     * onActivityResult treats REQUEST_CODE_GALLERY as a gallery pick and any other request code,
     * including this one, as a capture from the preview screen.
     */
    private static final int REQUEST_PREVIEW_CODE = 261;
    private static final int REQUEST_CODE_GALLERY = 262;
    /**
     * Handler.postDelayed takes milliseconds, so a press must last 1.5 s before it becomes a
     * video; an earlier release is handled as a tap.
     */
    private static final int VIDEO_HOLD_TIME = 1500;

    private FlashSwitchView flashSwitchView;

    private ImageView cameraSwitchView, recordButton;
    private ImageView galleryIcon;

    private TextView recordDurationText;
    private TextView recordSizeText;
    private TextView photoAndVideoText;

    /**
     * Read once in onCreate; setupCamera uses it to set the two enable flags and the action title.
     */
    private int mediaType;
    /**
     * Both start false and only setupCamera sets them: enableVideo gates the hold runnable and
     * enablePhoto gates a photo on tap.
     */
    private boolean enablePhoto = false;
    private boolean enableVideo = false;

    /**
     * Set on ACTION_DOWN and cleared by the release or by the automatic stop in
     * setRecordDurationText, whichever comes first.
     */
    private boolean isRecordButtonPressed = false;
    /**
     * True from the moment the hold runnable starts a recording until a release or the duration
     * listener stops it.
     */
    private boolean isVideoRecording = false;

    /**
     * Created on the thread that builds the activity; it schedules mRunnable, which the release
     * and onStop cancel.
     */
    private final Handler handler = new Handler();
    private Configuration cameraConfiguration = null;

    /**
     * Dispatches on view id; onCreate attaches it to the gallery, flash and camera-switch views.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.flash_switch_view) {
                onFlashSwitchClicked();
            } else if (view.getId() == R.id.front_back_camera_switcher) {
                onSwitchCameraClicked();
            } else if (view.getId() == R.id.record_button) {
                onRecordButtonClicked();
            } else if (view.getId() == R.id.open_gallery) {
                onOpenGallery();
            }
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press schedules the hold runnable; if the finger is still down after
            // VIDEO_HOLD_TIME, recording begins.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.postDelayed(mRunnable, VIDEO_HOLD_TIME);
                isRecordButtonPressed = true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isRecordButtonPressed) {
                    isRecordButtonPressed = false;
                    // Cancelling here means a quick tap never reaches the runnable, so it can
                    // never start a video.
                    handler.removeCallbacks(mRunnable);
                } else {
                    // A recording that ran out has already ended this press, so its release
                    // captures nothing.
                    return true;
                }

                // For example, a 0.5 s tap with photos enabled removes the runnable, finds
                // isVideoRecording false and takes a photo; a 3 s hold finds it true and stops the
                // video instead.
                if (isVideoRecording) {
                    isVideoRecording = false;
                    stopVideoRecording();
                } else if (enablePhoto) {
                    onRecordButtonClicked();
                }
            }
            // Returning true for every event keeps the touch stream, so ACTION_UP is delivered
            // after ACTION_DOWN.
            return true;
        }
    };

    /**
     * isVideoRecording is set before onRecordButtonClicked so that call picks the video file name
     * and the movies folder; the fragment is switched to video first so the same call starts
     * recording.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            if (isRecordButtonPressed && enableVideo) {
                photoAndVideoText.setVisibility(View.GONE);
                recordDurationText.setVisibility(View.VISIBLE);
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_button_red));
                isVideoRecording = true;
                onMediaActionSwitchClicked();
                onRecordButtonClicked();
            }
        }
    };

    /**
     * Both results open the preview with REQUEST_PREVIEW_CODE, so onActivityResult handles them as
     * a capture rather than a gallery pick.
     */
    private CameraFragmentResultListener mCameraFragmentResultAdapter = new CameraFragmentResultListener() {
        @Override
        public void onVideoRecorded(String filePath) {
            recordDurationText.setText("00:00");
            recordDurationText.setVisibility(View.GONE);
            // Switches the fragment back to photo, undoing the switch made by mRunnable, so the
            // next tap takes a photo.
            onMediaActionSwitchClicked();
            startActivityForResult(MediaPickerPreviewActivity.newIntentVideo(CameraActivity.this, filePath), REQUEST_PREVIEW_CODE);
        }

        @Override
        public void onPhotoTaken(byte[] bytes, String filePath) {
            startActivityForResult(MediaPickerPreviewActivity.newIntentPhoto(CameraActivity.this, filePath), REQUEST_PREVIEW_CODE);
        }
    };

    /**
     * Mirrors the fragment's flash, mode and recording state onto the on-screen controls.
     */
    private CameraFragmentStateListener mCameraFragmentStateAdapter = new CameraFragmentStateListener() {
        @Override
        public void onCurrentCameraBack() {
        }

        @Override
        public void onCurrentCameraFront() {
        }

        @Override
        public void onFlashAuto() {
            flashSwitchView.displayFlashAuto();
        }

        @Override
        public void onFlashOn() {
            flashSwitchView.displayFlashOn();
        }

        @Override
        public void onFlashOff() {
            flashSwitchView.displayFlashOff();
        }

        @Override
        public void onCameraSetupForPhoto() {
            // Photo mode shows every control and hides and resets the duration text.
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_button_transparent));
            flashSwitchView.setVisibility(View.VISIBLE);
            galleryIcon.setVisibility(View.VISIBLE);
            cameraSwitchView.setVisibility(View.VISIBLE);
            photoAndVideoText.setVisibility(View.VISIBLE);

            recordDurationText.setText("00:00");
            recordDurationText.setVisibility(View.GONE);
        }

        @Override
        public void onCameraSetupForVideo() {
            // Video mode hides the flash, gallery, camera-switch and title views while recording.
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_button_red));
            flashSwitchView.setVisibility(View.GONE);
            galleryIcon.setVisibility(View.GONE);
            cameraSwitchView.setVisibility(View.GONE);
            photoAndVideoText.setVisibility(View.GONE);
        }

        @Override
        public void shouldRotateControls(int i) {
        }

        @Override
        public void onRecordStateVideoReadyForRecord() {
        }

        @Override
        public void onRecordStateVideoInProgress() {
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_button_red));
        }

        @Override
        public void onRecordStatePhoto() {
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_button_transparent));
        }

        @Override
        public void onStopVideoRecord() {
            recordButton.setImageDrawable(getResources().getDrawable(R.drawable.bg_circle_button_transparent));
            recordSizeText.setVisibility(View.GONE);

            cameraSwitchView.setVisibility(View.VISIBLE);
            flashSwitchView.setVisibility(View.VISIBLE);
            galleryIcon.setVisibility(View.VISIBLE);
            photoAndVideoText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStartVideoRecord(File file) {
            recordSizeText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The fragment calls these to disable and re-enable the controls, and to show or enable them
     * as the camera allows.
     */
    private CameraFragmentControlsListener mCameraFragmentControlsAdapter = new CameraFragmentControlsListener() {
        @Override
        public void lockControls() {
            cameraSwitchView.setEnabled(false);
            recordButton.setEnabled(false);
            flashSwitchView.setEnabled(false);
        }

        @Override
        public void unLockControls() {
            cameraSwitchView.setEnabled(true);
            recordButton.setEnabled(true);
            flashSwitchView.setEnabled(true);
        }

        @Override
        public void allowCameraSwitching(boolean allow) {
            cameraSwitchView.setVisibility(allow ? View.VISIBLE : View.GONE);
        }

        @Override
        public void allowRecord(boolean allow) {
            recordButton.setEnabled(allow);
        }

        @Override
        public void setMediaActionSwitchVisible(boolean b) {
        }
    };

    /**
     * Receives the size and duration strings that the fragment reports while recording.
     */
    private CameraFragmentVideoRecordTextListener mFragmentVideoRecordTextAdapter = new CameraFragmentVideoRecordTextListener() {

        @Override
        public void setRecordSizeText(long size, String text) {
            recordSizeText.setText(text);
        }

        @Override
        public void setRecordSizeTextVisible(boolean visible) {
            recordSizeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setRecordDurationText(String text) {
            // A reported duration of "00:00" stops the recording as if the button had been
            // released, so the later release is not taken as another capture.
            if (StringUtils.equals("00:00", text)) {
                isRecordButtonPressed = false;
                isVideoRecording = false;
                stopVideoRecording();
            }
            recordDurationText.setText(text);
        }

        @Override
        public void setRecordDurationTextVisible(boolean visible) {
            recordDurationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.spr_activity_camera);

        flashSwitchView = (FlashSwitchView) findViewById(R.id.flash_switch_view);
        cameraSwitchView = (ImageView) findViewById(R.id.front_back_camera_switcher);
        recordButton = (ImageView) findViewById(R.id.record_button);
        recordDurationText = (TextView) findViewById(R.id.record_duration_text);
        recordSizeText = (TextView) findViewById(R.id.record_size_mb_text);
        galleryIcon = (ImageView) findViewById(R.id.open_gallery);
        photoAndVideoText = (TextView) findViewById(R.id.photo_and_video_text);

        recordButton.setOnTouchListener(mOnTouchListener);
        galleryIcon.setOnClickListener(mOnClickListener);
        flashSwitchView.setOnClickListener(mOnClickListener);
        cameraSwitchView.setOnClickListener(mOnClickListener);
        // Kept disabled until setupCamera has attached the listeners, so no capture can start
        // before the fragment exists.
        recordButton.setEnabled(false);

        // A missing extra defaults to PHOTO, which means photo only in setupCamera.
        mediaType = getIntent().getIntExtra(MediaPicker.PARAM_MEDIA_TYPE, MediaPicker.PHOTO);

        setupCamera();
    }

    /**
     * Only RESULT_OK is handled. Cancel or retake from the preview just resets the duration text
     * so the user can capture again; any other OK result is passed to MediaPicker and the activity
     * finishes. The flag is true for a gallery pick and false for a capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (MediaPickerPreviewActivity.isResultCancel(data) ||
                    MediaPickerPreviewActivity.isResultRetake(data)) {
                recordDurationText.setText("00:00");
                recordDurationText.setVisibility(View.GONE);
            } else {
                if (requestCode == REQUEST_CODE_GALLERY) {
                    MediaPicker.get().onRawMediaSelected(data, true);
                    finish();
                } else {
                    MediaPicker.get().onRawMediaSelected(data, false);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending hold so recording cannot start after the activity stops.
        handler.removeCallbacks(mRunnable);
    }

    /**
     * Multi-selection defaults to true when the extra is missing; getStringExtra gives null for a
     * missing type, which is passed on as is.
     */
    private void onOpenGallery() {
        boolean isMultiSelectionSupported = this.getIntent().getBooleanExtra(MediaPicker.MULTIPLE_IMAGE_SELECTION, true);
        String type = this.getIntent().getStringExtra(MediaPicker.PARAM_TYPE);
        Intent intent = MediaUtils.getImagePickerIntent(this, type, isMultiSelectionSupported);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    private void onFlashSwitchClicked() {
        CameraFragmentApi cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.toggleFlashMode();
        }
    }

    private void onSwitchCameraClicked() {
        final CameraFragmentApi cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.switchCameraTypeFrontBack();
        }
    }

    /**
     * Asks the fragment to capture into its app-specific external folder. A photo is named "JPEG_"
     * plus a yyyyMMdd_HHmmss stamp and goes to Pictures; a video is named "Video_" plus the stamp
     * and goes to Movies. Nothing happens if the fragment is not found.
     */
    private void onRecordButtonClicked() {
        CameraFragmentApi cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "JPEG" + "_" + timeStamp + "_";
            String dir;
            if (isVideoRecording) {
                fileName = "Video" + "_" + timeStamp + "_";
                dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            } else {
                dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            }
            cameraFragment.takePhotoOrCaptureVideo(mCameraFragmentResultAdapter,
                    dir, fileName);
        }
    }

    /**
     * Toggles the fragment between photo and video; it is called once when a hold starts recording
     * and once when the video arrives, leaving photo mode.
     */
    private void onMediaActionSwitchClicked() {
        CameraFragmentApi cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.switchActionPhotoVideo();
        }
    }

    private void setupCamera() {
        // The configuration must exist before CameraFragment.newInstance reads it below.
        setCameraConfiguration();

        // PHOTO enables photo only. Every other value, including VIDEO through fall-through into
        // default, enables both photo and video.
        switch (mediaType) {
            case MediaPicker.PHOTO:
                enablePhoto = true;
                break;
            case MediaPicker.VIDEO:
                enableVideo = true;
            default:
                enablePhoto = true;
                enableVideo = true;
                break;
        }

        photoAndVideoText.setText(MediaPicker.get().getCameraActionTitle(this, mediaType));

        // Listeners are set on this instance directly because the transaction commits
        // asynchronously, so the tag lookup may not find the fragment yet; commitAllowingStateLoss
        // avoids an exception if state is already saved.
        CameraFragment cameraFragment = CameraFragment.newInstance(cameraConfiguration);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, cameraFragment, TAG_CAMERA_FRAGMENT)
                .commitAllowingStateLoss();

        if (cameraFragment != null) {
            cameraFragment.setStateListener(mCameraFragmentStateAdapter);
            cameraFragment.setControlsListener(mCameraFragmentControlsAdapter);
            cameraFragment.setTextListener(mFragmentVideoRecordTextAdapter);
            recordButton.setEnabled(true);
        }
    }

    /**
     * Builds the configuration passed to the fragment, including the recording length limit from
     * MediaConstants.
     */
    private void setCameraConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        builder.setCamera(7);
        builder.setVideoDuration(MediaConstants.MAX_VIDEO_RECORDING_LENGTH);
        builder.setMediaQuality(12);
        cameraConfiguration = builder.build();
    }

    /**
     * Returns null until the fragment has been added; each caller in this class checks for null
     * before using it.
     */
    private CameraFragmentApi getCameraFragment() {
        return (CameraFragmentApi) getSupportFragmentManager().findFragmentByTag(
                TAG_CAMERA_FRAGMENT);
    }

    /**
     * Calls takePhotoOrCaptureVideo while a recording runs; the callers use this to end the
     * recording, and the file arrives in onVideoRecorded through the same result listener.
     */
    private void stopVideoRecording() {
        CameraFragment cameraFragment = ((CameraFragment) getCameraFragment());
        if (cameraFragment != null) {
            cameraFragment.takePhotoOrCaptureVideo(mCameraFragmentResultAdapter,
                    "DummyDir", "dummyFileName");
        }
    }
}
