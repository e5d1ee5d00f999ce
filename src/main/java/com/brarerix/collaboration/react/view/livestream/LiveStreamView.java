/*
 * Camera preview view that publishes its camera over RTMP while the started prop is true and a URL
 * is set. init wires one SrsPublisher to the three listeners and opens the back camera at once.
 * setStarted and setUrl both lead into startLiveVideo, so publishing begins when whichever of the
 * two arrives last completes the pair. mIsLiveVideoRunning prevents a second startPublish and
 * tells stopLiveVideo whether there is anything to stop, and the keep-screen-on window flag
 * follows it.
 */
package com.brarerix.collaboration.react.view.livestream;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.github.faucamp.simplertmp.RtmpHandler;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;

public class LiveStreamView extends SrsCameraView {

    private static final int BACK_CAMERA = 0;
    private static final int FRONT_CAMERA = 1;

    private SrsPublisher mSrsPublisher;

    private LiveStreamListener.RtmpListener mRtmpListener;
    private LiveStreamListener.RecordListener mRecordListener;
    private LiveStreamListener.EncodeListener mEncodeListener;

    private String mUrl;

    private boolean mIsLiveVideoRunning;

    private int mCameraDirection = BACK_CAMERA;

    private boolean mStarted = false;

    public LiveStreamView(Context context) {
        super(context);
        init();
    }

    public LiveStreamView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSrsPublisher = new SrsPublisher(this);

        // The context must be a ReactContext because it is cast here; the manager supplies a
        // ThemedReactContext.
        mRtmpListener = new LiveStreamListener.RtmpListener((ReactContext) (getContext()), this);
        mEncodeListener = new LiveStreamListener.EncodeListener();
        mRecordListener = new LiveStreamListener.RecordListener();

        mSrsPublisher.setEncodeHandler(new SrsEncodeHandler(mEncodeListener));
        mSrsPublisher.setRtmpHandler(new RtmpHandler(mRtmpListener));
        mSrsPublisher.setRecordHandler(new SrsRecordHandler(mRecordListener));

        //16 : 9
        mSrsPublisher.setPreviewResolution(640, 360);
        mSrsPublisher.setOutputResolution(720, 1280);
        mSrsPublisher.setVideoSmoothMode();
        // mCameraDirection is still BACK_CAMERA here, so each new view starts on the back camera
        // until the cameraFronted prop is applied.
        mSrsPublisher.switchCameraFace(mCameraDirection);
        mSrsPublisher.startCamera();

    }

    public void setStarted(boolean started) {
        this.mStarted = started;
        if (started) {
            startLiveVideo(started);
        } else {
            stopLiveVideo(started);
        }
    }

    private void startLiveVideo(boolean started) {

        // With no URL nothing changes, not even the running flag, so a start requested earlier
        // stays recorded in mStarted and setUrl acts on it later.
        if (!TextUtils.isEmpty(mUrl)) {
            if (!mIsLiveVideoRunning && started)
                mSrsPublisher.startPublish(mUrl);
            // Set even when started is false, and in that case the keep-screen-on flag is cleared
            // too.
            mIsLiveVideoRunning = started;
            toggleDisplayOnFlag(started);
        }
    }

    private void toggleDisplayOnFlag(boolean started) {

        Activity curr = getCurrentActivity();

        // With no activity, as when the context is not a ThemedReactContext, the window flags are
        // left untouched.
        if (curr != null)
            if (started)
                curr.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                curr.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void stopLiveVideo(boolean started) {

        // Only a publisher that was started is stopped, and stopRecord follows stopPublish.
        if (mIsLiveVideoRunning) {
            mSrsPublisher.stopPublish();
            mSrsPublisher.stopRecord();
        }

        mIsLiveVideoRunning = started;
        toggleDisplayOnFlag(started);
    }

    public void setCameraFronted(boolean cameraFronted) {
        // Switches only on a real change: back with cameraFronted true moves to front, front with
        // false moves to back, and repeating the current side does nothing.
        if (mCameraDirection == BACK_CAMERA && cameraFronted)
            mSrsPublisher.switchCameraFace(FRONT_CAMERA);
        else if (mCameraDirection == FRONT_CAMERA && !cameraFronted)
            mSrsPublisher.switchCameraFace(BACK_CAMERA);

        mCameraDirection = cameraFronted ? FRONT_CAMERA : BACK_CAMERA;
    }

    public void setUrl(String url) {
        this.mUrl = url;
        // Uses the last started value, so a URL arriving after started=true begins publishing;
        // while mIsLiveVideoRunning is true, startPublish is not called again, so publishing goes
        // on with the earlier address.
        this.startLiveVideo(mStarted);
    }

    public void setBitrate(int bitrate) {
        mSrsPublisher.setBitrate(bitrate);
    }

    /**
     * A view that leaves the window, as when it is unmounted, stops its stream and its camera.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing false also clears the keep-screen-on flag, and the camera is stopped only after
        // publishing.
        stopLiveVideo(false);
        mSrsPublisher.stopCamera();
    }

    private Activity getCurrentActivity() {
        Activity curr = null;
        if (getContext() instanceof ThemedReactContext) {
            ThemedReactContext context = (ThemedReactContext) (getContext());
            curr = context.getCurrentActivity();
        }
        return curr;
    }
}
