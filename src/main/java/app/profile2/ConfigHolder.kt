/*
 * Holds one JsonConfig privately in a mutable property.
 */
package app.profile2

import app.model.JsonConfig

class ConfigHolder(private var config: JsonConfig)
