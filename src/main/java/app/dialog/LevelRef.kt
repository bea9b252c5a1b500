/*
 * Keeps a Level in a private property, so outside code cannot read it.
 */
package app.dialog

import app.defaults.Level

class LevelRef(private val level : Level)
