/*
 * Lists the awardees of one medal in a bottom sheet by hosting an OfflineGameUsersFragment2.
 * onCreate parses the medal and game JSON extras into model objects. It then builds the fragment,
 * whose arguments are the string forms of those objects, and places it in the container. onResume
 * reloads the fragment's content.
 */
package io.aida.plato.activities.offline_games

import android.os.Bundle
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import app.json.JsonParser
import app.medals.ui.OfflineGameUsersFragment2
import app.model.Achievement
import app.model.OfflineGame
import utils.BundleUtils
import app.chat.ui.BaseFragment

class AwardeesModalActivity : BaseBottomSheetActivity() {

    private var fragment: BaseFragment? = null
    private var medal: Achievement? = null
    private var awardee: OfflineGame? = null

    /**
     * Reads medal and awardee, so it must run after onCreate has parsed them. Each value goes
     * through toString(), so a null one is written as the text "null".
     */
    private fun createFragment(): BaseFragment{
        val fragment = OfflineGameUsersFragment2()

        val args = Bundle()
        BundleUtils.putLevel(args, getLevel())
        args.putString("offline_game_medal", medal.toString())
        args.putString("offline_game", awardee.toString())
        args.putString("feature_id", extras!!.getString("feature_id"))
        fragment.arguments = args
        return fragment
    }

    /**
     * A missing medal or title yields the text "null" as the title.
     */
    override fun getTitleText(): String {
        return medal?.title.toString()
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

        // Each extra is parsed only when present; an absent key leaves its field null.
        medal = extras!!.getString("offline_game_medal")
                ?.let { JsonParser.instance.parseObject(it) }
                ?.let { Achievement(it) }

        awardee = extras!!.getString("offline_game")
                ?.let { JsonParser.instance.parseObject(it) }
                ?.let { OfflineGame(it) }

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
