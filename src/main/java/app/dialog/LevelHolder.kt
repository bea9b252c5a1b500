/*
 * Holds a Level as a public read-only property, with no other behaviour.
 */
package app.dialog

import app.defaults.Level

class LevelHolder(val level : Level)
