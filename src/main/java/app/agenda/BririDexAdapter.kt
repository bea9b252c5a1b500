/*
 * Builds a filter list in a RecyclerView with three consecutive sections, tracks then locations
 * then speakers, where each row has a check icon showing whether its item is in the adapter's
 * selection. Item and header positions are mapped to a section using the same running counts from
 * getTrackCount, getLocationCount and getSpeakerCount, so these must stay consistent with
 * getItemCount. A click listener on each ItemViewHolder toggles rows in place by editing the
 * adapter's selected lists directly. Callers read the result through the getSelected methods and
 * can reset it with clearSelection.
 */
package app.agenda

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.aida.plato.R
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.AgendaItemList
import app.model.Category
import app.model.TrackList
import app.model.User2
import app.model.UserList
import app.model.Venue3
import app.model.VenueList3
import app.ui.binding.BaseItem
import app.ui.binding.HeaderBinding
import views.ViewUtils
import headers.HeaderProvider
import app.util.ImageUtils
import app.util.StringUtils
import android.graphics.drawable.GradientDrawable
import java.util.Arrays

class BririDexAdapter(private val context: Context,
                          sessions: AgendaItemList,
                          level: Level,
                          featureId: String,
                          filteredTracks: TrackList,
                          filteredLocations: VenueList3,
                          filteredSpeakers: UserList, var showTracks: Boolean,
                          var showLocations: Boolean,
                          var showSpeakers: Boolean):
  RecyclerView.Adapter<RecyclerView.ViewHolder>(), HeaderProvider<RecyclerView.ViewHolder> {

  /**
   * These start as the filters passed in. Toggles and clearSelection change them, and the
   * getSelected methods return whatever objects are held at the time.
   */
  private var selectedTracks: TrackList = filteredTracks
  private var selectedLocations: VenueList3 = filteredLocations
  private var selectedSpeakers: UserList = filteredSpeakers

  /**
   * All three start true and nothing here sets them false, so with the count methods below each
   * section shows its full list.
   */
  private var tracksLimited : Boolean = true
  private var locationsLimited : Boolean = true
  private var speakersLimited : Boolean = true

  /**
   * Section contents are taken from the sessions once, when the adapter is built.
   */
  private val locations : VenueList3 = sessions.getLocations()
  private val tracks : TrackList = sessions.getTracks()
  private val speakers : UserList = sessions.getSpeakers()

  private val inflater: LayoutInflater = LayoutInflater.from(context)

  private val colorHelper: Themer = Themer(context, level)
  private val textHelper: Localiser = Localiser(context, level)

  /**
   * Positions with the same id fall in the same section. With 3 tracks and 2 locations, positions
   * 0 to 2 give 1, positions 3 and 4 give 2, and position 5 onward gives 3.
   */
  override fun getHeaderId(position: Int): Long {
    if (position < getTrackCount()) {
      return 1
    }
    if (position < getTrackCount() + getLocationCount()) {
      return 2
    }
    return 3
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val itemView = BaseItem.inflate(inflater, parent, false)
    return ItemViewHolder(itemView)
  }

  override fun onCreateHeaderViewHolder(viewGroup: ViewGroup): HeaderViewHolder {
    val view = HeaderBinding.inflate(inflater, viewGroup, false)
    return HeaderViewHolder(view)
  }

  override fun getItemCount(): Int {
    return getTrackCount() + getLocationCount() + getSpeakerCount()
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
    bindItem(holder as ItemViewHolder, position)
  }

  /**
   * Picks the section by comparing i with the running counts, then offsets into that section's
   * list. With 3 tracks and 2 locations, i = 4 reads locations[1] and i = 6 reads speakers[1].
   */
  fun bindItem(holder: ItemViewHolder, i: Int) {
    val tracksCount = getTrackCount()
    val locationCount = getLocationCount()
    val speakerCount = getSpeakerCount()
    if (i < tracksCount) {
      // Visibility is set in every branch because a recycled holder may last have shown another
      // section. Only track rows show the color box.
      holder.binding.colorBox.visibility = View.VISIBLE
      val badge = tracks.get(i)
      holder.binding.title.text = badge.title
      holder.setTrack(badge)
      // Clearing the other reference matters because toggleSelection checks track first, then
      // location, and treats anything else as a speaker.
      holder.setLocation(null)
      // The box background must be a GradientDrawable or the cast throws. Tracks without color
      // text get the theme's default color.
      if (StringUtils.hasText(badge.color)) {
        (holder.binding.colorBox.background as GradientDrawable).setColor(
            colorHelper.colorFor(
                badge.color!!
            )
        )
      } else {
        (holder.binding.colorBox.background as GradientDrawable).setColor(colorHelper.defaultColor)
      }
      if (selectedTracks.contains(badge)) {
        holder.binding.icon.visibility = View.VISIBLE
      } else {
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the item is
        // selected.
        holder.binding.icon.visibility = View.INVISIBLE
      }
    } else if (i < tracksCount + locationCount) {
      holder.binding.colorBox.visibility = View.GONE
      val location: Venue3 = locations.get(i - tracksCount)
      holder.binding.title.text = location.title
      holder.setLocation(location)
      holder.setTrack(null)
      if (selectedLocations.contains(location)) {
        holder.binding.icon.visibility = View.VISIBLE
      } else {
        holder.binding.icon.visibility = View.INVISIBLE
      }
    } else {
      holder.binding.colorBox.visibility = View.GONE
      val user: User2 = speakers.get(i - tracksCount - locationCount)
      holder.binding.title.text = user.displayName
      // Only speaker rows set the speaker. Other rows keep an older one, which toggleSelection
      // never reaches because their track or location is checked first.
      holder.setSpeaker(user)
      holder.setTrack(null)
      holder.setLocation(null)
      // Speakers are matched with containsUserId rather than contains.
      if (selectedSpeakers.containsUserId(user)) {
        holder.binding.icon.visibility = View.VISIBLE
      } else {
        holder.binding.icon.visibility = View.INVISIBLE
      }
    }
    holder.applyCardStyle()
  }

  // Each section shows at most four rows unless its flag allows the full list.
  private fun getLocationCount(): Int {
    val l = locations.size
    // The full size is returned when the flag is true or there are at most four items. Only a
    // false flag with more than four items caps the count: 6 items give 6 when true and 4 when
    // false.
    if (locationsLimited || l <= 4) {
      return l
    }
    return 4
  }

  private fun getSpeakerCount(): Int {
    val l = speakers.size
    if (speakersLimited || l <= 4) {
      return l
    }
    return 4
  }

  private fun getTrackCount(): Int {
    val l = tracks.size
    if (tracksLimited || l <= 4) {
      return l
    }
    return 4
  }

  /**
   * Uses the same ranges as getHeaderId, so each section's label lines up with its header id.
   */
  fun bindHeader(headerViewHolder: HeaderViewHolder, i: Int) {
    if (i < getTrackCount()) {
      headerViewHolder.binding.label.text = textHelper.getString2("agenda_filter.labels.tracks")
    } else if (i < getTrackCount() + getLocationCount()) {
      headerViewHolder.binding.label.text = textHelper.getString2("agenda_filter.labels.locations")
    } else {
      headerViewHolder.binding.label.text = textHelper.getString2("agenda_filter.labels.speakers")
    }
    headerViewHolder.applyTheme()
  }

  override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindHeader(holder as HeaderViewHolder, position)
  }


  /**
   * New empty lists replace the old ones, so objects handed out earlier by the getSelected methods
   * keep their contents. One full refresh then hides every check icon.
   */
  fun clearSelection() {
    selectedLocations = VenueList3()
    selectedTracks = TrackList()
    selectedSpeakers = UserList()
    showSpeakers = false
    notifyDataSetChanged()
  }

  fun getSelectedLocations(): VenueList3 {
    return selectedLocations
  }

  fun getSelectedSpeakers(): UserList {
    return selectedSpeakers
  }

  fun getSelectedTracks(): TrackList {
    return selectedTracks
  }

  /**
   * Styles header rows through the theme helper, with the label as the only text view.
   */
  inner class HeaderViewHolder(binding: HeaderBinding) : BaseBindingViewHolder<HeaderBinding>(binding) {
    fun applyTheme() {
      colorHelper.applyHeaderTheme(
          binding.root,
          Arrays.asList(binding.label),
          ArrayList()
      )
    }
  }

  inner class ItemViewHolder(binding: BaseItem) : BaseBindingViewHolder<BaseItem>(binding) {
    /**
     * Holds the item bound to this row, set again on every bindItem call.
     */
    private var track: Category? = null
    private var location: Venue3? = null
    private var speaker: User2? = null

    fun setLocation(location: Venue3?) {
      this.location = location
    }

    fun setSpeaker(speaker: User2?) {
      this.speaker = speaker
    }

    fun setTrack(track: Category?) {
      this.track = track
    }

    /**
     * Acts on the first non-null reference in the order track, location, speaker. It edits the
     * adapter's selected list and flips this row's icon directly, without notifying the adapter.
     */
    private fun toggleSelection(holder: ItemViewHolder, adapter: BririDexAdapter, binding: BaseItem, view: View?) {
      val holdertrack = holder.track
      if (holdertrack != null) {
        if (adapter.selectedTracks.contains(holdertrack)) {
          adapter.selectedTracks.remove(holdertrack)
          binding.icon.setVisibility(View.INVISIBLE)
          return
        }
        adapter.selectedTracks.add(holdertrack)
        binding.icon.setVisibility(View.VISIBLE)
        return
      }
      val holderlocation = holder.location
      if (holderlocation != null) {
        // Location membership here goes through ViewUtils.containsLocation.
        if (ViewUtils.containsLocation(adapter.selectedLocations, holderlocation)) {
          adapter.selectedLocations.remove(holderlocation)
          binding.icon.setVisibility(View.INVISIBLE)
          return
        }
        adapter.selectedLocations.add(holderlocation)
        binding.icon.setVisibility(View.VISIBLE)
        return
      }
      val speakers = adapter.selectedSpeakers
      val speaker = holder.speaker
      if (speakers.containsUserId(speaker!!)) {
        // Removal and addition both pass a one-element UserList to the bulk methods.
        speakers.removeUsers(UserList(ViewUtils.singletonList(speaker)))
        binding.icon.setVisibility(View.INVISIBLE)
        return
      }
      if (holder.speaker != null) {
        speakers.addMissingUsers(UserList(ViewUtils.singletonList(speaker)))
      }
      binding.icon.setVisibility(View.VISIBLE)
    }

    /**
     * The listener is attached once per holder and reads the holder's fields at click time, so
     * after a rebind it toggles whichever item was bound last.
     */
    init {
      val holder = this
      binding.root.setOnClickListener({ view ->
        toggleSelection(holder, this@BririDexAdapter, binding, view)
      })
    }

    /**
     * Called at the end of every bind. The check icon bitmap is rebuilt in the accent color each
     * time, and the background view is filled with the same color.
     */
    fun applyCardStyle() {
      colorHelper.applyCardTheme(binding.card, Arrays.asList(binding.title), ArrayList())
      binding.icon.setImageBitmap(
          ImageUtils.createBitmap(
              context,
              R.drawable.baseline_check_white_24,
              colorHelper.accentColor
          )
      )
      binding.background.setBackgroundColor(colorHelper.accentColor)
    }

  }
}
