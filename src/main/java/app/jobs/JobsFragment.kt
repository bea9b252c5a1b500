/*
 * Shows a job board screen for one feature: a list of jobs, a button to create a job and a button
 * to open job reports. onCreate reads the feature id from the arguments and builds the two feature
 * objects that onContentShown later relies on, so it must run first. onContentShown starts two
 * requests: one for the JobBoard configuration and one for the job records. Each callback stores
 * its result in the shared jobData or items field and then calls setupRecyclerView. That method
 * rebuilds the adapter and sets button and empty-state visibility from whatever both fields hold
 * at that moment.
 */
package app.jobs

import io.aida.plato.R

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.PresentationListConfig
import app.chat.ui.BaseBindingFragment
import app.feature2.FeatureRepository
import app.feature2.JobsConfigFeature
import app.feature2.JobsFeature2
import app.feature2.ResultCallback
import app.model.GroupInfo
import app.model.GroupTransition
import app.model.Job
import app.model.JobBoard
import app.model.JobTransition
import app.model.JsonModel
import app.model.RecordList2
import app.ui.binding.Session2
import io.aida.plato.activities.workforce.EditAdditionalJobFieldsActivity
import io.aida.plato.activities.workforce.reports.CustomerReportSelectionModalActivity
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity
import org.json.JSONObject
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import app.util.ImageUtils
import app.json.JsonBuilder
import app.json.JsonParser
import app.recycler.RecyclerUtils

class JobsFragment : BaseBindingFragment<Session2>() {
    /**
     * Read from the "feature_id" argument in onCreate; the !! there throws if the argument is
     * absent. Every intent and feature lookup in this class reuses it.
     */
    private var featureId43: String? = null

    private var adapter: JobListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var reportRepository: JobsFeature2? = null
    private var loader: JobsConfigFeature? = null

    /**
     * Starts as an empty board so reads before onCreate cannot hit null. onCreate swaps in the
     * loader's repositoryData, and the config callback replaces it with fresh data.
     */
    private var jobData: JobBoard = JobBoard(JSONObject())
    private var items: RecordList2 = RecordList2()
    /**
     * A plain field that is not saved to the Bundle, so the guard resets whenever the fragment is
     * recreated.
     */
    private var autoOpenPending = true

    override fun inflateBinding(inflater: LayoutInflater): Session2 {
        return Session2.inflate(inflater)
    }

    /**
     * Depending on PermissionHelper for this activity and level, either loads data through
     * onContentShown or reveals the content straight away.
     */
    override fun onInitView() {
        PermissionHelper.runAllowedOrElse(
            activity,
            level,
            { onContentShown() },
            { revealContent() }
        )
    }

    override fun onContentShown() {
        // Keeps the scroll position before the adapter is rebuilt by the callbacks below.
        RecyclerUtils.keepScrollPosition(adapter, layoutManager)
        binding.jobsLoadingContainer?.visibility = View.VISIBLE

        // The spinner is hidden on both success and failure, so a failed load never leaves it
        // spinning.
        loader!!.requestEmpty(object : ResultCallback<JobBoard>() {
            override fun onLoaded(loaded: JobBoard) {
                binding.jobsLoadingContainer?.visibility = View.GONE
                // isAttached prevents touching the binding after detach. The inequality check
                // skips a rebuild when the board is unchanged.
                if (isAttached && jobData != loaded) {
                    jobData = loaded
                    setupRecyclerView()
                }
            }

            override fun onFailure(errors: List<*>?) {
                binding.jobsLoadingContainer?.visibility = View.GONE
            }
        }
        )

        // The job records are loaded only when attached and allowed. Their result goes through
        // ViewModelListener, which also reveals the content.
        if (isAttached) {
            PermissionHelper.runIfAllowed(
                activity, level
            ) {
                reportRepository!!.moveJob("", "", ViewModelListener(this@JobsFragment))
            }
        }
    }

    override fun hideLoading() {
        RecyclerUtils.scrollToTop(binding.jobsRecycler)
    }

    override fun setupViews() {
        themer.applyTextTheme(
            requireView(),
            listOf(binding.emptyText!!),
            arrayListOf()
        )
        themer.applyButtonTheme(listOf(binding.jobTitleView, binding.viewReportsButton))
        themer.applyBackgroundTheme(binding.jobsLoadingContainer)
        // Tints the progress indicator with the primary colour at half alpha.
        binding.loadingProgress!!.indeterminateTintList = ColorStateList.valueOf(ImageUtils.instance.withAlpha(
            themer.primaryColor,
            0.5f
        ))

        binding.emptyImage!!.setImageBitmap(ImageUtils.loadTintedBitmap(
            requireActivity(),
            R.drawable.cap,
            themer.accentColor
        ))
        binding.emptyText!!.text = localiser.getString2("global.labels.no_jobs")
        binding.viewReportsButton!!.text = localiser.getString2("job.labels.view_reports")
    }

    override fun setupClickListeners() {
        binding.viewReportsButton!!.setOnClickListener {
            val user = userService.user
            val reports = jobData.jobReports
            // Exactly one matching report opens the report modal with that report serialized. Zero
            // or several matches open the selection modal instead; for example, two matches go to
            // the selection modal.
            val matches = reports.filterByUser(user!!)
            if (matches.size == 1) {
                val report = matches[0] as GroupTransition
                val intent = Intent(activity, JobReportModalActivity::class.java)
                IntentBuilder(intent).setLevel(level)
                    .put(
                        "feature_id",
                        featureId43
                    )
                    .put(
                        "job_report",
                        report.toString()
                    )
                    .build()
                requireActivity().startActivity(intent)
            } else {
                val intent =
                    Intent(activity, CustomerReportSelectionModalActivity::class.java)
                IntentBuilder(intent).setLevel(level)
                    .put("feature_id", featureId43).build()
                requireActivity().startActivity(intent)
            }
        }

        binding.jobTitleView.setOnClickListener {
            checkAndOpenJobEdit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activityArgs = arguments!!
        featureId43 = activityArgs.getString("feature_id")
        reportRepository = JobsFeature2(requireActivity(), featureId43!!, level)
        loader = JobsConfigFeature(requireActivity(), featureId43!!, level)
        // Cached board data lets the click handlers and visibility logic work before the network
        // result arrives.
        jobData = loader!!.repositoryData as JobBoard
        layoutManager = LinearLayoutManager(activity)
    }

    /**
     * Builds a draft Job from the first job category and the initial job state, then opens the
     * editor with the initial transition. With no categories it only shows a toast.
     */
    private fun checkAndOpenJobEdit() {
        PermissionHelper.runWithAccess(
            activity, level
        ) {
            if (!jobData.jobCategories.isEmpty()) {
                val category = jobData.jobCategories[0] as GroupInfo

                // Both values are passed through JsonParser.quote before being put into the job
                // JSON.
                val jobJson = JsonBuilder()
                    .put("job_category", JsonParser.instance.quote(category.toString()))
                    .put("job_state", JsonParser.instance.quote(
                        jobData.jobStates.getInitialState().toString()
                    ))
                    .build()
                val myJob: JsonModel = Job(jobJson)

                val intent: Intent =
                    Intent(activity, EditAdditionalJobFieldsActivity::class.java)
                // The title is the name of the community feature with this id. The ?. makes it
                // null when no such feature is found.
                val builder: IntentBuilder =
                    IntentBuilder(intent).setLevel(level)
                        .put(
                            "title",
                            FeatureRepository(
                                requireActivity(),
                                level
                            ).getCommunity().findFeatureById(featureId43!!)?.name
                        )
                        .put(
                            "feature_id",
                            featureId43
                        ).put("job", myJob.toString())
                        .putBoolean("is_customer", true)
                        .put(
                            "job_transition",
                            jobData.jobStates.getInitialTransition()!!.toString()
                        )
                        .putBoolean(
                            "select_store",
                            jobData.jobStates.getInitialTransition()!!.selectWorkforceStore
                        )
                // The intent given to startActivity is the same instance that was handed to the
                // builder.
                builder.build()
                requireActivity().startActivity(intent)
            } else {
                ToastUtils.show(
                    activity,
                    "Not job category present"
                )
            }
        }
    }

    /**
     * Called after each of the two loads. It uses the current jobData and items, so whichever
     * callback arrives second produces the complete list.
     */
    private fun setupRecyclerView() {
        PermissionHelper.runAllowedOrElse(
            activity,
            level,
            {
                val user = userService.user
                val reports = jobData.jobReports
                // The reports button appears only when the board has a report for the current
                // user, and only on the permitted branch.
                if (reports.hasItemForUser(user!!)) {
                    binding.viewReportsButton!!.visibility = View.VISIBLE
                } else {
                    binding.viewReportsButton!!.visibility = View.GONE
                }
            },
            { binding.viewReportsButton!!.visibility = View.GONE }
        )

        // A new adapter is created on every call rather than updated, and it is wrapped by
        // wrapAdapter before being attached.
        adapter = JobListAdapter(
            requireActivity(),
            items,
            level,
            featureId43!!,
            jobData,
            PresentationListConfig(
                reportRepository = reportRepository,
                fragmentView = getView(),
                layoutManager = layoutManager,
                autoReveal = false,
                myUserId = "",
                postActions = emptyMap(),
                preActions = emptyMap()
            ),
            requireView()
        )

        binding.jobsRecycler!!.layoutManager = layoutManager
        binding.jobsRecycler!!.setHasFixedSize(true)
        binding.jobsRecycler!!.adapter = wrapAdapter(adapter!!)

        // An empty items list shows the empty-state container and hides the recycler; otherwise
        // the reverse.
        if (items.isEmpty()) {
            binding.emptyContainer!!.visibility = View.VISIBLE
            binding.jobsRecycler!!.visibility = View.GONE
        } else {
            binding.emptyContainer!!.visibility = View.GONE
            binding.jobsRecycler!!.visibility = View.VISIBLE
        }

        PermissionHelper.runIfAllowed(
            activity, level
        ) {
            val jobState: JobTransition? = jobData.jobStates.getInitialTransition()

            // Reads canCustomerCreateJob from the config of the feature with this id.
            val jobAdded = JobsSettings(
                FeatureRepository(
                    requireActivity(),
                    level
                ).getCommunity().findFeatureById(featureId43!!)?.getConfig()
            ).canCustomerCreateJob()

            // The create button needs both an initial transition and customer creation enabled; it
            // is labelled with the transition title.
            if (jobState != null && jobAdded) {
                binding.jobTitleView!!.visibility = View.VISIBLE
                binding.jobTitleView!!.text = jobState.title
            } else {
                binding.jobTitleView!!.visibility = View.GONE
            }

            // Open the job editor automatically, only once
            if (jobState != null && jobState.webhook) {
                // The flag is cleared after opening, so later rebuilds, such as the second load
                // callback, do not reopen the editor. This auto-open does not depend on jobAdded.
                if (autoOpenPending) {
                    checkAndOpenJobEdit()
                    autoOpenPending = false
                }
            }
        }
    }

    /**
     * Holds an explicit fragment reference and reads the fragment's fields through it.
     */
    private inner class ViewModelListener(fragment: JobsFragment) :
        ResultCallback<RecordList2>() {
        private val fragment: JobsFragment = fragment

        override fun onLoaded(loaded: RecordList2) {
            if (fragment.isAttached) {
                // items is replaced only when different, but the list is rebuilt and the content
                // revealed every time.
                if (fragment.items != loaded) {
                    fragment.items = loaded
                }
                fragment.setupRecyclerView()
                revealContent()
            }
        }

        /**
         * On failure the previous items stay in place and revealContent is not called.
         */
        override fun onFailure(errors: List<*>?) {
            // Ignore
        }
    }
}
