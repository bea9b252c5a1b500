package app.jobs

/**
 * Posted on the default EventBus when the settings that shape the open forms have been reloaded;
 * a form that subscribes builds its fields again.
 */
class JobsUpdatedEvent
