/*
 * A React Native view that plays a video from a URI in a full-size VideoView, with a centred
 * spinner on top until the video is prepared. The setters store the source, auth headers, control
 * and autoplay settings, and each one reloads through updateConfig only while autoPlay is true.
 * updateConfig sets the prepared callback, the controller, the request headers and the URI. The
 * prepared callback starts playback, hides the spinner and tells the listener. While attached to a
 * ReactContext, the view follows host pause and resume: it records the position and pauses, then
 * reopens and seeks back.
 */
package com.brarerix.collaboration.react.view.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SPRVideoView extends FrameLayout implements LifecycleEventListener {

    /**
     * Callbacks for the host. In this class only onPlayerBufferReady is called, from the prepared
     * callback in updateConfig.
     */
    public interface MediaPlayerListener {

        void onPlayerBufferReady();

        void onPlayerPlaying();

        void onPlayerPaused();

        void onPlayerFinished();

        void onPlayerBuffering();

        void onPlayerProgress(long currentTime, long totalTime, long remainingTime);

    }

    // View
    private VideoView mVideoPreview;
    private ProgressBar mProgressBar;

    /**
     * Must be set before a source finishes preparing, because onPrepared calls it without a null
     * check.
     */
    private MediaPlayerListener mediaPlayerListener;

    // Config
    private boolean autoPlay;
    private boolean enabledControls;
    private ReadableMap authHeader;
    private String source;

    // Where playback was when the host paused, sought again on resume.
    private int mPausedPosition;

    public SPRVideoView(Context context) {
        super(context);
        init();
    }

    public SPRVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPRVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SPRVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        addVideoView();
        addProgressButton();
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mediaPlayerListener = listener;
    }

    /**
     * Like the other setters, this reloads only when autoPlay is already true. If autoPlay is set
     * last, one load runs with every other value in place. If it is set first, each later setter
     * reloads the video again.
     */
    public void setAuthHeader(ReadableMap authHeader) {
        this.authHeader = authHeader;
        if (autoPlay) {
            updateConfig();
        }
    }

    /**
     * Setting false only stops later reloads: a video that is already loaded or playing keeps
     * going.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            updateConfig();
        }
    }

    public void setEnabledControls(boolean enabledControls) {
        this.enabledControls = enabledControls;
        if (autoPlay) {
            updateConfig();
        }
    }

    public void setSource(String source) {
        this.source = source;
        if (autoPlay) {
            updateConfig();
        }
    }

    /**
     * Starts or resumes whatever URI updateConfig last set. Without autoPlay, no URI is ever set
     * in this class.
     */
    public void play() {
        mVideoPreview.requestFocus();
        mVideoPreview.start();
    }

    public void pause() {
        if (mVideoPreview.canPause()) {
            mVideoPreview.pause();
        }
    }

    /**
     * VideoView seeks in milliseconds. A value above Integer.MAX_VALUE wraps when cast to int.
     */
    public void seekTo(long seek) {
        mVideoPreview.seekTo((int) seek);
    }

    public void stop() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach, so host pause and resume reach only a
        // view that is in a window.
        if (getContext() instanceof ReactContext) {
            ((ReactContext) getContext()).addLifecycleEventListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof ReactContext) {
            ((ReactContext) getContext()).removeLifecycleEventListener(this);
        }
    }

    @Override
    public void onHostResume() {
        // VideoView.resume reopens the current video from its start, so the position kept at
        // host pause is sought again once it is prepared.
        mVideoPreview.resume();
        mVideoPreview.seekTo(mPausedPosition);
    }

    @Override
    public void onHostPause() {
        // The position is taken even when the video is not playing, so onHostResume seeks to it
        // either way.
        mPausedPosition = mVideoPreview.getCurrentPosition();
        if (mVideoPreview.canPause() && mVideoPreview.isPlaying()) {
            mVideoPreview.pause();
        }
    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * Added before the progress bar, so the FrameLayout draws the bar above the video; init
     * depends on this order.
     */
    private void addVideoView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mVideoPreview = new VideoView(getContext());
        mVideoPreview.setLayoutParams(layoutParams);
        addView(mVideoPreview);
    }

    private void addProgressButton() {
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        progressBarParams.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setLayoutParams(progressBarParams);
        addView(mProgressBar);
    }

    /**
     * Each call sets a new prepared listener, and a new MediaController only while enabledControls
     * is true. With an empty source
     * nothing loads, yet the progress bar stays visible.
     */
    private void updateConfig() {

        // Stops the current playback before the new listener, controller and URI are applied.
        if (mVideoPreview.isPlaying()) {
            mVideoPreview.suspend();
        }

        mVideoPreview.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        mVideoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoPreview.setZOrderOnTop(false);
                mVideoPreview.setBackgroundColor(Color.TRANSPARENT);
                mVideoPreview.start();

                // Hide the progress bar.
                mProgressBar.setVisibility(GONE);

                mediaPlayerListener.onPlayerBufferReady();
            }
        });

        // A null controller is passed when controls are disabled, which clears any controller set
        // by an earlier call.
        MediaController mediaController = null;
        if (enabledControls) {
            mediaController = new MediaController(getContext());
            mediaController.setAnchorView(mVideoPreview);
        }
        mVideoPreview.setMediaController(mediaController);

        // Every header value is read with getString, so the auth map is expected to hold only
        // strings.
        Map<String, String> authHeaders = new HashMap<>();
        if (authHeader != null) {
            ReadableMapKeySetIterator iterator = authHeader.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = authHeader.getString(key);
                authHeaders.put(key, value);
            }
        }

        // Setup the link to the video asset.
        if (!TextUtils.isEmpty(source)) {

            Uri vidUri = Uri.parse(source);

            // With no headers the plain one-argument overload is used on every API level.
            if (authHeaders.size() <= 0) {
                mVideoPreview.setVideoURI(vidUri);
            } else {

                // The two-argument overload is called directly from Lollipop on and looked up by
                // reflection below it. If the lookup fails, the error is only logged: no URI is
                // set and the spinner stays visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mVideoPreview.setVideoURI(vidUri, authHeaders);
                } else {
                    try {
                        Method setVideoURIMethod = mVideoPreview.getClass().getMethod("setVideoURI", Uri.class, Map.class);
                        setVideoURIMethod.invoke(mVideoPreview, vidUri, authHeaders);
                    } catch (NoSuchMethodException e) {
                        Log.d("Collaboration", e.getMessage());
                    } catch (InvocationTargetException e) {
                        Log.d("Collaboration", e.getMessage());
                    } catch (IllegalAccessException e) {
                        Log.d("Collaboration", e.getMessage());
                    }
                }
            }
        }
    }

}
