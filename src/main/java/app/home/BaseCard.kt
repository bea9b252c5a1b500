/*
 * Shared show/hide logic for home-screen cards. A subclass inflates its binding in createView.
 * bindViews then finds the common empty, content, progress and empty-text views by id under that
 * binding's root, styles them, and calls the subclass hooks onBindViews, applyTheme and bindData
 * in that order. showEmpty and showContent switch between the empty and content layouts, and two
 * flags record the current state so repeated calls do nothing. createView must run before
 * bindViews, or binding is null and no shared view is found.
 */
package app.home

import io.aida.plato.R

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pnikosis.materialishprogress.ProgressWheel
import app.chat.ui.Localiser
import app.chat.ui.Themer

/**
 * Base class to encapsulate common logic between cards
 */
abstract class BaseCard<T : ViewBinding> {

    /**
     * Found by id in bindViews; each stays null if the layout lacks that id, and every use goes
     * through ?. so a missing view is simply skipped.
     */
    private var contentLayout: View? = null
    private var emptyLayout: View? = null
    private var progressWheel: ProgressWheel? = null
    private var emptyText: TextView? = null

    /**
     * The state last applied. Both start false, so the first call to either showEmpty or
     * showContent always takes effect.
     */
    private var contentShown: Boolean = false
    private var emptyShown: Boolean= false

    @get:JvmName("bindingValue") @set:JvmName("bindingValue")
    protected var binding: T? = null

    // The binding under the accessor names the cards use.
    protected fun setBinding(value: T?) { binding = value }
    @Suppress("UNCHECKED_CAST")
    fun <B : ViewBinding> getBinding(): B? = binding as B?
    @Suppress("UNCHECKED_CAST")
    protected fun <B : ViewBinding> binding(): B? = binding as B?

    abstract fun createView(inflater: LayoutInflater)

    /**
     * The shared views are set before the subclass hooks run, so bindData may call showEmpty or
     * showContent straight away.
     */
    fun bindViews(themer: Themer, localiser: Localiser) {
        emptyLayout = binding?.root?.findViewById(R.id.layout_empty)
        contentLayout = binding?.root?.findViewById(R.id.layout_content)
        progressWheel = binding?.root?.findViewById(R.id.progress_wheel)
        emptyText = binding?.root?.findViewById(R.id.text_empty)

        emptyText?.text = localiser.getString("global.labels.no_items")
        emptyText?.setTextColor(themer.mutedTextColor())
        progressWheel?.setBarColor(themer.accentColor())
        progressWheel?.spin()


        onBindViews()
        applyTheme()

        bindData()
    }

    open fun onStart() {

    }

    open fun onStop() {

    }

    open fun onDestroy() {

    }

    /**
     * Called before the card is dropped from its screen: stops what it runs.
     */
    open fun release() {
        onStop()
    }

    open fun onBindViews() {

    }
    abstract fun applyTheme()
    abstract fun bindData()

    open fun refresh() {}

    /**
     * The progress wheel is hidden only here; showContent leaves its visibility unchanged.
     */
    fun showEmpty() {
        if (!emptyShown) {
            emptyShown = true
            contentShown = false
            emptyLayout?.visibility = View.VISIBLE
            contentLayout?.visibility = View.GONE
            emptyText?.visibility = View.VISIBLE
            progressWheel?.visibility = View.GONE
        }
    }

    fun showContent(){
        if (!contentShown) {
            contentShown = true
            emptyShown = false
            emptyLayout?.visibility = View.GONE
            contentLayout?.visibility = View.VISIBLE
        }
    }

    fun getRoot2 ():View? {
        return binding?.root
    }



}
