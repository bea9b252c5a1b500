// Stand-in for io.agora.rtc2.RtcEngine of the Agora RTC video SDK, which needs native libraries, camera and
// microphone devices and Agora's service, which cannot be had here. Joining and leaving a channel, roles and
// mutes work on the stand-in's own state and call the registered handlers on the main thread, as the SDK's
// callbacks reach the app: joinChannelWithUserAccount calls onJoinChannelSuccess, leaveChannel calls
// onLeaveChannel. No media is captured, sent or received, so no remote user ever joins and no video is drawn.
// Methods return 0 on success and a negative error code otherwise, as in the SDK.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.util.ArrayList;
import java.util.List;

public abstract class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;

    private static RtcEngine instance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new Engine();
        }
        instance.addHandler(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handlers.clear();
            instance.channel = null;
            instance = null;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();
    private String channel;
    private int localUid;
    private String localAccount;
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean audioEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean speakerphone;
    private boolean previewing;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final List<VideoCanvas> remoteCanvases = new ArrayList<>();

    RtcEngine() {
    }

    private static final class Engine extends RtcEngine {
    }

    private synchronized void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    // Each handler registered now gets the event on the main thread, unless it is removed before then.
    private synchronized void post(Event event) {
        for (IRtcEngineEventHandler handler : new ArrayList<>(handlers)) {
            mainHandler.post(() -> {
                boolean registered;
                synchronized (RtcEngine.this) {
                    registered = handlers.contains(handler);
                }
                if (registered) {
                    event.deliver(handler);
                }
            });
        }
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return 0;
    }

    public synchronized int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        if (channelName == null || channelName.isEmpty() || userAccount == null || userAccount.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        localAccount = userAccount;
        // The SDK maps the account to a uid of its own; here it is derived from the account.
        localUid = (userAccount.hashCode() & 0x7fffffff) | 1;
        final String joined = channelName;
        final int uid = localUid;
        // The SDK reports in elapsed the milliseconds from the join call to this callback; this
        // stub always passes 0.
        post(handler -> handler.onJoinChannelSuccess(joined, uid, 0));
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        localAccount = null;
        localUid = 0;
        previewing = false;
        localCanvas = null;
        remoteCanvases.clear();
        // The SDK fills RtcStats with the call's statistics, such as totalDuration and users; this
        // stub sends a new RtcStats whose fields are all 0.
        post(handler -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public synchronized int getUserInfoByUid(int uid, UserInfo userInfo) {
        if (userInfo == null) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null) {
            return ERR_NOT_READY;
        }
        // Only the local user is known here, so any other uid gives ERR_INVALID_ARGUMENT; the SDK
        // also answers for remote users whose info it has received.
        if (uid != localUid) {
            return ERR_INVALID_ARGUMENT;
        }
        userInfo.uid = localUid;
        userInfo.userAccount = localAccount;
        return 0;
    }

    public synchronized int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        encoderConfiguration = config;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        remoteCanvases.add(canvas);
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }
}
