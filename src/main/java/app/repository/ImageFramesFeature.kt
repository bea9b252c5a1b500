package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ImageFrameList

/** List of image frames. */
class ImageFramesFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ImageFrameList>(context, featureId, level) {
    override fun getEntityName() = "image_frames"
    override fun createEmpty() = ImageFrameList()
    /**
     * Image frames are a JSON array wrapped in ImageFrameList; parse and createEmpty return the
     * same type.
     */
    override fun parse(json: String) = ImageFrameList(JsonParser.instance.parseArray(json))
}
