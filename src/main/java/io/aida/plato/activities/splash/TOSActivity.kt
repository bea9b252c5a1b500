/*
 * Builds the terms screen in code, with no layout file. It shows a title, the organisation's terms
 * text with web links made clickable, and an accept button, stacked in a padded column inside a
 * scroll view.
 */
package io.aida.plato.activities.splash

import android.os.Bundle
import android.text.util.Linkify
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.chat.ui.BaseActivity
import app.defaults.PermissionChecker
import app.levels.StartupRouter

/**
 * The event's terms of service, shown once on start when the event asks for them. Accepting
 * records it for the level and goes on to the profile step; Back leaves the app.
 */
class TOSActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val organisation = level.createSettingsLoader(this).getOrganisation()
        // 16 dp in pixels: on a screen with density 2.0 this is 32.
        val padding = (16 * resources.displayMetrics.density).toInt()

        val title = TextView(this)
        title.text = localiser.getString("login.labels.terms")
        title.textSize = 20f

        val terms = TextView(this)
        terms.text = organisation.appConfig.termsOfService
        terms.autoLinkMask = Linkify.WEB_URLS
        terms.setPadding(0, padding, 0, padding)

        val acceptButton = Button(this)
        // An empty translation falls back to the platform's OK text.
        acceptButton.text = localiser.getString("login.labels.continue").ifEmpty { getString(android.R.string.ok) }
        acceptButton.setOnClickListener {
            // Acceptance is recorded for this level first; the screen then finishes, so Back from
            // the next step does not return here.
            PermissionChecker.setTermsAccepted(this, level, true)
            StartupRouter.routeStep(StartupRouter.profileStep, this, level)
            finish()
        }

        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(padding, padding, padding, padding)
        column.addView(title)
        column.addView(terms)
        column.addView(acceptButton)

        val scroll = ScrollView(this)
        scroll.addView(column)
        // The theme's background goes on the scroll view, which fills the screen, rather than on
        // the column.
        themer.applyBackground(scroll)
        setContentView(scroll)
    }
}
