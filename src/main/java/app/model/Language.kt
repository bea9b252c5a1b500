package app.model

import app.json.JsonParser
import java.util.Locale
import org.json.JSONObject

class Language(json: JSONObject) : JsonModel(json.toString()) {
    val name: String
    val code: String


    init {
        // A missing name or code falls back to English / "en".
        name = JsonParser.instance.getString(json, "name", "English")
        code = JsonParser.instance.getString(json, "code", "en")

    }

    /**
     * Compares this language's code with the given language tag, ignoring case.
     *
     * @param language language tag to compare with
     * @return Returns true when both codes are equal after lowercasing.
     */
    fun matchesLanguage(language: String): Boolean {
        // Locale.ROOT keeps case folding independent of the device locale.
        return code.lowercase(Locale.ROOT) == language.lowercase(Locale.ROOT)
    }
}
