// Stand-in for io.agora.rtc2.video.VideoCanvas of the Agora RTC video SDK, which needs native libraries,
// camera and microphone devices and Agora's service, which cannot be had here. It only holds the view, the
// render mode and the uid; nothing is ever drawn into the view.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int uid;
    public int renderMode;

    public VideoCanvas(View view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
