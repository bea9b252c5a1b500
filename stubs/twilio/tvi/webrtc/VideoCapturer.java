// Stand-in for tvi.webrtc.VideoCapturer of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// A source of video frames; nothing is captured here.
package tvi.webrtc;

public interface VideoCapturer {
}
