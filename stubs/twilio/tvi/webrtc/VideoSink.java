// Stand-in for tvi.webrtc.VideoSink of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// A receiver of video frames; no frames are ever produced here.
package tvi.webrtc;

public interface VideoSink {
}
