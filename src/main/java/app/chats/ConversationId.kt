/*
 * Wraps a single conversation id string as a public read-only property.
 */
package app.chats

class ConversationId(val conversationId: String) {

}
