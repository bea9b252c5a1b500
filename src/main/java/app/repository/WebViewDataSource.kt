/*
 * Gives FeatureRepository the entity name "web_views" and an empty LinkList from createEmpty().
 * Its parser reads the JSON text as an array into a LinkList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.LinkList

/** The links a web view feature shows. */
class WebViewDataSource(context: Context, featureId: String, level: Level) :
    FeatureRepository<LinkList>(context, featureId, level) {
    override fun getEntityName() = "web_views"
    override fun createEmpty() = LinkList()
    override fun parse(json: String) = LinkList(JsonParser.instance.parseArray(json))
}
