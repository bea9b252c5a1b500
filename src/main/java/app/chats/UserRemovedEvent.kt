package app.chats

import app.model.User2

/**
 * Event object that carries a single User2 as its user.
 */
class UserRemovedEvent(val user: User2)
