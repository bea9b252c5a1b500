/*
 * Mutable selection state, and page and element throw if read before they are set.
 */
package app.list

class PageSelection {
    var index = 0
    lateinit var page: Page
    lateinit var element: PageElement
    var offset = 0
}
