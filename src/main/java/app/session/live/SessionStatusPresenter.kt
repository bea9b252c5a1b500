/*
 * Shows the session's status card in place of the stream when the session has a status message,
 * hiding the video, panel, row and item areas. Without a message it only hides the card, and the
 * other lifecycle calls do nothing.
 */
package app.session.live

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.model.Session
import app.ui.binding.MainScreenBinding

class SessionStatusPresenter
    (
    private val activity: FragmentActivity,
    private val binding: MainScreenBinding,
    private val session: Session) : SessionController {

    override fun start() {
        // Returns early, so with no message set the stream areas keep whatever visibility they
        // had.
        if (session.statusMessage == null) {
            binding.profileCard.setVisibility(View.GONE)
            return
        }

        binding.profileCard.setVisibility(View.VISIBLE)
        binding.agoraVideosContainerContainer.setVisibility(View.GONE)
        binding.panelContainer.setVisibility(View.GONE)
        binding.bottomPanel.setVisibility(View.GONE)
        binding.footerContainer.setVisibility(View.GONE)
        binding.secondRow.setVisibility(View.GONE)
        binding.firstRow.setVisibility(View.GONE)
        binding.bottomRow.setVisibility(View.GONE)
        binding.itemsLayout.setVisibility(View.GONE)

    }

    override fun resume() {
    }

    override fun pause() {
    }

    override fun setMuted(muted: Boolean) {
    }

    override fun stop() {
    }
}
