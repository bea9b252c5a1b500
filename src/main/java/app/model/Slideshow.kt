/*
 * Parses a slideshow: title and description fall back to "", the cover and slides come from JSON
 * arrays, the user is optional, and the id is required. position overrides the one from
 * OrderedJson and falls back to 0.
 */
package app.model

import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class Slideshow(json: JSONObject) : OrderedJson(json.toString()) {


    @get:JvmName("titleValue") val title: String
    @get:JvmName("descriptionValue") val description: String
    @get:JvmName("coverValue") val cover: StringList2
    @get:JvmName("userValue") val user: User2?
    private val time: Date
    override val position: Int
    @get:JvmName("slidesValue") val slides: SlideList
    private val id: String

    fun getCover(): StringList2
    {
        return this.cover
    }

    fun getUser(): User2?
    {
        return this.user
    }

    fun getDescription(): String
    {
        return this.description
    }

    /**
     * Computed on each read from the current slides list, so it follows any changes to that list.
     */
    val slideCount: Int
        get() = this.slides.size

    fun getSlides(): SlideList {
        return this.slides
    }
    companion object
    {
        private val TYPE_NAME: String = "Slideshow"
    }

    /**
     * True only when the cover list holds at least one value.
     */
    fun hasCover(): Boolean
    {
        return this.cover.values.size > 0;
    }

    fun getTitle() : String
    {
        return this.title
    }

    init {
        this.title = JsonParser.instance.getString(json, "title", "")
        this.description = JsonParser.instance.getString(json, "description", "")
        this.cover = StringList2(JsonParser.instance.getJsonArray(json, "cover"))
        // The user is null when "user" is not an object; otherwise the lookup runs a second time
        // to build the User2.
        this.user = if (JsonParser.instance.getOptJsonObject(json, "user") == null) null else User2(JsonParser.instance.getOptJsonObject(json, "user")!!)
        this.time = JsonParser.instance.getDate(json, "time")
        this.position = JsonParser.instance.getInt(json, "position", 0)
        this.slides = SlideList(JsonParser.instance.getJsonArray(json, "slides"))
        // The !! throws a NullPointerException during construction when "id" comes back null.
        this.id = JsonParser.instance.getOptString(json, "id")!!
    }
}
