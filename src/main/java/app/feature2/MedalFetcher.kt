package app.feature2

/** The game cards look up the user's registration for a game under this name. */
typealias MedalFetcher = OfflineGameRegistrationService
