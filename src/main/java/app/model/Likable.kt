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
