package app.chats

class ChatMessageList : ArrayList<ChatMessage> {
    constructor() {}
    constructor(collection: Collection<ChatMessage>) : super(collection)

    /**
     * indexOf finds the first element equal by id. The result is null when the message is absent
     * or is the first element.
     */
    fun getPreviousMessage(chatMessage: ChatMessage): ChatMessage? {
        val index = indexOf(chatMessage)
        return if (index == -1) {
            null
        } else if (index == 0) {
            null
        } else {
            get(index - 1)
        }
    }

    /**
     * Mirrors getPreviousMessage: the result is null when the message is absent or is the last
     * element.
     */
    fun getNextMessage(chatMessage: ChatMessage): ChatMessage? {
        val index = indexOf(chatMessage)
        return if (index == -1) {
            null
        } else if (index == size - 1) {
            null
        } else {
            get(index + 1)
        }
    }

    // Time of the last message in seconds, or an empty string when there are none
    fun getLastTimestamp(): String {
        // Integer division drops milliseconds: a time of 1500123 ms gives "1500".
        return if (size > 0) {
            (get(size - 1).time.time / 1000).toString()
        } else ""
    }
}
