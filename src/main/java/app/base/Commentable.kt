package app.base

import app.comments.list.PostList
import java.util.Date

/**
 * An item people can comment on (a session question): its icon, date, title, author and type, and
 * the list its comments start from.
 */
interface Commentable {

    fun getCorrectIconRes(): Int?

    fun getCreatedDate(): Date?

    fun getSortDate(): Date?

    fun getDisplayTitle(): String?

    fun getUserName(): String?

    fun createEntry(): PostList

    fun type(): String?
}
