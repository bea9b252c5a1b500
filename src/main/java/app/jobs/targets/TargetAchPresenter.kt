/*
 * Shows a worker's target achievement for a chosen period. setPeriod starts an asynchronous fetch
 * through drameToService, and the callback turns the returned PeriodData into a FieldProgressList
 * that feeds the speedometer, the star rating and the expandable per-field list. initialise must
 * run first, because it wires the details toggle and creates the tinted arrow bitmaps that
 * toggleDetails later swaps. showLoading and showContentViews bracket each load. detailsCollapsed
 * is kept across loads and is never reset when a new period arrives.
 */
package app.jobs.targets

import io.aida.plato.R

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.feature2.ResultCallback
import app.feature2.WorkerDrameTo
import app.drameto.WorkerTargetsFragment
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.FieldProgress
import app.model.FieldProgressList
import app.model.JobBoard
import app.model.PeriodData
import app.model.User2
import app.adapter.BindingSpec
import app.ui.binding.TargetAchBinding
import app.ui.binding.TargetAchRowBinding
import app.util.ImageUtils

/**
 * Target Achievement view presenter.
 * Displays per-period target achievement with speedometer and field breakdowns.
 */
class TargetAchPresenter(
    private val activity: Activity,
    val binding: TargetAchBinding,
    val fragment: WorkerTargetsFragment,
    private val themer: Themer,
    private val localiser: Localiser,
    val jobConfiguration: JobBoard,
    private val worker: User2,
    private val drameToService: WorkerDrameTo
) {
    /**
     * Guards initialise so that repeated calls don't attach the click listener again or rebuild
     * the bitmaps.
     */
    private var initialised = false
    /**
     * Starts true to match setupViews, which hides fieldsList and shows the expand arrow.
     */
    private var detailsCollapsed = true
    /**
     * Assigned only in setupViews; toggleDetails reads this and collapseArrow, so a toggle before
     * initialise would throw UninitializedPropertyAccessException.
     */
    private lateinit var expandArrow: Bitmap
    private lateinit var collapseArrow: Bitmap
    private lateinit var gaugeIcon: Bitmap

    fun initialise() {
        if (!initialised) {
            initialised = true
            setupToggleListener()
            setupViews()
        }
    }

    /**
     * Each call switches back to the loading state and issues a new request for the given period.
     */
    fun setPeriod(period: String) {
        loadTargets(period)
    }

    /**
     * Counts fields at or above 100 percent; fields with a null percentage never count. For
     * example, percentages 120, 100, 99.9 and null give 2 stars.
     */
    private fun setStarRating(progressList: FieldProgressList) {
        val totalMaxed = progressList.filter {
            val percentage = it.percentage
            percentage != null && percentage >= 100.0
        }
        binding.starRating.rating = totalMaxed.size.toFloat()
        // numStars is set to the same count as rating, so every star shown is filled, for example
        // 2 of 2.
        binding.starRating.numStars = totalMaxed.size
        // This runs after showContentViews has made the bar visible, so an empty count hides it
        // again.
        binding.starRating.visibility = if (totalMaxed.isEmpty()) View.GONE else View.VISIBLE
        // Disabled so that the rating is display-only and can't be changed by touch.
        binding.starRating.isEnabled = false
    }

    private fun setupToggleListener() {
        binding.detailsToggle.setOnClickListener {
            onToggleClicked(it)
        }
    }

    /**
     * Reverses showLoading. It also makes noTargetsText and starRating visible, which the callers
     * then hide where they don't apply.
     */
    private fun showContentViews() {
        binding.loadingContainer.visibility = View.GONE
        binding.progressBar.stopSpinning()
        binding.speedometerContainer.visibility = View.VISIBLE
        binding.detailsContainer.visibility = View.VISIBLE
        binding.viewDetailsText.visibility = View.VISIBLE
        binding.starRating.visibility = View.VISIBLE
        binding.noTargetsText.visibility = View.VISIBLE
    }

    private fun onToggleClicked(view: View) {
        toggleDetails()
    }

    private fun toggleDetails() {
        if (detailsCollapsed) {
            detailsCollapsed = false
            // The label and arrow flip together with fieldsList, so the text always describes the
            // next action.
            binding.viewDetailsText.text = localiser.getString("jobs.tarach.hide_details")
            binding.arrowImage.setImageBitmap(collapseArrow)
            binding.fieldsList.visibility = View.VISIBLE
        } else {
            detailsCollapsed = true
            binding.viewDetailsText.text = localiser.getString("jobs.tarach.view_details")
            binding.arrowImage.setImageBitmap(expandArrow)
            binding.fieldsList.visibility = View.GONE
        }
    }

    private fun loadTargets(period: String) {
        showLoading()
        // The result arrives as Any?, so the cast below is where the response type is checked.
        drameToService.getWorkerTargets(period, worker, object : ResultCallback<Any?>() {
            override fun onResult(result: Any?) {
                // A null result passes through the cast and takes the no-targets branch; a
                // non-null object of another type throws ClassCastException.
                updateFrom(result as PeriodData?)
            }

            // The failure list is ignored, and a failure renders exactly like an empty response.
            override fun onFailure(list: List<*>?) {
                updateFrom(null)
            }

            private fun updateFrom(periodData: PeriodData?) {
                // If the fragment is no longer attached, the callback returns without touching any
                // views.
                if (!fragment.isAttached()) return
                // This makes noTargetsText and speedometerContainer visible first, so each branch
                // below only has to hide the one that doesn't apply.
                showContentViews()
                if (periodData != null) {
                    val progressList = jobConfiguration.jobTargetFields.buildProgress(periodData, jobConfiguration)
                    // An empty progress list still rebuilds the adapter, so rows from a previous
                    // period are cleared and the star rating hides.
                    if (!progressList.isEmpty()) {
                        binding.noTargetsText.visibility = View.GONE
                        bindSpeedometer(progressList)
                        setupList(progressList)
                        setStarRating(progressList)
                    } else {
                        binding.noTargetsText.visibility = View.VISIBLE
                        binding.speedometerContainer.visibility = View.GONE
                        setupList(progressList)
                        setStarRating(progressList)
                    }
                } else {
                    binding.noTargetsText.visibility = View.VISIBLE
                    binding.speedometerContainer.visibility = View.GONE
                    // Fresh empty lists clear any rows and stars left from an earlier period.
                    setupList(FieldProgressList())
                    setStarRating(FieldProgressList())
                }
            }
        })
    }

    private fun setupList(progressList: FieldProgressList) {
        // A new layout manager and adapter are built on every load, replacing the previous ones.
        binding.fieldsList.layoutManager = LinearLayoutManager(activity)
        val items = ItemList.of(progressList, 0)

        // Rows come from progressList in order. Styling runs in onBind, per-field data in
        // onBindDetails, and taps go to onItemClicked.
        AdapterBuilder.Builder(fragment)
            .items(items)
            .withSpec(
                BindingSpec<TargetAchRowBinding, FieldProgress>(
                    activity,
                    0,
                    inflater = { parent, inflater -> TargetAchRowBinding.inflate(inflater, parent, false) },
                    onBind = { vh, b, pos -> bindBreakdownHolder(vh, b, pos) },
                    onClick = { page, holder, element -> onItemClicked(page, holder, element) },
                    onBindDetails = { holder, binding, fieldProgress ->
                        bindFieldItem(holder, binding, fieldProgress)
                    }
                )
            )
            .into(binding.fieldsList)
    }

    /**
     * Applies only theme colours and localised labels that are the same for every row; per-field
     * values are set in bindFieldItem.
     */
    private fun bindBreakdownHolder(
        holder: PageElementAdapter.PageViewHolder,
        binding: TargetAchRowBinding,
        position: Int
    ) {
        themer.applyTextColors(
            binding.l,
            listOf(binding.viewBreakdownText, binding.targetLabel, binding.percentageLabel, binding.achievedLabel),
            listOf(binding.targetText, binding.fieldNameText, binding.percentageText, binding.achievedText)
        )

        binding.b.setBackgroundColor(themer.backgroundColor())
        binding.progressBar.setSupportProgressBackgroundTintList(ColorStateList.valueOf(themer.progressTintColor()))
        binding.viewBreakdownText.text = localiser.getString("jobs.tarach.view_breakdown")
        binding.targetLabel.text = localiser.getString("jobs.tarach.target")
        binding.achievedLabel.text = localiser.getString("jobs.tarach.ach")
        binding.percentageLabel.text = localiser.getString("jobs.tarach.percentage")
        binding.viewBreakdownText.setTextColor(themer.textColor())
    }

    private fun onItemClicked(
        page: Page,
        holder: PageElementAdapter.PageViewHolder,
        element: PageElement
    ) {
        // Throws if the element has no payload or if its payload is not a FieldProgress.
        val fp = element.payload!! as FieldProgress
        fragment.showTargetField(fp)
    }

    private fun bindFieldItem(
        holder: PageElementAdapter.PageViewHolder,
        binding: TargetAchRowBinding,
        fieldProgress: FieldProgress
    ) {
        // Holders are reused, so viewBreakdownText is hidden on every bind and shown again only
        // when this field has a non-empty valueMap.
        binding.viewBreakdownText.visibility = View.GONE
        binding.fieldNameText.text = fieldProgress.fieldName
        binding.targetText.text = fieldProgress.targetText
        binding.achievedText.text = fieldProgress.actualText

        // A null percentage is shown as 0.
        val fieldPercentage = fieldProgress.percentage?.toFloat() ?: 0f

        // For example, 87.456 becomes "87.46 %" and a bar progress of 87, because toInt truncates.
        // String.format uses the default locale, so the decimal separator may differ.
        binding.percentageText.text = "${String.format("%.2f", fieldPercentage)} %"
        binding.progressBar.progress = fieldPercentage.toInt()
        binding.progressBar.setSupportProgressTintList(ColorStateList.valueOf(fieldProgress.color))

        if (fieldProgress.valueMap.isNotEmpty()) {
            binding.viewBreakdownText.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the first highlighted field, or the first field if none is highlighted. It hides the
     * gauge only when the list is empty.
     */
    private fun bindSpeedometer(progressList: FieldProgressList) {
        val highlighted: FieldProgress? = progressList.find { it.isHighlighted() }
        val highField: FieldProgress? = highlighted ?: progressList.firstOrNull()

        if (highField != null) {
            val percentage = highField.percentage?.toFloat() ?: 0f
            // The needle animates to the percentage over 500 ms; a null percentage animates to 0.
            binding.speedometer.animateValue(percentage, 500L)
            binding.speedometer.withTremble = false
            binding.speedometerContainer.visibility = View.VISIBLE
            binding.fieldNameText.text = highField.fieldName
            binding.targetText.text = highField.targetText
            binding.achievedText.text = highField.actualText
            binding.speedometer.speedometerColor = highField.color
        } else {
            binding.speedometerContainer.visibility = View.GONE
        }
    }

    /**
     * One-time theming and labelling. Everything here stays fixed across loads, unlike the
     * per-period values set in the callback.
     */
    private fun setupViews() {
        themer.applyTextColors(
            binding.n,
            listOf(binding.noTargetsText, binding.targetLabel, binding.achievedLabel),
            listOf(binding.achievedTitle, binding.fieldNameText, binding.targetText, binding.achievedText)
        )
        binding.viewDetailsText.setTextColor(themer.textColor())
        binding.achievedTitle.text = localiser.getString("jobs.tarach.ach")
        binding.viewDetailsText.text = localiser.getString("jobs.tarach.view_details")
        binding.noTargetsText.text = localiser.getString("jobs.tarach.no_targets")
        binding.targetLabel.text = localiser.getString("jobs.tarach.target")
        binding.achievedLabel.text = localiser.getString("jobs.tarach.achieved")
        binding.noTargetsText.alpha = 0.4f

        binding.progressBar.setBarColor(themer.backgroundColor())
        // Both arrows share the background colour so that swapping them in toggleDetails doesn't
        // change the tint.
        expandArrow = ImageUtils.tintedBitmap(activity, R.drawable.expand_small, themer.backgroundColor())
        collapseArrow = ImageUtils.tintedBitmap(activity, R.drawable.collapse_small, themer.backgroundColor())
        gaugeIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_divice, themer.accentColor())
        // The expand arrow and the hidden fieldsList below match the starting state,
        // detailsCollapsed = true.
        binding.arrowImage.setImageBitmap(expandArrow)

        // Tints only when the drawable is a LayerDrawable. The layer at index 2 gets the accent
        // colour with SRC_ATOP, which keeps the layer's shape and replaces its colour.
        if (binding.starRating.progressDrawable is LayerDrawable) {
            val stars = binding.starRating.progressDrawable as LayerDrawable
            stars.getDrawable(2).setColorFilter(themer.accentColor(), PorterDuff.Mode.SRC_ATOP)
        }

        binding.fieldsList.visibility = View.GONE
        // Turning off nested scrolling means the list doesn't handle scroll gestures itself and
        // scrolls along with its parent.
        binding.fieldsList.isNestedScrollingEnabled = false

        binding.speedometer.unitTextColor = themer.backgroundColor()
        binding.speedometer.speedometerColor = themer.speedometerColor()
        binding.speedometer.speedTextColor = themer.backgroundColor()
    }

    /**
     * Counterpart of showContentViews; between them, loadingContainer and the views toggled here
     * switch visibility on each load.
     */
    private fun showLoading() {
        binding.loadingContainer.visibility = View.VISIBLE
        // Paired with stopSpinning in showContentViews, so the spinner runs only while a request
        // is pending.
        binding.progressBar.spin()
        binding.speedometerContainer.visibility = View.GONE
        binding.detailsContainer.visibility = View.GONE
        binding.viewDetailsText.visibility = View.GONE
        binding.starRating.visibility = View.GONE
        binding.noTargetsText.visibility = View.GONE
    }
}
