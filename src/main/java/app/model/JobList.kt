/*
 * Holds jobs parsed from a JSON array and answers queries over them: the primary methods consider
 * only jobs visible to the customer, the secondary ones only jobs visible to the worker, each
 * combined with a state or transition check.
 */
package app.model

import org.json.JSONArray
import app.json.JsonParser

class JobList: ArrayList<JobField2> {

    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.getJSONObject(post, i)
            this.add(JobField2(jsonObject!!))
        }
    }

    /**
     * Returns a new list, leaving the receiver unchanged and keeping job order.
     */
    fun filterPrimaryByState(jobState: JobState): JobList {
        val jobs = JobList()
        for (job in this) {
            if (job.isVisibleToCustomer && job.hasState(jobState)) jobs.add(job)
        }
        return jobs
    }

    fun filterSecondaryByState(jobState: JobState): JobList {
        val jobs = JobList()
        for (job in this) {
            if (job.isVisibleToWorker && job.hasState(jobState)) jobs.add(job)
        }
        return jobs
    }

    /**
     * Linear scan returning the first match; null when no job has the id.
     */
    fun findById(id: String): JobField2? {
        for (job in this) {
            if (job.getId() == id) return job
        }
        return null
    }

    fun hasPrimaryTransition(jobTransition: JobTransition): Boolean {
        for (job in this) {
            if (job.isVisibleToCustomer && job.hasTransition(jobTransition)) return true
        }
        return false
    }

    fun hasSecondaryTransition(jobTransition: JobTransition): Boolean {
        for (job in this) {
            if (job.isVisibleToWorker && job.hasTransition(jobTransition)) return true
        }
        return false
    }
}
