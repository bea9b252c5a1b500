// Stand-in for com.twilio.video.LocalAudioTrack of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// A microphone track: it keeps its enabled state; nothing is recorded.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    private boolean enabled;
    private boolean released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        if (context == null) {
            throw new NullPointerException("context is required");
        }
        return new LocalAudioTrack(enabled);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void enable(boolean enabled) {
        if (!released) {
            this.enabled = enabled;
        }
    }

    public synchronized void release() {
        released = true;
    }

    synchronized boolean isReleased() {
        return released;
    }
}
