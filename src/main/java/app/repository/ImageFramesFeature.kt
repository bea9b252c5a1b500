package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PostList

/** List of image frames. */
class ImageFramesFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<PostList>(context, featureId, level) {
    override fun getEntityName() = "image_frames"
    override fun createEmpty() = PostList()
    /**
     * Image frames are a JSON array wrapped in PostList; parse and createEmpty return the same
     * type.
     */
    override fun parse(json: String) = PostList(JsonParser.instance.parseArray(json))
}
