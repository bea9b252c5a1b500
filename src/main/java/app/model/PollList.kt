/*
 * Keeps polls in a filterable list that is sorted by natural order when built from a collection or
 * JSON. Polls are looked up, replaced, inserted or removed by identity, and upserts put new polls
 * at the front without re-sorting.
 */
package app.model

import app.json.JsonParser
import app.base.FilterableList
import java.util.Collections
import org.json.JSONArray

class PollList : FilterableList<Poll> {
    constructor() : super()

    constructor(collection: Collection<Poll>) : super(collection) {
        Collections.sort(this)
    }

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length())
            add(Poll(JsonParser.instance.getObjectAt(post, i)!!))
        Collections.sort(this)
    }

    override fun createEmpty(): FilterableList<Poll> {
        // Returns a new, sorted PollList holding this list's polls.
        return PollList(this)
    }

    // Replaces the poll with the same identity, or inserts it at the top; returns -1 when inserted
    fun upsertPoll(poll: Poll): Int {
        var index = -1
        var count = 0
        for (p in this) {
            // Only the first poll with a matching identity counts: for polls A, B, C where B
            // matches, index becomes 1 and B is replaced in place.
            if (p.getIdentity() == poll.getIdentity()) {
                index = count
                break
            }
            ++count
        }
        if (index != -1)
            set(index, poll)
        else
            add(0, poll)

        return index
    }

    fun findPoll(itemId: String) : Poll? {
        for (item in this)
            if (item.getIdentity() == itemId)
                return item
        return null
    }

    fun removePollByIdentity(pollIdentity: String): Int {
        var index = -1
        var count = 0
        for (p in this) {
            if (p.getIdentity() == pollIdentity) {
                index = count
                break
            }
            ++count
        }
        // Removes just that first match and returns its former position, or -1 when nothing
        // matched.
        if (index != -1) removeAt(index)

        return index
    }
}
