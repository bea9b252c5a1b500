// Stand-in for com.twilio.video.LocalParticipant of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// It keeps the video tracks published to the room; nothing is sent.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant {
    private final String identity;
    private final List<LocalVideoTrack> videoTracks = new ArrayList<>();

    LocalParticipant(String identity, List<LocalVideoTrack> videoTracks) {
        this.identity = identity;
        this.videoTracks.addAll(videoTracks);
    }

    public String getIdentity() {
        return identity;
    }

    // A released or already published track is refused, as in the SDK.
    public synchronized boolean publishTrack(LocalVideoTrack localVideoTrack) {
        if (localVideoTrack == null || localVideoTrack.isReleased() || videoTracks.contains(localVideoTrack)) {
            return false;
        }
        videoTracks.add(localVideoTrack);
        return true;
    }

    public synchronized boolean unpublishTrack(LocalVideoTrack localVideoTrack) {
        return videoTracks.remove(localVideoTrack);
    }
}
