// Stand-in for the camerafragment library (device camera UI): no camera; captures write small placeholder files.
package com.github.florent37.camerafragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraFragment extends Fragment implements CameraFragmentApi {
    // A bare MP4 "ftyp" box, enough for the file to look like an MP4.
    private static final byte[] PLACEHOLDER_MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    /**
     * Stored but never read, so camera, quality and duration settings have no effect; the library
     * limits a recording to the configured video duration.
     */
    private Configuration configuration;
    private CameraFragmentStateListener stateListener;
    private CameraFragmentControlsListener controlsListener;
    private CameraFragmentVideoRecordTextListener textListener;
    private boolean videoMode, front, recording;
    private int flash; // 0 auto, 1 on, 2 off
    private File videoFile;

    public static CameraFragment newInstance(Configuration configuration) {
        CameraFragment f = new CameraFragment();
        f.configuration = configuration;
        return f;
    }

    public void setStateListener(CameraFragmentStateListener l) {
        stateListener = l;
    }

    public void setControlsListener(CameraFragmentControlsListener l) {
        controlsListener = l;
    }

    public void setTextListener(CameraFragmentVideoRecordTextListener l) {
        textListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No camera preview is shown; the library's fragment displays the live camera image here.
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Photo mode writes directoryPath/fileName.jpg. Video mode: the first call starts recording to
     * directoryPath/fileName.mp4, the next one (whose arguments are ignored) stops and writes it.
     */
    @Override
    public void takePhotoOrCaptureVideo(CameraFragmentResultListener result, String directoryPath, String fileName) {
        CameraFragmentStateListener state = stateListener;
        CameraFragmentVideoRecordTextListener text = textListener;
        try {
            if (!videoMode) {
                if (controlsListener != null) controlsListener.lockControls();
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                byte[] bytes = out.toByteArray();
                File file = write(new File(directoryPath, fileName + ".jpg"), bytes);
                if (controlsListener != null) controlsListener.unLockControls();
                if (result != null) result.onPhotoTaken(bytes, file.getAbsolutePath());
            } else if (!recording) {
                recording = true;
                videoFile = new File(directoryPath, fileName + ".mp4");
                if (state != null) {
                    state.onStartVideoRecord(videoFile);
                    state.onRecordStateVideoInProgress();
                }
                // No size or duration text is ever set while recording, unlike the library, which
                // updates both as the clip grows.
                if (text != null) {
                    text.setRecordSizeTextVisible(true);
                    text.setRecordDurationTextVisible(true);
                }
            } else {
                recording = false;
                // The file only appears now, after onStartVideoRecord was given its path; the
                // library's recorder writes it throughout recording.
                write(videoFile, PLACEHOLDER_MP4);
                if (text != null) {
                    text.setRecordSizeTextVisible(false);
                    text.setRecordDurationTextVisible(false);
                }
                if (state != null) {
                    state.onStopVideoRecord();
                    state.onRecordStateVideoReadyForRecord();
                }
                if (result != null) result.onVideoRecorded(videoFile.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e("CameraFragment", "capture failed", e);
        }
    }

    private static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Override
    public void switchActionPhotoVideo() {
        videoMode = !videoMode;
        if (stateListener == null) return;
        if (videoMode) {
            stateListener.onCameraSetupForVideo();
            stateListener.onRecordStateVideoReadyForRecord();
        } else {
            stateListener.onCameraSetupForPhoto();
            stateListener.onRecordStatePhoto();
        }
    }

    @Override
    public void toggleFlashMode() {
        flash = (flash + 1) % 3;
        if (stateListener == null) return;
        if (flash == 0) stateListener.onFlashAuto();
        else if (flash == 1) stateListener.onFlashOn();
        else stateListener.onFlashOff();
    }

    @Override
    public void switchCameraTypeFrontBack() {
        front = !front;
        if (stateListener == null) return;
        if (front) stateListener.onCurrentCameraFront();
        else stateListener.onCurrentCameraBack();
    }
}
