/*
 * Builds incentive rewards from a JSON array, one per element in order; there is no empty
 * constructor, and the overridden members only call ArrayList.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class IncentiveRewardList(jsonArray: JSONArray) : ArrayList<IncentiveReward>() {

    init {
        for (i in 0 until jsonArray.length()) {
            // A null element throws, so one bad entry fails the whole list.
            val jsonObject = JsonParser.getObjectAt(jsonArray, i)!!

            // Each reward also throws here when its user or field id is missing.
            super.add(IncentiveReward(jsonObject))
        }
    }

    override fun contains(element: IncentiveReward): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() {
            return super.size
        }

    override fun indexOf(element: IncentiveReward): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: IncentiveReward): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: IncentiveReward): Boolean {
        return super.remove(element)
    }
}
