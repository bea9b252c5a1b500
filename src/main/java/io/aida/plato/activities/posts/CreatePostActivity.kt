/*
 * Opens a bottom sheet for writing a post in one feature. onCreate reads the feature id, prefill
 * text, title flag, category ids and post mode from the intent. It looks the feature up in the
 * current level's loaded settings. It then either places a configured CreatePostFragment in the
 * container or finishes. The feature field guards onResume and supplies the title.
 */
package io.aida.plato.activities.posts

import android.os.Bundle
import app.comments.list.CreatePostFragment
import app.comments.list.PostType
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.model.Feature
import utils.BundleUtils

class CreatePostActivity : BaseBottomSheetActivity() {

    private var fragment: CreatePostFragment? = null

    private var feature: Feature? = null

    /**
     * Returns an empty string until onCreate finds the feature; after that the name is asserted
     * non-null.
     */
    override fun getTitleText(): String {
        if (feature != null) {
            return feature!!.name!!
        }
        return ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.f_container
    }

    override fun setupViews() {

    }

    override fun setupListeners() {

    }

    override fun bindData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras!!
        val featureId = intent.getStringExtra("feature_id")
        val prefill = intent.getStringExtra("prefill")
        val showTitle = intent.getBooleanExtra("show_title", false)
        val category = intent.getStringExtra("category_id")
        val subcategory = intent.getStringExtra("sub_category_id")
        // The cast throws if "mode" is absent or is not a PostType.
        val mode = extras.getSerializable("mode") as PostType
        // Loads the settings for the current level. A missing feature_id extra throws here, while
        // an unknown id yields null and leads to finish().
        feature = level.createSettingsLoader(this).load().findFeatureById(featureId!!)

        if (feature != null) {
            val transaction = supportFragmentManager.beginTransaction()
            fragment = CreatePostFragment()

            val args = Bundle()
            BundleUtils.putLevel(args, getLevel())
            args.putString("prefill", prefill)
            args.putSerializable("mode", mode)
            args.putBoolean("show_title", showTitle)
            args.putString("category_id", category)
            args.putString("sub_category_id", subcategory)
            args.putString("feature_id", feature!!.id)
            fragment?.arguments = args
            if (fragment != null) {
                transaction.replace(R.id.container, fragment!!)
                        .commit()
                // Sets the activity title from the feature name once the fragment is committed.
                title = getTitleText()
            } else {
                finish()
            }

        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips loading when onCreate finished early without creating a fragment.
        if (feature != null) {
            fragment!!.loadContent()
        }
    }
}
