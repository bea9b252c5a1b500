/*
 * Shows a post's current text in a bottom sheet for editing. onCreate parses the post from its
 * JSON extra and creates a PostFeature2 for the feature and level. It then calls setupViews and
 * bindData itself, in that order.
 */
package io.aida.plato.activities.posts

import android.os.Bundle
import android.widget.TextView
import app.feature2.PostFeature2
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.model.Post
import app.model.body
import ui.translate

class EditPostModalActivity : BaseBottomSheetActivity() {

    private var contentView: TextView? = null
    private var editor: PostFeature2? = null

    private var post: Post? = null

    override fun getTitleText(): String {
        return localiser.translate("post.labels.edit")
    }

    override fun getLayoutResId(): Int {
        return R.layout.ma_edit_post
    }

    override fun setupViews() {
        contentView = findViewById(R.id.post_content)
    }

    override fun setupListeners() {

    }

    override fun bindData() {
        // Needs setupViews to have found the text view and onCreate to have parsed the post;
        // otherwise the assertions throw.
        contentView!!.text = post!!.body
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        val featureId = extras!!.getString("feature_id")

        val postJson = extras.getString("post")!!
        post = Post(JsonParser.instance.parseObject(postJson))

        editor = PostFeature2(this, featureId!!, getLevel())
        setupViews()
        bindData()
    }
}
