/*
 * Wraps a Level and returns it through getLevel.
 */
package app.levels

import app.defaults.Level

class LevelHolder(private var level: Level) {

  fun getLevel(): Level {
    return level
  }

}
