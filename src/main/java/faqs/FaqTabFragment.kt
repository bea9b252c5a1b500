/*
 * Shows the sections of one FAQ tab in a themed list. onCreate rebuilds the SectionTab, tagged
 * "faq", from the JSON string stored under "faq_tab" in the arguments. onInitView then hands its
 * sections to a SectionAdapter and reveals the content at once, since nothing is loaded later.
 */
package faqs

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseFragment
import app.model.SectionTab
import info.SectionAdapter
import io.aida.plato.R
import app.json.JsonParser
import markdown.themeDividers

class FaqTabFragment : BaseFragment() {

    // views
    private var recyclerView: RecyclerView? = null
    // other
    private var adapter: SectionAdapter? = null
        private var faqTab: SectionTab? = null

    private fun setupList() {
        val layoutManager = LinearLayoutManager(activity)

        // faqTab is set here only because onCreate has already parsed it; the adapter is wrapped
        // by the base fragment's wrapAdapter before use.
        adapter = SectionAdapter(requireActivity(),level, themer, localiser, faqTab!!.sections)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = wrapAdapter(adapter!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_faq_tab
    }

    override fun onInitView() {
        setupList()
        revealContent()
    }

    override fun onContentShown() {
        // nothing to load
    }

    override fun findViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
    }

    override fun applyTheme() {
        themer.themeBackground(requireView())
        // Replaces any divider decoration already present rather than stacking another one.
        recyclerView!!.themeDividers(themer)
    }

    override fun onViewReady() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required: a missing bundle or a missing "faq_tab" string throws here.
        val arguments = this.arguments!!

        val jsonString = arguments.getString("faq_tab")
        val jsonObject = JsonParser.parse(jsonString!!)
        faqTab = SectionTab(jsonObject,"faq")
    }
}
