package app.model

/**
 * A user's standing (level or rank label): a title with colour and image, the shape of Category.
 */
typealias Standing = Category
