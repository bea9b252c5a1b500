/*
 * Supplies FeatureRepository with the entity name "container_my_events", an empty BannerList as
 * the default, and parsing of stored JSON arrays into a BannerList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.model.BannerList
import app.json.JsonParser

class ContainerMyEventsRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<BannerList>(context, featureId, level) {

    override fun getEntityName(): String =
        "container_my_events"

    override fun createEmpty(): BannerList {
        return BannerList()
    }

    public override fun parse(json: String): BannerList {
        return BannerList(JsonParser.parseArray(json))
    }


}
