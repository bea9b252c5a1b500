package app.model

/**
 * A list of ids.
 */
class StringIdList : ArrayList<String>()
