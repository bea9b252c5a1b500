/*
 * Models a tag parsed from JSON that can serve as a Spyglass suggestion and mention and be passed
 * through a Parcel. Its text is returned for every display mode and as the suggestion's primary
 * text, and a Parcel round trip parses the stored text back through the JSONObject constructor.
 */
package app.model

import app.json.JsonParser
import android.os.Parcel
import android.os.Parcelable
import com.linkedin.android.spyglass.mentions.Mentionable
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import org.json.JSONObject

class Tag : JsonModel, Suggestible, Mentionable {

    private val tag: String
    private val count: Int
    private val priority: Int

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {

        tag = JsonParser.getString(jsonObject, "tag", "")
        count = JsonParser.getInt(jsonObject, "count", 0)
        priority = JsonParser.getInt(jsonObject, "priority", 0)
    }

    /**
     * Reads back the string writeToParcel wrote; a null string throws.
     */
    constructor(parcel: Parcel) : this(JsonParser.parseJsonObject(parcel.readString()!!))

    override fun describeContents(): Int {
        return 0
    }

    override fun getDeleteStyle(): Mentionable.MentionDeleteStyle {
        // Deleting a mention removes the whole tag text at once.
        return Mentionable.MentionDeleteStyle.FULL_DELETE
    }

    override fun getSuggestibleId(): Int {

        // Ids come from the tag text's hash, so equal texts share an id and different texts can
        // collide.
        return tag.hashCode()
    }

    override fun getSuggestiblePrimaryText(): String {

        return this.tag
    }

    override fun getTextForDisplayMode(mode: Mentionable.MentionDisplayMode): String {

        return this.tag
    }

    // The tag is parcelled as its raw JSON text
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(json)
    }


    companion object CREATOR : Parcelable.Creator<Tag> {

        override fun createFromParcel(parcel: Parcel): Tag {
            return Tag(parcel)
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }
}
