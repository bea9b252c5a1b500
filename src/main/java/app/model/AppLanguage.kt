package app.model

/**
 * A language the app offers; the app config lists them as Language entries.
 */
typealias AppLanguage = Language
