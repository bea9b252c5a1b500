package app.model

/**
 * A model kept as its JSON text.
 */
abstract class BaseItem(json: String) : JsonModel(json)
