package app.model

/**
 * The full user document (profile, points, groups, badges) is the model Speaker; the callers that
 * name it User2 use the same class.
 */
typealias User2 = Speaker
