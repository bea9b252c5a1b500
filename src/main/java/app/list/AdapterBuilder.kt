/*
 * Wraps one ItemList in a RecyclerView adapter. Positions and elements come from a PageManager,
 * and each element's view type picks the BindingSpec that creates, binds, recycles and detaches
 * its holder. The Builder gathers the source and specs. attachTo then creates the adapter, sets it
 * on the RecyclerView, and only then starts the manager, so the source fills its first page after
 * the adapter is already in place.
 */
package app.list

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BindingSpec

/**
 * A RecyclerView adapter over one ItemList. Each element is drawn by the BindingSpec registered
 * for its view type. Made with [Builder].
 */
class AdapterBuilder private constructor(
    owner: LifecycleOwner,
    source: ItemList,
    specs: List<BindingSpec<*, *>>
) : RecyclerView.Adapter<PageElementAdapter.PageViewHolder>() {

    /**
     * The manager gets this adapter so it can report page changes. Until start() runs it holds no
     * pages, so getItemCount() returns 0.
     */
    private val manager = PageManager(owner, source, this)

    /**
     * If two specs share a view type, associateBy keeps the last one added.
     */
    private val specsByType = specs.associateBy { it.viewType }

    /**
     * This runs after both properties are set, so every spec is handed a manager that already
     * exists.
     */
    init {
        for (spec in specs) {
            spec.owner = owner
            spec.state = manager
        }
    }

    /**
     * The sum of the element counts of all pages, taken in page order.
     */
    override fun getItemCount(): Int = manager.itemCount()

    /**
     * The element's source decides the type; by default ItemList returns its own viewType.
     */
    override fun getItemViewType(position: Int): Int {
        val element = manager.elementAt(position).second
        return element.getSource().getViewType(element)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageElementAdapter.PageViewHolder =
        specFor(viewType).createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: PageElementAdapter.PageViewHolder, position: Int) {
        // Passes an empty payload list, so full binds and partial binds go through the same path.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: PageElementAdapter.PageViewHolder, position: Int, payloads: MutableList<Any>) {
        val (page, element) = manager.elementAt(position)
        // Uses the type the holder was created with, so the spec that made the holder also binds
        // it.
        val spec = specFor(holder.itemViewType)
        spec.bindWithPayloads(page, holder, element, payloads)
        spec.onBindHolder(holder)
    }

    /**
     * Recycle and detach callbacks go to the holder's own spec, so each spec can release what it
     * set up on bind.
     */
    override fun onViewRecycled(holder: PageElementAdapter.PageViewHolder) {
        specFor(holder.itemViewType).onHolderRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: PageElementAdapter.PageViewHolder) {
        specFor(holder.itemViewType).onHolderDetached(holder)
    }

    /**
     * A view type with no registered spec throws here instead of returning null.
     */
    private fun specFor(viewType: Int): BindingSpec<*, *> =
        specsByType[viewType] ?: throw IllegalStateException("No BindingSpec for view type $viewType")

    /**
     * Collects the source and the specs, then makes the adapter and sets it on a RecyclerView.
     * The screens name the steps differently, so each step answers to each of its names.
     */
    class Builder(private val owner: LifecycleOwner) {

        // Stays null until one of the items methods is called; calling it again replaces the
        // earlier source.
        private var source: ItemList? = null
        private val specs = ArrayList<BindingSpec<*, *>>()

        fun items(items: ItemList): Builder {
            source = items
            return this
        }

        fun withItems(items: ItemList): Builder = items(items)

        fun setItems(items: ItemList): Builder = items(items)

        fun spec(spec: BindingSpec<*, *>): Builder {
            specs.add(spec)
            return this
        }

        fun withSpec(spec: BindingSpec<*, *>): Builder = spec(spec)

        fun addSpec(spec: BindingSpec<*, *>): Builder = spec(spec)

        fun addBinding(spec: BindingSpec<*, *>): Builder = spec(spec)

        fun setBindingSpec(spec: BindingSpec<*, *>): Builder = spec(spec)

        fun add(spec: BindingSpec<*, *>): Builder = spec(spec)

        /**
         * Makes the adapter, sets it on the list, and starts filling it.
         */
        fun attachTo(recyclerView: RecyclerView): AdapterBuilder {
            // Building without a source fails at this point, before any adapter exists.
            val items = source ?: throw IllegalStateException("No items set")
            // toList() copies the specs, so later calls on this builder do not change this
            // adapter's specs.
            val adapter = AdapterBuilder(owner, items, specs.toList())
            recyclerView.adapter = adapter
            // start() sets source.manager and asks the source to fill page 0. Because the adapter
            // is already on the RecyclerView, the change notifications from that fill reach a list
            // that shows it.
            adapter.manager.start()
            return adapter
        }

        fun into(recyclerView: RecyclerView): AdapterBuilder = attachTo(recyclerView)

        fun attach(recyclerView: RecyclerView): AdapterBuilder = attachTo(recyclerView)
    }
}
