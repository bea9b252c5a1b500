/*
 * Wraps a JSON object as a model and keeps the original object.
 */
package app.model

import org.json.JSONObject

@Suppress("unused")
class AppConfig(jsonObj: JSONObject) : JsonModel(jsonObj.toString()) {

	private val jsonObj: JSONObject = jsonObj

}
