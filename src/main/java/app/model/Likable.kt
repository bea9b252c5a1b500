/*
 * Declares what a likable item must report and adds property-style extensions that forward to
 * those methods; likers and details are empty lists unless an implementation overrides them.
 */
package app.model

/**
 * An item people can like and comment on.
 */
interface Likable {

    fun getIdentity(): String?

    fun getLikeCount(): Int

    fun getCommentCount(): Int

    fun getTopLikers(): UserList {
        return UserList()
    }

    fun getDetails(): UserList {
        return getTopLikers()
    }
}

val Likable.identity: String?
    get() = getIdentity()

val Likable.likeCount: Int
    get() = getLikeCount()

val Likable.commentCount: Int
    get() = getCommentCount()

val Likable.likers: UserList
    get() = getTopLikers()
