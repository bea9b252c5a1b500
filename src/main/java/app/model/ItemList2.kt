/*
 * Parses a JSON array into Item objects and offers grouping and totals over them. The group
 * methods bucket the items into new ItemList2 lists keyed by firstKey or secondKey, and each
 * bucket keeps the input order. The sum methods fold firstCount or secondCount over the list with
 * CollectionUtils.reduce, starting at 0.
 */
package app.model

import app.util.CollectionUtils
import app.json.JsonParser
import app.util.Reducer
import org.json.JSONArray

class ItemList2 : ArrayList<Item> {
    constructor() : super()

    constructor(logs: JSONArray) {
        for (i in 0..logs.length() - 1) {
            val json = JsonParser.getJsonObjectAt(logs, i)!!
            this.add(Item(json))
        }
    }

    /**
     * Keys go into a HashMap, so they need consistent equals and hashCode. For example, items with
     * keys A, B, A give A mapped to the first and third items and B mapped to the second.
     */
    fun groupByFirstKey(): HashMap<Any, ItemList2> {
        val mapped = hashMapOf<Any, ItemList2>()

        this.forEach {
            if (!mapped.containsKey(it.firstKey())) {
                mapped.put(it.firstKey(), ItemList2())
            }
            mapped.get(it.firstKey())!!.add(it)
        }

        return mapped
    }

    fun groupBySecondKey(): HashMap<Any, ItemList2> {
        val mapped = hashMapOf<Any, ItemList2>()

        this.forEach {
            if (!mapped.containsKey(it.secondKey())) {
                mapped.put(it.secondKey(), ItemList2())
            }
            mapped.get(it.secondKey())!!.add(it)
        }

        return mapped
    }

    fun sumFirst(): Int {
        // An empty list returns 0 without calling reduce.
        return if (this.size == 0) {
            0
        } else {
            CollectionUtils.reduce(this, object : Reducer<Item, Int>() {
                override fun reduce(input: Item, accumulator: Int?): Int {
                    // Throws if an item's firstCount is null; the accumulator starts at 0, so it
                    // is never null.
                    return accumulator!! + input.firstCount()!!
                }
            }, 0) as Int
        }
    }

    fun sumSecond(): Int {
        return if (this.size == 0) {
            0
        } else {
            CollectionUtils.reduce(this, object : Reducer<Item, Int>() {
                override fun reduce(input: Item, accumulator: Int?): Int {
                    // Throws if an item's secondCount is null.
                    return accumulator!! + input.secondCount()!!
                }
            }, 0) as Int
        }
    }

    /**
     * E.g. first counts 2 and 3 with second counts 1 and 0 give 5 + 1 = 6.
     */
    fun sumAll(): Int {
        return this.sumFirst() + this.sumSecond()
    }

    override fun contains(item: Item): Boolean {
        return super.contains(item)
    }

    override fun indexOf(item: Item): Int {
        return super.indexOf(item)
    }

    override fun lastIndexOf(item: Item): Int {
        return super.lastIndexOf(item)
    }

    override fun remove(item: Item): Boolean {
        return super.remove(item)
    }
}
