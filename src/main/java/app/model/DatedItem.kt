package app.model

import app.comments.list.PostList
import java.util.Date

/**
 * A timeline entry with a date: posts, polls, comments, notifications. Newer entries sort first.
 * Only getDate is required; the other members have the values of an entry that lacks them.
 */
interface DatedItem : Comparable<DatedItem> {

    fun getDate(): Date

    fun getTime(): Date {
        return getDate()
    }

    fun getTimestamp(): Date? {
        return getDate()
    }

    fun getSortDate(): Date? {
        return getDate()
    }

    fun getId(): String? {
        return null
    }

    fun type(): String? {
        return null
    }

    fun getTitle(): String? {
        return null
    }

    fun getSubtitle(): String? {
        return null
    }

    fun getDescription(): String? {
        return null
    }

    fun getBody(): String? {
        return null
    }

    fun getUserName(): String? {
        return null
    }

    fun getNotificationAuthorValue(): String? {
        return getUserName()
    }

    fun getGifId(): String? {
        return null
    }

    fun getImageWidth(): Int? {
        return null
    }

    fun getImageHeight(): Int? {
        return null
    }

    fun getIconResId(): Int? {
        return null
    }

    fun getIconRes(): Int? {
        return getIconResId()
    }

    fun getLayoutRes(): Int? {
        return null
    }

    fun getAssets(): PostList? {
        return null
    }

    fun getOwner(): PostList? {
        return null
    }

    fun createSharer(): PostList? {
        return null
    }

    fun createFormatter(): Any? {
        return null
    }

    override fun compareTo(other: DatedItem): Int {
        return other.getDate().compareTo(getDate())
    }
}

val DatedItem.date: Date
    get() = getDate()

val DatedItem.body: String?
    get() = getBody()

val DatedItem.userName: String?
    get() = getUserName()

/** The item's media, empty when it has none. */
val DatedItem.assets: PostList
    get() = getAssets() ?: PostList()
