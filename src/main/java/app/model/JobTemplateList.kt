/*
 * Holds job templates parsed from a JSON array and narrows them by job state into new lists,
 * leaving the original list untouched.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class JobTemplateList : ArrayList<JobTemplate> {
    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length())
            add(JobTemplate(JsonParser.instance.getObjectAt(post, i)!!))
    }

    fun filterByEditableState(jobState: JobState): JobTemplateList {
        val result = JobTemplateList()
        for (template in this) {
            // A template is kept when it has at least one editable field for the state; if none
            // qualifies, the result is an empty list.
            if (template.getEditableFieldsFor(jobState).size > 0)
                result.add(template)
        }
        return result
    }

    fun filterByVisibleState(jobState: JobState): JobTemplateList {
        val result = JobTemplateList()
        for (template in this) {
            if (template.getVisibleFieldsFor(jobState).size > 0)
                result.add(template)
        }
        return result
    }
}
