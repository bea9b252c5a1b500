/*
 * Filterable timeline that turns each JSON element into a Post, Poll or ContentType according to
 * its type field.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class TimelineList : FilterableList<Any> {

  constructor()

  constructor(timelineItems: JSONArray) {
    val numItems = timelineItems.length()
    for (itemIndex in 0 until numItems) {
      val timelineObject = JsonParser.getJsonObjectAt(timelineItems, itemIndex)
      val type = JsonParser.getStringOrNull(timelineObject!!, "type")
      // Elements whose type matches none of the three names are skipped, so the list can be
      // shorter than the array.
      if (Post.typeName == type) this.add(Post(timelineObject))
      if (Poll.typeName == type) this.add(Poll(timelineObject))
      if (ContentType.typeName == type) this.add(ContentType(timelineObject))
    }
  }

  /**
   * The unchecked cast keeps the given elements as they are, without converting them.
   */
  constructor(timelineItems: List<*>) : super(timelineItems as List<Any>)

  /**
   * Returns a new TimelineList that holds every current element, so the copy can be filtered
   * without changing this list.
   */
  override fun createEmpty(): FilterableList<Any> {
    val filteredList = TimelineList()
    filteredList.addAll(this)
    return filteredList
  }
}
