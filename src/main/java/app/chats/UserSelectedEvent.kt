package app.chats

import app.model.User2

/**
 * Posted on the default EventBus when a UserListAdapter row is clicked.
 */
class UserSelectedEvent(val user: User2)
