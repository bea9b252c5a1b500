package app.notifications

/** Posted when a feature's screen is opened, so its unread marker clears. */
class FeatureReadEvent(val featureId: String)
