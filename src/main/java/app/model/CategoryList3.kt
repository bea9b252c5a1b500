/*
 * Holds categories, built from a JSON array or copied from a collection, and looks up a category
 * name by id.
 */
package app.model

import org.json.JSONArray
import app.json.JsonParser

@Suppress("unused")
class CategoryList3 : ArrayList<Category2> {

	constructor() : super()

	constructor(post: JSONArray) : super() {

		for (i in 0 until post.length()) {
			// The !! makes a null element abort construction.
			val obj = JsonParser.getObjectAt(post, i)!!
			super.add(Category2(obj))
		}
	}

	constructor(collection: Collection<Category2>) : super(collection)

	override fun contains(element: Category2): Boolean {
		return super.contains(element)
	}

	override val size: Int
		get() {
			return super.size
		}

	override fun indexOf(element: Category2): Int {
		return super.indexOf(element)
	}

	override fun lastIndexOf(element: Category2): Int {
		return super.lastIndexOf(element)
	}

	override fun remove(element: Category2): Boolean {
		return super.remove(element)
	}


	/**
	 * Scans in list order and returns the first match's name; with no match, or on an empty list,
	 * it returns an empty string.
	 */
	fun findNameById(categoryId: String): String {
		var categoryName = ""
		for (category in this) {
			if (category.id == categoryId) {
				categoryName = category.name
				break
			}
		}

		return categoryName
	}
}
