package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.AgendaItemList
import app.model.DayEntryList
import app.model.SectionList2
import app.model.Session
import app.model.SessionList
import app.model.SessionList2
import app.repository.EventCalendarsFeature
import app.model.EventRsvp
import app.model.SessionStatus
import app.model.label
import app.repository.SessionRepository
import app.task.TaskRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch

/**
 * Loads sessions for the schedule screen.
 *
 * [loadAll] combines the sessions of the user's agenda with the events between
 * a start and an end time. [loadItemsAsync] collects, on a worker task, the
 * confirmed sessions of every Agenda feature and the accepted events of every
 * EventCalendar feature.
 */
class ScheduleLoader(private val context: Context, private val level: Level) {

	private val agendaStore: UserService = UserService(context, level)
	private val eventStore: SlotRequestService = SlotRequestService(context, level)

	private fun collectItems(): SessionList2 {
		// Without a current user this returns an empty list. loadAll reports failure in the same
		// case.
		if (agendaStore.currentUser == null) return SessionList2()

		val config = level.createSettingsLoader(context).load()

		val result = SessionList2()

		for (feature in config.features) {
			if (feature.type == "Agenda") {
				// Get made sessions (agenda selections)
				var sync = SessionRsvpApi(context, feature.id!!, level)

				// Get the sessions from the store for this feature
				val store: SessionRepository = SessionRepository(context, feature.id!!, level)
				val sessions = store.load() as AgendaItemList

				for (session in sync.getItems().filterIsInstance<SessionStatus>()) {
					if (session.isConfirmed()) {
						// Match: the session's identity equals agenda session's label
						var foundOne: Session? = null
						// A slot whose identity equals the label wins over its parent session.
						// Otherwise the session itself matches on identity. foundOne is reset
						// after each miss, so it stays null when nothing matches.
						for (single in sessions) {
							foundOne = single as Session

							val sub = foundOne.slots.find { it.identity == session.label }
							if (sub != null) {
								foundOne = sub as Session
								break
							}

							if (foundOne.identity == session.label) {
								break
							}

							foundOne = null
						}
						// Confirmed agenda entries with no matching session or slot are dropped.
						if (foundOne != null) {
							foundOne.setFeatureId(feature.id)
							result.add(foundOne)
						}
					}
				}
			}
			if (feature.type == "EventCalendar") {
				// Get attended rsvpes
				var sync = EventRsvpsFeature(context, feature.id!!, level)

				// Get the sessions from the store for this feature
				val store: EventCalendarsFeature = EventCalendarsFeature(context, feature.id!!, level)
				val sessions = store.load() as SessionList

				for (session in sync.getItems().filterIsInstance<EventRsvp>()) {
					if (session.isYes) {
						// Ensure each event has the feature id set
						var event = sessions.findByItemId(session.label)
						// The stored event for the label is preferred, with the event carried by
						// the sync item as fallback. The entry is skipped when both are null.
						event = event ?: session.event

						event?.featureSelectionId = feature.id
						event?.let { result.add(it) }
					}
				}
			}
		}

		// Entries from all features are sorted together by their natural order.
		Collections.sort(result)
		return result
	}


	private fun collectItemsTask(loader: ScheduleLoader): SessionList2 {
		return loader.collectItems()
	}

	/**
	 * Load sessions for the schedule screen, sweeping all configured features:
	 * <ul>
	 *   <li>Agenda features — sessions confirmed/selected by the user.</li>
	 *   <li>EventCalendar features — events the user answered yes to.</li>
	 * </ul>
	 *
	 * The result is not deduplicated — callers should deduplicate if needed.
	 *
	 * @param callback receives a [SessionList2], empty when there is no current user
	 */
	fun loadItemsAsync(callback: ResultCallback<SessionList2>) {
		TaskRunner.Builder()
			.background { collectItemsTask(this) }
			.then(object : TaskRunner.Callback {
				override fun onResult(asyncResult: Any?) {
					callback.onResult(asyncResult as SessionList2)
				}
			})
			.build()
			.start()
	}

	private fun loadAgendas(callback: ResultCallback<SessionList2>) {
		agendaStore.loadSections(object : ResultCallback<SectionList2>() {
			override fun onFailure(list: List<*>?) {
				callback.onFailure(list)
			}

			override fun onResult(data: SectionList2) {
				val sessions: SessionList2 = SessionList2()

				val agendaResult = data.sortedByTime()

				for (status in agendaResult) {
					// !! throws if any sorted status has no session.
					sessions.add(status.session!!)
				}
				callback.onResult(sessions)
			}
		})
	}

	private fun loadEvents(start: Long, end: Long, callback: ResultCallback<SessionList2>) {
		eventStore.fetchBetween(start, end, object : ResultCallback<DayEntryList>() {
			override fun onFailure(list: List<*>?) {
				callback.onFailure(list)
			}
			override fun onResult(data: DayEntryList) {
				val sessions = SessionList2()
				sessions.addAll(data)
				callback.onResult(sessions)
			}
		})
	}

	/**
	 * Both loads are started without waiting, and the combined list is delivered when the last one
	 * finishes. A failed load still counts as finished and adds nothing. With both skips true
	 * nothing starts and the callback never fires.
	 */
	fun loadAll(skipAgendas: Boolean, skipEvents: Boolean, start: Long, end: Long, callback: ResultCallback<SessionList2>) {
		if (agendaStore.currentUser == null) {
			callback.onFailure(null)
			return
		}
		val sessions = SessionList2()
		val count = (if (skipAgendas) 0 else 1) +
					(if (skipEvents) 0 else 1)
		// The latch is only counted down and read, never awaited. Whichever load drops it to 0
		// delivers the result.
		val latch =  CountDownLatch(count)

		if (!skipAgendas) {
			loadAgendas(object : ResultCallback<SessionList2>() {
				override fun onFailure(list: List<*>?) {
					latch.countDown()
					if (latch.count == 0L) {
						callback.onResult(sessions)
					}
				}
				override fun onResult(data: SessionList2) {
					sessions.addAll(data)
					latch.countDown()
					if (latch.count == 0L) {
						callback.onResult(sessions)
					}
				}
			})
		}

		if (! skipEvents) {
			loadEvents(start, end, object : ResultCallback<SessionList2>() {
				override fun onFailure(list: List<*>?) {
					latch.countDown()
					if (latch.count == 0L) {
						callback.onResult(sessions)
					}
				}
				override fun onResult(data: SessionList2) {
					sessions.addAll(data)
					latch.countDown()
					if (latch.count == 0L) {
						callback.onResult(sessions)
					}
				}
			})
		}
	}
}
