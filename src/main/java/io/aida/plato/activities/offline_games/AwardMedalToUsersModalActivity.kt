/*
 * Shows a bottom sheet for awarding an offline-game medal by hosting an OfflineGameUsersFragment
 * in the container layout. onCreate copies the intent extras, builds the fragment from them and
 * swaps it into the container. onResume then asks that fragment to load its content each time the
 * screen returns to the foreground.
 */
package io.aida.plato.activities.offline_games

import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.medals.ui.OfflineGameUsersFragment
import utils.BundleUtils
import app.chat.ui.BaseFragment
import ui.translate

class AwardMedalToUsersModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null

    /**
     * Forwards the screen level, the medal and the feature id strings unchanged from the extras.
     * It reads extras, so it must run after onCreate assigns them.
     */
    private fun createFragment(): BaseFragment{
        val fragment = OfflineGameUsersFragment()

        val args = Bundle()
        BundleUtils.putLevel(args, getLevel())
        args.putString("offline_game_medal", extras!!.getString("offline_game_medal"))
        args.putString("feature_id", extras!!.getString("feature_id"))
        fragment.arguments = args
        return fragment
    }

    override fun getTitleText(): String {
        return localiser.translate("offline_game.labels.award")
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
        extras = intent.extras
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
