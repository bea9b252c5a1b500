/*
 * Holds a track list together with venues, speakers, an optional name and three read-only flags.
 */
package app.agenda

import app.model.TrackList
import app.model.UserList
import app.model.VenueList3

class TrackSetup(
    val name: String?,
    val tracks: TrackList,
    val locations: VenueList3,
    val speakers: UserList,
    val isEnabled: Boolean,
    val isActive: Boolean,
    val isLooping: Boolean
)
