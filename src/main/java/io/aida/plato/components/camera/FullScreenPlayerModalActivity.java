/*
 * A bottom-sheet screen that shows one video, given by the "video_path" extra, in a
 * VideoPlayerFragment. onCreate reads the path and installs the fragment with the path and the
 * current level name. Each onResume then asks that fragment to load its content. Closing the
 * screen plays a slide animation.
 */
package io.aida.plato.components.camera;

import android.os.Bundle;

import app.chat.ui.BaseFragment;
import io.aida.plato.R;
import io.aida.plato.activities.navigation.BaseBottomSheetActivity;

import media.VideoPlayerFragment;

public class FullScreenPlayerModalActivity extends BaseBottomSheetActivity {
    private BaseFragment playerFragment;
    private String videoPath;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_full_screen_player_modal;
    }

    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onPlayerError() {

    }

    @Override
    public void onPlayerClosed() {

    }

    /**
     * The transition is overridden after finish so the exit uses the slide animations.
     */
    @Override
    protected void closeScreen() {
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The path must be stored before the fragment is built, because createPlayerFragment reads
        // this field.
        videoPath = bundle.getString("video_path");

        playerFragment = createPlayerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.video_content, playerFragment).commit();
    }


    /**
     * The fragment receives its input only through arguments: the level name from getLevel and the
     * stored video path.
     */
    private BaseFragment createPlayerFragment() {
        VideoPlayerFragment fragment = new VideoPlayerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("level", getLevel().getName());
        bundle.putString("video_path", videoPath);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only the first one, so content is loaded again each time
        // the screen returns to the foreground.
        playerFragment.loadContent();
    }
}
