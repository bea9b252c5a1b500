/*
 * Reads one lesson item from JSON and uses its kind text to build at most one of a presentation,
 * an assessment or a survey, leaving the others null. A kind that starts with none of the three
 * words marks the item invalid and builds nothing. Lesson tests the is-flags before taking the
 * matching object.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class LessonItem(json: JSONObject) : OrderedJson(json.toString()) {
    override val position = JsonParser.instance.getInt(json, "position", 0)
    private var valid = true
    private val id = JsonParser.instance.getString(json, "id")

    private val kind = JsonParser.instance.getStringOrDefault(json, "kind", "")
    private var presentation: Presentation? = null
    private var assessment: Assessment? = null
    private var survey: Survey2? = null

    init {
        when {
            // This is a case-ignoring prefix match, so a kind such as "Presentation_video" still
            // builds a presentation. A missing nested object is replaced by an empty one.
            kind.startsWith("presentation", ignoreCase = true) -> {
                presentation = Presentation(
                    JsonParser.instance.getJsonObjectOrDefault(
                        json, "presentation", JSONObject()
                    )
                )
            }

            kind.startsWith("assessment", ignoreCase = true) -> {
                assessment = Assessment(
                    JsonParser.instance.getJsonObjectOrDefault(
                        json, "assessment", JSONObject()
                    )
                )
            }

            kind.startsWith("survey", ignoreCase = true) -> {
                survey = Survey2(
                    JsonParser.instance.getJsonObjectOrDefault(
                        json, "survey", JSONObject()
                    )
                )
            }

            else -> {
                valid = false
            }
        }
    }

    fun getAssessment(): Assessment? {
        return assessment
    }

    fun getPresentation(): Presentation? {
        return presentation
    }

    fun getSurvey(): Survey2? {
        return survey
    }

    /**
     * This is an exact, case-sensitive match, unlike the prefix test in init. A kind of
     * "Assessment" builds an assessment but reads false here.
     */
    val isAssessment: Boolean
        get() = kind == "assessment"

    fun isValid(): Boolean {
        return valid
    }

    val isPresentation: Boolean
        get() = kind == "presentation"

    val isSurvey: Boolean
        get() = kind == "survey"

}
