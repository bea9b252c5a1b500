package app.feature2

/** The medal screens name the offline games service by this name too. */
typealias RevokeRequest = OfflineGamesService
