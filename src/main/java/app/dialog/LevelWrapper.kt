/*
 * Carries a Level as the event object that LoginDialog posts on the default EventBus.
 */
package app.dialog

import app.defaults.Level

class LevelWrapper(val level : Level)
