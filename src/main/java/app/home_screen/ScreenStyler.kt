package app.home_screen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.ui.BaseFragment
import app.chat.ui.Themer
import app.events.ActivityEvent
import io.aida.plato.R

/**
 * Styles a screen's pull-to-refresh in the theme's accent colour, and makes pulling it refresh the
 * screen (onEventRefresh) until the screen reports the refresh done.
 */
class ScreenStyler {

    fun style(fragment: BaseFragment, themer: Themer) {
        val refresh = fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return
        refresh.setColorSchemeColors(themer.getAccentColor())
        refresh.setOnRefreshListener {
            fragment.onEventRefresh(object : ActivityEvent() {
                override fun onComplete() {
                    refresh.isRefreshing = false
                }
            })
        }
    }
}

/** The styler home screens use. */
internal val screenStyler = ScreenStyler()
