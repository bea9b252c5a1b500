/*
 * Builds one OidcConfig per element of a JSON array, in array order; if getJsonObjectAt returns
 * null for an element, the !! throws and no list is built.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class OidcConfigList(categories: JSONArray) : ArrayList<OidcConfig>() {

  init {
    val numCategories = categories.length()
    for (categoryIndex in 0 until numCategories) {
      val categoryObject = JsonParser.getJsonObjectAt(categories, categoryIndex)
      add(OidcConfig(categoryObject!!))
    }
  }
}
