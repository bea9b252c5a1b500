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
    private var initialised = false
    private var detailsCollapsed = true
    /**
     * Assigned in setupViews. toggleDetails reads them, so initialise must run before the first
     * toggle.
     */
    private lateinit var expandArrow: Bitmap
    private lateinit var collapseArrow: Bitmap
    private lateinit var gaugeIcon: Bitmap

    fun initialise() {
        // Listener and view setup run only once, even if initialise is called again.
        if (!initialised) {
            initialised = true
            setupToggleListener()
            setupViews()
        }
    }

    fun setPeriod(period: String) {
        loadTargets(period)
    }

    private fun setStarRating(progressList: FieldProgressList) {
        // Only fields at or above 100% count, and a null percentage never counts. For example, 2
        // of 5 fields at 100% or more give 2 stars, all filled.
        val totalMaxed = progressList.filter {
            val percentage = it.percentage
            percentage != null && percentage.toDouble() >= 100.0
        }
        binding.m.rating = totalMaxed.size.toFloat()
        // numStars equals the rating, so every shown star is filled; an empty list shows no stars.
        binding.m.numStars = totalMaxed.size
        binding.m.visibility = if (totalMaxed.isEmpty()) View.GONE else View.VISIBLE
        binding.m.isEnabled = false
    }

    private fun setupToggleListener() {
        binding.s.setOnClickListener {
            onToggleClicked(it)
        }
    }

    private fun showContentViews() {
        binding.j.visibility = View.GONE
        binding.k.stopSpinning()
        binding.e.visibility = View.VISIBLE
        binding.q.visibility = View.VISIBLE
        binding.r.visibility = View.VISIBLE
        binding.m.visibility = View.VISIBLE
        binding.l.visibility = View.VISIBLE
    }

    private fun onToggleClicked(view: View) {
        toggleDetails()
    }

    private fun toggleDetails() {
        if (detailsCollapsed) {
            detailsCollapsed = false
            binding.r.text = localiser.getString("jobs.tarach.hide_details")
            binding.o.setImageBitmap(collapseArrow)
            binding.p.visibility = View.VISIBLE
        } else {
            detailsCollapsed = true
            binding.r.text = localiser.getString("jobs.tarach.view_details")
            binding.o.setImageBitmap(expandArrow)
            binding.p.visibility = View.GONE
        }
    }

    private fun loadTargets(period: String) {
        showLoading()
        drameToService.getWorkerTargets(period, worker, object : ResultCallback<Any?>() {
            override fun onResult(result: Any?) {
                // The result must be a PeriodData or null; any other type throws
                // ClassCastException here.
                updateFrom(result as PeriodData?)
            }

            override fun onFailure(list: List<*>?) {
                updateFrom(null)
            }

            private fun updateFrom(periodData: PeriodData?) {
                // The reply can arrive after the fragment has detached, so views are left
                // untouched then.
                if (!fragment.isAttached()) return
                // This makes l and e visible first, so each branch below only has to hide the one
                // that doesn't apply.
                showContentViews()
                if (periodData != null) {
                    val progressList = jobConfiguration.jobTargetFields.buildProgress(periodData, jobConfiguration)
                    if (!progressList.isEmpty()) {
                        binding.l.visibility = View.GONE
                        bindSpeedometer(progressList)
                        setupList(progressList)
                        setStarRating(progressList)
                    } else {
                        binding.l.visibility = View.VISIBLE
                        binding.e.visibility = View.GONE
                        // Empty and null results still rebuild the list and stars, so rows and
                        // stars from the previously loaded period are cleared.
                        setupList(progressList)
                        setStarRating(progressList)
                    }
                } else {
                    binding.l.visibility = View.VISIBLE
                    binding.e.visibility = View.GONE
                    setupList(FieldProgressList())
                    setStarRating(FieldProgressList())
                }
            }
        })
    }

    private fun setupList(progressList: FieldProgressList) {
        // Each load installs a fresh layout manager and adapter, replacing the previous period's
        // rows.
        binding.p.layoutManager = LinearLayoutManager(activity)
        val items = ItemList.of(progressList, 0)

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
            .into(binding.p)
    }

    private fun bindBreakdownHolder(
        holder: PageElementAdapter.PageViewHolder,
        binding: TargetAchRowBinding,
        position: Int
    ) {
        themer.applyTextColors(
            binding.l,
            listOf(binding.k, binding.h, binding.f, binding.c),
            listOf(binding.i, binding.j, binding.e, binding.d)
        )

        binding.b.setBackgroundColor(themer.backgroundColor())
        binding.g.setSupportProgressBackgroundTintList(ColorStateList.valueOf(themer.progressTintColor()))
        binding.k.text = localiser.getString("jobs.tarach.view_breakdown")
        binding.h.text = localiser.getString("jobs.tarach.target")
        binding.c.text = localiser.getString("jobs.tarach.ach")
        binding.f.text = localiser.getString("jobs.tarach.percentage")
        binding.k.setTextColor(themer.textColor())
    }

    private fun onItemClicked(
        page: Page,
        holder: PageElementAdapter.PageViewHolder,
        element: PageElement
    ) {
        // The payload must be a non-null FieldProgress, or this throws.
        val fp = element.payload!! as FieldProgress
        fragment.showTargetField(fp)
    }

    private fun bindFieldItem(
        holder: PageElementAdapter.PageViewHolder,
        binding: TargetAchRowBinding,
        fieldProgress: FieldProgress
    ) {
        // Holders are reused, so k is hidden on every bind and shown again only when this field
        // has a non-empty valueMap.
        binding.k.visibility = View.GONE
        binding.j.text = fieldProgress.fieldName
        binding.i.text = fieldProgress.targetText
        binding.d.text = fieldProgress.actualText

        // A null percentage is shown as 0.
        val fieldPercentage = fieldProgress.percentage?.toFloat() ?: 0f

        // For example, 87.456 shows as "87.46 %" and the progress is cut to 87. The format uses
        // the default locale, so the decimal separator can be a comma.
        binding.e.text = "${String.format("%.2f", fieldPercentage)} %"
        binding.g.progress = fieldPercentage.toInt()
        binding.g.setSupportProgressTintList(ColorStateList.valueOf(fieldProgress.color))

        if (fieldProgress.valueMap.isNotEmpty()) {
            binding.k.visibility = View.VISIBLE
        }
    }

    private fun bindSpeedometer(progressList: FieldProgressList) {
        // A highlighted field wins; otherwise the first field is used. highField is null only for
        // an empty list.
        val highlighted: FieldProgress? = progressList.find { it.isHighlighted() }
        val highField: FieldProgress? = highlighted ?: progressList.firstOrNull()

        if (highField != null) {
            val percentage = highField.percentage?.toFloat() ?: 0f
            binding.f.animateValue(percentage, 500L)
            binding.f.withTremble = false
            binding.e.visibility = View.VISIBLE
            binding.g.text = highField.fieldName
            binding.i.text = highField.targetText
            binding.d.text = highField.actualText
            binding.f.speedometerColor = highField.color
        } else {
            binding.e.visibility = View.GONE
        }
    }

    private fun setupViews() {
        themer.applyTextColors(
            binding.n,
            listOf(binding.l, binding.h, binding.c),
            listOf(binding.b, binding.g, binding.i, binding.d)
        )
        binding.r.setTextColor(themer.textColor())
        binding.b.text = localiser.getString("jobs.tarach.ach")
        binding.r.text = localiser.getString("jobs.tarach.view_details")
        binding.l.text = localiser.getString("jobs.tarach.no_targets")
        binding.h.text = localiser.getString("jobs.tarach.target")
        binding.c.text = localiser.getString("jobs.tarach.achieved")
        binding.l.alpha = 0.4f

        binding.k.setBarColor(themer.backgroundColor())
        expandArrow = ImageUtils.tintedBitmap(activity, R.drawable.expand_small, themer.backgroundColor())
        collapseArrow = ImageUtils.tintedBitmap(activity, R.drawable.collapse_small, themer.backgroundColor())
        gaugeIcon = ImageUtils.tintedBitmap(activity, R.drawable.ic_divice, themer.accentColor())
        // The expand arrow and the hidden p below match the starting state, detailsCollapsed =
        // true.
        binding.o.setImageBitmap(expandArrow)

        if (binding.m.progressDrawable is LayerDrawable) {
            val stars = binding.m.progressDrawable as LayerDrawable
            // Only layer 2 is tinted, and only when progressDrawable is a LayerDrawable.
            stars.getDrawable(2).setColorFilter(themer.accentColor(), PorterDuff.Mode.SRC_ATOP)
        }

        binding.p.visibility = View.GONE
        binding.p.isNestedScrollingEnabled = false

        binding.f.unitTextColor = themer.backgroundColor()
        binding.f.speedometerColor = themer.speedometerColor()
        binding.f.speedTextColor = themer.backgroundColor()
    }

    /**
     * Counterpart of showContentViews; between them, j and the views toggled here switch
     * visibility on each load.
     */
    private fun showLoading() {
        binding.j.visibility = View.VISIBLE
        binding.k.spin()
        binding.e.visibility = View.GONE
        binding.q.visibility = View.GONE
        binding.r.visibility = View.GONE
        binding.m.visibility = View.GONE
        binding.l.visibility = View.GONE
    }
}
