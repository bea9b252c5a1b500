/*
 * Shows the jobs of one job state in a RecyclerView, with a button that opens the current user's
 * job report. onCreate parses the "feature_id" and "job_state" arguments and uses them to build
 * the state's JobStateApi, the JobBoard and the JobsSettings. loadJobs sets the button's
 * visibility and either fetches the records first or builds the adapter at once. onContentShown
 * sends a request whose JobsLoadCallback updates the empty view. When the records differ from the
 * stored `jobs`, the callback saves them and runs loadJobs again, which rebuilds the adapter.
 */
package app.jobs

import app.events.ActivityEvent
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.json.JsonParser
import app.recycler.RecyclerUtils
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.PresentationListConfig
import app.chat.ui.BaseBindingFragment
import app.feature2.EventsCallback
import app.feature2.FeatureRepository
import app.feature2.JobStateApi
import app.feature2.JobsConfigFeature
import app.feature2.ResultCallback
import app.ui.binding.FragmentJobListBinding
import io.aida.plato.R
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity
import java.util.Arrays
import app.model.JobBoard
import app.model.RecordList2
import app.model.JobState

class JobListFragment : BaseBindingFragment<FragmentJobListBinding>() {
    private lateinit var featureId: String
    private lateinit var jobsRepository: JobStateApi
    private var jobsAdapter: WorkerJobsAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * The `as JobBoard?` cast lets null through, but updateButtonVisibility, setupRecycler and
     * openJobReport all unwrap this with `!!` and throw if it is null.
     */
    private var jobBoard: JobBoard? = null


    /**
     * Starts empty and is replaced by loadAsync or JobsLoadCallback; JobsLoadCallback compares
     * against it to decide whether to rebuild.
     */
    private var jobs: RecordList2 = RecordList2()


    private fun updateButtonVisibility() {
        // Throws if there is no current user.
        if (this.jobBoard!!.jobReports.hasItemForUser(userService.currentUser()!!)) {
            binding.viewReportsButton.visibility = View.VISIBLE
        } else {
            binding.viewReportsButton.visibility = View.GONE
        }
    }

    private fun hideButton() {
        binding.viewReportsButton.visibility = View.GONE
    }


    private lateinit var jobsSettings: JobsSettings

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Both arguments are required, and a missing one throws at `!!`.
        featureId = arguments!!.getString("feature_id")!!
        // Holds the JSON text of a JobState, as JobStatesFragment.setupSubtabs writes it with
        // `state.toString()`; its id scopes the repository to this one state.
        val ref = arguments!!.getString("job_state")!!
        val jsonModel = JsonParser.parse(ref)
        val jobState = JobState(jsonModel)
        jobsRepository = JobStateApi(requireActivity(), featureId,level,jobState.getId())
        layoutManager = LinearLayoutManager(getActivity())

        jobBoard = JobsConfigFeature(requireActivity(), featureId,level)
            .repositoryData as JobBoard?

        val jobsFeature=FeatureRepository(requireActivity(), level)
            .community().findFeatureById(featureId)
       // A missing feature or config gives JobsSettings defaults, so offline transitions stay off.
       jobsSettings = JobsSettings(jobsFeature?.config)

    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentJobListBinding =
        FragmentJobListBinding.inflate(inflater)

    override fun onInitView() = loadJobs()

    override fun onContentRendered() {

        binding.loadingView.visibility = View.GONE
        binding.emptyText.text=localiser.translate("global.labels.no_jobs")
        RecyclerUtils.configure(binding.recyclerView)
    }

    override fun onContentShown() {
        RecyclerUtils.refresh(jobsAdapter, layoutManager)
        // EmptyCallback has nothing to finish, so this refresh only updates the list.
        onEventRefresh(EmptyCallback())
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        jobsRepository.requestEmpty(JobsLoadCallback(event, this))
    }

    override fun bindViews() {

    }

    /**
     * Runs from onInitView and again from JobsLoadCallback whenever the data changes, so each run
     * makes a new adapter.
     */
    private fun loadJobs() {
        PermissionHelper.check(this.activity, level,
            Runnable { this.updateButtonVisibility() },
            Runnable { this.hideButton() })

        // With offline transitions, the recycler is built only after loadAsync delivers records;
        // otherwise it is built from the current `jobs`, which is empty until the first refresh
        // returns.
        if(jobsSettings.offlineTransitions()) {
            jobsRepository.loadAsync(object : EventsCallback<RecordList2>(this) {
                override fun onLoaded(fromForce: Boolean, data: RecordList2) {
                    jobs=data




                    setupRecycler()
                    revealContent()

                }
            })
        }
        else{
            setupRecycler()
            revealContent()


        }

    }

    override fun applyStyles(){
        themer.applyTheme(requireView())
        themer.styleButtons(Arrays.asList(binding.viewReportsButton))
        themer.styleTexts(requireView(), Arrays.asList(binding.emptyText), ArrayList())
        binding.emptyImage.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_offline_jobs, themer.iconColor()))


        binding.viewReportsButton.text=localiser.translate("job.labels.view_reports")

    }

    private fun setupRecycler() {
        val listConfig = PresentationListConfig(jobsRepository, view, layoutManager, true, "", emptyMap(), emptyMap())

        // A new adapter replaces any earlier one; it needs a non-null jobBoard and an existing
        // view.
        jobsAdapter= WorkerJobsAdapter(requireActivity(), jobs, level, featureId,jobBoard!!, listConfig,requireView())
        binding.recyclerView.layoutManager= layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter=wrapAdapter(jobsAdapter!!)
    }



    override fun bindListeners() {
        logger.register(this,themer)
        binding.viewReportsButton.setOnClickListener { view -> openJobReport(view) }
    }

    private fun openJobReport(view: View?) {
        // Takes the first of the user's reports; `get(0)` has no fallback when the list is empty.
        val jobRole = this.jobBoard!!.jobReports.filterByUser(userService.currentUser()!!).get(0)
        val intent = Intent(this.activity, JobReportModalActivity::class.java)

        // The intent is handed to the builder before it is started, with the feature id and the
        // report's string form as extras.
        IntentBuilder(intent)
            .withLevel(level)
            .putExtra("feature_id", this.featureId)
            .putExtra("job_report", jobRole.toString())
            .build()

        requireActivity().startActivity(intent)
    }

    /**
     * A finish hook that does nothing, for refreshes that no caller waits on.
     */
    class EmptyCallback : ActivityEvent() {
        override fun onFinished() {

        }
    }

    class JobsLoadCallback(
        private val callback: ActivityEvent?,
        private val fragment: JobListFragment
    ) : ResultCallback<RecordList2>() {

        override fun onSuccess(data: RecordList2) {
            // Finishes the caller's event before the attach check, so the event ends even when the
            // fragment is gone.
            callback?.onFinished()

            if (fragment.isAttached) {
                if (data.isEmpty()) {
                    fragment.binding.emptyView.visibility = View.VISIBLE
                } else {
                    fragment.binding.emptyView.visibility = View.GONE
                }

                // Relies on RecordList2 equality: an identical list changes nothing, and a changed
                // one is stored and rebuilds the recycler. With offline transitions on, loadJobs
                // then calls loadAsync, which overwrites `jobs` again.
                if (fragment.jobs != data) {
                    fragment.jobs = data
                    fragment.loadJobs()
                }
            }
        }

        override fun onError(errors: List<String>?) {
            // Errors only end the caller's event; the list and empty view keep their state.
            callback?.onFinished()
        }
    }
}
