// Stand-in for com.twilio.video.Video of the Twilio Video SDK, which needs native libraries, camera and microphone devices and
// Twilio's service, which cannot be had here.
package com.twilio.video;

import android.content.Context;

public abstract class Video {

    // The room connects asynchronously and reports to the listener on the main thread.
    public static synchronized Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        if (context == null || connectOptions == null || roomListener == null) {
            throw new NullPointerException("context, connectOptions and roomListener are required");
        }
        Room room = new Room(connectOptions.getRoomName(), roomListener);
        room.connect(connectOptions);
        return room;
    }
}
