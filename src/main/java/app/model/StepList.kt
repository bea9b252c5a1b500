/*
 * Builds JobPage objects from a JSON array and splits them by isFooter: pages without the flag
 * count as incomplete, and those with it as completed. collectSections gathers the columns of the
 * first incomplete page.
 */
package app.model

import app.json.JsonParser
import app.util.CollectionUtils
import app.util.Predicate
import org.json.JSONArray

class StepList(post: JSONArray) : ArrayList<JobPage>() {

    init {
        val count = post.length()
        for (i in 0 until count) {
            val `object` = JsonParser.getObjectAt(post, i)
            add(JobPage(`object`!!))
        }
    }

    /**
     * Marks a page as incomplete when isFooter is false, the same test firstIncomplete uses.
     */
    class UnfinishedFilter : Predicate<JobPage>() {
        override fun isIncomplete(input: JobPage): Boolean {
            return !input.isFooter
        }
    }

    private fun firstIncomplete(): JobPage? {
        for (page in this) {
            if (!page.isFooter) return page
        }
        return null
    }

    fun firstCompleted(): JobPage? {
        for (page in this) {
            if (page.isFooter) return page
        }
        return null
    }

    /**
     * Flattens the columns of every section on the first non-footer page. Two sections with 2 and
     * 3 columns give 5 labels, and when there is no such page the list is empty.
     */
    fun collectSections(): List<StatusLabel> {
        val columns = ArrayList<StatusLabel>()
        val page = firstIncomplete()
        if (page != null) {
            for (section in page.sections) {
                columns.addAll(section.getColumns())
            }
        }
        return columns
    }

    fun getUnfinishedSteps(): List<JobPage> {
        return CollectionUtils.select(this, UnfinishedFilter())
    }
}
