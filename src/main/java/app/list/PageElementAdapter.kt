/*
 * Base for adapters that create, bind and animate page view holders. createViewHolder builds a
 * holder and binds it immediately. Subclasses supply holder creation, binding and items. Click and
 * fade hooks can be overridden. The adapter takes its lifecycle from owner, so owner must be
 * assigned before lifecycle is read.
 */
package app.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.Factory3
import io.aida.plato.R

abstract class PageElementAdapter(private val context: Context, private var listener: Factory3?) : LifecycleOwner {

    /**
     * Both are lateinit and set from outside, and reading either before assignment throws.
     */
    lateinit var owner: LifecycleOwner
    lateinit var state: PageManager

    fun createViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val holder = createHolder(parent, viewType)
        bindHolder(holder, viewType)
        return holder
    }

    open fun onHolderDetached(holder: PageViewHolder) {

    }

    protected abstract fun createHolder(parent: ViewGroup, viewType: Int): PageViewHolder

    abstract fun getItems(): Collection<*>

    open fun onHolderRecycled(holder: PageViewHolder) {

    }

    open fun onBindHolder(holder: PageViewHolder) {

    }

    protected abstract fun bindHolder(holder: PageViewHolder, position: Int)

    /**
     * Looks up a fresh LayoutInflater from the context on every access.
     */
    protected val interator: LayoutInflater
        get() = LayoutInflater.from(context)


    open fun bindClick(page: Page, holder: PageViewHolder, element: PageElement) {
        // The click target is the card_content child when present, otherwise the whole item view.
        val clickable = holder.itemView.findViewById<View>(R.id.card_content)
            ?: holder.itemView
        clickable.setOnClickListener {
            // While listener is null, clicks do nothing.
            listener?.onElementClick(
                page,
                holder,
                element
            )
        }
    }

    /**
     * Both kinds restore full opacity so a recycled view is not left faded.
     */
    open fun resetAnimation(animation: ConnectsTabFragment, holder: PageViewHolder, view: View) {
        when (animation) {
            ConnectsTabFragment.REMOVE -> view.alpha = 1f
            ConnectsTabFragment.ADD -> view.alpha = 1f
        }
    }

    /**
     * ADD starts from alpha 0 so that animateAddRemove can fade it in to 1, while REMOVE starts
     * from the view's current alpha and fades to 0.
     */
    open fun prepareAnimation(animation: ConnectsTabFragment, holder: PageViewHolder, view: View) {
        when (animation) {
            ConnectsTabFragment.REMOVE -> {
            }
            ConnectsTabFragment.ADD -> view.alpha = 0f
        }
    }


    open fun animateAddRemove(animation: ConnectsTabFragment, holder: PageViewHolder, animator: ViewPropertyAnimator) {
        when (animation) {
            ConnectsTabFragment.REMOVE -> animator.alpha(0f)
            ConnectsTabFragment.ADD -> animator.alpha(1f)
        }
    }

    /**
     * The default allows every animation, and subclasses can veto per holder.
     */
    open fun canAnimate(animation: ConnectsTabFragment, holder: PageViewHolder): Boolean {
        return true
    }

    abstract class PageViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {

        /**
         * Per-holder scratch storage, where a missing key and a stored null both read back as
         * null.
         */
        private val extras: MutableMap<String, Any?> = mutableMapOf()

        fun getExtra(key: String): Any? {
            return extras[key]
        }

        fun putExtra(key: String, value: Any?) {
            extras[key] = value
        }

    }

    /**
     * The default ignores payloads and only rebinds the click listener.
     */
    open fun bindWithPayloads(page: Page, holder: PageViewHolder, element: PageElement, payloads: MutableList<Any>) {
        bindClick(page, holder, element)
    }

    companion object {}

    override val lifecycle: Lifecycle
        get() {
        return owner.lifecycle
    }
}
