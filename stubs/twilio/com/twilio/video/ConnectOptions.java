// Stand-in for com.twilio.video.ConnectOptions of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the token, room name and copies of the track lists from its Builder; build rejects a null
 * token and any released audio or video track before constructing it.
 */
public class ConnectOptions {
    private final String accessToken;
    private final String roomName;
    private final List<LocalAudioTrack> audioTracks;
    private final List<LocalVideoTrack> videoTracks;
    private final boolean automaticSubscription;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        audioTracks = new ArrayList<>(builder.audioTracks);
        videoTracks = new ArrayList<>(builder.videoTracks);
        automaticSubscription = builder.automaticSubscription;
    }

    String getAccessToken() {
        return accessToken;
    }

    String getRoomName() {
        return roomName;
    }

    List<LocalAudioTrack> getAudioTracks() {
        return audioTracks;
    }

    List<LocalVideoTrack> getVideoTracks() {
        return videoTracks;
    }

    public static class Builder {
        private final String accessToken;
        private String roomName = "";
        private List<LocalAudioTrack> audioTracks = new ArrayList<>();
        private List<LocalVideoTrack> videoTracks = new ArrayList<>();
        private boolean automaticSubscription = true;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            this.audioTracks = new ArrayList<>(audioTracks);
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            this.videoTracks = new ArrayList<>(videoTracks);
            return this;
        }

        public Builder enableAutomaticSubscription(boolean enable) {
            this.automaticSubscription = enable;
            return this;
        }

        // A released track cannot be used to connect, as in the SDK.
        public ConnectOptions build() {
            if (accessToken == null) {
                throw new NullPointerException("Token must not be null.");
            }
            for (LocalAudioTrack track : audioTracks) {
                if (track.isReleased()) throw new IllegalStateException("LocalAudioTrack cannot be released");
            }
            for (LocalVideoTrack track : videoTracks) {
                if (track.isReleased()) throw new IllegalStateException("LocalVideoTrack cannot be released");
            }
            return new ConnectOptions(this);
        }
    }
}
