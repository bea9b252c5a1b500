/*
 * Holds an ordered list of fragments and their tab titles for a FragmentStatePagerAdapter, so the
 * pager shows exactly as many pages as have been added. Callers fill it with addFragment in
 * display order, and removeAll takes each fragment out of the FragmentManager in its own committed
 * transaction before emptying the fragment list.
 */
package app.feature

import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.chat.ui.BaseFragment
import app.model.FeatureList

class FeaturePagerAdapter : FragmentStatePagerAdapter {
    private val fragments = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()
    private var manager: FragmentManager?
    private val features: FeatureList

    constructor(manager: FragmentManager, features: FeatureList) : super(manager) {
        this.manager = manager
        this.features = features
    }

    constructor(manager: FragmentManager) : super(manager) {
        this.manager = manager
        this.features = FeatureList()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    // Pages are not restored from saved state.
    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * A null title is stored as an empty string, so getPageTitle never returns null.
     */
    fun addFragment(fragment: BaseFragment, title: String?) {
        fragments.add(fragment)
        titles.add(title ?: "")
    }

    fun removeAll() {
        val size = fragments.size
        for (i in 0 until size) {
            // Each fragment gets its own transaction, and commit() schedules it rather than
            // running it at once.
            manager!!.beginTransaction().remove(fragments[i]).commit()
        }
        fragments.clear()
    }

    fun getFragments(): ArrayList<BaseFragment> {
        return fragments
    }

    override fun getItem(position: Int): BaseFragment {
        return fragments[position]
    }

    fun hasFragments(): Boolean {
        return fragments.size > 0
    }
}
