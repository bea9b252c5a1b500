package app.list

import java.util.concurrent.Semaphore
import app.callbacks.ActionCallback

class Page(pageManager: PageManager, private val pageNumber: Int) {

    private val trace = TaggedLogger("Page($pageNumber)")
    /**
     * The owning [PageManager].
     */
    private var manager: PageManager? = pageManager

    /**
     * One fair permit, so waiting updates acquire in arrival order. A free permit count of zero
     * means an update is in progress, whichever thread holds it.
     */
    private val updateLock = Semaphore(1, true)

    private var elements: ArrayList<PageElement> = arrayListOf()
    private var pendingElements: ArrayList<PageElement> = arrayListOf()

    /**
     * Notifies the [PageManager] that the element at [position] changed. Runs once no update is in progress.
     *
     * @throws IllegalStateException If the calling thread is not the main UI thread.
     */
    fun notifyItemChanged(position: Int) {
        runWhenIdle { this.notifyItemChangedTask(position, this) }
    }

    /**
     * @param position The position of the item that changed.
     */
    private fun notifyItemChangedTask(position: Int, page: Page) {
        val debug = "notifyItemChanged position $position"
        val list = page.startUpdate(debug)
        // An out-of-range position sends no notification but still calls endUpdate, so the permit
        // is released.
        if (position >= 0 && position < list.size) {
            val bindTo = { pageManager: PageManager ->
                page.bindTo(page, position, pageManager)
            }
            page.endUpdate(debug, bindTo)
        } else {
            page.endUpdate(debug, null)
        }
    }

    /**
     * Forwards the item change to [pageManager].
     */
    private fun bindTo(page: Page, position: Int, pageManager: PageManager) {
        pageManager.notifyItemChanged(page, position)
    }

    fun isUpdating(): Boolean {
        return updateLock.availablePermits() == 0
    }

    fun isUiThread(): Boolean {
        return PageManager.isUiThread()
    }

    fun getPrevious(): Page? {
        return this.manager?.previousPageOf(this)
    }

    fun isLastPage(): Boolean {
        return this.getNext() == null
    }

    override fun toString(): String {
        return("Page number: $pageNumber, elements: ${this.elementCount()}, updating: ${updateLock.availablePermits() == 0}")
    }

    fun isFirstPage(): Boolean {
        return this.getPrevious() == null
    }

    fun getNext(): Page? {
        return this.manager?.nextPageOf(this)
    }

    override fun hashCode(): Int {
        return this.pageNumber
    }

    /**
     * @param debug Provide some extra debug information about the caller.
     */
    fun startUpdate(debug: String): List<PageElement> {
        this.logEvent("startUpdate", debug)
        // The semaphore is not reentrant, so acquiring it on the UI thread while a permit is out
        // would block that thread. Throw instead.
        val deadlock = isUiThread() && this.isUpdating()
        if (deadlock) {
            throw RuntimeException("Deadlock detected in page $this during update $debug. Probably coming from PageManager with sync flag?")
        }
        updateLock.acquire()
        // Callers edit this copy, which replaces elements only in endUpdate, so readers of
        // elements never see a half-done update.
        pendingElements = ArrayList(elements)
        return pendingElements
    }

    /**
     * Marks the end of an update started with [startUpdate] and applies the pending elements.
     *
     * @param debug Provide some extra debug information about the caller.
     * @param block Optional action invoked with the manager after the pending elements were applied.
     */
    fun endUpdate(debug: String, block: ((PageManager) -> Unit)?) {
        this.logEvent("endUpdate", debug)
        // With no manager, the pending copy is dropped and block is skipped, but the permit is
        // still released below.
        this.manager?.also {
            elements = pendingElements
            block?.invoke(it)
        }
        // Each startUpdate needs exactly one endUpdate, or later updates and retries wait forever.
        updateLock.release()
    }

    fun elementCount(): Int {
        return elements.size
    }

    fun getElement(index: Int): PageElement {
        return elements[index]
    }

    fun getPageNumber(): Int {
        return pageNumber
    }

    private fun logEvent(call: String, debug: String) {
        trace.verbose {
            "${call}: el=${elements.size} rawEl=${pendingElements.size} ui=${isUiThread()} msg=$debug"
        }
    }

    private fun runWhenIdle(action: ActionCallback) {
        if (isUiThread()) {
            // While the permit is held, the action is reposted to the main handler instead of
            // blocking, and keeps being reposted until the permit is free.
            if (!isUpdating()) {
                action.invoke()
            } else {
                // Post a retry.
                PageManager.mainHandler().post { this.retryRun(this, action) }
            }
        } else {
            throw IllegalStateException("Page APIs must be called from the UI thread.")
        }
    }

    /**
     * Forward method to retry [runWhenIdle] on the main thread.
     */
    private fun retryRun(page: Page, action: ActionCallback) {
        page.runWhenIdle(action)
    }

    /**
     * Pages are equal by page number alone, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is Page) {
            return false
        }
        return other.pageNumber == this.pageNumber
    }
}
