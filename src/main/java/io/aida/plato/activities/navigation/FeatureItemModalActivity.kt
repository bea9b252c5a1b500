package io.aida.plato.activities.navigation

import app.chat.ui.BaseFragment

/**
 * One item of a feature in a sheet: the feature's screen, given the item as "item_id" in its
 * arguments, so the screen opens on that item. Extras: "feature_id", "item_id", and optionally
 * "config" and "title".
 */
class FeatureItemModalActivity : FeatureModalActivity() {

    override fun createFragment(): BaseFragment {
        val fragment = super.createFragment()
        fragment.requireArguments().putString("item_id", extras!!.getString("item_id"))
        return fragment
    }
}
