/*
 * Holds the form fields of a job, built one per element of a JSON array, and answers questions
 * across all of them. It can tell which fields a worker sees, whether a transition involves a
 * worker- or customer-visible field, and whether a named field belongs to a given job state. Most
 * name checks here compare the label case-insensitively. hasAnsweredSignature goes through
 * Question3's exact match instead, so "customer signature" in lower case does not count there.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class QuestionList3 : ArrayList<Question3> {
    constructor(): super()
    constructor(post: JSONArray): this() {
        for (i in 0 until post.length()) {
            add(Question3(JsonParser.getJsonObject(post, i)!!))
        }
    }

    /**
     * Builds a new list in the same order and leaves this one unchanged; an empty list gives an
     * empty result.
     */
    fun getWorkerVisibleQuestions(): QuestionList3 {
        val questions = QuestionList3()
        for (question in this) {
            if (question.isVisibleToWorker()) {
                questions.add(question)
            }
        }
        return questions
    }

    /**
     * True only when a single field is both worker-visible and linked to a transition with the
     * same id.
     */
    fun hasWorkerTransition(jobTransition: JobTransition): Boolean {
        for (question in this) {
            if (question!!.isVisibleToWorker() &&
                question.hasTransition(jobTransition)) {
                return true
            }
        }
        return false
    }

    /**
     * Runs the same check as hasWorkerTransition, but against customer visibility.
     */
    fun hasCustomerTransition(jobTransition: JobTransition): Boolean {
        for (question in this) {
            if (question!!.isVisibleToCustomer() &&
                question.hasTransition(jobTransition)) {
                return true
            }
        }
        return false
    }

    /**
     * Reads only the state and none of the list; the !! throws when isFlagged yields null.
     */
    fun isStateFlagged(state: JobState): Boolean = state.isFlagged()!!

    /**
     * Needs a field whose label equals "Scheduled Time" ignoring case, e.g. "scheduled time", and
     * whose states include one with this state's id. It tests only that such a field exists and
     * lists the state; no answer value is read.
     */
    fun hasAnsweredScheduledTime(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Scheduled Time".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    /**
     * Runs the same test as hasAnsweredScheduledTime, but for a "Job Type" label.
     */
    fun hasAnsweredJobType(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Job Type".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    fun hasAnsweredDescription(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Description".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    /**
     * Uses isCustomerSignature, so here the name must match "Customer Signature" exactly.
     */
    fun hasAnsweredSignature(state: JobState): Boolean {
        for (q in this) {
            if (q.isCustomerSignature() && q.containsState(state)) {
                return true
            }
        }
        return false
    }

    fun hasAnsweredCustomerPhone(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Customer Phone".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    fun hasAnsweredCustomerName(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Customer Name".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    fun hasAnsweredCustomerLocation(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Customer Location".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    fun hasAnsweredCustomerEmail(state: JobState): Boolean {
        for (q in this) {
            val label = q.label
            if ("Customer Email".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    fun hasAnsweredAmount(state: JobState): Boolean {
        for (q in this) {
            val label = q!!.label
            if ("Amount".equals(label, true)) {
                if (q.containsState(state)) {
                    return true
                }

            }
        }
        return false
    }

    /**
     * True when any of these fields can still be edited in the given state.
     */
    fun isEditable(state: JobState): Boolean = any { it.containsState(state) }
}
