package app.socket

/**
 * What a subscription asks the server for: the channel's name and its parameters (for example
 * "ConversationChannel" with conversation_id).
 */
class SubscriptionRequest(
    val channel: String,
    val params: Map<out String?, Any?> = emptyMap()
)
