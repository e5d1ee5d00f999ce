// Stand-in for simplertmp's RtmpHandler (RTMP publisher events): delivers each event to the listener on the main thread.
package com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;
import java.util.function.Consumer;

public class RtmpHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Held strongly here; simplertmp's RtmpHandler keeps its listener in a WeakReference.
     */
    private final RtmpListener listener;

    public RtmpHandler(RtmpListener listener) {
        this.listener = listener;
    }

    /** Posts one event, e.g. post(l -> l.onRtmpConnected(msg)), to the main looper. */
    public void post(Consumer<RtmpListener> event) {
        main.post(() -> event.accept(listener));
    }

    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }
}
