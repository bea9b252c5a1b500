package poll

import app.model.JsonConfig
import org.json.JSONObject

/**
 * A polls feature's settings. A null config gives the defaults: results shown after voting.
 */
class PollsConfig(config: JsonConfig?) {

    private val settings: JsonConfig = config ?: JsonConfig(JSONObject())

    /**
     * When new polls show their results: "always", "after_voting" or "after_poll_closed".
     */
    fun getDefaultViewResults(): String = settings.getString("default_view_results", "after_voting")
}
