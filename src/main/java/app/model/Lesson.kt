/*
 * Parses a lesson JSON object into fixed fields, passes its text on to OrderedJson, and wraps the
 * lesson_items array in a SlotList. The finder and list methods walk that SlotList in order. Each
 * one checks a slot's kind flag before unwrapping its assessment, presentation or survey. A finder
 * returns the first slot whose identity matches, and a list method gathers every slot of one kind
 * into a new list. If the id or identity read returns null, construction throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Lesson(json: JSONObject) : OrderedJson(json.toString()) {
    @get:JvmName("idValue") val id = JsonParser.instance.getString(json, "id")!!
    @get:JvmName("identityValue") val identity = JsonParser.instance.getString(json, "identity")!!
    @get:JvmName("titleValue") val title = JsonParser.instance.getString(json, "title")
    private val description = JsonParser.instance.getString(json, "description")
    override val position = JsonParser.instance.getInt(json, "position", 0)
    private val lessonItems = SlotList(JsonParser.instance.getJsonArray(json, "lesson_items"))
    private val closed = JsonParser.instance.getBoolean(json, "is_closed", false)
    @get:JvmName("coverValue") val cover = StringList2(JsonParser.instance.getJsonArray(json, "cover"))

    fun findAssessmentById(id: String): Assessment? {
        // The kind check runs first, so the forced unwrap only reaches slots flagged as
        // assessments. Returns null when no identity matches.
        return lessonItems.find { it.isAssessment && it.getAssessment()!!.identity == id }?.getAssessment()
    }

    fun getAssessments(): SortedItemList4 {
        // Puts every assessment slot, in slot order, into a new SortedItemList4.
        return SortedItemList4(lessonItems.filter { it.isAssessment }.map { it.getAssessment()!! })
    }

    fun findPresentationById(id: String): Presentation? {
        return lessonItems.find { it.isPresentation && it.getPresentation()!!.getIdentity() == id }?.getPresentation()
    }

    fun findSurveyById(id: String): Survey2? {
        return lessonItems.find { it.isSurvey && it.getSurvey()!!.identity == id }?.getSurvey()
    }

    fun getSurveys(): ItemList {
        return ItemList(lessonItems.filter { it.isSurvey }.map { it.getSurvey()!! })
    }

    fun getCover(): StringList2 {
        return cover
    }

    fun getLessonItems(): SlotList {
        return lessonItems
    }

    fun hasCover(): Boolean {
        return cover?.values?.isNotEmpty() == true
    }

    fun isClosed(): Boolean {
        return closed
    }

    // Lessons are referred to by their identity, so this returns the identity as well.
    fun getId(): String {
        return identity
    }

    fun getIdentity(): String {
        return identity
    }


    fun getTitle(): String? {
        return title
    }

    companion object {
        val TAG: String = "Lesson"
    }
}
