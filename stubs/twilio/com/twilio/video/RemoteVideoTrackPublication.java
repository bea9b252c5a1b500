// Stand-in for com.twilio.video.RemoteVideoTrackPublication of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private RemoteVideoTrack remoteVideoTrack;

    RemoteVideoTrackPublication() {
    }

    public synchronized boolean isTrackSubscribed() {
        return remoteVideoTrack != null;
    }

    public synchronized RemoteVideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }
}
