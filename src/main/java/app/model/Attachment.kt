/*
 * Holds an attachment's nullable position, url and file type, given directly or read from JSON.
 */
package app.model

import org.json.JSONObject

class Attachment(val position: Int?, val url: String?, val fileType: String?) {

    constructor(jsonObject: JSONObject) : this(
        app.json.JsonParser.instance.getIntOrNull(jsonObject, "position"),
        app.json.JsonParser.instance.getStringOrNull(jsonObject, "url"),
        app.json.JsonParser.instance.getStringOrNull(jsonObject, "file_type")
    )

    /**
     * Compares case-sensitively, so a null or "Audio" file type gives false.
     */
    val isAudio get():Boolean {
        return fileType == "audio"
    }
}
