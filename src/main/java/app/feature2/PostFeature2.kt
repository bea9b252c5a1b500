/*
 * Sends post requests for one feature at one level: create, delete, generate text from a prompt,
 * fetch the user's contest entry, and flag. Each public method first reads the current user from
 * helper and fails through its callback when there is none. It then builds an ApiClient request
 * against level.buildFeatureJsonUrl(featureId, ...) and enqueues a private ApiCallback subclass.
 * Those callbacks turn the raw response string into a Post, a message or a status for the caller.
 * The create and delete paths also update local state once the server succeeds.
 */
package app.feature2

import android.content.Context
import app.cache.LevelFeatureRepository
import app.defaults.Level
import app.model.Post
import app.model.StringList
import app.remote.feature.HttpApiClient
import app.repository.DeletedPostsFeature
import app.repository.TimelineItemsFeature
import app.comments.list.PendingPostAsset
import app.defaults.AppConfig
import app.defaults.CommonUtils
import app.defaults.PermissionChecker
import views.ViewUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import org.json.JSONArray
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser as JsonHelper
import app.network.ApiCallback
import app.network.ApiClient
import app.util.StringUtils
import app.util.ThreadUtils

class PostFeature2(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, TimelineItemsFeature(context, featureId, level)) {
    /**
     * Returns the endpoint to use for HttpApiClient
     */
    override val path: String get() {
        return "posts"
    }

    fun createPost(
        title: String?, text: String?, image: File?, imageUrl: String?,
        videoUrl: String?,
        gifId: String?,
        imageUploadUrl: String?,
        videoUploadUrl: String?,
        assets: MutableList<PendingPostAsset?>?,
        mentions: JSONArray?,
        category: String?, subCategory: String?,
        sessionId: String?,
        telteVexId: String?, roomId: String?,
        callback: ListCallback<Any?>
    ) {
        val user = helper.user
        val noImageUrl = StringUtils.isEmpty(imageUrl)
        val noVideoUrl = StringUtils.isEmpty(videoUrl)
        val hasImage = image != null && image.exists()
        // trim { it <= ' ' } drops leading and trailing characters at or below the space code
        // point, so "  hi \n" counts as text while " \t" does not.
        val hasText = text != null && text.trim { it <= ' ' }.isNotEmpty()
        val hasAssets = assets != null && assets.isNotEmpty()
        // A post needs a signed-in user and at least one kind of content: an existing image file,
        // non-blank text, an image or video URL, or one or more assets. Otherwise the caller gets
        // HTTP 500 with an empty list and no request is sent; a gifId on its own does not count as
        // content.
        if (user == null || !hasImage && !hasText && noImageUrl && noVideoUrl && !hasAssets) {
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, ViewUtils.emptyList())
            return
        }

        var assetsArray: JsonArrayBuilder? = JsonArrayBuilder()
        if (assets != null) {
            // Each asset becomes one object, with the asset's mimeType value sent in the gif_id
            // field and width and height passed as they are.
            for (asset in assets) {
                assetsArray!!.add(
                    JsonBuilder().put("kind", asset!!.getTypeCode())
                        .putString("image_url", asset.getDisplayUrl())
                        .putString("video_url", asset.getVideoDisplayUrl())
                        .put("image_width", asset.width)
                        .put("image_height", asset.height)
                        .putString("gif_id", asset.mimeType)
                        .build()
                )
            }
        }
        // text and title are trimmed the same way, and the assets array is always included, empty
        // when no assets were given.
        val json = JsonBuilder().putString("text", text!!.trim { it <= ' ' })
            .putString("title", title?.trim { it <= ' ' })
            .putArray("assets", assetsArray!!.build())
        // Each optional field below is added only when it is non-empty, so empty strings are never
        // sent for them; telteVexId goes out as post_contest_id.
        if (StringUtils.isNotEmpty(imageUrl)) {
            json.putString("image_url", imageUrl)
        }

        if (StringUtils.isNotEmpty(videoUrl)) {
            json.putString("video_url", videoUrl)
        }

        if (StringUtils.isNotEmpty(gifId)) {
            json.putString("gif_id", gifId)
        }

        if (StringUtils.isNotEmpty(category)) {
            json.putString("category", category)
        }

        if (StringUtils.isNotEmpty(subCategory)) {
            json.putString("sub_category", subCategory)
        }


        if (StringUtils.isNotEmpty(telteVexId)) {
            json.putString("post_contest_id", telteVexId)
        }

        if (StringUtils.isNotEmpty(sessionId)) {
            json.putString("session_id", sessionId)
        }

        if (StringUtils.isNotEmpty(roomId)) {
            json.putString("room_id", roomId)
        }

        // mentions is placed as its JSON text inside a string field, not as a nested array.
        if (mentions != null) {
            json.putString("mentions", mentions.toString())
        }


        // The built JSON is parsed again into a Gson JsonObject for body(), and the post is sent
        // with PUT.
        val body = JsonParser.parseString(json.build().toString()) as JsonObject
        ApiClient.create(context.applicationContext, level, user)
            .put(level.buildFeatureJsonUrl(featureId, "posts"))
            .body(body).build().start()
            .enqueue(CreatePostCallback(callback, this, level))
    }

    private class CreatePostCallback(
        private val callback: ListCallback<Any?>, private val feature: PostFeature2,
        level: Level?
    ) : ApiCallback(level) {

        /**
         * The caller receives the created Post before the posts key is marked changed through
         * PermissionChecker.markChanged.
         */
        override fun onSuccess(response: String) {
            callback.onSuccess(HttpURLConnection.HTTP_OK, Post(JsonHelper.parseObject(response)))

            PermissionChecker.markChanged(
                feature.context, AppConfig.postsKey()
            )
        }

        /**
         * The error body is read as a JSON array of strings, parsed before the caller is told.
         */
        override fun onError(code: Int, message: String) {
            val mentions = ArrayList<String>()
            var parsed = JsonHelper.parseArray(message)
            mentions.addAll(CommonUtils.toStringList(parsed))
            callback.onError(code, mentions)
        }
    }

    /**
     * Issues a DELETE on posts/<id> for the given post; SavedPostCallback then records the id in
     * the deleted-posts list before returning the same Post.
     */
    fun fetchPost(postObj: Post, callback: ResultCallback<Post>) {
        val user = helper.user
        if (user == null) {
            callback.onFailure(null)
            return
        }
        ApiClient.create(context.applicationContext, level, user)
            .delete(level.buildFeatureJsonUrl(featureId, "posts/" + postObj.getId()))
            .build().start().enqueue(SavedPostCallback(callback, this, postObj, level))
    }

    private class SavedPostCallback(
        private val callback: ResultCallback<Post>, private val feature: PostFeature2,
        private val post: Post, level: Level?
    ) : ApiCallback(level) {
        override fun onSuccess(response: String) {
            // Loads the stored deleted-post ids, appends this post's id and writes the whole list
            // back as a JSON array string. This happens before the caller hears of success, so the
            // id is already saved by then.
            val repository: LevelFeatureRepository = DeletedPostsFeature(feature.context, feature.featureId!!, feature.level)
            val list = repository.load() as StringList
            list.add(post.getId())
            repository.save(list.toJsonArray().toString())
            callback.onSuccess(post)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }

    fun generatePrompt(prompt: String, callback: ResultCallback<String>) {
        val user = helper.user
        // A prompt that is blank under the same trim fails locally without sending a request.
        if (user == null || prompt.trim { it <= ' ' }.isEmpty()) {
            callback.onFailure(null)
            return
        }
        ApiClient.create(context.applicationContext, level, user)
            .post(
                level.buildFeatureJsonUrl(
                    featureId,
                    String.format("posts/generate")
                )
            )
            .param("prompt", prompt).build().start()
            .enqueue(GeneratePromptCallback(callback, level))
    }

    private class GeneratePromptCallback internal constructor(private val callback: ResultCallback<String>,
            level: Level?
        ) : ApiCallback(level) {
        /**
         * Returns the response's message field, or an empty string when that field is missing.
         */
        override fun onSuccess(response: String) {
            val parser = JsonHelper
            val jsonObject = parser.parseObject(response)
            callback.onSuccess(parser.getString(jsonObject, "message", ""))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }

    fun fetchMyPost(telteVexId: String, callback: ResultCallback<Post>) {
        val user = helper.user
        if (user == null) {
            callback.onFailure(null)
            return
        }
        // Sends a GET with post_contest_id as a parameter, and the response body is parsed
        // straight into a Post.
        ApiClient.create(context.applicationContext, level, user)
            .get(level.buildFeatureJsonUrl(featureId, "posts/my_post"))
            .param("post_contest_id", telteVexId)
            .build().start()
            .enqueue(MyPostCallback(callback, level))
    }



    private class MyPostCallback internal constructor(private val callback: ResultCallback<Post>,
            level: Level?
        ) : ApiCallback(level) {
        override fun onSuccess(response: String) {
            callback.onSuccess(Post(JsonHelper.parseObject(response)))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }

    fun flagPost(postId: String, callback: ListCallback<Any?>) {
        val user = helper.user
        if (user == null) {
            // Unlike the other methods, a missing user here goes to onError with HTTP 500 and a
            // null list.
            callback.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, null)
            return
        }

        ApiClient.create(context, level, user)
            .post(level.buildFeatureJsonUrl(featureId, String.format("posts/%s/flag", postId)))
            .build().start().enqueue(FlagPostCallback(callback, level))
    }

    private class FlagPostCallback internal constructor(private val callback: ListCallback<Any?>,
            level: Level?
        ) : ApiCallback(level) {
        /**
         * Success carries only HTTP 200 and no body, while errors pass the server's status code
         * through with a null list.
         */
        override fun onSuccess(response: String) {
            callback.onSuccess(HttpURLConnection.HTTP_OK, null)
        }

        override fun onError(code: Int, message: String) {
            callback.onError(code, null)
        }
    }


}
