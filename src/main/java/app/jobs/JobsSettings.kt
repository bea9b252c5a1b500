/*
 * Reads job settings from a feature's JsonConfig, with a default for each key. A null config
 * becomes an empty one, so every getter then returns its default, for example true for
 * "show_time".
 */
package app.jobs

import app.model.JsonConfig
import org.json.JSONObject

class JobsSettings(config: JsonConfig?) {
    private val settings: JsonConfig

    init {
        this.settings = config ?: JsonConfig(JSONObject())
    }

    fun canCustomerCreateJob(): Boolean {
        return this.settings.getBoolean("can_customer_create_job", true)
    }

    fun showTime(): Boolean {
        return this.settings.getBoolean("show_time", true)
    }

    fun offlineTransitions(): Boolean {
        return this.settings.getBoolean("offline_transitions", false)
    }

    /**
     * Any value except "focus_target_achievements" gives "layout_jobs_list", including a missing
     * key, which defaults to "jobs_list".
     */
    fun layoutName(): String {
        return if (this.settings.getString("layout", "jobs_list") == "focus_target_achievements")
            "layout_target_ach_focus"
        else
            "layout_jobs_list"
    }

    fun supportPhone(): String {
        return this.settings.getString("support_phone", "")
    }

    companion object
}
