package app.agenda

import app.model.LocationList
import app.model.SpeakerList
import app.model.TrackList

/**
 * Holder only; name may be null and callers must allow for it.
 */
class TrackSetup(
    val name: String?,
    val tracks: TrackList,
    val locations: LocationList,
    val speakers: SpeakerList,
    val enabled: Boolean,
    val active: Boolean,
    val looping: Boolean
)
