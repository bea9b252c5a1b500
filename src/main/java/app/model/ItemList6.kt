/*
 * A filterable list of Lesson items built from JSON and then sorted, with lookups that search each
 * lesson in turn for nested assessments, presentations and surveys.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class ItemList6 : FilterableList<Lesson> {

	constructor() : super()

	constructor(post: JSONArray) : super() {

		for (i in 0 until post.length()) {
			val obj = JsonParser.getObjectAt(post, i)!!
			super.add(Lesson(obj))
		}
		// Sorting runs once, after all items are added; items added later are not re-sorted.
		sort()
	}

	/**
	 * Returns a new ItemList6 holding every current item in the same order.
	 */
	override fun createEmpty(): FilterableList<Lesson> {
		val list = ItemList6()
		list.addAll(this)
		return list
	}

	fun findItemById(id: String): Lesson? {
		for (item in this) {
			if (item.id == id) {
				return item
			}
		}

		return null
	}

	/**
	 * Returns the first hit found while walking the lessons in list order, or null if no lesson
	 * has one.
	 */
	fun findAttributeById(id: String): Assessment? {
		for (item in this) {
			val attr = item.findAssessmentById(id)
			if (attr != null) {
				return attr
			}
		}

		return null
	}

	fun findPresentation(identity: String): Presentation? {
		for (item in this) {
			val ext = item.findPresentationById(identity)
			if (ext != null) {
				return ext
			}
		}

		return null
	}

	fun findOption(optionId: String): Survey2? {
		for (item in this) {
			val option = item.findSurveyById(optionId)
			if (option != null) {
				return option
			}
		}

		return null
	}
}
