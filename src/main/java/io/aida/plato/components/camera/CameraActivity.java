/*
 * A full-screen host screen for the camera fragment. It passes the launching intent's video length
 * limit and level on to that fragment.
 */
package io.aida.plato.components.camera;

import android.os.Bundle;
import android.view.WindowManager;

import app.chat.ui.BaseActivity;
import io.aida.plato.R;
import media.CameraFragment;

public class CameraActivity extends BaseActivity {

    private CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentBundle = getIntent().getExtras();

        Bundle bundle = new Bundle();
        // Only these two extras are copied into the fragment's arguments. A missing int key yields
        // 0.
        bundle.putInt("max_video_length", intentBundle.getInt("max_video_length"));
        bundle.putString("level", intentBundle.getString("level"));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        // Adding the fragment only on first creation avoids stacking a second copy. After
        // recreation the fragment manager restores the fragment, and this field is left
        // unassigned.
        if (savedInstanceState == null) {
            cameraFragment = CameraFragment.newInstance(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container, cameraFragment).commit();
        }
    }
}
