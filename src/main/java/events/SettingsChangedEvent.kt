package events

/**
 * Posted on the event bus when the device settings of a screen (such as the printer) change.
 */
class SettingsChangedEvent
