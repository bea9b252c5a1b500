/*
 * Wraps one offline game JSON object as a pollable item whose label is its offline game id, plus
 * an optional feature selection id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class OfflineGame2 (jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    private var offlineGameId: String
    val featureSelectionId: String?

    init {
        // The id is required and throws if missing, since getLabel returns it without a null
        // check.
        this.offlineGameId = JsonParser.getString(jsonObject,"offline_game_id")!!
        this.featureSelectionId = JsonParser.getString(jsonObject,"feature_selection_id")
    }

    override fun getLabel(): String {
        return this.offlineGameId
    }
}
