package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.PollableItem
import app.remote.feature.BaseFeatureClient
import app.repository.GameRegistrationsFeature

/**
 * The signed-in user's registrations for offline games: registering for one (sent, then kept
 * locally once the server took it) and looking up the stored registration of a game.
 */
class OfflineGameRegistrationService(context: Context, featureId: String, level: Level) : BaseFeatureClient(
    context, featureId, level,
    GameRegistrationsFeature(context, level, PermissionChecker.getUserId(context, level), featureId)
) {

    /** A registration is labelled by its game: game "12" gives /offline_games/12/offline_game_registrations. */
    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("/offline_games/%s/offline_game_registrations", itemId))
    }

    fun register(registration: PollableItem, callback: ItemCallback<String>) = sendAndCache(registration, callback)

    /** The stored registration for the game, or null when the user has not registered. */
    fun getRegistration(offlineGameId: String): PollableItem? = findItem(offlineGameId)

    fun fetch(offlineGameId: String): PollableItem? = getRegistration(offlineGameId)
}
