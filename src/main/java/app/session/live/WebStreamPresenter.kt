/*
 * Shows the session's embed URL in a full-viewport iframe inside the WebView, with scripts and DOM
 * storage enabled. The Chrome client handles fullscreen video: it attaches the page's custom view
 * over the activity's decor view, hides the system bars and forces landscape. It undoes all of
 * this when the view is hidden. Only start() does any work; the other lifecycle calls are empty.
 */
package app.session.live

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import app.feature2.SessionApi
import app.feature2.UserService
import app.model.Session
import app.ui.binding.MainScreenBinding

class WebStreamPresenter
    (
    val activity: Activity,
    private val binding: MainScreenBinding,
    private val sessionsService: SessionApi,
    private val userService: UserService,
    private val session: Session) : SessionController {





    override fun start() {
        binding.agoraVideosContainerContainer.setVisibility(View.GONE)
        binding.panelContainer.setVisibility(View.GONE)
        binding.bottomPanel.setVisibility(View.GONE)
        binding.footerContainer.setVisibility(View.GONE)
        binding.secondRow.setVisibility(View.GONE)
        binding.firstRow.setVisibility(View.GONE)
        binding.bottomRow.setVisibility(View.VISIBLE)

        binding.webView.setWebChromeClient(object : WebChromeClient() {

            private var savedSystemUiVisibility = 0
            private var customView: View? = null
            private var customViewCallback: CustomViewCallback? = null

            override fun onShowCustomView(
                view: View,
                callback: CustomViewCallback
            ) {
                // A second show request while a view is already up hides the current view and
                // reports the new one as hidden, so neither stays on screen.
                if (customView != null) {
                    this.onHideCustomView()
                    callback.onCustomViewHidden()
                    return
                }
                customView = view
                // Saved so that onHideCustomView can restore the system bars exactly as they were.
                savedSystemUiVisibility = activity.window.decorView
                    .systemUiVisibility
                customViewCallback = callback
                (activity.window.decorView as? FrameLayout)?.addView(
                    customView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // Each flag is a separate bit, so adding them gives the same value as or-ing them.
                activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                        + View.SYSTEM_UI_FLAG_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_IMMERSIVE
                        + View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE


            }

            override fun onHideCustomView() {
                (activity.window.decorView as? FrameLayout)?.removeView(customView)
                customView = null
                activity.window.decorView.systemUiVisibility = savedSystemUiVisibility
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
                // Always returns to portrait on exit, whatever the orientation was before
                // fullscreen.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false

        // Escaping quotes and ampersands keeps the URL inside the iframe's src attribute in the
        // markup below.
        val embedSrc = TextUtils.htmlEncode(session.embedUrl.toString())
        val html = "<html><body style=\"width:100vw;height:100vh;margin:0;padding:0;\"><iframe style=\"width:100vw;height:100vh;margin:0;padding:0;\" src=\"" + embedSrc + "\" frameborder=\"0\" sandbox=\"allow-same-origin allow-forms allow-scripts\" allow=\"microphone; camera; autoplay; encrypted-media; picture-in-picture; fullscreen\"></iframe></body></html>"

        // Base64 encoding stops characters such as # and % in the markup from being read as URL
        // syntax by loadData.
        binding.webView.loadData(
            Base64.encodeToString(html.toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
            "text/html; charset=utf-8", "base64")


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
