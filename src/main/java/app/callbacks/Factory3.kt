package app.callbacks

import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter

/**
 * Hears a click on a list element.
 */
fun interface Factory3 {
    fun onElementClick(page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement)
}
