// Stand-in for com.twilio.video.RemoteDataTrack of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
package com.twilio.video;

public class RemoteDataTrack {
    RemoteDataTrack() {
    }
}
