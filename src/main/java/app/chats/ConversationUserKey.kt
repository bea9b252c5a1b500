/*
 * Pairs a publicly readable conversation id with a user id kept private.
 */
package app.chats

class ConversationUserKey(val conversationId: String, private val userId: String) {

}
