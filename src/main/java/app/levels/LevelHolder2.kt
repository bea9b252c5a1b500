/*
 * Holds a single Level as an immutable value, with no behaviour of its own.
 */
package app.levels

import app.defaults.Level

class LevelHolder2(val level: Level) {}
