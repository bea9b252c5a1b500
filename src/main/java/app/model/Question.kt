/*
 * Question parsed from JSON with its author, time, visibility flags and vote counts, exposed
 * through the comment and identity interfaces. Its natural order puts newer questions first, and
 * QuestionList2 sorts by that order.
 */
package app.model

import io.aida.plato.R
import app.base.Commentable
import app.comments.list.PostList
import app.json.JsonBuilder
import app.json.JsonParser
import org.json.JSONObject
import java.util.Date

class Question : JsonModel, Comparable<Question>, Identifiable, Commentable {

  private val id: String

  val title: String?
  val user: Speaker?
  val time: Date?
  val isHidden: Boolean
  val isAnonymous: Boolean
  val sessionIdentity: String
  val upVotes: Int
  val downVotes: Int
  val netVotes: Int
  val commentCount: Int

  constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
    this.id = JsonParser.getStringOrNull(jsonObject, "id")!!
    this.title = JsonParser.getStringOrNull(jsonObject, "title")
    val speakerObject = JsonParser.getJsonObjectOrNull(jsonObject, "user")
    user = if (speakerObject != null) Speaker(speakerObject) else null
    time = JsonParser.getDate(jsonObject, "time")
    // The hidden and is_anon flags default to false and the vote counts to 0 when their keys are
    // absent.
    isHidden = JsonParser.getBoolean(jsonObject, "hidden", false)
    isAnonymous = JsonParser.getBoolean(jsonObject, "is_anon", false)
    sessionIdentity = JsonParser.getString(jsonObject, "session_identity", "")
    upVotes = JsonParser.getInt(jsonObject, "up_votes", 0)
    downVotes = JsonParser.getInt(jsonObject, "down_votes", 0)
    netVotes = JsonParser.getInt(jsonObject, "net_votes", 0)
    // The count sits inside a nested "comments" object. When that object is missing, {"count": 0}
    // is used in its place, so the count falls back to 0.
    commentCount = JsonParser.getInt(JsonParser.getJsonObject(jsonObject, "comments", JsonBuilder().put("count", 0).build()), "count", 0)
  }

  override fun getCorrectIconRes(): Int? {
    return R.drawable.question
  }

  // Newer questions sort first
  override fun compareTo(other: Question): Int {
    // Equal times, including two null times, compare as 0.
    if (getCreatedDate() == other.getCreatedDate()) {
      return 0
    }
    // Unless the two times are equal, both must be non-null. For example, a question at 10:00
    // compared with one at 11:00 returns 1, which puts the 11:00 question first.
    return if (getCreatedDate()!!.before(other.getCreatedDate())) 1 else -1
  }

  override fun getCreatedDate(): Date? {
    return time
  }

  override fun getSortDate(): Date? {
    return getCreatedDate()
  }

  override fun getDisplayTitle(): String? {
    return title
  }

  override fun getUserName(): String {
    return user?.displayName ?: ""
  }

  override fun getId(): String {
    return id
  }

  /**
   * Identity and id are the same value, and QuestionList2.addUnique matches questions by identity.
   */
  override fun getIdentity(): String {
    return id
  }

  override fun createEntry(): PostList {
    return PostList()
  }

  override fun type(): String {
    return "QUESTION"
  }

  companion object {

    const val MAX_ITEMS = 8
  }
}
