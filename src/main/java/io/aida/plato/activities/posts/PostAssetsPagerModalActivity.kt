/*
 * A bottom sheet that shows a PostAssetGalleryFragment opened at a given position. The
 * "post_assets" JSON extra is parsed into a PostList, then handed to the fragment as a string
 * again. The fragment is told to hide its spinner and background, and it reloads its content on
 * each resume.
 */
package io.aida.plato.activities.posts

import android.os.Bundle
import app.comments.list.PostAssetGalleryFragment
import app.comments.list.PostList
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.chat.ui.BaseFragment
import utils.BundleUtils

class PostAssetsPagerModalActivity : BaseBottomSheetActivity() {

    private lateinit var postAssets: PostList
    private var position: Int = 0
    private lateinit var fragment: BaseFragment

    override fun getTitleText(): String {
        return ""
    }

    private fun createFragment(): BaseFragment {
        fragment = PostAssetGalleryFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, thisLevel)
        args.putString("post_assets", postAssets.toString())
        args.putBoolean("no_spinner", true)
        args.putBoolean("no_background", true)
        args.putInt("position", position)
        fragment.arguments = args
        return fragment
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host
    }

    override fun setupViews() {
    }

    override fun applyTheme() {
    }

    override fun setupCallbacks() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent.extras

        // A missing or unparsable "post_assets" extra fails here, before the fragment is created.
        postAssets = JsonParser.parseArray(intent!!.getString("post_assets")!!).let { posts -> PostList(posts) }
        // Without a "position" extra, the gallery opens at index 0.
        position = intent.getInt("position", 0)

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, createFragment())
            .commit()

        // The header tint is applied after the fragment transaction is scheduled, with no hooks
        // involved, since setupViews, applyTheme and setupCallbacks are empty here.
        applyHeaderTint()

    }

    override fun closeScreen() {
        finish()
        overridePendingTransition(2130771968, 2130772021)
    }

    override fun onResume() {
        super.onResume()
        // The lateinit fragment is set in onCreate, so it is initialised by the first resume.
        fragment.loadContent()
    }

}
