/*
 * Keeps one user's chat conversations for a level in two places: a local table keyed by the
 * organisation id, the user id and each chat's label, and the server's conversation endpoints.
 * Server calls are built by request(), which needs a current user, and are run through send().
 * send parses the answer, and for most calls the parsed Chat is saved locally before the callback
 * fires. Local reads feed lookups such as openEntityConversation, which reuses a stored one-to-one
 * chat before asking the server to create one. Fetched participant lists live in a map shared by
 * every instance.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.cache.RoomBackedRepository
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.UserService
import app.model.Chat
import app.model.ChatList
import app.model.ConnectMessage
import app.model.Exhibitor
import app.model.MessageList
import app.model.User2
import app.model.UserList
import app.model.label
import app.json.JsonParser
import app.network.ApiCallback
import app.network.ApiClient

class ConversationRepository(
    context: Context,
    private val level: Level,
    private val userId: String
) : RoomBackedRepository(context) {

    /** The conversations of the user signed in to the level. */
    constructor(context: Context, level: Level) :
        this(context, level, PermissionChecker.getUserId(context, level) ?: "")

    private val appContext: Context = context.applicationContext

    companion object {
        /**
         * Sent as the count parameter of every fetchMessages page.
         */
        private const val PAGE_SIZE = 20
        private const val idColumn = "id"
        private const val valueColumn = "value"
        private const val userIdColumn = "user_id"
        private const val itemIdColumn = "item_id"
    }

    /**
     * Uses the same organisation, user and item id selection as update and delete, so existence is
     * checked per chat for this user only.
     */
    private fun hasEntry(itemId: String): Boolean {
        val where = selection()
        val whereArgs = selectionArgs(itemId)
        val sql = "SELECT " + columns().joinToString(", ") + " FROM $tableName WHERE $where"
        val cursor: Cursor =
            dao.query(sql, whereArgs)
        val hasEntry = cursor.count > 0
        cursor.close()
        return hasEntry
    }


    /**
     * Upsert keyed by the chat's label: the chat's toString() text is stored as the value, and
     * getByItemId later parses it back as a JSON object. The method returns the same instance it
     * was given; any failure is logged and rethrown wrapped in a RuntimeException.
     */
    fun save(t: Chat): Chat {
        try {
            val values = ContentValues()
            values.put(level.getIdField(), level.organisationId)
            values.put(valueColumn, t.toString())
            values.put(userIdColumn, userId)
            values.put(itemIdColumn, t.label)

            if (hasEntry(t.label)) {
                val where = selection()
                val whereArgs = selectionArgs(t.label)
                dao.update(tableName, 1, values, where, whereArgs)
            } else {
                dao.insert(tableName, 1, values)
            }
            return t
        } catch (e: Exception) {
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableName + " " + t, e)
            throw RuntimeException(e)
        }
    }


    /**
     * Removes the rows matching this chat's label under the current organisation and user.
     */
    fun delete(t: Chat) {
        val where = selection()
        val whereArgs = selectionArgs(t.label)
        dao.delete(tableName, where, whereArgs)
    }


    /**
     * Returns null when the chat is not stored, and throws when two rows share the same key.
     */
    fun getByItemId(itemId: String): Chat? {
        val where = selection()
        val whereArgs = selectionArgs(itemId)
        val sql = "SELECT " + columns().joinToString(", ") + " FROM $tableName WHERE $where"
        val cursor: Cursor = dao.query(sql, whereArgs)
        cursor.use { cursor ->
            if (cursor.count > 1) {
                throw RuntimeException("More than one Entity With the same id found")
            } else if (cursor.count == 1) {
                cursor.moveToFirst()
                // Index 2 is the value column, following the columns order: id, level.getIdField(),
                // value, user_id, item_id.
                val json = cursor.getString(2)
                val obj = JsonParser.parseObject(json!!)
                val entity = Chat(obj)
                return entity
            } else {
                return null
            }
        }
    }

    fun getAll(): ChatList {
        val where = String.format("%s=? and %s=?", level.getIdField(), userIdColumn)
        val whereArgs = arrayOf<String>(level.organisationId, userId)
        val sql = "SELECT " + columns().joinToString(", ") + " FROM $tableName WHERE $where"
        val chats = ChatList()
        // Declared nullable outside the try so that the finally block can close the cursor
        // whichever step throws.
        var cursor: Cursor? = null
        try {
            cursor = dao.query(sql, whereArgs)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val json = cursor.getString(2)
                    val obj = JsonParser.parseObject(json!!)
                    // Example: a chat whose users hold one person and whose lastMessage is null is
                    // left out, while the same chat with a second user or any last message is
                    // kept.
                    val chat = Chat(obj)
                    // Only chats with more than one user or with a last message are listed
                    if (chat.users.size > 1 || chat.lastMessage != null) {
                        chats.add(chat)
                    }
                    cursor.moveToNext()
                }
            }
        } finally {
            cursor?.close()
        }
        return chats
    }

    /**
     * The value sits at position 2 here, and both getByItemId and getAll read it by that index.
     */
    protected fun columns(): Array<String> {
        return arrayOf(idColumn, level.getIdField(), valueColumn, userIdColumn, itemIdColumn)
    }

    protected val tableName: String
        get() = level.getTableName("user_conversations")

    /**
     * The placeholder order must match selectionArgs: level id field, user id, item id.
     */
    protected fun selection(): String {
        return String.format("%s=? and %s=? and %s=?", level.getIdField(), userIdColumn, itemIdColumn)
    }

    protected fun selectionArgs(itemId: String): Array<String> {
        return arrayOf(level.organisationId, userId, itemId)
    }

    // ---- The server's conversations (organisations/ORG/conversations/...); the list and each
    // conversation read are kept in the local store above.

    private fun request(): ApiClient.Builder? {
        // Without a current user there is no builder, and send then reports onError(null) without
        // any network call.
        val user = UserService(appContext, level).currentUser ?: return null
        return ApiClient.create(appContext, level, user)
    }

    private fun conversationUrl(conversationId: String, suffix: String = ""): String =
        level.buildJsonUrl("conversations/$conversationId$suffix")

    /**
     * The parse lambda runs inside onSuccess, so any database writes it makes happen there too. A
     * parse exception is logged and turned into onError(null), and the callback's onSuccess is
     * then skipped. Server errors reach onError with the code and the errors that
     * UserService.errorsOf extracts from the message.
     */
    private fun <T> send(builder: ApiClient.Builder?, callback: ResultCallback<T>, parse: (String) -> T) {
        if (builder == null) {
            callback.onError(null)
            return
        }
        builder.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                val parsed = try {
                    parse(result)
                } catch (e: Exception) {
                    Log.e("ConversationRepository", "Unreadable answer", e)
                    callback.onError(null)
                    return
                }
                callback.onSuccess(parsed)
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, UserService.errorsOf(message))
            }
        })
    }

    /**
     * Parses an answer as a single conversation, stores it and returns the stored Chat.
     */
    private fun saveChat(json: String): Chat = save(Chat(JsonParser.parseObject(json)))

    /** Loads my conversations and stores them locally. */
    fun fetchConversations(callback: ResultCallback<ChatList>) {
        // Every chat in the answer is saved one by one; stored chats missing from the answer are
        // left in place.
        send(request()?.get(level.buildJsonUrl("conversations")), callback) { result ->
            val chats = ChatList(JsonParser.parseArray(result))
            chats.forEach { save(it) }
            chats
        }
    }

    /** The locally stored conversations; reported as not synced. */
    fun loadConversationsAsync(callback: EventsCallback<ChatList>) {
        // getAll runs on the calling thread, and the callback is invoked before this method
        // returns.
        callback.onResult(false, getAll())
    }

    fun getLocalConversation(conversationId: String): Chat? = getByItemId(conversationId)

    fun fetchConversation(conversationId: String, callback: ResultCallback<Chat>) {
        send(request()?.get(conversationUrl(conversationId)), callback) { saveChat(it) }
    }

    /** The conversations with an exhibitor's staff, for the exhibitor's inbox. */
    fun createExhibitorConversation(exhibitor: Exhibitor, callback: ResultCallback<Any?>) {
        // The answer is parsed into a ChatList but, unlike in fetchConversations, it is not saved.
        send(request()?.get(level.buildJsonUrl("conversations"))?.param("exhibitor_id", exhibitor.id), callback) {
            ChatList(JsonParser.parseArray(it))
        }
    }

    /**
     * Opens a conversation: an existing one by its id (type ""), or the one-to-one conversation
     * with a user ("user") or with an exhibitor's staff ("exhibitor"), made when there is none yet.
     */
    fun openEntityConversation(entityId: String, type: String, callback: ResultCallback<Chat>) {
        // An empty type means entityId is already a conversation id, which is then read from the
        // server.
        if (type.isEmpty()) {
            fetchConversation(entityId, callback)
            return
        }
        // Only chats that pass getAll's filter are searched, and group chats never match. Any type
        // other than "exhibitor" is treated as a user: for example, type "user" with entityId u7
        // matches a chat without an exhibitor whose users include u7.
        val existing = getAll().firstOrNull { chat ->
            !chat.isGroup && if (type == "exhibitor") chat.exhibitor?.id == entityId
            else chat.exhibitor == null && chat.users.any { it.id == entityId }
        }
        if (existing != null) {
            callback.onSuccess(existing)
            return
        }
        // When there is no current user the builder is null, the param calls are skipped, and send
        // reports onError(null).
        val builder = request()?.post(level.buildJsonUrl("conversations"))
        if (type == "exhibitor") builder?.param("exhibitor_id", entityId) else builder?.param("user_ids[]", entityId)
        send(builder, callback) { saveChat(it) }
    }

    fun createGroup(title: String, users: UserList, callback: ResultCallback<Chat>) {
        val builder = request()?.post(level.buildJsonUrl("conversations"))
            ?.param("title", title)?.param("is_group", "true")
        // One user_ids[] parameter is added per user; an empty list sends none.
        users.forEach { builder?.param("user_ids[]", it.id) }
        send(builder, callback) { saveChat(it) }
    }

    fun addParticipants(conversationId: String, users: UserList, callback: ResultCallback<Chat>) {
        val builder = request()?.post(conversationUrl(conversationId, "/add_users"))
        users.forEach { builder?.param("user_ids[]", it.id) }
        // refreshed may issue a second request; if it throws, send reports onError(null).
        send(builder, callback) { refreshed(conversationId, it) }
    }

    fun removeParticipant(conversationId: String, user: User2, callback: ResultCallback<Chat>) {
        val builder = request()?.post(conversationUrl(conversationId, "/remove_user"))?.param("user_id", user.id)
        send(builder, callback) { refreshed(conversationId, it) }
    }

    fun renameConversation(conversationId: String, title: String, callback: ResultCallback<Chat>) {
        send(request()?.put(conversationUrl(conversationId))?.param("title", title), callback) { saveChat(it) }
    }

    fun setMuted(conversationId: String, muted: Boolean, callback: ResultCallback<String>) {
        // The stored conversation is updated, but the callback receives the raw answer text.
        send(request()?.put(conversationUrl(conversationId))?.param("is_muted", muted.toString()), callback) {
            saveChat(it)
            it
        }
    }

    /** Marks the conversation read up to now. */
    fun setChatStamp(conversationId: String, callback: ResultCallback<Void?>) {
        // On success the local copy's unread count is set to zero and saved; a conversation not
        // stored locally is left alone. The callback receives null.
        send(request()?.post(conversationUrl(conversationId, "/chat_stamp")), callback) {
            getByItemId(conversationId)?.let { chat ->
                chat.unreadCount = 0
                save(chat)
            }
            null
        }
    }

    /** "true" when one of the stored conversations has unread messages, else "false". */
    fun hasUnreadConversations(callback: ResultCallback<String>) {
        callback.onSuccess(getAll().any { it.getUnreadCount() > 0 }.toString())
    }

    /**
     * An answer that is the conversation itself is stored; any other answer (an action's record)
     * is followed by reading the conversation again.
     */
    private fun refreshed(conversationId: String, result: String): Chat {
        // Example: for conversation c1, an answer {"id":"c1","users":[...]} is saved as is, while
        // {"id":"r9"}, or any answer without users, triggers a fresh read of c1.
        val json = JsonParser.parseObject(result)
        if (JsonParser.getString(json, "id") == conversationId && json.has("users")) {
            return save(Chat(json))
        }
        // This second request is run with execute() inside the first request's success handler. No
        // current user, no answer, or a status outside 200 to 299 throws, which send turns into
        // onError(null).
        val answer = request()?.get(conversationUrl(conversationId))?.build()?.start()?.execute()
        if (answer == null || answer.code !in 200..299) throw IllegalStateException("conversation not read")
        return saveChat(answer.body)
    }

    /**
     * A page of messages, newest first: those before the given time (epoch seconds, "" for the
     * newest page) or after it.
     */
    fun fetchMessages(chat: Chat, before: String, after: String, callback: ResultCallback<MessageList>) {
        // Empty before and after strings become null before they reach param.
        val builder = request()?.get(conversationUrl(chat.id, "/messages"))
            ?.param("before", before.ifEmpty { null })?.param("after", after.ifEmpty { null })
            ?.param("count", PAGE_SIZE.toString())
        send(builder, callback) { MessageList(JsonParser.parseArray(it)) }
    }

    fun sendMessage(
        text: String,
        chat: Chat,
        gifId: String?,
        fileUrl: String?,
        imageUrl: String?,
        imageWidth: Int?,
        imageHeight: Int?,
        callback: ResultCallback<ConnectMessage>
    ) {
        val builder = request()?.post(conversationUrl(chat.id, "/messages"))
            ?.param("text", text)?.param("gif_id", gifId)?.param("file_url", fileUrl)
            ?.param("image_url", imageUrl)?.param("image_width", imageWidth?.toString())
            ?.param("image_height", imageHeight?.toString())
        send(builder, callback) { ConnectMessage(JsonParser.parseObject(it)) }
    }

    /** The people one can chat with (or invite to a meeting); kept for loadParticipantsAsync. */
    fun fetchMeetingUsers(forMeeting: Boolean, callback: ResultCallback<UserList>) {
        val builder = request()?.get(level.buildJsonUrl("users"))
            ?.param("for_meeting", if (forMeeting) "true" else null)
        send(builder, callback) { result ->
            val users = UserList(JsonParser.parseArray(result))
            // The cache is replaced under the map's lock, and the caller gets a copy() rather than
            // the cached list.
            synchronized(participants) { participants[level.organisationId] = users }
            users.copy()
        }
    }

    /** The people last loaded by fetchMeetingUsers, or loads them when there are none yet. */
    fun loadParticipantsAsync(callback: ResultCallback<UserList>) {
        // Once filled, the cache is served for the life of the process. The forMeeting flag it was
        // fetched with is not recorded, so a list fetched for a meeting is also returned here.
        val known = synchronized(participants) { participants[level.organisationId] }
        if (known != null) {
            callback.onSuccess(known.copy())
        } else {
            fetchMeetingUsers(false, callback)
        }
    }

    /**
     * A single map for the whole process, shared by every ConversationRepository and keyed by
     * organisation id; each access synchronizes on the map.
     */
    private object Participants {
        val byOrganisation = HashMap<String, UserList>()
    }

    private val participants: HashMap<String, UserList>
        get() = Participants.byOrganisation
}
