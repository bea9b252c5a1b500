/*
 * Shows a single web page for one feature inside a WebView. onCreate builds a WebViewFeature
 * loader from the required feature_id argument, and initViews configures the WebView with the
 * permission-aware chrome client. loadPage then fetches a LinkList asynchronously and loads the
 * URL of its single link. applyTheme tints the progress bar and starts it at 30; it is set to 100
 * when a page finishes and hidden shortly after. onContentShown and refresh events request the
 * data again and reload only when the list has changed, with pageData as the state those paths
 * share.
 */
package app.webview

import io.aida.plato.R

import app.events.ActivityEvent
import app.util.PermissionHelper
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.chat.ui.BaseFragment
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.WebViewFeature
import app.model.Link
import app.model.LinkList
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.util.Locale

class WebFragment : BaseFragment() {


    /**
     * Set in onCreate; loadPage and onContentShown read it, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loader: WebViewFeature

    /**
     * Installed by showPage just before a URL loads, it drives the progress bar and hands links
     * with non-web schemes to other apps.
     */
    class ExternalLinkWebViewClient(private val webFragment: WebFragment) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            // progressBar is dereferenced with !!, so this client needs initViews to have run; the
            // bar is hidden half a second after reaching full.
            webFragment.progressBar!!.setProgress(100)
            Handler(Looper.getMainLooper()).postDelayed({
                webFragment.progressBar!!.visibility = View.GONE
            }, 500)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            req: WebResourceRequest
        ): Boolean {
            val url = req.url.toString()

            // The scheme is lowercased, so a link whose scheme is written HTTPS still counts as
            // web. A null scheme equals none of the three, so it takes the external-intent path
            // too.
            val scheme = req.url.scheme?.lowercase(Locale.ROOT)
            if (scheme != "http" && scheme != "https" && scheme != "file"
            ) {
                // For example, a tel: link becomes an ACTION_VIEW intent; if no app can open it,
                // startActivity throws and the error is only logged.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    webFragment.startActivity(intent)
                } catch (e: Exception) {
                    Log.d("JSLogs", "Webview Error:" + e.message);
                }
                // Returning true keeps WebView from loading the link itself, and the bar is hidden
                // separately after two seconds.
                Handler(Looper.getMainLooper()).postDelayed({
                    webFragment.progressBar!!.visibility = View.GONE
                }, 2000)
                return true
            }
            // Web and file links fall through to the base String overload, whose default returns
            // false, so WebView loads them in place.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }


    private var webView: WebView? = null;

    // data
    private var pageData: LinkList? = null

    private var progressBar: MaterialProgressBar? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_web;
    }

    override fun onInitView() {
        loadPage()
    }

    /**
     * Asks the loader for fresh data; a failure is ignored and the current page stays. A result
     * that is not a LinkList throws ClassCastException in onSuccess.
     */
    override fun onContentShown() {
        loader.requestEmpty(object : ResultCallback<Any?>() {
            override fun onFailure(list: List<*>?) {}

            override fun onSuccess(result: Any?) {
                handleUpdate(result as LinkList)
            }

            fun handleUpdate(result: LinkList) {
                // isAttached stops a reload once the fragment is no longer attached, and equal
                // data leaves the page untouched.
                if (isAttached && pageData != result) {
                    pageData = result
                    loadPage()
                }
            }
        })
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun initViews() {
        webView = requireView().findViewById<View>(R.id.webView) as WebView
        // DefaultWebViewClient serves until the first link arrives, when showPage swaps in
        // ExternalLinkWebViewClient.
        webView!!.webViewClient = DefaultWebViewClient()
        webView!!.webChromeClient = PermissionWebChromeClient(requireActivity())
        webView!!.settings.javaScriptEnabled = true
        // Geolocation must be enabled for a page's location prompts to reach
        // PermissionWebChromeClient.
        webView!!.settings.setGeolocationEnabled(true)
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.builtInZoomControls = true
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView!!.settings.displayZoomControls = false
        progressBar = requireView().findViewById<View>(R.id.progressIndicator) as MaterialProgressBar
        // The page takes the room below the title: the holders around it, which wrap their content, fill theirs.
        (listOf(requireView().findViewById<View>(R.id.container)) + generateSequence(requireView()) { it.parent as? View }.takeWhile { it.id != android.R.id.content })
            .filter { it.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT }.forEach { it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT }
    }

    override fun applyTheme() {
        // All four states map to the same theme color, so the tint does not change with state;
        // setProgress(30) shows partial progress until onPageFinished sets 100.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed)
        )


        val colors = intArrayOf(
            themer.themeColor(),
            themer.themeColor(),
            themer.themeColor(),
            themer.themeColor()
        )

        val colorStateList = ColorStateList(states, colors)
        progressBar!!.progressTintList = colorStateList
        progressBar!!.setProgress(30)
    }

    override fun initListeners() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature_id argument is required: a missing arguments bundle or key throws
        // NullPointerException.
        val featureId = arguments!!.getString("feature_id")!!
        loader = WebViewFeature(requireActivity(), featureId, level)
    }

    override fun onDestroy() {
        // webView is null if initViews never ran, and the safe call skips destroy then.
        webView?.destroy()
        super.onDestroy()
    }


    override fun loadPage() {
        loader.loadAsync(object : EventsCallback<Any?>(this@WebFragment) {
            override fun onLoaded(fromCache: Boolean, result: Any?) {
                showPage(fromCache, result as LinkList)
            }

            fun showPage(fromCache: Boolean, result: LinkList) {
                pageData = result
                // pageData is updated here, so later onContentShown calls compare against this
                // list. getSingle may return null or a link without a URL; in either case nothing
                // loads, but revealContent still runs.
                val link: Link? = result.getSingle()
                link?.getUrl()?.let { url ->
                    webView!!.webViewClient = ExternalLinkWebViewClient(this@WebFragment)
                    // User URLs load only from inside PermissionHelper.check's callback, so the
                    // load waits on that check; other URLs load at once.
                    if (link.isUserUrl()) {
                        PermissionHelper.check(activity, level) {
                            webView!!.loadUrl(url)
                        }
                    } else {
                        webView!!.loadUrl(url)
                    }
                }
                revealContent()
            }
        })
    }
}
