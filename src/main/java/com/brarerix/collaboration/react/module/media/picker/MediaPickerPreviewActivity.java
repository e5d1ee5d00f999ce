/*
 * Shows a captured photo or video and returns the user's choice to the caller as an activity
 * result. The launching intent carries the file path and a media action, and onCreate uses them to
 * pick video or image display. Video plays in a VideoView with a MediaController, sized to the
 * video's aspect ratio and retried once on error; an image is loaded into a new ImageView. Confirm
 * returns the path and a bare "image" or "video" type, while retake, cancel and back delete the
 * file. Static helpers let the caller read the response code and path from the result intent.
 */
package com.brarerix.collaboration.react.module.media.picker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.github.florent37.camerafragment.internal.ui.view.AspectFrameLayout;
import com.github.florent37.camerafragment.internal.utils.ImageLoader;
import com.github.florent37.camerafragment.internal.utils.Utils;
import com.brarerix.collaboration.R;

import java.io.File;

/**
 * Activity for preview Video or Image files.
 *
 */
public class MediaPickerPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Same key string as MediaPicker.MIME_TYPE, so onRawMediaSelected reads the value set on
     * confirm.
     */
    public static final String MIME_TYPE = "MIME_TYPE";

    /**
     * Response codes stored under RESPONSE_CODE_ARG; every one is delivered with RESULT_OK, so
     * callers must use the isResult helpers.
     */
    public static final int ACTION_CONFIRM = 900;
    public static final int ACTION_RETAKE = 901;
    public static final int ACTION_CANCEL = 902;

    private static final String TAG = "MediaPicker";

    private static final String MIME_TYPE_VIDEO = "video";
    private static final String MIME_TYPE_IMAGE = "image";

    /**
     * Shared key for the factory methods, the confirm result and getMediaFilePath.
     */
    private static final String FILE_PATH_ARG = "file_path_arg";
    private static final String VIDEO_POSITION_ARG = "current_video_position";
    private static final String VIDEO_IS_PLAYED_ARG = "is_played";
    private static final String MEDIA_ACTION_ARG = "media_action_arg";
    private static final String RESPONSE_CODE_ARG = "response_code_arg";

    private AspectFrameLayout videoPreviewContainer;
    private VideoView mVideoView;

    private int mediaAction;
    private String previewFilePath;
    /**
     * Checked in onPrepared; when false, the video is started and then paused straight away.
     */
    private boolean isVideoPlaying = true;

    private FrameLayout photoPreviewContainer;
    private ImageView imagePreview;
    private ViewGroup buttonPanel;

    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private boolean isVideoSizeExceeded = false;
    /**
     * One-shot retry flag: cleared after the first retried playback error.
     */
    private boolean videoViewErrorFlag = true;

    /**
     * Create preview screen intent.
     *
     * @param context  current state context.
     * @param filePath path to captured photo.
     * @return intent.
     */
    public static Intent newIntentPhoto(Context context, String filePath) {
        // Stores action 0.
        return new Intent(context, MediaPickerPreviewActivity.class)
                .putExtra(MEDIA_ACTION_ARG, 0)
                .putExtra(FILE_PATH_ARG, filePath);
    }

    /**
     * Create preview screen intent.
     *
     * @param context  current state context.
     * @param filePath path to captured video.
     * @return intent.
     */
    public static Intent newIntentVideo(Context context, String filePath) {
        // Stores action 1.
        return new Intent(context, MediaPickerPreviewActivity.class)
                .putExtra(MEDIA_ACTION_ARG, 1)
                .putExtra(FILE_PATH_ARG, filePath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spr_activity_preview);

        mVideoView = (VideoView) findViewById(R.id.video_preview);

        videoPreviewContainer = ((AspectFrameLayout) findViewById(R.id.previewAspectFrameLayout));
        photoPreviewContainer = (FrameLayout) findViewById(R.id.photo_preview_container);
        buttonPanel = (ViewGroup) findViewById(R.id.preview_control_panel);
        View buttonConfirm = findViewById(R.id.confirm_media_result);
        View buttonRetake = findViewById(R.id.re_take_media);

        if (buttonConfirm != null) {
            buttonConfirm.setOnClickListener(this);
        }
        if (buttonRetake != null) {
            buttonRetake.setOnClickListener(this);
        }
        // Unlike confirm and retake, the cancel button must exist in the layout, because its
        // lookup is used without a null check.
        findViewById(R.id.cancel_media_action).setOnClickListener(this);

        // The intent must carry extras, as the factory methods supply, otherwise getExtras returns
        // null.
        final Bundle b = getIntent().getExtras();

        mediaAction = b.getInt(MEDIA_ACTION_ARG);
        previewFilePath = b.getString(FILE_PATH_ARG);

        // 100 selects video and 101 selects image; any other action is resolved from the file's
        // MIME type. A file that is neither finishes without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (mediaAction == 100) {
            displayVideo(savedInstanceState);
        } else if (mediaAction == 101) {
            displayImage();
        } else {
            // getMimeType must return non-null here, because contains is called on it.
            String mimeType = Utils.getMimeType(previewFilePath);
            if (mimeType.contains(MIME_TYPE_VIDEO)) {
                displayVideo(savedInstanceState);
            } else if (mimeType.contains(MIME_TYPE_IMAGE)) {
                displayImage();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveVideoParams writes the position and play state only when a MediaPlayer is held.
        saveVideoParams(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the held player and hides the controller so they do not outlive the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaController != null) {
            mediaController.hide();
            mediaController = null;
        }

    }

    private void displayImage() {
        videoPreviewContainer.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        showImagePreview();
    }

    private void showImagePreview() {
        // A new ImageView is created each time; removeAllViews keeps only one preview in the
        // container.
        imagePreview = new ImageView(this);

        final ImageLoader.Builder builder = new ImageLoader.Builder(this);

        builder.load(previewFilePath)
                .build()
                .into(imagePreview);
        photoPreviewContainer.removeAllViews();
        photoPreviewContainer.addView(imagePreview);
    }

    private void displayVideo(Bundle savedInstanceState) {
        playVideo();
        photoPreviewContainer.setVisibility(View.GONE);
    }

    private void playVideo() {

        // Reuses the controller, so a retry from the error listener does not create another.
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        //Setting Anchor view here so that it is displayed above.
        mediaController.setAnchorView(mVideoView);

        try {
            mVideoView.requestFocus();
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(Uri.parse(previewFilePath));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Sizes the container to the video's shape before playing.
            public void onPrepared(MediaPlayer player) {

                // AspectRatio
                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();

                // For example, 1280x720 gives 1.777...; the double cast avoids integer division,
                // which would give 1.
                videoPreviewContainer.setAspectRatio((double) videoWidth / videoHeight);

                mVideoView.start();
                // Playback is always started first and paused right after when isVideoPlaying is
                // false.
                if (!isVideoPlaying) {
                    mVideoView.pause();
                }

            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Retry playback once while the file is still readable
                boolean isHandled = false;
                File file = new File(previewFilePath);
                // Retries only while the file exists, is readable and the flag is still set. A
                // second error returns false and is left to VideoView's default handling.
                if(file.exists() && file.canRead() && videoViewErrorFlag) {
                    playVideo();
                    videoViewErrorFlag = false;
                    isHandled = true;
                }
                return isHandled;
            }
        });

    }

    private void saveVideoParams(Bundle outState) {
        if (mediaPlayer != null) {
            outState.putInt(VIDEO_POSITION_ARG, mediaPlayer.getCurrentPosition());
            outState.putBoolean(VIDEO_IS_PLAYED_ARG, mediaPlayer.isPlaying());
        }
    }


    private void showButtonPanel(boolean isShow) {
        if (buttonPanel != null) {
            if (isShow) {
                buttonPanel.setVisibility(View.VISIBLE);
            } else {
                buttonPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every branch sets RESULT_OK. A click from any other view sends no response code, so all
     * three isResult helpers return false.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        if (v.getId() == R.id.confirm_media_result) {
            String mimeType = Utils.getMimeType(previewFilePath);
            // For example, "video/mp4" becomes "video"; anything without "video", including
            // images, is sent as "image".
            if(mimeType.contains(MIME_TYPE_VIDEO)) {
                intent.putExtra(MIME_TYPE, MIME_TYPE_VIDEO);
            } else {
                intent.putExtra(MIME_TYPE, MIME_TYPE_IMAGE);
            }
            intent.putExtra(RESPONSE_CODE_ARG, ACTION_CONFIRM).putExtra(FILE_PATH_ARG, previewFilePath);

        } else if (v.getId() == R.id.re_take_media) {
            // Retake and cancel both remove the captured file before returning.
            deleteMediaFile();
            intent.putExtra(RESPONSE_CODE_ARG, ACTION_RETAKE);

        } else if (v.getId() == R.id.cancel_media_action) {
            deleteMediaFile();
            intent.putExtra(RESPONSE_CODE_ARG, ACTION_CANCEL);

        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back deletes the file without setting a result, so the caller sees RESULT_CANCELED.
        super.onBackPressed();
        deleteMediaFile();
    }

    /**
     * Returns false when the file is already gone; callers ignore the result.
     */
    private boolean deleteMediaFile() {
        File mediaFile = new File(previewFilePath);
        return mediaFile.delete();
    }

    public static String getMediaFilePath(@NonNull final Intent result) {
        return result.getStringExtra(FILE_PATH_ARG);
    }

    public static boolean isResultConfirm(@NonNull final Intent result) {
        // -1 is the default for a missing code, so it never matches a real action.
        return ACTION_CONFIRM == result.getIntExtra(RESPONSE_CODE_ARG, -1);
    }

    public static boolean isResultRetake(@NonNull final Intent result) {
        return ACTION_RETAKE == result.getIntExtra(RESPONSE_CODE_ARG, -1);
    }

    public static boolean isResultCancel(@NonNull final Intent result) {
        return ACTION_CANCEL == result.getIntExtra(RESPONSE_CODE_ARG, -1);
    }
}
