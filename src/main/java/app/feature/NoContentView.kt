package app.feature

/** The empty-state panel of a list screen: NoContentHelper under the name most screens use. */
typealias NoContentView = NoContentHelper
