package compat

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object InsetsHelper {

    /**
     * Calls the listener with the view and its insets each time they are dispatched to it.
     */
    fun setInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { root, insets -> listener(root, insets) }
    }
}

/**
 * Whether the status bar draws its icons dark (for a light background) or light.
 */
class StatusBarAppearance(window: Window, view: View) {

    private val controller = WindowInsetsControllerCompat(window, view)

    fun setLightStatusBars(light: Boolean) {
        controller.isAppearanceLightStatusBars = light
    }
}
