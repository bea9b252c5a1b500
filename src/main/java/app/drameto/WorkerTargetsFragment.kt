/*
 * Shows one worker's targets, achievements and incentives for a chosen month, plus an overlay
 * breaking one target field down by sub-field. onCreate reads the arguments (feature id, optional
 * worker JSON, optional period) and builds the feature services. onInitView calls doLoadData,
 * which fetches the job board asynchronously, builds the three section presenters from it and
 * pushes the period into them through refreshData. Picking a new month sets selectedPeriod and
 * reruns doLoadData. onContentShown and refresh events rerun only refreshData, so they depend on
 * the presenters already built by a completed load. showTargetField fills the overlay, and its
 * field selector drives showBreakdown.
 */
package app.drameto

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import app.adapter.BindingSpec
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.image.AvatarLoader
import app.chat.ui.BaseBindingFragment
import app.ui.binding.BreakdownItemBinding
import app.ui.binding.WorkerTargetsBinding
import app.ui.binding.TargetAchBinding
import app.ui.binding.TargetsBinding
import app.ui.binding.IncentivesBinding
import app.events.ActivityEvent
import io.aida.plato.R
import io.aida.plato.activities.workforce.target_ach_focus.WorkerSetTargetsModalActivity
import io.sentry.Sentry
import app.feature2.EventsCallback
import app.feature2.JobsConfigFeature
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.feature2.WorkerIncentiveLoader
import app.feature2.WorkerDrameTo
import app.json.JsonParser
import app.list.AdapterBuilder
import app.list.ItemList
import app.model.FieldProgress
import app.model.JobBoard
import app.model.JobField2
import app.model.User2
import app.dialog.MonthYearPickerDialog
import org.json.JSONObject
import app.jobs.targets.IncentivesSection
import app.jobs.targets.TargetAchPresenter
import app.jobs.targets.TargetsSection
import app.jobs.JobsSettings
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.format.NumberFormatter
import java.util.HashMap
import java.util.Locale

class WorkerTargetsFragment : BaseBindingFragment<WorkerTargetsBinding>() {


    /**
     * Opens the dialer prefilled with the configured support number; ACTION_DIAL does not place
     * the call itself. jobsSettings is dereferenced with !!, so this needs onCreate to have run
     * first. The callback reports success as soon as the dialer activity is started.
     */
    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {  val tel = "tel:" + jobsSettings!!.supportPhone()
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(tel))
        startActivity(callIntent)
        callback?.success(true)}

    // Drawable resource id
    fun getIconRes(): Int? = R.drawable.ic_phone
    /**
     * Built in onCreate from the config of the feature whose id was passed in; the config may be
     * null if the community has no such feature.
     */
    private var jobsSettings: JobsSettings? = null


    /**
     * The user whose figures are shown: either the user decoded from the "worker" argument or the
     * signed-in user.
     */
    private lateinit var worker: User2
    /**
     * The month being viewed. Only its year and month reach getPeriodKey and the labels, so the
     * day has no effect on what is loaded.
     */
    private lateinit var selectedPeriod: LocalDate
    private val avatarLoader = AvatarLoader()
    private lateinit var featureId: String

    private lateinit var jobConfigurationService: JobsConfigFeature
    private lateinit var drameToService: WorkerDrameTo
    private lateinit var jobIncentivesService: WorkerIncentiveLoader
    /**
     * Starts as a board over an empty JSON object and is replaced in the load callback before any
     * presenter is built from it.
     */
    private var dashboardData: JobBoard = JobBoard(JSONObject())
    /**
     * These three presenters exist only after the first load callback completes; every later
     * doLoadData replaces all three.
     */
    private lateinit var targetsAndAchievements: TargetAchPresenter
    private lateinit var subordinatesTargetsAndAchievements: TargetsSection
    private lateinit var myIncentives: IncentivesSection
    private lateinit var  periodIcon: Bitmap
    private lateinit var  moreArrow: Bitmap

    /**
     * Expects a "feature_id" argument; a missing arguments bundle or id throws here through !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        featureId = arguments!!.getString("feature_id")!!

        jobConfigurationService = JobsConfigFeature(requireActivity(), featureId, level)
        jobsSettings = JobsSettings(FeatureRepository(requireActivity(), level).getCommunity().findFeatureById(featureId)?.config)
        drameToService = WorkerDrameTo(requireActivity(), featureId, level)
        jobIncentivesService = WorkerIncentiveLoader(requireActivity(), featureId, level)

        val rawWorker = arguments!!.getString("worker")
        // With no "worker" argument the signed-in user is shown, and that user must be non-null.
        worker = when {
            rawWorker != null -> User2(JsonParser.parseObject(rawWorker))
            else -> userService.currentUser()!!
        }

        val serializedPeriod = arguments!!.getString("period")
        // When there is no "period" argument, the period falls back to LocalDate.now().
        selectedPeriod = serializedPeriod?.let { DateFormatter.parseDate(it) } ?: LocalDate.now()

        // Drawable resource ids, tinted with the accent colour
        moreArrow = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_arrow_right, themer.accentColor())
        periodIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_period, themer.accentColor())


    }

    /**
     * Hides the breakdown overlay together with its dimmed background; showTargetField makes both
     * visible again.
     */
    private fun closeBreakdown(view: View) {
        binding.achievementBreakdown.visibility = View.GONE
        binding.achievementBreakdownBackground.visibility = View.GONE
    }
    /**
     * Opens the set-targets modal for the viewed month, sending the month both as an upper-cased
     * "MMM y" label and as the "y-MM" key.
     */
    private fun openSetTargets(view: View) {
        val intent = Intent(activity, WorkerSetTargetsModalActivity::class.java)
        val formatter = DateTimeFormatter.ofPattern("MMM y", Locale.getDefault())

        // The extras carry the level, feature id, display label and period key; the label comes
        // from the default-locale pattern, so for March it starts with "MAR" in English.
        IntentBuilder(intent)
            .withLevel(level)
            .putExtra("feature_id", featureId)
            .putExtra("period_label", selectedPeriod.format(formatter).uppercase())
            .putExtra("period", this.getPeriodKey())
            .build()

        requireActivity().startActivity(intent)

    }
    /**
     * Picking a month reruns the full doLoadData rather than refreshData, so the presenters are
     * rebuilt for the new period.
     */
    private fun openPeriodPicker(view: View) {
        // The picker's first value is passed one below monthValue, and the callback raises m by one. The
        // two sides count from different bases. The rebuilt period is pinned to day 1.
        val dg = MonthYearPickerDialog.newInstance(selectedPeriod.monthValue - 1, selectedPeriod.year)

        dg.show(childFragmentManager, null)
        dg.setListener { y, m ->
            selectedPeriod = LocalDate.of(y, m + 1, 1)
            doLoadData()
        }
    }

    /**
     * TargetAchPresenter and IncentivesSection get the "y-MM" key, while TargetsSection gets the
     * LocalDate itself. This needs the presenters built by doLoadData's callback.
     */
    private fun refreshData() {
        targetsAndAchievements.setPeriod(getPeriodKey())
        subordinatesTargetsAndAchievements.loadPeriod(selectedPeriod)
        myIncentives.loadPeriod(getPeriodKey())
    }

    /**
     * When the shown worker is not the signed-in user, the set-targets card is hidden. If they
     * match, its visibility is left as it is; applyStyles hides it and setSubordinatesVisible can
     * show it.
     */
    private fun doLoadData() {
        val workerZ = worker.id
        if (workerZ != userService.currentUser()?.id) {
            binding.subordinatesSetTargetContainer.visibility = View.GONE
        }

        // Everything that depends on the board is built inside this callback, so the header,
        // sections and reveal happen only after the load returns.
        jobConfigurationService.loadAsync(object : EventsCallback<JobBoard>() {
            override fun onResult(success: Boolean, data: JobBoard) {
                try {
                    dashboardData = data
                    val formatter = DateTimeFormatter.ofPattern("MMM y", Locale.getDefault())
                    // The header label uses the same "MMM y" upper-cased form that openSetTargets
                    // sends as period_label.
                    this@WorkerTargetsFragment.binding.periodLabel.text = this@WorkerTargetsFragment.selectedPeriod.format(formatter).uppercase()
                    this@WorkerTargetsFragment.avatarLoader.load(
                        this@WorkerTargetsFragment.binding.workerAvatar,
                        this@WorkerTargetsFragment.worker.getPhotoUrl(),
                        this@WorkerTargetsFragment.worker.getDisplayName()
                    )
                    this@WorkerTargetsFragment.binding.workerName.text = this@WorkerTargetsFragment.worker.getDisplayName()
                    this@WorkerTargetsFragment.binding.workerDesignation.text = this@WorkerTargetsFragment.worker.designation

                    // Each section is built from the freshly stored dashboardData and initialised
                    // in turn. refreshData runs only after all three exist, because it touches
                    // every one of them.
                    this@WorkerTargetsFragment.targetsAndAchievements = TargetAchPresenter(
                        this@WorkerTargetsFragment.requireActivity(),
                        TargetAchBinding.bind(this@WorkerTargetsFragment.binding.targetAch),
                        this@WorkerTargetsFragment,
                        this@WorkerTargetsFragment.themer,
                        this@WorkerTargetsFragment.localiser,
                        this@WorkerTargetsFragment.dashboardData,
                        this@WorkerTargetsFragment.worker,
                        this@WorkerTargetsFragment.drameToService
                    )
                    this@WorkerTargetsFragment.targetsAndAchievements.initialise()

                    this@WorkerTargetsFragment.subordinatesTargetsAndAchievements = TargetsSection(
                        this@WorkerTargetsFragment.requireActivity(),
                        TargetsBinding.bind(this@WorkerTargetsFragment.binding.subordinatesTargetAch),
                        this@WorkerTargetsFragment.level,
                        this@WorkerTargetsFragment,
                        this@WorkerTargetsFragment.themer,
                        this@WorkerTargetsFragment.localiser,
                        this@WorkerTargetsFragment.dashboardData,
                        this@WorkerTargetsFragment.worker,
                        this@WorkerTargetsFragment.drameToService,
                        this@WorkerTargetsFragment.featureId
                    )
                    this@WorkerTargetsFragment.subordinatesTargetsAndAchievements.initialize()

                    this@WorkerTargetsFragment.myIncentives = IncentivesSection(
                        this@WorkerTargetsFragment.requireActivity(),
                        IncentivesBinding.bind(this@WorkerTargetsFragment.binding.myIncentives),
                        this@WorkerTargetsFragment,
                        this@WorkerTargetsFragment.themer,
                        this@WorkerTargetsFragment.localiser,
                        this@WorkerTargetsFragment.dashboardData,
                        this@WorkerTargetsFragment.worker,
                        this@WorkerTargetsFragment.jobIncentivesService
                    )
                    this@WorkerTargetsFragment.myIncentives.initialize()
                    this@WorkerTargetsFragment.refreshData()

                    // Content is revealed only after the presenters are ready.
                    this@WorkerTargetsFragment.revealContent()
                } catch (e: IllegalStateException) {
                    Sentry.captureException(e)
                }
            }

            })

    }

    /**
     * Lists one row per map entry. Keys are cast to CharSequence as labels, and values are cast to
     * Number and truncated with toInt before formatting, so 12.7 shows as 12. An entry of another
     * type throws a ClassCastException while binding.
     */
    private fun showBreakdown(result: HashMap<*, *>) {
        // A new layout manager and adapter are attached on each call, replacing the list of the
        // previous field.
        binding.achievementBreakdownList.layoutManager = LinearLayoutManager(activity)
        AdapterBuilder.Builder(this)
            .items(ItemList.of(result.entries.toMutableList(), 0))
            .addSpec(BindingSpec<BreakdownItemBinding, Map.Entry<*, *>>(
                requireActivity(),
                0,
                { parent, inflater ->
                    BreakdownItemBinding.inflate(inflater, parent, false)
                },
                { holder, bind, _ ->
                    themer.styleCard(bind.workforceAchBreakdownListItemContainer,
                        listOf(bind.workforceAchBreakdownListItemLabel),
                        listOf(bind.workforceAchBreakdownListItemValue)
                    )
                    bind.workforceAchBreakdownListItemDivider.setBackgroundColor(themer.lineColor())
                },
                { _, _, _ ->

                },
                { _, bind, field ->
                    bind.workforceAchBreakdownListItemLabel.text = field.key as CharSequence?
                    bind.workforceAchBreakdownListItemValue.text = NumberFormatter.format((field.value as Number).toInt())
                }
            ))
            .attachTo(binding.achievementBreakdownList)
    }

    override fun inflateBinding(inflater: LayoutInflater) = WorkerTargetsBinding.inflate(inflater)
    /**
     * Formats the period as year, then "-", then the two-digit month; a period in March gives a
     * key ending in "-03". This key is what the sections and the modal receive.
     */
    fun getPeriodKey() : String {
        val formatter = DateTimeFormatter.ofPattern("y-MM", Locale.getDefault())
        return formatter.format(this.selectedPeriod)
    }

    /**
     * First load happens here, once the view exists.
     */
    override fun onInitView() {
        doLoadData()
    }

    /**
     * Only pushes the current period into existing presenters; it does not refetch the board.
     */
    override fun onContentShown() {
        refreshData()
    }

    /**
     * Opens the breakdown overlay for one target field. It first resets every part to its visible,
     * no-message state so nothing carries over from a previous field. The value map is keyed by
     * JobField2, and each value is a HashMap of label to number, as showBreakdown expects.
     */
    fun showTargetField(targetField : FieldProgress) {
        binding.achievementBreakdown.visibility = View.VISIBLE
        binding.achievementBreakdownBackground.visibility = View.VISIBLE
        binding.achievementBreakdownTitle.text = targetField.getFieldName()
        binding.achievementBreakdownValue.text = targetField.getActualText()
        binding.achievementBreakdownList.visibility = View.VISIBLE
        binding.achievementBreakdownByLabel.visibility = View.VISIBLE
        binding.achievementBreakdownFieldSelector.visibility = View.VISIBLE
        binding.achievementBreakdownSelectorDivider.visibility = View.VISIBLE
        binding.achievementBreakdownNoEntries.visibility = View.GONE
        binding.achievementBreakdownNoFields.visibility = View.GONE

        val fields = targetField.getValueMap().isNotEmpty()

        if (fields) {
            val adapter = ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item)
            val fieldItems = targetField.getValueMap().keys.toMutableList()
            // Fields are shown in ascending position order, and the first field after sorting is
            // the one preselected.
            if (fieldItems.size > 1) {
                fieldItems.sortWith(PositionComparator())
            }
            // Updated by the selector callback to the field last picked.
            var firstItem: JobField2? = fieldItems.firstOrNull()

            for (field in fieldItems) {
                adapter.add(field.getName())
            }

            // On each selection, the chosen field's map is looked up. A null map leaves the
            // overlay unchanged. An empty map hides the list and shows the no-entries message, and
            // showBreakdown still runs with zero rows.
            binding.achievementBreakdownFieldSelector.setItems(adapter) { index ->
                firstItem = fieldItems[index]
                val result = targetField.getValueMap()[firstItem] as HashMap<*, *>?
                if(result != null) {
                    val hasEntries = result.isNotEmpty()
                    binding.achievementBreakdownList.visibility = if (hasEntries) View.VISIBLE else View.GONE
                    binding.achievementBreakdownNoEntries.visibility = if (hasEntries) View.GONE else View.VISIBLE
                    showBreakdown(result)
                }
            }

            // The matching index is 0 here, since firstItem was taken from the head of fieldItems.
            firstItem?.let { fi ->
                for(index in fieldItems.indices) {
                    if (fi.getId() == fieldItems[index].getId()) {
                        binding.achievementBreakdownFieldSelector.setSelected(index)
                        break
                    }
                }
                // Initial display: a non-empty map fills the list, kept visible by the reset
                // above, while an empty map swaps the list for the no-entries message.
                val result = targetField.getValueMap()[firstItem] as HashMap<*, *>?
                if(result != null ) {
                    if (result.isNotEmpty()) {
                        showBreakdown(result)
                    } else {
                        binding.achievementBreakdownList.visibility = View.GONE
                        binding.achievementBreakdownNoEntries.visibility = View.VISIBLE
                    }
                }
            }

        } else {
            // With no sub-fields at all, the selector parts and list are hidden and only the
            // no-fields message shows; the title and value stay visible.
            binding.achievementBreakdownList.visibility = View.GONE
            binding.achievementBreakdownByLabel.visibility = View.GONE
            binding.achievementBreakdownFieldSelector.visibility = View.GONE
            binding.achievementBreakdownSelectorDivider.visibility = View.GONE
            binding.achievementBreakdownNoFields.visibility = View.VISIBLE
        }

    }

    /**
     * A refresh event only re-pushes the period through refreshData and does not refetch the
     * board.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun applyTheme() {
        themer.styleRoot(requireView())
    }

    /**
     * Both empty-state messages share one translated text. The set-targets card starts hidden
     * here, and doLoadData or setSubordinatesVisible decide later whether it shows.
     */
    override fun applyStyles() {
        themer.styleContainer(binding.container, emptyList(), listOf(binding.periodLabel))
        themer.styleCard(binding.subordinatesSetTargetContainer,
            emptyList(),
            listOf(binding.subordinatesSetTargetLabel)
        )
        themer.styleCard(binding.workerProfileContainer,
            listOf(binding.workerDesignation),
            listOf(binding.workerName)
        )
        binding.subordinatesSetTargetArrow.setImageBitmap(moreArrow)

        binding.subordinatesSetTargetLabel.setTextColor(themer.accentColor())
        binding.subordinatesSetTargetLabel.text = localiser.translate("jobs.tarach.set_targets")

        binding.periodLabel.setTextColor(themer.accentColor())

        themer.styleCard(binding.achievementBreakdown,
            listOf(binding.achievementBreakdownNoEntries, binding.achievementBreakdownNoFields, binding.achievementBreakdownByLabel),
            listOf(binding.achievementBreakdownTitle, binding.achievementBreakdownValue, binding.achievementBreakdownFieldSelector)
        )

        themer.styleButtons(listOf(binding.achievementBreakdownClose))

        // Both dividers use the line colour at 10% opacity, and the overlay background below uses
        // the overlay colour at 50%.
        binding.achievementBreakdownHeaderDivider.setBackgroundColor(ImageUtils.withAlpha(themer.lineColor(), 0.1f))
        binding.achievementBreakdownSelectorDivider.setBackgroundColor(ImageUtils.withAlpha(themer.lineColor(), 0.1f))
        binding.achievementBreakdownByLabel.text = localiser.translate("jobs.tarach.breakdown_by")
        binding.achievementBreakdownClose.text = localiser.translate("jobs.tarach.breakdown_close")

        binding.achievementBreakdownNoEntries.text = localiser.translate("jobs.tarach.no_breakdown")
        binding.achievementBreakdownNoFields.text = localiser.translate("jobs.tarach.no_breakdown")

        binding.achievementBreakdownBackground.setBackgroundColor(ImageUtils.withAlpha(themer.overlayColor(), 0.5f))

        binding.periodImage.setImageBitmap(periodIcon)

        binding.subordinatesSetTargetContainer.visibility = View.GONE
    }
    /**
     * Lets callers show or hide the set-targets card after styling has hidden it.
     */
    fun setSubordinatesVisible(visible : Boolean) {

        if (visible) {
            binding.subordinatesSetTargetContainer.visibility = View.VISIBLE
        } else {
            binding.subordinatesSetTargetContainer.visibility = View.GONE
        }
    }

    /**
     * Wires the overlay close button, the set-targets card and the period label to their handlers.
     */
    override fun setupListeners() {
        binding.achievementBreakdownClose.setOnClickListener { closeBreakdown(it) }
        binding.subordinatesSetTargetContainer.setOnClickListener { openSetTargets(it) }
        binding.periodLabel.setOnClickListener { openPeriodPicker(it) }
    }
}
