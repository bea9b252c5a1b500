/*
 * Gives each URL hook of the base interaction class a notification path built by
 * level.buildJsonUrl from the notification id alone. Likes kept on the device go through
 * NotificationLikesFeature for the current user id.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.NotificationLikesFeature

/**
 * Likes and comments on notifications (timeline notification cards). Like private messages they
 * are not scoped to a feature, so each URL is notifications/<itemId>/<suffix>.
 */
class GeneralRepository(context: Context, level: Level) : BaseInteractionFeature(context, level, NotificationLikesFeature(context, level, PermissionChecker.getUserId(context, level))) {

    override fun buildCollectionUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("notifications/%s/likes", itemId))
    }

    /**
     * For item 42 this gives notifications/42/like, the singular path, while buildCollectionUrl
     * gives the plural likes path.
     */
    override fun buildLikersUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("notifications/%s/like", itemId))
    }

    override fun buildCommentsUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("notifications/%s/comment", itemId))
    }

    override fun buildReactionsUrl(itemId: String): String {
        // This hook gives the unlike path of the notification.
        return level.buildJsonUrl(String.format("notifications/%s/unlike", itemId))
    }

    override fun buildItemUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("notifications/%s/comments", itemId))
    }

    /**
     * This is the notification itself, with no suffix after its id.
     */
    override fun buildDetailsUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("notifications/%s", itemId))
    }
}
