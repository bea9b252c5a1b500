package app.bus

/** The app-wide event bus under another name that screens use. */
typealias EventHub = app.events.EventDispatcher
