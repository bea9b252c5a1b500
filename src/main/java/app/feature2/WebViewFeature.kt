/*
 * Gives the shared HTTP client the web_views path, backed by a web-view data source.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.WebViewDataSource

class WebViewFeature(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, WebViewDataSource(context, featureId, level)) {
    override val path: String get() = "web_views"
}
