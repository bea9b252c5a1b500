/*
 * Shows one info tab's sections as a vertical list. onCreate rebuilds the SectionTab from the tab
 * JSON string and its tab_belongs_to owner, both placed in the arguments by
 * InfoFragment.populateTabs. setupRecycler then gives tab.sections to a SectionAdapter.
 */
package info

import io.aida.plato.R

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.model.SectionTab
import markdown.themeDividers
import app.json.JsonParser

class SectionFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var tab: SectionTab

    override fun getLayoutId(): Int {
        return R.layout.frag_section
    }

    override fun onInitView() {
        this.setupRecycler()
        revealContent()
    }

    override fun bindViews() {
        this.recyclerView = requireView().findViewById<RecyclerView>(R.id.rw_section)
    }

    override fun setupViews() {
        themer.themeView(recyclerView)
        recyclerView.themeDividers(themer)
    }

    override fun setupListeners() {
    }

    private fun setupRecycler() {
        recyclerView.setLayoutManager(LinearLayoutManager(getActivity()))
        // tab is lateinit and is set in onCreate, so this must run after onCreate.
        recyclerView.setAdapter(SectionAdapter(requireActivity(), level, themer, localiser, tab.sections))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tab and tab_belongs_to arguments are both required, and a missing one throws.
        val tabwrapper = requireArguments().getString("tab")!!
        val tabinflated = JsonParser.parseObject(tabwrapper)
        val tabsource = requireArguments().getString("tab_belongs_to")!!
        tab = SectionTab(tabinflated, tabsource)
    }
}
