package app.model

import org.json.JSONObject

/**
 * The SectionTab class holds section attributes
 */
class SectionTab(json: JSONObject, belongsTo: String) : OrderedJson(json.toString()) {

    /**
     * The tab owner
     */private val owner: String

    /**
     * The tab name
     */
    val title: String

    /**
     * The tab content
     */
    @get:JvmName("contentValue") val content: String

    /**
     * The tab position
     */
    override val position: Int

    /**
     * The sections that the tab contains
     */
    @get:JvmName("sectionsValue") val sections: FaqSource

    /**
     * The sections key depends on the owner: belongsTo "faq" reads "faq_sections". title is
     * required and throws through !! when null; position defaults to 0.
     */
    init {

        // Set the owner
        owner = belongsTo

        // Get the title
        title = app.json.JsonParser.instance.getStringOrNull(json, "title")!!

        // Get the content
        content = app.json.JsonParser.instance.getString(json, "content", "")

        // Get the position
        position = app.json.JsonParser.instance.getInt(json, "position", 0)

        // Get the sections
        sections = FaqSource(app.json.JsonParser.instance.getArray(json, belongsTo + "_sections"))
    }

    fun getOwner(): String {
        return owner
    }

    fun getContent(): String {
        return content
    }

    fun getSections(): FaqSource {
        return sections
    }


    /**
     * True only when the owner-specific sections array produced at least one entry.
     */
    fun hasSections(): Boolean {
        return sections.size > 0
    }
}
