package app.webview

import android.webkit.WebViewClient

/**
 * The web view's client until a page is loaded: links open inside the view.
 */
class DefaultWebViewClient : WebViewClient()
