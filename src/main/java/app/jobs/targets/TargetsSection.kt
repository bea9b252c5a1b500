/*
 * Lists a worker's subordinates for a chosen month, each row with a speedometer of target
 * progress, and opens a detail screen when a row is tapped. initialize() runs once and themes the
 * header. Each loadPeriod call turns the date into a year-month string, shows the spinner and asks
 * WorkerDrameTo for the subordinates. The callback does nothing once fragment.isAttached is false.
 * Otherwise it hides the list on an empty result or builds a fresh adapter, and in both cases
 * tells the fragment whether subordinates exist. Each row binds itself from its User2 through the
 * target fields of jobConfiguration.
 */
package app.jobs.targets

import app.adapter.BindingSpec
import app.util.DateFormatter
import app.util.IntentBuilder
import java.time.LocalDate
import app.image.AvatarLoader
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.feature2.WorkerDrameTo
import app.drameto.WorkerTargetsFragment
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.FieldProgressList
import app.model.JobBoard
import app.model.User2
import app.model.UserList
import app.ui.binding.TargetRowBinding
import app.ui.binding.TargetsBinding
import io.aida.plato.activities.workforce.target_ach_focus.WorkerTargetAchWorkforceModalActivity
import java.util.Locale

class TargetsSection(
    private val activity: Activity,
    val binding: TargetsBinding,
    private val level: Level,
    val fragment: WorkerTargetsFragment,
    private val themer: Themer,
    private val localiser: Localiser,
    private val jobConfiguration: JobBoard,
    private val worker: User2,
    private val drameToService: WorkerDrameTo,
    private val featureId: String,
) {

    /**
     * Makes initialize() run only once, so the header is set up a single time.
     */
    private var initialized: Boolean = false
    /**
     * One loader shared by every row of every adapter this section builds.
     */
    private val avatarLoader: AvatarLoader = AvatarLoader()

    fun initialize() {
        if (initialized) return
        initialized = true

        prepareView()
        setupHeader()
    }

    fun formatPeriod(selectedPeriod: LocalDate): String {
        // Pattern y-MM keeps the year and a two-digit month joined by a hyphen and drops the day,
        // so every date within one month gives the same string.
        return java.time.format.DateTimeFormatter.ofPattern("y-MM", Locale.getDefault()).format(selectedPeriod)
    }

    fun loadPeriod(period: LocalDate) {
        loadTargets(period)
    }

    private fun prepareView() {
    }

    /**
     * Counterpart of showLoading: the spinner is hidden and stopped and the list is shown.
     */
    private fun showList() {
        binding.loadingContainer.visibility = View.GONE
        binding.progressBar.stopSpinning()
        binding.subordinatesTargetAchList.visibility = View.VISIBLE
    }

    private fun loadTargets(period: LocalDate) {
        showLoading()

        drameToService.getSubordinates(
            period = formatPeriod(period),
            worker = worker,
            callback = object : ResultCallback<Any>() {
                // On failure only the spinner goes away; the list stays hidden from showLoading
                // and the fragment is not told anything about subordinates.
                override fun onFailure(result: List<*>?) {
                    if (!fragment.isAttached) return
                    binding.loadingContainer.visibility = View.GONE
                    binding.progressBar.stopSpinning()
                }

                override fun onSuccess(result: Any) {
                    // Throws ClassCastException if the result is not a UserList.
                    onSubordinatesLoaded(result as UserList)
                }

                private fun onSubordinatesLoaded(subordinates: UserList) {
                    if (!fragment.isAttached) return
                    // The list is made visible first and is hidden again just below when the
                    // result is empty.
                    showList(this@TargetsSection)

                    if (subordinates.isEmpty()) {
                        binding.subordinatesTargetAchList.visibility = View.GONE
                        binding.reporteesTitle.visibility = View.GONE
                        // Empty result: the list and its title are hidden and the fragment is told
                        // there are no subordinates.
                        fragment.setSubordinatesVisible(false)
                    }else {
                        // period is passed down so that a row tap can put it into the detail
                        // screen's intent.
                        populateList(this@TargetsSection, subordinates, period)
                        fragment.setSubordinatesVisible(true)
                    }
                }
            }
        )
    }

    private fun setupTargetList(
        targetsAndAchievements: UserList,
        period: LocalDate
    ) {
        // A new layout manager and adapter replace the previous period's on every successful load.
        binding.subordinatesTargetAchList.layoutManager = LinearLayoutManager(activity)

        // The 0 here is the same value as the viewType of the single binding below.
        val itemList = ItemList.of(targetsAndAchievements, 0)

        AdapterBuilder.Builder(fragment)
            .items(itemList)
            .addBinding(
                BindingSpec(
                    context = activity,
                    viewType = 0,
                    inflater = fun(parent: ViewGroup, inflater: LayoutInflater): TargetRowBinding {
                        return TargetRowBinding.inflate(inflater, parent, false)
                    },
                    onBind = fun(
                        holder: PageElementAdapter.PageViewHolder,
                        rowBinding: TargetRowBinding,
                        positionIndex: Int
                    ) {
                        themer.applyTheme(
                            rowBinding.subordinateProfileContainer,
                            listOf(rowBinding.noTargetsText, rowBinding.achievedLabel, rowBinding.targetLabel),
                            listOf(rowBinding.nameText, rowBinding.fieldNameText, rowBinding.targetText, rowBinding.achievedText)
                        )

                        // This text is a fixed English string, while the two labels beside it come
                        // from the localiser.
                        rowBinding.noTargetsText.setText("No Targets set.")
                        rowBinding.achievedLabel.text = localiser.getString2("jobs.tarach.ach")
                        rowBinding.targetLabel.text = localiser.getString2("jobs.tarach.target")

                        // The speedometer colour set here is a default; bindSpeedometer sets it
                        // again from the chosen field's colour.
                        rowBinding.noTargetsText.alpha = 0.4f
                        rowBinding.speedometer.setUnitTextColor(themer.primaryColor())
                        rowBinding.speedometer.setSpeedometerColor(themer.highlightColor())
                        rowBinding.speedometer.setSpeedTextColor(themer.primaryColor())
                    },
                    onClick = fun(_: Page, _: PageElementAdapter.PageViewHolder, element: PageElement) {
                        // The tapped row's payload must be non-null, since !! throws
                        // NullPointerException otherwise; its toString is what the detail screen
                        // receives as "worker".
                        val intent = Intent(activity, WorkerTargetAchWorkforceModalActivity::class.java)

                        // The period added here is the one this adapter was built with, captured
                        // when setupTargetList ran.
                        IntentBuilder(intent)
                            .withLevel(level)
                            .putExtra("worker", element.payload!!.toString())
                            .putExtra("feature_id", featureId)
                            .putExtra("period", DateFormatter.format(period))
                            .build()

                        activity.startActivity(intent)
                    },
                    onBindDetails = fun(
                        holder: PageElementAdapter.PageViewHolder,
                        rowBinding: TargetRowBinding,
                        subordinate: User2
                    ) {
                        // Both branches set all six views, so a reused row does not keep the
                        // previous subordinate's layout.
                        if (subordinate.targetsAndAchievements == null) {
                            rowBinding.noTargetsText.visibility = View.VISIBLE
                            rowBinding.achievedLabel.visibility = View.GONE
                            rowBinding.targetLabel.visibility = View.GONE
                            rowBinding.speedometer.visibility = View.GONE
                            rowBinding.targetText.visibility = View.GONE
                            rowBinding.achievedText.visibility = View.GONE
                        }else {
                            rowBinding.noTargetsText.visibility = View.GONE
                            rowBinding.achievedLabel.visibility = View.VISIBLE
                            rowBinding.targetLabel.visibility = View.VISIBLE
                            rowBinding.speedometer.visibility = View.VISIBLE
                            rowBinding.targetText.visibility = View.VISIBLE
                            rowBinding.achievedText.visibility = View.VISIBLE
                            // buildProgress builds a FieldProgressList from the subordinate's
                            // targets and the job configuration, and bindSpeedometer then shows
                            // one entry of it.
                            bindSpeedometer(
                                jobConfiguration
                                    .jobTargetFields
                                    .buildProgress(
                                        subordinate.targetsAndAchievements,
                                        jobConfiguration
                                    ),
                                rowBinding
                            )
                        }

                        // The whole name is lowercased and only its first character capitalised,
                        // for example "ALPHA BETA" becomes "Alpha beta".
                        rowBinding.nameText.text =
                            subordinate.displayName.lowercase().replaceFirstChar { it.titlecase() }

                        avatarLoader.load(
                            rowBinding.avatarImage,
                            subordinate.photoUrl,
                            subordinate.displayName
                        )
                    }
                )
            )
            .attachTo(binding.subordinatesTargetAchList)
    }

    private fun showLoading() {
        binding.loadingContainer.visibility = View.VISIBLE
        binding.progressBar.spin()
        // The loading state hides the list but leaves reporteesTitle as it was.
        binding.subordinatesTargetAchList.visibility = View.GONE
    }

    private fun setupHeader() {
        themer.applyTextTheme(
            emptyList(),
            listOf(binding.reporteesTitle)
        )

        // The title is a fixed English string and does not come from the localiser.
        binding.reporteesTitle.text = "Reportees"

        binding.progressBar.setBarColor(themer.accentColor())

        binding.subordinatesTargetAchList.isNestedScrollingEnabled = false
    }

    /**
     * Private wrappers that forward to instance methods; bindSpeedometer uses only its arguments.
     */
    companion object {
        private fun showList(section: TargetsSection) {
            section.showList()
        }

        private fun populateList(
            section: TargetsSection,
            targetsAndAchievements: UserList,
            period: LocalDate
        ) {
            section.setupTargetList(targetsAndAchievements, period)
        }

        private fun bindSpeedometer(
            speedometers: FieldProgressList,
            rowBinding: TargetRowBinding
        ) {
            // Show the highlighted field, or the first one when none is highlighted.
            var progress = speedometers.firstOrNull { it.isHighlighted() }
            // Falls back to the first entry. An empty list leaves progress null and nothing is
            // bound, so the row keeps the texts it already held.
            if (progress == null) {
                progress = speedometers.firstOrNull()
            }
            if (progress != null) {
                // A null percentage becomes 0f, so a field with no percentage still moves the
                // needle, to zero.
                rowBinding.speedometer.speedTo(
                    progress.percentage?.toFloat() ?: 0.0f,
                    500
                )
                rowBinding.speedometer.setWithTremble(false)
                rowBinding.fieldNameText.text = progress.fieldName
                rowBinding.targetText.text = progress.targetText
                rowBinding.achievedText.text = progress.actualText
                // The field's own colour is the last colour this method sets on the speedometer.
                rowBinding.speedometer.setSpeedometerColor(progress.color)
            }
        }
    }
}
