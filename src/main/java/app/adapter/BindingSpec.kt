package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.callbacks.Factory3
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter

/**
 * Draws the elements of one view type with a view binding B: [inflater] makes the binding,
 * [onBind] styles it once when its holder is made (it gets the view type as position),
 * [onClick] hears clicks on the element, and [onBindDetails] fills it from the element's payload
 * T on every bind.
 */
class BindingSpec<B : ViewBinding, T>(
    context: Context,
    val viewType: Int,
    private val inflater: (ViewGroup, LayoutInflater) -> B,
    private val onBind: (PageElementAdapter.PageViewHolder, B, Int) -> Unit,
    onClick: (Page, PageElementAdapter.PageViewHolder, PageElement) -> Unit,
    private val onBindDetails: (PageElementAdapter.PageViewHolder, B, T) -> Unit
) : PageElementAdapter(context, Factory3 { page, holder, element -> onClick(page, holder, element) }) {

    override fun createHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
        Holder(inflater(parent, interator))

    override fun bindHolder(holder: PageViewHolder, position: Int) {
        onBind(holder, bindingOf(holder), position)
    }

    override fun getItems(): Collection<*> = state.payloads()

    @Suppress("UNCHECKED_CAST")
    override fun bindWithPayloads(page: Page, holder: PageViewHolder, element: PageElement, payloads: MutableList<Any>) {
        super.bindWithPayloads(page, holder, element, payloads)
        onBindDetails(holder, bindingOf(holder), element.payload as T)
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindingOf(holder: PageViewHolder): B = (holder as Holder<B>).binding

    private class Holder<B : ViewBinding>(val binding: B) : PageViewHolder(binding.root)
}
