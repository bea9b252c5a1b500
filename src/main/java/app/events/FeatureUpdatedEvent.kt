package app.events

/**
 * Posted on the event bus when a feature's content or status has been updated.
 */
class FeatureUpdatedEvent
