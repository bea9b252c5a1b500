// Stand-in for com.twilio.video.Room of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
// Connecting and disconnecting call the listener on the main thread, as the SDK does: a room with an
// access token connects (onConnected) with its local participant and no remote participants, since no one
// else can join without the service; an empty token fails (onConnectFailure); disconnect calls
// onDisconnected.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Room {

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    public enum State {
        CONNECTING,
        CONNECTED,
        RECONNECTING,
        DISCONNECTED
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final Listener listener;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private State state = State.CONNECTING;
    private LocalParticipant localParticipant;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipants);
    }

    public synchronized LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    void connect(ConnectOptions options) {
        handler.post(() -> {
            boolean connected;
            synchronized (this) {
                if (state != State.CONNECTING) {
                    return;
                }
                connected = !options.getAccessToken().isEmpty();
                if (connected) {
                    localParticipant = new LocalParticipant(options.getAccessToken(), options.getVideoTracks());
                    state = State.CONNECTED;
                } else {
                    state = State.DISCONNECTED;
                }
            }
            if (connected) {
                listener.onConnected(this);
            } else {
                listener.onConnectFailure(this, new TwilioException(
                        TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION, "Invalid Access Token"));
            }
        });
    }

    public synchronized void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        localParticipant = null;
        remoteParticipants.clear();
        handler.post(() -> listener.onDisconnected(this, null));
    }
}
