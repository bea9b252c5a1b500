// Stand-in for com.twilio.video.VideoTrack of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// It keeps its sinks and enabled state; no frames reach the sinks.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;
import tvi.webrtc.VideoSink;

public abstract class VideoTrack {
    private final List<VideoSink> sinks = new ArrayList<>();
    private boolean enabled;

    VideoTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public synchronized void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public synchronized List<VideoSink> getSinks() {
        return new ArrayList<>(sinks);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void release() {
        sinks.clear();
    }
}
