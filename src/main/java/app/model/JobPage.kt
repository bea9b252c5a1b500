/*
 * Wraps one job page JSON object, building its sections from the "sections" array and reading an
 * optional job id and a footer flag.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class JobPage(json: JSONObject) : JsonModel(json.toString()) {
    val sections: PostList3
    val jobId: String?
    private val footer: Boolean
    init {
        val parser = JsonParser
        this.sections = PostList3(parser.getArray(json,"sections"))
        this.jobId = parser.getString(json,"job_id")
        // A missing "is_footer" key counts as false.
        this.footer = parser.getBoolean(json,"is_footer",false)
    }

    val isFooter: Boolean
        get() = this.footer
}
