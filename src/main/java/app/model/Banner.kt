package app.model

/**
 * The organisation's banner has the shape of a home screen banner.
 */
typealias Banner = Banner3
