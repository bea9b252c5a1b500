package app.list

/**
 * The kind of change an element animates: coming into the list or leaving it.
 */
enum class ConnectsTabFragment {
    ADD,
    REMOVE
}
