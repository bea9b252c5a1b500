/*
 * Gives a feed item its interaction calls: loading the item, its details and its collection,
 * listing likers and reactors, and posting comments. Subclasses supply every URL through the
 * abstract build methods. Each public method builds one ApiClient request and enqueues it with a
 * private ApiCallback subclass. Every callback turns a server error into onFailure(null), dropping
 * the code and the message. On success a callback either passes the raw response string through or
 * parses it with JsonParser.parseArray and wraps the result in a CommentList or a UserList.
 */
package app.feature2

import app.model.identity
import android.content.Context
import app.cache.DownVoteStore
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonParser
import app.model.CommentList
import app.model.Likable
import app.model.UserList
import app.network.ApiCallback
import app.network.ApiClient
import app.util.StringUtils
import app.remote.feature.BaseRepositoryClient
import org.json.JSONArray

abstract class BaseInteractionFeature internal constructor(context: Context, level: Level, repository: DownVoteStore<*>) : BaseRepositoryClient(context, level, repository) {
    protected abstract fun buildReactionsUrl(feedItemId: String): String
    protected abstract fun buildCommentsUrl(feedItemId: String): String
    protected abstract fun buildLikersUrl(feedItemId: String): String
    /**
     * The base client's URL path for an item is the likers URL, so any inherited request that uses
     * getUrlPath reaches the same endpoint as loadLikers.
     */
    override fun getUrlPath(itemId: String): String {
        return buildLikersUrl(itemId)
    }

    protected abstract fun buildItemUrl(feedItemId: String): String
    /**
     * Unlike the posting and liker calls, this one makes no signed-in check: whatever currentUser
     * returns goes straight to ApiClient.create. The response is parsed as an array into a
     * CommentList.
     */
    fun loadItem(identity: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        val url = buildItemUrl(identity)
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .build()
                .start()
                .enqueue(RawResultCallback(callback, level))
    }

    /**
     * Works only in subclasses that override buildDetailsUrl. Otherwise the default throws
     * IllegalArgumentException before any request is made. The response string is passed on
     * unparsed.
     */
    fun loadDetails(id: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        val url = buildDetailsUrl(id)
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .build()
                .start()
                .enqueue(IdResultCallback(callback, level))
    }

    protected open fun buildDetailsUrl(id: String): String {
        throw IllegalArgumentException()
    }

    /**
     * Fails at once with onFailure(null) when nobody is signed in, or when both the comment text
     * and gifId are empty. A GIF-only comment with empty text is therefore accepted. The image
     * size and URL go to param as given, null included. Mentions are added as JSON text only when
     * present.
     */
    fun postComment(identity: String, comment: String, gifId: String?, imageWidth: Int?, imageHeight: Int?, imageUrl: String?, mentions: JSONArray?, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        // A comment needs either text or a GIF
        if (StringUtils.isEmpty(comment) && StringUtils.isEmpty(gifId)) {
            callback.onFailure(null)
            return
        }
        val url = buildCommentsUrl(identity)
        val builder = ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .param("user", user.id)
                .param("text", comment)
                .param("gif_id", gifId)
                .param("image_width", imageWidth?.toString())
                .param("image_height", imageHeight?.toString())
                .param("image_url", imageUrl)
        if (mentions != null) {
            builder.param("mentions", mentions.toString())
        }
        val downloader = builder.build()
        downloader.start().enqueue(CommentCallback(callback, this, level))
    }

    /**
     * Calls the reactions URL for the likable's identity. The identity must be non-null, or the !!
     * throws a NullPointerException before any request. The caller receives the raw response
     * string.
     */
    fun loadReactors(likable: Likable, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        val url = buildReactionsUrl(likable.identity!!)
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .param("user", user.id)
                .build()
                .start()
                .enqueue(UnlikeCallback(callback, level))
    }

    /**
     * Same shape as loadReactors but against the likers URL, and the identity must again be
     * non-null.
     */
    fun loadLikers(likable: Likable, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        val url = buildLikersUrl(likable.identity!!)
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .param("user", user.id)
                .build()
                .start()
                .enqueue(ReactionCallback(callback, level))
    }

    /**
     * The collection URL's response is parsed as an array and wrapped in a UserList.
     */
    fun loadAll(identity: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        val url = buildCollectionUrl(identity)
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .build()
                .start()
                .enqueue(ParsedResultCallback(callback, level))
    }

    protected abstract fun buildCollectionUrl(feedItemId: String): String
    /**
     * ReactionCallback and UnlikeCallback behave alike: the raw string on success, null on
     * failure.
     */
    private class ReactionCallback(private val reactionCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            reactionCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            reactionCallback.onSuccess(result)
        }
    }

    /**
     * Holds the feature only to reach its context. On success the caller is notified first, and
     * then PermissionChecker.markChanged is called with the posts key. On error nothing is marked.
     */
    private class CommentCallback(private val commentCallback: ResultCallback<Any?>, private val interactionFeature: BaseInteractionFeature, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            commentCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            commentCallback.onSuccess(result)
            PermissionChecker.markChanged(interactionFeature.context, AppConfig.postsKey())
        }

    }

    private class UnlikeCallback(private val unlikeCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            unlikeCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            unlikeCallback.onSuccess(result)
        }
    }

    private class ParsedResultCallback(private val parsedResultCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            parsedResultCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            val parser = JsonParser.parseArray(result)
            parsedResultCallback.onSuccess(UserList(parser))
        }
    }

    private class IdResultCallback(private val idResultCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            idResultCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            idResultCallback.onSuccess(result)
        }
    }

    private class RawResultCallback(private val rawCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            rawCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            val commentsArray = JsonParser.parseArray(result)
            rawCallback.onSuccess(CommentList(commentsArray))
        }
    }

}
