/*
 * Answers on/off questions for an event feature from its JSON config, each accessor reading one
 * boolean key with its own default. All keys default to true except show_rsvps, which defaults to
 * false.
 */
package briridex

import app.model.JsonConfig
import org.json.JSONObject

class EventFeatureFlags(featureSettings: JsonConfig?) {
    private var settings: JsonConfig
    fun allowQuestions(): Boolean {
        return settings.getBoolean("allow_questions", true)
    }

    fun allowRatings(): Boolean {
        return settings.getBoolean("allow_ratings", true)
    }

    fun allowRsvp(): Boolean {
        return settings.getBoolean("allow_rsvp", true)
    }

    fun showRsvps(): Boolean {
        return settings.getBoolean("show_rsvps", false)
    }

    fun showSpeakers(): Boolean {
        return settings.getBoolean("show_speakers", true)
    }

    fun showTime(): Boolean {
        return settings.getBoolean("show_time", true)
    }

    fun allowNotes(): Boolean {
        return settings.getBoolean("allow_notes", true)
    }

    init {
        // A null config is replaced by one wrapping an empty JSONObject, so settings is never null
        // and the accessors need no check.
        this.settings = featureSettings ?: JsonConfig(JSONObject())
    }
}
