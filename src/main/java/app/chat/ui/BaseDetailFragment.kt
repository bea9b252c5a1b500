package app.chat.ui

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Base of screens that show one item of a feature: the item comes in the arguments as JSON
 * ("item", read as gameJson) or is loaded by its id ("item_id", read as gameId). errorView and
 * loadingView are the retry and loading overlays; onDataLoaded shows the content once the item is
 * bound, and releaseListeners runs when the view goes away.
 */
abstract class BaseDetailFragment<T : ViewBinding> : BaseLoadingFragment<T>() {

    protected val gameJson: String?
        get() = item

    protected val gameId: String
        get() = itemId

    protected val errorView: View
        get() = retryOverlay

    protected val loadingView: View
        get() = loadingOverlay

    protected open fun releaseListeners() {}

    protected fun onDataLoaded() = revealContent()

    override fun onDestroyView() {
        releaseListeners()
        super.onDestroyView()
    }
}
