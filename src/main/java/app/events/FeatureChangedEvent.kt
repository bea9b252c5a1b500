package app.events

/**
 * Posted on the event bus when a feature's settings have changed.
 */
class FeatureChangedEvent
