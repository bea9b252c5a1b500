/*
 * Builds WorkItem objects from a JSON array in array order, or starts empty with the no-argument
 * constructor; a null element makes the !! throw.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class WorkItemList : ArrayList<WorkItem> {

  constructor()

  constructor(notes: JSONArray) {
    val numNotes = notes.length()
    for (noteIndex in 0 until numNotes) {
      val noteObject = JsonParser.getJsonObjectAt(notes, noteIndex)
      add(WorkItem(noteObject!!))
    }
  }
}
