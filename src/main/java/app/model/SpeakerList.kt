/*
 * Keeps Feature2 speakers in a FilterableList, sorted by Feature2's natural order when built from
 * a collection or JSON, and finds one by identity.
 */
package app.model

import app.json.JsonParser
import app.base.FilterableList
import java.util.Collections
import org.json.JSONArray

class SpeakerList : FilterableList<Feature2> {
    constructor() : super()

    constructor(speakers: Collection<Feature2>) : super(speakers) {
        Collections.sort(this)
    }

    constructor(metaData: JSONArray) : super() {
        for (i in 0 until metaData.length()) {
            // Each array element must be an object, or the !! throws.
            val speaker = Feature2(JsonParser.sharedInstance.getObjectAt(metaData, i)!!)
            super.add(speaker)
        }

        Collections.sort(this)
    }

    override fun createEmpty(): SpeakerList {
        return SpeakerList(this)
    }

    /**
     * Matches on the identity field, not an id, and returns the first match or null.
     */
    fun findById(itemId: String): Feature2? {
        var foundSpeaker: Feature2? = null

        for (speaker in this) {
            if (speaker.identity == itemId) {
                foundSpeaker = speaker
                break
            }
        }

        return foundSpeaker
    }
}
