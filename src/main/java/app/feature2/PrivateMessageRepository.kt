/*
 * Supplies the URLs for interacting with private messages. The interaction logic lives in
 * BaseInteractionFeature. Messages are not scoped to a feature, so the URLs go through
 * level.buildJsonUrl and the store gets an empty featureId. Only the collection, comment and item
 * URLs exist.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.PrivateMessageInteractionRepository

class PrivateMessageRepository(context: Context, level: Level) : BaseInteractionFeature(context, level, PrivateMessageInteractionRepository(context, level, PermissionChecker.getUserId(context, level), "")) {

    override fun buildCollectionUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("private_messages/%s/likes", itemId))
    }

    override fun buildLikersUrl(itemId: String): String {
        // Likers are unsupported for private messages, and any call throws a RuntimeException.
        throw RuntimeException("Not valid for private message")
    }

    override fun buildCommentsUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("private_messages/%s/comment", itemId))
    }

    override fun buildReactionsUrl(itemId: String): String {
        // Reactions are unsupported for private messages, and any call throws a RuntimeException.
        throw RuntimeException("Not valid for private message")
    }

    override fun buildItemUrl(itemId: String): String {
        return level.buildJsonUrl(String.format("private_messages/%s/comments", itemId))
    }

}
