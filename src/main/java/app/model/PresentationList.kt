/*
 * A filterable list of presentations built from a JSON array in array order, left unsorted, with
 * lookup by identity.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class PresentationList : FilterableList<Presentation> {

	constructor() : super()

	constructor(presentations: JSONArray) : super() {

		for (i in 0 until presentations.length()) {
			val json = JsonParser.getObjectAt(presentations, i)!!
			super.add(Presentation(json))
		}
	}

	/**
	 * Returns a new PresentationList that copies all current items.
	 */
	override fun createEmpty(): FilterableList<Presentation> {
		val list = PresentationList()
		list.addAll(this)
		return list
	}

	/**
	 * Returns the first item with an equal identity, or null.
	 */
	fun findByIdentity(identity: String): Presentation? {
		for (item in this) {
			if (item.identity == identity) {
				return item
			}
		}

		return null
	}
}
