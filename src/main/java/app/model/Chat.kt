/*
 * Models one chat parsed from JSON: its title, mute and group flags, users, time, optional
 * exhibitor, last message and unread count. Chats compare by time with the earlier one first, so
 * sorting puts the oldest chat first. The display name and the filter both check the title first.
 * Both then fall back to the users, and only the display name then uses the exhibitor.
 */
package app.model

import io.aida.plato.R

import app.json.JsonParser
import org.json.JSONObject

class Chat(jsonObject: JSONObject) : PollableItem(jsonObject.toString()), Comparable<Chat> {
    val title = JsonParser.getString(jsonObject, "title", "")
    private var muted = JsonParser.getBoolean(jsonObject, "is_muted", false)
    private val group = JsonParser.getBoolean(jsonObject, "is_group", false)
    @get:JvmName("usersValue") val users = UserList(JsonParser.getJsonArray(jsonObject, "users"))
    private val time = JsonParser.getDateTime(jsonObject, "time")
    @get:JvmName("exhibitorValue") val exhibitor = JsonParser.getJsonObject(jsonObject, "exhibitor")?.let { Exhibitor(it) }
    val lastMessage = JsonParser.getJsonObject(jsonObject, "last_message")?.let { ConnectMessage(it) }

    /**
     * Asserted non-null, so a chat without an id fails to build; the same id is returned as the
     * poll label.
     */
    val id = JsonParser.getString(jsonObject, "id")!!
    /**
     * Starts from the JSON count and then changes only through incrementUnreadCount or the JVM
     * setter.
     */
    @get:JvmName("unreadCountValue") @set:JvmName("unreadCountValue") var unreadCount = JsonParser.getInt(jsonObject, "unread_count", 0)

    override fun getLabel(): String = id

    fun compareByTime(otherChat: Chat): Int {
        return when {
            time == otherChat.time -> 0
            time.isAfter(otherChat.time) -> 1
            else -> -1
        }
    }

    override fun compareTo(other: Chat) = compareByTime(other)

    /**
     * Returns the first user whose id differs from currentUserId. Returns null when the list is
     * empty or every user has that id.
     */
    fun findOtherUser(currentUserId: String): User2? {
        for (user in users) {
            if (user.id != currentUserId) {
                return user
            }
        }
        return null
    }

    /**
     * Prefers a non-blank title, then the other user's display name, then the exhibitor's name.
     * Gives an empty string when none of these exist.
     */
    fun getDisplayName(currentUserId: String): String =
        when {
            title.isNotBlank() -> title
            findOtherUser(currentUserId) != null -> findOtherUser(currentUserId)!!.displayName
            exhibitor != null -> exhibitor.name
            else -> ""
        }

    fun getExhibitor(): Exhibitor? = exhibitor

    /**
     * Matching is case-sensitive, so "PDF", null and any unknown extension all get the doc icon.
     */
    fun getFileIcon(fileExt: String?): Int {
        return when (fileExt) {
            "pdf" -> R.drawable.ic_file_pdf
            in arrayListOf("ppt", "pptx") -> R.drawable.ic_file_ppt
            in arrayListOf("xls", "xlsx") -> R.drawable.ic_file_xls
            in arrayListOf("doc", "docx") -> R.drawable.ic_file_doc
            else -> R.drawable.ic_file_doc
        }
    }

    fun getUnreadCount() = unreadCount

    fun getUsers() = users

    fun incrementUnreadCount() {
        unreadCount++
    }

    fun containsUser(currentUser: User2) = users.containsUserId(currentUser)

    val isGroup: Boolean
        get() = group

    val isMuted: Boolean
        get() = muted

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    /**
     * Group chats match on title only. Other chats match when any user's display name contains the
     * filter, ignoring case, and a non-group chat with no users never matches. An empty filter
     * matches every group chat and every chat with users.
     */
    fun matchesFilter(filter: String): Boolean {
        return when {
            group -> title.lowercase()
                .contains(filter.lowercase())
            users.isNotEmpty() -> {
                var matches = false
                for (user in users) {
                    if (user.displayName.lowercase()
                            .contains(filter.lowercase())) {
                        matches = true
                    }
                }
                matches
            }
            else -> false
        }
    }
}
