package app.model

import app.chat.ui.Localiser
import app.json.JsonParser
import app.util.StringUtils
import org.json.JSONObject

class StatusLabel: JsonModel {
    // id/name of the label
    val name: String?

    // raw value of the label. This is not the localized value
    private val value: String?

    // background color of the status label
    val backgroundColor: String

    // the color of text inside the background of the status
    val textBackground: String

    constructor(json: JSONObject): super(json.toString()) {
        name = JsonParser.instance.getString(json, "name")
        value = JsonParser.instance.getString(json, "value")
        // Missing colors become an empty string, so these fields are never null.
        backgroundColor = JsonParser.instance.getStringOrDefault(json, "background_color", "")
        textBackground = JsonParser.instance.getStringOrDefault(json, "text_background", "")
    }

    // get the localized value for the label
    fun getLocalizedValue(localiser: Localiser): String {
        // A missing or empty value falls back to the localized "no data" text. Otherwise the raw,
        // untranslated value is returned.
        if (StringUtils.isEmpty(value))
            return localiser.getString2("job.labels.no_data")

        return value!!
    }
}
