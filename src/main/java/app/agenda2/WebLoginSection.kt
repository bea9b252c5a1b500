/*
 * Opens a session login page inside an embedded WebView. The first initialize() runs the before
 * and after hooks and then loads the page. Loading enables JavaScript, geolocation, DOM storage
 * and pinch zoom without on-screen buttons, and builds the URL from the session token. clearPage()
 * blanks the view and clears the loaded flag, so the next initialize() loads the page again.
 */
package app.agenda2

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient
import app.agenda.EventConfigFlags
import app.agenda.SessionFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.SearchControlsBinding
import app.webview.DefaultWebViewClient as BaseWebViewClient
import app.webview.PermissionWebChromeClient
import app.model.Session

class WebLoginSection(
  private val activity: Activity,
  private val fragment: SessionFragment,
  private val level: Level,
  private val featureId: String,
  private val binding: SearchControlsBinding,
  private val themer: Themer,
  private val localiser: Localiser,
  private val agendaConfig: EventConfigFlags,
  private val session: Session
) {
  /**
   * Set on the first initialize() and cleared only by clearPage(); it decides whether initialize()
   * loads the page.
   */
  private var loaded = false

  private fun onBeforeLoad() {

  }

  private fun loadLoginLink() {
    binding.webView.webViewClient = BaseWebViewClient()
    binding.webView.webChromeClient = PermissionWebChromeClient(activity)
    binding.webView.settings.javaScriptEnabled = true
    binding.webView.settings.setGeolocationEnabled(true)
    binding.webView.settings.domStorageEnabled = true
    // Built-in zoom with its controls hidden leaves pinch-to-zoom working without the overlay
    // buttons.
    binding.webView.settings.builtInZoomControls = true
    binding.webView.settings.displayZoomControls = false

    binding.webView.webViewClient = LoginWebViewClient()

    binding.webView.loadUrl("https://portal.example/loginlink?token=${session.token()}")
  }

  private fun onAfterLoad() {

  }

  fun clearPage() {
    loaded = false
    binding.webView.loadUrl("about:blank")
  }

  fun initialize() {
    if (!loaded) {
      loaded = true
      onBeforeLoad()
      onAfterLoad()
      loadLoginLink()
    }
  }

  class LoginWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
    }

  }
}
