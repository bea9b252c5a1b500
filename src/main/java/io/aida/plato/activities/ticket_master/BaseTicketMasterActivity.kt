package io.aida.plato.activities.ticket_master

import android.os.Bundle
import app.chat.ui.BaseActivity

/**
 * The organiser's ticket scanning screens: each builds its view in setupActivity, right after the
 * level and theme are read, then applyTheme styles it. Extras a screen needs later are kept with
 * storeExtras.
 */
abstract class BaseTicketMasterActivity : BaseActivity() {

    private var stored: Bundle? = null

    protected abstract fun setupActivity()

    protected fun storeExtras(bundle: Bundle?) {
        stored = bundle
    }

    protected fun storedExtras(): Bundle? = stored

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivity()
        applyTheme()
    }
}
