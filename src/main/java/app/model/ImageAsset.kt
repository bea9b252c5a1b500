package app.model

import app.json.JsonParser
import org.json.JSONObject

class ImageAsset(jsonObject: JSONObject) : OrderedJson(jsonObject.toString()) {

	val imageUrl: String = JsonParser.getString(jsonObject, "image_url")!!

	override val position: Int = JsonParser.getInt(jsonObject, "position", 0)

	@get:JvmName("fileNameValue")
	val fileName: String
		get() = getFileName()

	// Builds a flat file name from the part of the URL starting at "images/".
	fun getFileName(): String {
		// If "images/" is absent, indexOf gives -1 and substring throws.
		val file = imageUrl.substring(imageUrl.indexOf("images/"), imageUrl.length)

		// For example, ".../images/a/b.png" becomes "images_a_b.png".
		return file.replace('/', '_')
	}
}
