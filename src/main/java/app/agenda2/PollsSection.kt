/*
 * Lists the polls attached to one session, themed with a title, in a vertical RecyclerView backed
 * by the shared sessionPolls list. initialize() runs once: it builds the adapter over sessionPolls
 * and then requests the session's polls filtered by its identity. A successful response replaces
 * the contents of sessionPolls and refreshes the whole list. The onPoll* methods let outside code
 * report single-item changes it has already made to sessionPolls, so the adapter animates just
 * that row.
 */
package app.agenda2

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import app.agenda.SessionFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.PollFeature
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.feature2.UserService
import app.ui.binding.TextListBinding
import app.collections.KeyValue
import app.collections.MapUtils
import views.ViewUtils
import app.model.PollList
import app.model.Session
import poll.PollAdapter

class PollsSection(
  private val activity: Activity,
  private val fragment: SessionFragment,
  private val level: Level,
  private val binding: TextListBinding,
  private val featureId: String,
  private val themer: Themer,
  private val localiser: Localiser,
  private val sessionsService: SessionApi,
  private val userService: UserService,
  private val pollsService: PollFeature,
  private val session: Session,
  val sessionPolls: PollList
) {
  private var initialized = false
  /**
   * Guards against overlapping requests; each callback path clears it so a later fetchPolls() can
   * run again.
   */
  private var loadingPolls = false
  private var adapter: PollAdapter? = null

  private fun fetchPolls() {
    if (loadingPolls) return

    loadingPolls = true
    pollsService.listPolls(
      eventId = "",
      pageId = "",
      feedId = "",
      filters = MapUtils.of(KeyValue("session_id", session.identity)),
      options = MapUtils.noFilters(),
      resultCallback = object : ResultCallback<PollList>() {
        override fun onListResult(list: List<*>?) {
          loadingPolls = false
        }

        override fun onResult(data: PollList) {
          loadingPolls = false

          // Clears before upserting so polls removed on the server disappear instead of lingering
          // alongside the new ones.
          sessionPolls.clear()
          data.forEach {
            sessionPolls.upsertPoll(it)
          }

          // Null-safe because the adapter is only created in setupList(); loadContent() creates it
          // before fetching, so the response normally finds it present.
          adapter?.notifyDataSetChanged()
        }
      }
    )
  }

  private fun setupList() {
    val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    adapter = PollAdapter(
      context = activity,
      items = sessionPolls,
      level = level,
      feedId = featureId,
      hasBottomMargin = false,
      listener = fragment
    )

    binding.list.layoutManager = layoutManager
    binding.list.adapter = adapter
  }

  private fun loadContent() {
    // The list is attached before the fetch, so the adapter exists by the time results arrive and
    // notifyDataSetChanged reaches it.
    setupList()
    fetchPolls()
  }

  private fun setupTitle() {
    themer.themeTitle(
      ViewUtils.noView(),
      ViewUtils.themeable(binding.title)
    )

    binding.title.text = localiser.getString("session.labels.polls")
  }

  /**
   * Tells the adapter that position 0 is new, so sessionPolls must already hold the poll at index
   * 0; it then scrolls to the top to reveal it.
   */
  fun onPollInserted() {
    adapter?.notifyItemInserted(0)
    binding.list.smoothScrollToPosition(0)
  }

  fun onPollRemoved(index: Int) {
    adapter?.notifyItemRemoved(index)
  }

  fun onPollChanged(index: Int) {
    adapter?.notifyItemChanged(index)
  }

  fun initialize() {
    if (!initialized) {
      initialized = true
      setupTitle()
      loadContent()
    }
  }
}
