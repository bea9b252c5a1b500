/*
 * Supplies FeatureRepository with the entity name "chatbot". Both createEmpty and parse return a
 * new empty Chatbot, so parse does not read the JSON it is given.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.model.Chatbot

class ChatbotRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<Chatbot>(
        context, featureId, level
    ) {
    override fun getEntityName(): String =
        "chatbot"

    override fun createEmpty(): Chatbot {
        return Chatbot()
    }

    override fun parse(json: String): Chatbot {
        return Chatbot()
    }


}
