/*
 * Lists the current user's briefcase entries as cards, one per organisation field that has a
 * value. onCreate loads the user and organisation into lateinit fields, so setupList and getPairs
 * must not run before it. getPairs turns the fields into title/value pairs. AdapterBuilder then
 * wires a single BindingSpec whose callbacks style each card and fill in one pair.
 */
package app.profile

import app.adapter.BindingSpec
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.UserService
import app.model.Organisation
import app.model.User2
import app.ui.binding.BriefcaseBinding
import app.ui.binding.CardItemBinding3
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.list.AdapterBuilder
import app.util.ImageUtils

class BriefcaseFragment() : BaseBindingFragment<BriefcaseBinding>() {
    private lateinit var currentUser: User2
    private lateinit var organisation: Organisation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userService = UserService(requireActivity(), level)
        val featureRepository = level.createSettingsLoader(requireActivity())
        // Throws unless a current user is available.
        currentUser = userService.getCurrentUser()!!
        organisation = featureRepository.getOrganisation()
    }

    override fun onInitView() {
        setupList()
        revealContent()
    }

    override fun setupViews() {
    }

    override fun bindViews() {
    }

    override fun setupListeners() {
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): BriefcaseBinding {
        return BriefcaseBinding.inflate(layoutInflater)
    }

    override fun onContentShown() {
    }

    //Sets up the data to be shown in the list.
    fun getPairs(): List<Pair<String, String>> {
        // Fields with a null or blank value for this user are dropped, so no empty row appears and
        // row order follows briefcaseFields.
        val companies = organisation.briefcaseFields
            .filter {
                !currentUser.getBriefcaseValue(it).isNullOrBlank()
            }

        // The !! relies on the filter above having rejected null values for the same field.
        return companies.map { it.title to currentUser.getBriefcaseValue(it)!! }
    }

    fun setupList() {
        val items = ItemList.of(getPairs())
        binding.list.setLayoutManager(LinearLayoutManager(getActivity()))
        // One BindingSpec with view type 0 handles every row. Its inflater lambda does not attach
        // to the parent, and the other callbacks route to bindItem, bindElement and bindPair.
        AdapterBuilder.Builder(this@BriefcaseFragment).items(items)
            .add(
                BindingSpec<CardItemBinding3, Pair<String, String>>(
                    requireActivity(),
                    0,
                    { parent: ViewGroup?, layoutInflater: LayoutInflater? ->
                        CardItemBinding3.inflate(
                            layoutInflater!!,
                            parent,
                            false
                        )
                    },
                    { holder, binding, item -> bindItem(holder, binding, item) },
                    { page, holder, item -> bindElement(page, holder, item) },
                    { holder, binding, item -> bindPair(holder, binding, item) }
                )
            )
            .attach(binding.list)
    }

    private fun bindItem(holder: PageElementAdapter.PageViewHolder, item: CardItemBinding3, position: Int) {
        val themer = themer
        // Subtitle goes in the first style list and title in the second, the reverse of the
        // BookmarksAdapter card.
        themer.setStyle(
            item.card,
            listOf(item.subtitle),
            listOf(item.title)
        )
        // The divider uses the accent colour at 10% alpha.
        item.divider.setBackgroundColor(ImageUtils.colorWithAlpha(themer.accent, .1f))
    }

    private fun bindElement(page: Page, holder: PageElementAdapter.PageViewHolder, item: PageElement) {
    }

    private fun bindPair(holder: PageElementAdapter.PageViewHolder, item: CardItemBinding3, pair: Pair<String, String>) {
        item.title.text = pair.first
        item.subtitle.text = pair.second
        // getPairs is recomputed on each bind to find the last index. For example, with three
        // pairs only position 2 hides its divider. Every other row sets VISIBLE explicitly, so a
        // reused view does not stay GONE.
        val position = holder.position
        // The divider is hidden on the last row.
        if (position == getPairs().size - 1)
            item.divider.visibility = View.GONE else item.divider.visibility = View.VISIBLE
    }
}
