/*
 * Holds questions sorted newest first when built from JSON, and merges incoming questions by
 * identity. addUnique keeps a hidden question only when the current user is its author.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.Collections

class QuestionList2 : ArrayList<Question> {

  constructor() {}

  constructor(collection: Collection<Question>) : super(collection) {}

  constructor(post: JSONArray) {
    val numHeaders = post.length()
    for (headerIndex in 0 until numHeaders) {
      val questionObject = JsonParser.getJsonObjectAt(post, headerIndex)
      add(Question(questionObject!!))
    }
    Collections.sort(this)
  }

  // Replaces or inserts the question; hidden questions are only kept for their author
  fun addUnique(newQuestion: Question, currentUser: Speaker?): Boolean {
    val questionIndex = indexOfFirst { it.getIdentity() == newQuestion.getIdentity() }
    if (questionIndex != -1) {
      // Because the ids are compared through ?., a null author and a null current user count as
      // the same person.
      if (newQuestion.isHidden && newQuestion.user?.id != currentUser?.id) {
        removeAt(questionIndex)
        return false
      }
      set(questionIndex, newQuestion)
      // Replacing a question in place returns false; true is returned only when a question is
      // newly inserted.
      return false
    }
    if (newQuestion.isHidden && newQuestion.user?.id != currentUser?.id) return false

    // Inserting at the front keeps newest-first order without sorting again.
    add(0, newQuestion)
    return true
  }
}
