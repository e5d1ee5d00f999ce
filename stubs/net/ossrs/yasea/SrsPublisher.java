// Stand-in for yasea's SrsPublisher (camera + RTMP publisher): keeps settings; publishing only opens a TCP connection to the server.
package net.ossrs.yasea;

import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrsPublisher {
    private static final Pattern URL = Pattern.compile("rtmp://([^/:]+)(?::(\\d+))?/([^/]+)/(.+)");

    private final SrsCameraView view;
    private SrsEncodeHandler encodeHandler;
    private SrsRecordHandler recordHandler;
    private RtmpHandler rtmpHandler;
    private int previewWidth, previewHeight, outputWidth, outputHeight, cameraFace, bitrate;
    private boolean smoothMode, cameraStarted;
    private volatile boolean publishing;
    private volatile Socket socket;

    public SrsPublisher(SrsCameraView view) {
        this.view = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        encodeHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        recordHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setVideoSmoothMode() {
        smoothMode = true;
    }

    public void switchCameraFace(int id) {
        cameraFace = id;
    }

    public int getCameraFace() {
        return cameraFace;
    }

    /**
     * Only sets a flag; yasea's publisher opens the device camera and starts the preview here.
     */
    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isPublishing() {
        return publishing;
    }

    /** Connects to rtmp://host[:port]/app/stream (port 1935 by default) on a worker thread. */
    public void startPublish(final String url) {
        publishing = true;
        final Socket s = new Socket();
        socket = s;
        final RtmpHandler h = rtmpHandler;
        h.post(l -> l.onRtmpConnecting("Connecting to " + url));
        new Thread(() -> {
            try {
                Matcher m = URL.matcher(url == null ? "" : url);
                if (!m.matches()) throw new IllegalArgumentException("Invalid RTMP url: " + url);
                int port = m.group(2) == null ? 1935 : Integer.parseInt(m.group(2));
                s.connect(new InetSocketAddress(m.group(1), port), 5000);
                // Sent after the TCP connect alone; yasea sends it only after the RTMP handshake
                // and connect command succeed.
                h.post(l -> l.onRtmpConnected("Connected to " + url));
            } catch (IllegalArgumentException e) {
                report(s, () -> h.post(l -> l.onRtmpIllegalArgumentException(e)));
            } catch (SocketException e) {
                report(s, () -> h.post(l -> l.onRtmpSocketException(e)));
            } catch (IOException e) {
                report(s, () -> h.post(l -> l.onRtmpIOException(e)));
            }
        }, "SrsPublisher").start();
    }

    // A failure caused by stopPublish closing the socket is not reported.
    private void report(Socket s, Runnable failure) {
        if (socket == s) {
            socket = null;
            publishing = false;
            close(s);
            failure.run();
        }
    }

    public void stopPublish() {
        publishing = false;
        Socket s = socket;
        socket = null;
        if (s != null) close(s);
        rtmpHandler.post(l -> {
            l.onRtmpDisconnected();
            l.onRtmpStopped();
        });
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    public void stopRecord() {
        // Nothing is recorded by the stand-in.
    }
}
