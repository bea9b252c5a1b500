package app.model

/**
 * The stored state of a chatbot feature. The bot's settings come with the feature (ChatbotConfig);
 * nothing of it is kept on the device.
 */
class Chatbot
