package app.comments.list

/**
 * The kind of media a pending post asset holds.
 */
enum class AssetType {
    IMAGE,
    VIDEO,
    GIF
}
