/*
 * Sends chatbot conversation requests for the signed-in user and turns each JSON reply into a
 * model for the caller. Every public method first reads helper.currentUser. When that is null, it
 * reports onError(null) and makes no request. Otherwise it builds a URL under bot_conversations
 * from level, starts an ApiClient request and enqueues one of the nested callbacks. Each callback
 * parses the reply string on success and turns every failure into onError(null), dropping the code
 * and message.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.BotMessages
import app.model.ChatbotConfig
import app.model.Message
import app.remote.feature.HttpApiClient
import app.repository.ChatbotRepository
import org.json.JSONException
import org.json.JSONObject
import app.network.ApiCallback
import app.network.ApiClient
import app.json.JsonParser

class BotConversationFeature(
    context: Context,
    featureId: String,
    level: Level
) : HttpApiClient(context, featureId, level, ChatbotRepository(context, featureId, level)) {
    override val path: String
        get() = "bot_conversations"

    /**
     * Fetches the user's own conversation. The reply is parsed as one object into a ChatbotConfig.
     */
    fun fetchConversations(callback: ResultCallback<Any?>) {
        val user = helper.currentUser

        if (user == null) {
            callback.onError(null)
            return
        }

        val url = level.buildJsonUrl("bot_conversations/mine")


        ApiClient.create(context.applicationContext, level, user).url(url)
            .build().start().enqueue(ConversationCallback(callback, level))
    }

    /**
     * Posts to the same bot_messages URL as sendTextMessage, but sends every top-level key of
     * params as a plain parameter. It expects an array reply, which is parsed into BotMessages.
     */
    @Throws(JSONException::class)
    fun postMessageParams(conversation: ChatbotConfig, params: JSONObject, callback: ResultCallback<Any?>) {
        val user = helper.currentUser

        if (user == null) {
            callback.onError(null)
            return
        }

        val url = level.buildJsonUrl("bot_conversations/" + conversation.id + "/bot_messages")
        val query = ApiClient.create(context.applicationContext, level, user).url(url)


        val it = params.keys()
        while (it.hasNext()) {
            val key = it.next()
            // Each value is sent as its toString text, so {"n":1,"o":{"a":2}} gives n=1 and
            // o={"a":2}.
            query.param(key, params.get(key).toString())
        }

        query.build().start().enqueue(BotMessagesCallback(callback, level))
    }

    fun fetchPrompts(callback: ResultCallback<Any?>) {

        val user = helper.currentUser

        if (user == null) {
            callback.onError(null)
            return
        }

        val url = level.buildJsonUrl("bot_conversations/prompts")


        ApiClient.create(context.applicationContext, level, user).url(url)
                .build().start().enqueue(PromptsCallback(callback, level))
    }

    /**
     * Sends one text message as a multipart field and expects a single message object back.
     */
    fun sendTextMessage(conversation: ChatbotConfig, message: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser

        if (user == null) {
            callback.onError(null)
            return
        }

        val url = level.buildJsonUrl("bot_conversations/" + conversation.id + "/bot_messages")

        ApiClient
                .create(context.applicationContext, level, user)
                .url(url)
                .multipartParam("text", message.trim { it <= ' ' })
                .build().start().enqueue(BotMessageCallback(callback, level))
    }

    /**
     * The payload reaches the caller as Any?, so the caller casts it to ChatbotConfig here and to
     * the matching model in the other callbacks.
     */
    class ConversationCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(code: Int, error: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {
            callback.onSuccess(ChatbotConfig(JsonParser.parseObject(result)))
        }
    }

    class BotMessagesCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(code: Int, error: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {
            callback.onSuccess(BotMessages(JsonParser.parseArray(result)))
        }
    }

    /**
     * Collects the strings of the prompts array. A missing, null or non-array prompts value gives
     * an empty list rather than an error.
     */
    internal class PromptsCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(code: Int, error: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {

            val json = JSONObject(result)

            val prompts = ArrayList<String>()

            if (!json.isNull("prompts")) {
                val arr = json.optJSONArray("prompts")
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val prompt = arr.getString(i)
                        prompts.add(prompt)
                    }
                }
            }
            callback.onSuccess(prompts)
        }
    }

    /**
     * Parses the reply to sendTextMessage as one object into a Message, unlike
     * BotMessagesCallback, which expects an array.
     */
    class BotMessageCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(code: Int, error: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {
            callback.onSuccess(Message(JsonParser.parseObject(result)))
        }
    }
}
