/*
 * Opens a QR scanner in a bottom sheet for choosing a user to receive a medal, hosting
 * QrScannerFragment in the container. onCreate places the fragment, and onResume asks it to load
 * content on each return to the foreground.
 */
package io.aida.plato.activities.offline_games

import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.medals.ui.QrScannerFragment
import utils.BundleUtils
import app.chat.ui.BaseFragment

class ScanUserToAwardModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    /**
     * Passes the level, the feature id and the medal under the key "game_medal", which differs
     * from the "offline_game_medal" key the other award screens use.
     */
    private fun createFragment(): BaseFragment{
        val fragment = QrScannerFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, getLevel())
        args.putString("feature_id", extras!!.getString("feature_id"))
        args.putString("game_medal", extras!!.getString("game_medal"))
        fragment.arguments = args
        return fragment
    }

    override fun getTitleText(): String {
        // The sheet shows no title text.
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

    override fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.stay, R.anim.desend)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragment = createFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment!!)
                .commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }
}
