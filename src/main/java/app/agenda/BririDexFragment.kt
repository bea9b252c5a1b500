/*
 * Shows a bottom sheet of agenda filters and sends the chosen filter back over EventBus. onCreate
 * reads the feature id, session context and a JSON filter from the arguments, then looks up the
 * feature's config. If the feature is missing, the sheet dismisses itself. doSetupViews loads the
 * agenda asynchronously and builds a BririDexAdapter seeded with the filter's tracks, locations,
 * speakers and switch values. The apply button posts the adapter's current selections and flags as
 * a TrackSetup and then closes the sheet.
 */
package app.agenda

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingBottomSheetFragment
import app.feature2.EventsCallback
import app.feature2.SessionApi
import app.model.AgendaItemList
import app.model.Community
import app.model.TrackList
import app.model.UserList
import app.model.VenueList3
import app.ui.binding.BririDexBinding
import app.util.ImageUtils
import app.json.JsonParser
import views.ViewUtils
import decoration.EventDecorator

class BririDexFragment : BaseBindingBottomSheetFragment<BririDexBinding>() {

	/**
	 * Set only when onCreate finds the feature; onInitView checks isInitialized so a sheet that is
	 * being dismissed builds no views.
	 */
	private lateinit var agendaConfig: EventConfigFlags
	private lateinit var sessionsService: SessionApi
	private lateinit var organisation: Community
	/**
	 * Created only inside the agenda-load callback, so the apply and switch handlers check
	 * isInitialized before touching it.
	 */
	private lateinit var adapter: BririDexAdapter
	private lateinit var filteredTracks: TrackList
	private lateinit var filteredLocations: VenueList3

	private var inSessionInfo = false
	private var sessionIdentity: String? = null
	private var speakers = UserList()
	/**
	 * These three switch states are seeded from the filter JSON, changed by the switch listeners
	 * and passed to the adapter when it is built.
	 */
	private var showOnlyMySessions = false
	private var showOnlySeatsLeft = false
	private var showOnlyOnDemand = false

	override fun inflateBinding(inflater: LayoutInflater): BririDexBinding {
		return BririDexBinding.inflate(inflater)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The arguments must hold feature_id and a filter string whose tracks, locations and
		// speakers keys each hold a JSON array encoded as a string, otherwise the !! throws; the
		// three boolean keys default to false when absent.
		arguments!!.apply {
			featureId = getString("feature_id")!!
			inSessionInfo = getBoolean("is_in_session_info")
			sessionIdentity = getString("session_identity")
			val filter = JsonParser.parseJsonObject(getString("filter")!!)
			filteredTracks = TrackList(
				JsonParser.parseJsonArray(JsonParser.getString(filter, "tracks")!!)
			)
			filteredLocations = VenueList3(
				JsonParser.parseJsonArray(JsonParser.getString(filter, "locations")!!)
			)
			showOnlyMySessions = JsonParser.getBoolean(filter, "show_only_my_sessions", false)
			showOnlySeatsLeft = JsonParser.getBoolean(filter, "show_only_sessions_with_seats_left", false)
			showOnlyOnDemand = JsonParser.getBoolean(filter, "show_only_on_demand_sessions", false)
			speakers = UserList(
				JsonParser.parseJsonArray(JsonParser.getString(filter, "speakers")!!)
			)
		}

		sessionsService = SessionApi(requireActivity(), featureId!!, level)
		organisation = level.createSettingsLoader(requireActivity()).load()
		// When no feature matches, dismiss and return skip the agendaConfig assignment, which is
		// the state onInitView tests for.
		organisation.findFeatureById(featureId!!)?.apply {
			agendaConfig = EventConfigFlags(getConfig())
		} ?: run {
			dismiss()
			return
		}
	}

	override fun onInitView() {
		if (!::agendaConfig.isInitialized) return
		updateInSessionVisibility()
		doSetupViews()
	}

	override fun onPageShown() {}

	fun updateInSessionVisibility() {
		// The my-sessions row appears only when the sheet is opened from a session's info.
		binding.showOnlyMySubSessionsContainer.visibility = if (inSessionInfo) View.VISIBLE else View.GONE
	}

	override fun applyTheme() {
		themer.applyBackground(binding.background)
		themer.applyLabelStyle(
			binding.showOnlyMySubSessionsLabelContainer,
			ViewUtils.getTintColor(binding.showOnlyMySubSessionsLabel),
			ViewUtils.getDefaultFont()
		)
		themer.applyInputStyle(
			binding.showOnlyMySubSessionsInputContainer,
			ViewUtils.getTintColor(binding.showOnlyMySubSessionsInputLabel),
			ViewUtils.getDefaultFont()
		)
		themer.applyLabelStyle(
			binding.onDemandSessionsLabelContainer,
			ViewUtils.getTintColor(binding.onDemandSessionsLabel),
			ViewUtils.getDefaultFont()
		)
		themer.applyInputStyle(
			binding.onDemandSessionsInputContainer,
			ViewUtils.getTintColor(binding.onDemandSessionsInputLabel),
			ViewUtils.getDefaultFont()
		)
		themer.applyLabelStyle(
			binding.showSessionsWithSeatsLeftContainer,
			ViewUtils.getTintColor(binding.showSessionsWithSeatsLeftLabel),
			ViewUtils.getDefaultFont()
		)
		themer.applyInputStyle(
			binding.showSessionsWithSeatsLeftInputContainer,
			ViewUtils.getTintColor(binding.showSessionsWithSeatsLeftInputLabel),
			ViewUtils.getDefaultFont()
		)
		binding.clearFiltersButton.colorNormal = themer.getAccentColor()
		binding.clearFiltersButton.setIconDrawable(BitmapDrawable(resources, ImageUtils.loadTinted(requireActivity(), R.drawable.ic_filter_off, themer.getIconColor())))
		themer.applyIconTint(ViewUtils.getTintColor(binding.applyButton))
		binding.showOnlyMySubSessionsInputLabel.apply { text = localiser.getString2("agenda_filter.labels.my_rsvps") }
		binding.onDemandSessionsInputLabel.apply { text = localiser.getString2("agenda_filter.labels.on_demand") }
		binding.showSessionsWithSeatsLeftInputLabel.apply { text = localiser.getString2("agenda_filter.labels.available_sessions") }

		// Insets are applied to the bottom bar so the buttons are not covered by system bars.
		ImageUtils.applyInsets(requireView(), binding.bottomBar)
	}

	override fun setupListeners() {
		binding.applyButton.setOnClickListener {
			if (!::adapter.isInitialized) return@setOnClickListener
			// The TrackSetup carries the session identity, the adapter's selected tracks,
			// locations and speakers, and its three show flags; subscribers on the default bus
			// receive it, and then the sheet closes.
			EventBus.getDefault().post(
				TrackSetup(
					sessionIdentity,
					adapter.getSelectedTracks(),
					adapter.getSelectedLocations(),
					adapter.getSelectedSpeakers(),
					adapter.showTracks,
					adapter.showLocations,
					adapter.showSpeakers
			))
			dismiss()
		}
		// Each switch writes its own field and mirrors the value into one adapter flag: my
		// sessions to showTracks, seats left to showLocations, on demand to showSpeakers; apply
		// posts those flags.
		binding.showOnlyMySubSessionsSwitch.setOnCheckedChangeListener { _, c -> showOnlyMySessions = c; if (::adapter.isInitialized) adapter.showTracks = c }
		binding.showSessionsWithSeatsLeftSwitch.setOnCheckedChangeListener { _, c -> showOnlySeatsLeft = c; if (::adapter.isInitialized) adapter.showLocations = c }
		binding.onDemandSessionsSwitch.setOnCheckedChangeListener { _, c -> showOnlyOnDemand = c; if (::adapter.isInitialized) adapter.showSpeakers = c }
	}

	private fun doSetupViews() {
		// The seats-left row is hidden when the agenda config does not allow RSVP.
		if (!agendaConfig.isRsvpAllowed()) {
			binding.showSessionsWithSeatsLeftContainer.visibility = View.GONE
		}
		binding.applyButton.apply {
			text = localiser.getString2("agenda_filter.labels.apply")
		}
		// The switches are restored from the filter; any listener that fires here only updates the
		// fields, because the adapter does not exist yet.
		binding.onDemandSessionsSwitch.isChecked = showOnlyOnDemand
		binding.showSessionsWithSeatsLeftSwitch.isChecked = showOnlySeatsLeft
		binding.showOnlyMySubSessionsSwitch.isChecked = showOnlyMySessions

		val tz = organisation.timeZone
		// The agenda is loaded in the organisation's time zone, and everything that needs the
		// items happens in the callback.
		sessionsService.loadAgenda(tz, agendaConfig, object : EventsCallback<AgendaItemList>() {
			override fun onLoaded(cached: Boolean, items: AgendaItemList) {
				// The empty view stays visible when no items come back.
				if (!items.isEmpty()) {
					binding.emptyView.visibility = View.GONE
				}

				// inside a session only that session's own items are offered for filtering
				val showItems: AgendaItemList =
					if (inSessionInfo)
						// In session-info mode sessionIdentity must be set and must match a
						// session that has slots, otherwise the !! throws.
						items.findSession(sessionIdentity!!)?.slots!!
					else
						items

				// The adapter takes the switch fields as they stand when loading finishes, so
				// toggles made before that are kept.
				adapter = BririDexAdapter(
					requireActivity(),
					showItems,
					level,
					featureId!!,
					filteredTracks,
					filteredLocations,
					speakers,
					showOnlyMySessions,
					showOnlySeatsLeft,
					showOnlyOnDemand
				)
				binding.recyclerView.layoutManager = LinearLayoutManager(activity)
				binding.recyclerView.setHasFixedSize(true)
				binding.recyclerView.adapter = wrapAdapter(adapter)
				binding.recyclerView.addItemDecoration(EventDecorator(adapter))
				// This handler is attached only once the adapter exists.
				binding.clearFiltersButton.setOnClickListener {
					adapter.clearSelection()
					// Setting isChecked to false fires the switch listeners when the state
					// changes, so the fields and adapter flags are reset along with the views.
					binding.onDemandSessionsSwitch.isChecked = false
					binding.showSessionsWithSeatsLeftSwitch.isChecked = false
					binding.showOnlyMySubSessionsSwitch.isChecked = false
				}
				showContent()
			}
		})
	}
}
