/*
 * Shows one FAQ section in a bottom sheet using a FaqTabFragment. onCreate parses the required
 * "faq_tab" JSON into a SectionTab tagged "faq", then creates and commits the fragment. onResume
 * reloads its content each time the screen resumes, and the section's title heads the sheet.
 */
package io.aida.plato.activities.faqs

import android.os.Bundle
import app.chat.ui.BaseFragment
import app.model.SectionTab
import faqs.FaqTabFragment
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import utils.BundleUtils
import app.json.JsonParser

class FaqModalActivity : BaseBottomSheetActivity() {

    private var fragment : BaseFragment? = null

    private var faqSection : SectionTab? = null

    private fun createFragment(): BaseFragment {
        fragment = FaqTabFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        // The section is handed on in string form under the same "faq_tab" key it arrived with.
        bundle.putString("faq_tab", faqSection!!.toString())
        fragment!!.arguments = bundle
        return fragment!!
    }

    override fun getTitleText(): String {
        return faqSection!!.title
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tab
    }

    override fun onFragmentAttached() {

    }

    override fun onFragmentDetached() {

    }

    override fun onRefresh() {

    }

    override fun closeScreen() {
        // Finishes with no entry animation and a fade-out for this screen.
        finish()
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras!!
        val fParsed = JsonParser.parseObject(extras.getString("faq_tab")!!)
        // Must run before createFragment and getTitleText, which both dereference faqSection with
        // !!; a missing "faq_tab" extra throws just above.
        faqSection = SectionTab(fParsed, "faq")

        val ft = supportFragmentManager.beginTransaction()
        val fragment = createFragment()
        ft.replace(R.id.frag_content, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        fragment!!.loadContent()
    }


}
