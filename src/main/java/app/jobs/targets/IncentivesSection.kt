/*
 * Shows a collapsible incentives panel for one worker and period. initialize() must run once
 * before use: it installs the toggle click listener and, through setupHeader, themes the header,
 * sets the localised labels and creates the tinted bitmaps held in the lateinit fields. Each
 * loadPeriod call shows the spinner and asks WorkerIncentiveLoader for that period. The callback
 * then hides the whole panel on failure or on an empty result, and otherwise fills the summary and
 * builds the list. The details list stays hidden until the toggle reveals it.
 */
package app.jobs.targets

import io.aida.plato.R

import app.adapter.BindingSpec
import app.util.ImageUtils
import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.feature2.ResultCallback
import app.feature2.WorkerIncentiveLoader
import app.drameto.WorkerTargetsFragment
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.IncentiveFieldList
import app.model.JobBoard
import app.model.JobField
import app.model.User2
import app.ui.binding.IncentiveItemBinding
import app.ui.binding.IncentivesBinding

class IncentivesSection(
    private val activity: Activity,
    val binding: IncentivesBinding,
    val fragment: WorkerTargetsFragment,
    private val themer: Themer,
    private val localiser: Localiser,
    private val jobConfiguration: JobBoard,
    private val worker: User2,
    private val jobIncentivesService: WorkerIncentiveLoader,
) {

    /**
     * Assigned in setupHeader, and the two arrows are read by toggleDetails; the click listener
     * that reaches toggleDetails is installed in the same initialize() call, so they are set
     * before any tap.
     */
    private lateinit var headerIcon: Bitmap
    private lateinit var expandArrow: Bitmap
    private lateinit var collapseArrow: Bitmap

    /**
     * Makes initialize() run only once, so repeated calls neither add listeners again nor rebuild
     * the bitmaps.
     */
    private var initialized: Boolean = false
    /**
     * Starts true while the list is hidden and the down arrow shows; toggleDetails treats true as
     * list hidden, so the first tap sets it false and reveals the list.
     */
    private var expanded: Boolean = true

    fun initialize() {
        if (initialized) return
        initialized = true

        setupClickListeners()
        setupHeader()
    }

    fun loadPeriod(period: String) {
        loadIncentives(period)
    }

    private fun loadIncentives(period: String) {
        // showLoading also makes myIncentivesContainer visible again, which undoes a hide left by
        // an earlier failure or empty result.
        showLoading()
        jobIncentivesService.loadIncentives(period, worker, object : ResultCallback<Any>() {
            override fun onSuccess(result: Any) {
                // The unchecked cast throws ClassCastException if the loader hands back anything
                // other than an IncentiveFieldList.
                onIncentivesLoaded(result as IncentiveFieldList)
            }

            override fun onFailure(result: List<*>?) {
                // Both result paths check fragment.isAttached first and return without touching
                // any view when it is false.
                if (!fragment.isAttached) return
                binding.progressBar.stopSpinning()
                binding.loadingContainer.visibility = View.GONE
                // Failure hides the whole panel, not only the spinner; the next loadPeriod shows
                // it again.
                binding.myIncentivesContainer.visibility = View.GONE
            }

            private fun onIncentivesLoaded(incentives: IncentiveFieldList) {
                if (!fragment.isAttached) return
                // showContent runs before the empty check, so the spinner is stopped in both
                // branches.
                showSection(this@IncentivesSection)

                if (incentives.isEmpty()) {
                    // An empty result hides the whole panel rather than showing a zero total or an
                    // empty list.
                    binding.myIncentivesContainer.visibility = View.GONE
                } else {
                    populateSummary(this@IncentivesSection, incentives)
                    populateList(this@IncentivesSection, incentives)
                }
            }
        })
    }

    private fun setupIncentiveList(incentives: IncentiveFieldList) {
        // A fresh layout manager and adapter are built on every successful load and replace those
        // from the previous period.
        binding.myIncentivesList.layoutManager = LinearLayoutManager(activity)

        // The 0 here is the same value as the viewType of the only binding registered below.
        val itemList = ItemList.of(incentives, 0)

        AdapterBuilder.Builder(fragment)
            .items(itemList)
            .addBinding(
                BindingSpec(
                    context = activity,
                    viewType = 0,
                    inflater = fun(parent: ViewGroup, inflater: LayoutInflater): IncentiveItemBinding {
                        return IncentiveItemBinding.inflate(inflater, parent, false)
                    },
                    onBind = fun(
                        holder: PageElementAdapter.PageViewHolder,
                        rowBinding: IncentiveItemBinding,
                        positionIndex: Int,
                    ) {
                        // The row container is themed with amount and description in the first
                        // list and the title in the second.
                        themer.applyTheme(
                            rowBinding.myIncentivesListContainer,
                            listOf(
                                rowBinding.amountText,
                                rowBinding.descriptionText,
                            ),
                            listOf(
                                rowBinding.titleText,
                            )
                        )
                    },
                    onClick = fun(_: Page, _: PageElementAdapter.PageViewHolder, _: PageElement) {
                    },
                    onBindDetails = fun(
                        holder: PageElementAdapter.PageViewHolder,
                        rowBinding: IncentiveItemBinding,
                        incentive: JobField,
                    ) {
                        rowBinding.titleText.setText(incentive.title)
                        rowBinding.descriptionText.setText(incentive.description)
                        // Amount and unit are joined by one space from their string forms, for
                        // example amount 250 with unit "pts" reads "250 pts".
                        rowBinding.amountText.setText("${incentive.amount} ${incentive.unit}")
                    }
                )
            )
            .attachTo(binding.myIncentivesList)
    }

    private fun bindSummary(incentives: IncentiveFieldList) {
        // Two decimals in the default locale, for example 1234.5 becomes "1234.50"; totalEarned
        // must be a floating-point or decimal value for %.2f.
        binding.totalEarnedText.setText(String.format("%.2f", incentives.totalEarned))
        binding.statusBadge.setText(incentives.statusText)
        // statusColor goes through themer.parseColor, so it must be in whatever form that method
        // accepts.
        binding.statusBadge.setBackgroundColor(themer.parseColor(incentives.statusColor))
    }

    private fun setupHeader() {
        themer.applyTheme(
            binding.myIncentivesContainer,
            listOf(binding.viewDetailsText, binding.totalEarnedLabel),
            listOf(binding.titleText, binding.totalEarnedText, binding.statusBadge),
        )

        binding.titleText.setText(
            localiser.getString2("jobs.tarach.my_incentives")
        )
        binding.viewDetailsText.setText(
            localiser.getString2("jobs.tarach.view_details")
        )
        binding.totalEarnedLabel.setText(
            localiser.getString2("jobs.tarach.inc_total_earned")
        )

        binding.progressBar.barColor = themer.primaryColor()

        // Arrows are tinted with the primary colour and the trophy with the secondary colour, once
        // here rather than on each toggle.
        expandArrow = ImageUtils.tintedBitmap(
            activity,
            R.drawable.ic_arrow_down_box,
            themer.primaryColor()
        )

        collapseArrow = ImageUtils.tintedBitmap(
            activity,
            R.drawable.ic_arrow_up_box,
            themer.primaryColor()
        )

        headerIcon = ImageUtils.tintedBitmap(
            activity,
            R.drawable.ic_trophy,
            themer.secondaryColor()
        )

        // The list starts hidden with the down arrow showing, matching expanded = true.
        binding.arrowImage.setImageBitmap(expandArrow)

        binding.myIncentivesList.visibility = View.GONE
        binding.myIncentivesList.isNestedScrollingEnabled = false

        binding.statusBadge.setTextColor(themer.inverseTextColor())
    }

    private fun setupClickListeners() {
        // The click goes through the companion's onExpandClicked, which only calls toggleDetails.
        binding.detailsToggle.setOnClickListener(fun(_: View) { onExpandClicked(this) })
    }

    /**
     * The exact reverse of showLoading for the spinner and the five summary views; unlike
     * showLoading it leaves myIncentivesContainer as it is.
     */
    private fun showContent() {
        binding.loadingContainer.visibility = View.GONE
        binding.progressBar.stopSpinning()
        binding.summaryContainer.visibility = View.VISIBLE
        binding.viewDetailsText.visibility = View.VISIBLE
        binding.totalEarnedLabel.visibility = View.VISIBLE
        binding.totalEarnedText.visibility = View.VISIBLE
        binding.arrowImage.visibility = View.VISIBLE
    }

    private fun showLoading() {
        binding.myIncentivesContainer.visibility = View.VISIBLE
        binding.loadingContainer.visibility = View.VISIBLE
        binding.progressBar.spin()
        binding.summaryContainer.visibility = View.GONE
        binding.viewDetailsText.visibility = View.GONE
        binding.totalEarnedLabel.visibility = View.GONE
        binding.totalEarnedText.visibility = View.GONE
        binding.arrowImage.visibility = View.GONE
    }

    private fun toggleDetails() {
        // Reveal branch: the label changes to the hide-details text, the up arrow replaces the
        // down arrow, and the divider and the list appear.
        if (expanded) {
            expanded = false
            binding.viewDetailsText.text =
                localiser.getString2("jobs.tarach.hide_details")
            binding.arrowImage.setImageBitmap(collapseArrow)
            binding.detailsDivider.visibility = View.VISIBLE
            binding.myIncentivesList.visibility = View.VISIBLE
        } else {
            // Collapse branch puts back the view-details text and down arrow that setupHeader set,
            // and hides the divider and the list again.
            expanded = true
            binding.viewDetailsText.text =
                localiser.getString2("jobs.tarach.view_details")
            binding.arrowImage.setImageBitmap(expandArrow)
            binding.detailsDivider.visibility = View.GONE
            binding.myIncentivesList.visibility = View.GONE
        }
    }

    /**
     * Private wrappers that forward to instance methods; the callback and the click listener call
     * them with the section passed in explicitly.
     */
    companion object {
        private fun showSection(binder: IncentivesSection) {
            binder.showContent()
        }

        private fun populateList(
            binder: IncentivesSection,
            incentives: IncentiveFieldList,
        ) {
            binder.setupIncentiveList(incentives)
        }

        private fun populateSummary(
            binder: IncentivesSection,
            incentives: IncentiveFieldList,
        ) {
            binder.bindSummary(incentives)
        }

        private fun onExpandClicked(binder: IncentivesSection) {
            binder.toggleDetails()
        }
    }
}
