/*
 * Wraps one job template's JSON and answers which of its additional job fields apply to a given
 * transition or state. The constructor parses the field list once into additionalJobFields, and
 * every query only reads that list. The two transition filters build new JobList objects here,
 * while the state queries and the has-checks delegate to JobList.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class JobTemplate(json: JSONObject) : JsonModel(json.toString()) {
    val id            : String
    val name            : String
    private val dataType        : Int

    private val additionalJobFields: JobList

    init {
        // The id is required: the !! throws NullPointerException when the parser yields null for
        // it.
        id                    = JsonParser.instance.getStringOrNull(json, "id")!!
        name                  = JsonParser.instance.getString(json, "name", "")
        dataType              = JsonParser.instance.getInt(json, "data_type", 0)
        additionalJobFields   = JobList(JsonParser.instance.getArray(json, "additional_job_fields"))
    }

    fun getRequiredFieldsFor(jobTransition: JobTransition): JobList {
        val result = JobList()
        for (field in additionalJobFields)
            // A field qualifies only when it is marked visible to the customer and also carries
            // this transition; the worker-visible check belongs to the optional variant below.
            if (field.isVisibleToCustomer && field.hasTransition(jobTransition))
                result.add(field)
        return result
    }

    fun getOptionalFieldsFor(jobTransition: JobTransition): JobList {
        val result = JobList()
        for (field in additionalJobFields)
            if (field.isVisibleToWorker && field.hasTransition(jobTransition))
                result.add(field)
        return result
    }

    fun getEditableFieldsFor(jobState: JobState): JobList {
        return additionalJobFields.filterPrimaryByState(jobState)
    }

    fun getVisibleFieldsFor(jobState: JobState): JobList {
        return additionalJobFields.filterSecondaryByState(jobState)
    }

    fun hasRequiredFieldsFor(jobTransition: JobTransition): Boolean {
        return additionalJobFields.hasPrimaryTransition(jobTransition)
    }

    fun hasOptionalFieldsFor(jobTransition: JobTransition): Boolean {
        return additionalJobFields.hasSecondaryTransition(jobTransition)
    }
}
