/*
 * Mutable list of users with merging, removal and lookup matched by id, plus name search, name
 * joining and pairing for display.
 */
package app.model

import org.json.JSONArray
import app.json.JsonParser
import app.validation.isValid
import app.access.ElementPair
import java.util.Locale

class UserList : ArrayList<User2> {

    constructor() : super()
    constructor(collection: Collection<User2>) : super(collection)

    /**
     * Users whose first name fails isValid are dropped while parsing.
     */
    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.getJSONObject(post, i)
            val user = User2(jsonObject!!)
            if (isValid(user.firstName)) add(user)
        }
    }

    /**
     * Appends each given user whose id is not yet present; a repeated id inside users is added
     * once, because the inner scan sees earlier additions.
     */
    fun addMissingUsers(users: UserList) {
        outer@for (user in users) {
            for (user0 in this) {
                if (user0.id == user.id) continue@outer
            }
            this.add(user)
        }
    }

    /**
     * Case-insensitive substring match on displayName using the root locale; an empty string
     * matches everyone.
     */
    fun filterByName(s: String): UserList {
        val users = UserList()
        for (user in this) {
            if (user.displayName.lowercase(Locale.ROOT).contains(s.lowercase(Locale.ROOT))) users.add(user)
        }
        return users
    }

    /**
     * Users A, B, C give "A, B & C" with hasAndOverComma, else "A, B, C"; one user gives just the
     * name, none an empty string.
     */
    fun joinNames(hasAndOverComma: Boolean): String {
        var names = if (size >= 1) get(0).displayName else ""
        if (size > 1) {
            for (i in 1 until size-1) {
                names = names + ", " + get(i).displayName
            }
            return if (hasAndOverComma) names + " & " + get(size-1).displayName
            else names + ", " + get(size-1).displayName
        }
        else return names
    }

    fun containsUserId(user: User2): Boolean {
        if (isEmpty()) return false
        for (user0 in this) {
            if (user0.id == user.id) return true
        }
        return false
    }

    fun copy(): UserList {
        return UserList(this)
    }

    // Groups the users two by two; the last pair may be only half filled.
    fun groupIntoPairs(): ArrayList<ElementPair> {
        val userPairs = ArrayList<ElementPair>()
        // Starting with one empty pair means an empty list still yields one pair; three users give
        // [(1,2),(3,-)].
        userPairs.add(ElementPair())

        for (user in this) {
            val userPair = userPairs.last()
            if (userPair.first == null) userPair.first = user
            else if (userPair.second == null) userPair.second = user
            else {
                val newUserPair = ElementPair()
                newUserPair.first = user
                userPairs.add(newUserPair)
            }
        }
        return userPairs
    }

    fun removeUsers(users: UserList) {
        val usersToRemove = UserList()
        for (user0 in users) {
            for (user1 in this) {
                if (user1.id == user0.id) {
                    usersToRemove.add(user1)
                    break
                }
            }
        }
        removeAll(usersToRemove)
    }

    /**
     * Removes only the first user with the id and returns its former index, or -1 when none
     * matches.
     */
    fun removeUserById(userId: String): Int {
        var index = -1
        for (i in indices) {
            if (get(i).id == userId) {
                index = i
                break
            }
        }
        if (index != -1) removeAt(index)
        return index
    }
}
