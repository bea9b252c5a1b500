/*
 * Holds the session screen's views for SessionPresenter; the hand and preview buttons are
 * nullable, and the presenter checks them before use.
 */
package app.agora

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

class SessionViews(
    val joinNowButton: Button,
    val handButton: ImageView?,
    val muteVideoButton: ImageView,
    val muteAudioButton: ImageView,
    val previewButton: ImageView?,
    val agoraVideosContainerContainer: View,
    val agoraVideosContainer: RelativeLayout,
)
