/*
 * Binds FormItemList to HttpApiClient under the fixed path "tags", overriding nothing else.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.FormItemList

class TagsFeature(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, FormItemList(context, featureId, level)) {
    override val path: String get() {
        return "tags"
    }
}
