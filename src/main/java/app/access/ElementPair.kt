package app.access

import app.model.User2

/**
 * Two users shown side by side in one row; either slot may be empty.
 */
data class ElementPair(var first: User2? = null, var second: User2? = null)
