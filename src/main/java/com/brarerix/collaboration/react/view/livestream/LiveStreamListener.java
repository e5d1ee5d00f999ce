/*
 * Adapts the streaming library's callbacks into React Native view events. RtmpListener keeps the
 * React context and the view it serves. On connect, on disconnect and in each of four exception
 * callbacks, it posts an event tagged with the view's id through the UIManagerModule dispatcher,
 * using the event names that LiveStreamViewManager exports. The bitrate callbacks only write to
 * the log, and the record and encode listeners do nothing, as do the remaining RTMP callbacks.
 */
package com.brarerix.collaboration.react.view.livestream;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;
import java.net.SocketException;

import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsRecordHandler;

public class LiveStreamListener {

    /**
     * Every record callback is empty, so recording events reach neither the log nor JavaScript.
     */
    public static class RecordListener implements SrsRecordHandler.SrsRecordListener {

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordResume() {
        }

        @Override
        public void onRecordStarted(String msg) {
        }

        @Override
        public void onRecordFinished(String msg) {
        }

        @Override
        public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        }

        @Override
        public void onRecordIOException(IOException e) {
        }
    }

    /**
     * Weak and resumed network notices and encoder argument errors are received but ignored.
     */
    public static class EncodeListener implements SrsEncodeHandler.SrsEncodeListener {

        @Override
        public void onNetworkWeak() {
        }

        @Override
        public void onNetworkResume() {
        }

        @Override
        public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        }
    }

    public static class RtmpListener implements RtmpHandler.RtmpListener {
        /**
         * Log tag shared by both bitrate callbacks.
         */
        private static final String TAG = "RtmpHandler";
        private ReactContext mReactContext;
        private LiveStreamView mView;

        /**
         * Package-private: LiveStreamView builds one per view in its init, passing its own context
         * cast to ReactContext, and both references are kept for the life of the listener.
         */
        RtmpListener(ReactContext context, LiveStreamView view) {
            this.mReactContext = context;
            this.mView = view;
        }

        @Override
        public void onRtmpConnecting(String msg) {
        }

        @Override
        public void onRtmpConnected(String msg) {
            // Looks up the UI manager's dispatcher on every call rather than caching it; the event
            // carries the view's id so JavaScript routes it to the matching component, and it
            // sends no payload.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return LiveStreamViewManager.EVENT_ON_STREAM_STARTED;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            // getViewTag returns the id given to the Event constructor above.
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
                        }
                    });
        }

        @Override
        public void onRtmpVideoStreaming() {
        }

        @Override
        public void onRtmpAudioStreaming() {
        }

        @Override
        public void onRtmpStopped() {
        }

        @Override
        public void onRtmpDisconnected() {
            // Same pattern as onRtmpConnected, but under the stopped event name.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return LiveStreamViewManager.EVENT_ON_STREAM_STOPPED;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
                        }
                    });
        }

        @Override
        public void onRtmpVideoFpsChanged(double fps) {
        }

        @Override
        public void onRtmpVideoBitrateChanged(double bitrate) {
            // Truncating to int picks the unit: 1500.7 gives rate 1500 and 1500 / 1000 = 1, so it
            // logs 1.500700 kbps from the unrounded double; 999.9 gives 999 and 999 / 1000 = 0, so
            // it logs 999 bps.
            int rate = (int) bitrate;
            if (rate / 1000 > 0) {
                Log.i(TAG, String.format("Video bitrate: %f kbps", bitrate / 1000));
            } else {
                Log.i(TAG, String.format("Video bitrate: %d bps", rate));
            }
        }

        @Override
        public void onRtmpAudioBitrateChanged(double bitrate) {
            // Same unit choice as the video callback: any value of at least 1000 bps is logged in
            // kbps.
            int rate = (int) bitrate;
            if (rate / 1000 > 0) {
                Log.i(TAG, String.format("Audio bitrate: %f kbps", bitrate / 1000));
            } else {
                Log.i(TAG, String.format("Audio bitrate: %d bps", rate));
            }
        }

        @Override
        public void onRtmpSocketException(final SocketException e) {
            // The exception is final so the anonymous event can still read its message when
            // dispatch runs, which may be after this callback returns.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return LiveStreamViewManager.EVENT_ON_STREAM_ERROR;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            // The payload is a map with one key, error, holding the exception's
                            // message; the three exception callbacks below build the same shape
                            // under the same event name, so JavaScript cannot tell them apart by
                            // event name.
                            WritableMap error = Arguments.createMap();
                            error.putString("error", e.getMessage());
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), error);
                        }
                    });
        }

        @Override
        public void onRtmpIOException(final IOException e) {
            // Reported exactly like the socket exception.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return LiveStreamViewManager.EVENT_ON_STREAM_ERROR;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            WritableMap error = Arguments.createMap();
                            error.putString("error", e.getMessage());
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), error);
                        }
                    });
        }

        @Override
        public void onRtmpIllegalArgumentException(final IllegalArgumentException e) {
            // Reported exactly like the socket exception.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return LiveStreamViewManager.EVENT_ON_STREAM_ERROR;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            WritableMap error = Arguments.createMap();
                            error.putString("error", e.getMessage());
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), error);
                        }
                    });
        }

        @Override
        public void onRtmpIllegalStateException(final IllegalStateException e) {
            // Reported exactly like the socket exception.
            mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    new Event(mView.getId()) {
                        @Override
                        public String getEventName() {
                            return LiveStreamViewManager.EVENT_ON_STREAM_ERROR;
                        }

                        @Override
                        public void dispatch(RCTEventEmitter rctEventEmitter) {
                            WritableMap error = Arguments.createMap();
                            error.putString("error", e.getMessage());
                            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), error);
                        }
                    });
        }
    }
}
