/*
 * Screen for an organisation built on BaseActivity. onCreate reads the level from the intent
 * again, takes the organisation from the level's settings and builds a new themer and localiser.
 * After the base setup hooks, the page is initialised and then loaded; each resume also resumes
 * the page.
 */
package app.chat.ui

import app.model.Community
import android.os.Bundle
import app.defaults.Level
import app.json.JsonParser

abstract class OrganisationActivity : BaseActivity(), ContentPage {
    private val logTag: String = javaClass.name

    protected lateinit var organisation: Community

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore level.
        val extras = intent.extras
        level = Level.fromJson(JsonParser.parseObject(extras!!.getString("level")!!))

        // Restore organization
        this.organisation = level.createSettingsLoader(this).result

        themer = Themer(this, level)
        localiser = Localiser(this, level)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The base onPostCreate has already run setupLayout, setupText and setupListeners by this
        // point.
        initPage()
        loadPage()
    }

    override fun onResume() {
        super.onResume()
        resumePage()
    }
}
