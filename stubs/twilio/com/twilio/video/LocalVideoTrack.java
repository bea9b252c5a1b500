// Stand-in for com.twilio.video.LocalVideoTrack of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// A camera track: it keeps its capturer and enabled state; nothing is captured.
package com.twilio.video;

import android.content.Context;
import tvi.webrtc.VideoCapturer;

public class LocalVideoTrack extends VideoTrack {
    private final VideoCapturer videoCapturer;
    private boolean released;

    private LocalVideoTrack(boolean enabled, VideoCapturer videoCapturer) {
        super(enabled);
        this.videoCapturer = videoCapturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer) {
        if (context == null || videoCapturer == null) {
            throw new NullPointerException("context and videoCapturer are required");
        }
        return new LocalVideoTrack(enabled, videoCapturer);
    }

    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public synchronized void enable(boolean enabled) {
        if (!released) {
            setEnabled(enabled);
        }
    }

    @Override
    public synchronized void release() {
        released = true;
        super.release();
    }

    synchronized boolean isReleased() {
        return released;
    }
}
