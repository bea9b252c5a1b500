package app.model

/**
 * One person present in a live session; the user is null while their profile is not known.
 */
class LiveUser(val user: User2?)
