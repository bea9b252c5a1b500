package app.model

/**
 * An item the app sends to the server (feedback, links, notifications); its label keys the copy
 * kept on the device.
 */
abstract class Entity(json: String) : PollableItem(json)
