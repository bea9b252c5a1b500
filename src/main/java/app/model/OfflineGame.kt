/*
 * Models an offline game parsed from JSON, with registration flags and counts that combine into
 * availability, fullness and a localised status label. id and title are required through !!, so a
 * null from getNullableString aborts construction, and games sort newest first by time.
 */
package app.model

import app.chat.ui.Localiser
import app.json.JsonParser
import org.json.JSONObject
import java.util.Date

class OfflineGame(json: JSONObject): Item(json), Comparable<OfflineGame> {
    companion object {
        private val TAG: String = "OfflineGame"
        val tag: String
            get() = TAG
    }

    val id: String
    private val featureSelectionId: String
    val cover: StringList2
    val title: String
    val description: String
    val isClosed: Boolean
    val time: Date
    val offlineGameMedals: SectionList3
    private val isRegistrationEnabled: Boolean
    val isLimitedRegistration: Boolean
    private val isRegistrationOpened: Boolean
    private val registrationMaxCount: Int
    private val registrationCount: Int

    init{
        this.id = JsonParser.getNullableString(json, "id")!!
        this.featureSelectionId = JsonParser.getString(json, "feature_selection_id", "")

        this.cover = StringList2(JsonParser.getArray(json, "cover"))
        this.title = JsonParser.getNullableString(json, "title")!!
        this.description = JsonParser.getString(json, "description", "")
        this.isClosed = JsonParser.getBoolean(json, "is_closed", false)
        this.time = JsonParser.getDate(json, "time")
        this.offlineGameMedals = SectionList3(JsonParser.getArray(json, "offline_game_medals"))
        this.isRegistrationEnabled = JsonParser.getBoolean(json, "is_registration_enabled", false)
        this.isLimitedRegistration = JsonParser.getBoolean(json, "is_limited_registration", false)
        this.isRegistrationOpened = JsonParser.getBoolean(json, "is_registration_opened", false)
        this.registrationMaxCount = JsonParser.getInt(json, "registration_max_count", 0)
        this.registrationCount = JsonParser.getInt(json, "registration_count", 0)
    }

    /**
     * Sorts in descending time order: a game at 10:00 compared with one at 12:00 returns 1, so the
     * 12:00 game comes first; equal Dates return 0.
     */
    override fun compareTo(other: OfflineGame): Int {
        return if(time == other.time){
            0
        }
        else if(time.before(other.time)){
            1
        }
        else{
            -1
        }
    }

    fun hasCover(): Boolean{
        return !cover.isEmpty()
    }

    fun isRegistrationAvailable(): Boolean{
        return isRegistrationEnabled && isRegistrationOpened
    }

    /**
     * True only when the counts are equal, such as 20 of 20; with both counts at their default of
     * 0, the game also counts as full.
     */
    fun isFull(): Boolean{
        return registrationMaxCount == registrationCount
    }

    /**
     * Branches are checked in order and the first match wins: registered, then closed, then
     * remaining spots, then open registration, else null for no label.
     */
    fun getLabel(registered: Boolean, localiser: Localiser): String?{
        return if(registered){
            localiser.getString2("offline_game.labels.registered")
        }
        else if(isClosed){
            localiser.getString2("offline_game.labels.closed")
        }
        else if(isRegistrationAvailable() && isLimitedRegistration && !isFull()){
            // For example, a limited, open game with a maximum of 30 and 12 registered passes
            // spots "18" into the template.
            localiser.getString2("offline_game.labels.spots_lefts", mapOf(
                "spots" to (registrationMaxCount - registrationCount).toString(),
            ))
        }
        else if(isRegistrationAvailable()){
            localiser.getString2("offline_game.labels.registering")
        }
        else{
            null
        }
    }
}
