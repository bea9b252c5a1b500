/*
 * Shows the detail screen for one job. The job is parsed from the "item" argument, or fetched by
 * id through refresh, and then bindJobDetails fills every section from that job and the board
 * configuration. A transition button leads to openJobForm, which either opens a field-editing
 * activity or asks for confirmation and calls submitJob. submitJob hands a work item to
 * JobLogSubmitter, and its callbacks replace the job and rebind. EventBus events carrying the same
 * job id also replace it and rebind. onCreate must run before any binding, because later code
 * dereferences job, offlineStore and session with !!.
 */
package app.jobs

import io.aida.plato.R

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.chat.ui.BaseLoadingFragment
import app.feature2.JobLogSubmitter
import app.feature2.JobRatingFeature
import app.feature2.JobsConfigFeature
import app.feature2.JobsFeature
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.image.ImageLoader
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Community
import app.model.Feature
import app.model.Job
import app.model.JobBoard
import app.model.JobField2
import app.model.JobList
import app.model.JobTemplate
import app.model.JobTransition
import app.model.JobTransitionList
import app.model.JsonConfig
import app.model.User2
import app.model.WorkItem
import app.comments.list.ItemTypePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.binding.JobDetailBinding2
import app.util.DateFormatter
import app.util.IntentBuilder
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.activities.connects.ShowImageModalActivity
import io.aida.plato.activities.workforce.CustomerJobRatingModalActivity
import io.aida.plato.activities.workforce.EditAdditionalJobFieldsActivity
import org.json.JSONObject

/**
 * featureId, level, itemId, binding, themer, localiser, userService, retryOverlay, loadingOverlay
 * and progressWheel are used here but not declared in this class; they come from
 * BaseLoadingFragment or beyond.
 */
class JobDetailFragment2 : BaseLoadingFragment<JobDetailBinding2>() {

    /**
     * Null until onCreate parses it or refresh loads it. It is then replaced by matching EventBus
     * events and by submit callbacks. With offline transitions it is also replaced by the job of
     * the newest pending work item.
     */
    private var job: Job? = null
    /**
     * Built from the feature's JsonConfig in onCreate. It decides whether transitions go through
     * the offline path and supplies the support phone number.
     */
    private var offlineStore: JobsSettings? = null
    /**
     * Its repositoryData is cast to JobBoard whenever fields or job states are needed, so it must
     * hold a JobBoard.
     */
    private var session: JobsConfigFeature? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both !! calls throw unless the fragment has arguments and the "item" key is present. The
        // key must be present even when the job is to be loaded by id; it is simply empty in that
        // case, and then "item_id" is read instead.
        val extras = arguments!!
        val jobJson = extras.getString("item")!!
        if (StringUtils.isNotEmpty(jobJson)) {
            val parser = JsonParser
            val json = parser.parseJson(jobJson)
            job = Job(json)
        } else {
            itemId = extras.getString("item_id")!!
        }
        val repository = FeatureRepository(this.requireActivity(), level)
        val community: Community = repository.community
        // Throws if featureId is null or the community has no feature with that id, because
        // feature!! is taken right after.
        val feature: Feature? = community.findFeatureById(featureId!!)
        val config: JsonConfig = feature!!.config
        offlineStore = JobsSettings(config)
        session = JobsConfigFeature(this.requireActivity(), featureId!!, level)
    }

    /**
     * With a job already parsed, it binds at once; otherwise refresh(true) shows the loading
     * overlay and fetches by itemId. revealContent runs in both cases, so the content may be
     * revealed before the fetch completes.
     */
    override fun onInitView() {
        if (job != null) {
            bindJobDetails()
        } else {
            refresh(true)
        }
        revealContent()
    }

    /**
     * Rebinds each time the content is shown, so offline work items saved since the last bind are
     * picked up.
     */
    override fun onContentShown() {
        if (job != null) {
            bindJobDetails()
        }
    }

    fun onRefresh() {
    }

    override fun inflateBinding(inflater: LayoutInflater): JobDetailBinding2 {
        return JobDetailBinding2.inflate(inflater)
    }

    /**
     * Applies theme colours to the cards, labels and buttons, then sets the localised address and
     * job-id labels. The second task button gets the action style, while the first and third get
     * the plain button style.
     */
    override fun applyStyles() {
        themer.styleCard(binding.card, listOf(
            binding.noteView,
            binding.jobTitle,
            binding.jobIdLabel,
            binding.jobTypeLabel
        ), listOf())

        themer.styleCard(binding.statusContainer, listOf(binding.transitionStatus), listOf())

        themer.styleView(requireView(), listOf(binding.addressHeader), listOf())
        binding.stateTitle.setTextColor(themer.primaryColor)

        themer.styleCard(binding.addressCard, listOf(binding.addressValue, binding.addressLabel), listOf())
        themer.styleCard(binding.workerContainer, listOf(
            binding.workerName,
            binding.workerDesignation,
            binding.workerCompany
        ), listOf())

        themer.styleCard(binding.scheduledTimeCard, listOf(binding.scheduledTimeText, binding.addressLabel), listOf())
        themer.styleButtons(listOf(binding.rateButton, binding.firstTaskButton, binding.thirdTaskButton))
        themer.styleActionButtons(listOf(binding.secondTaskButton))
        binding.transitionTitle.setTextColor(themer.primaryColor)

        binding.iconView.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_baseline_summarize_24, themer.primaryColor))
        binding.headerContainer.setBackgroundColor(themer.backgroundColor)

        binding.addressLabel.text = localiser.getString("global.labels.address")
        binding.jobIdLabel.text = localiser.getString("job.labels.job_id")
    }

    /**
     * Only the rate button gets a fixed listener here. The transition buttons get their listeners
     * in bindJobDetails, because their transitions depend on the job.
     */
    override fun bindListeners() {
        binding.rateButton.setOnClickListener { view: View ->
            openRatingModal(this, view)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onEvent touches binding, so registration waits until the view exists. It is undone in
        // onDestroyView before super, so no event reaches a fragment that has no view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread. The event item is parsed as a Job and applied only when its id
     * equals the shown job's id. While no job is loaded, this.job?.id is null, so an event matches
     * only if its own id is also null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (event.type == Job.ITEM_TYPE) {
            val parser = JsonParser
            val data = parser.parseJson(event.item)
            val job = Job(data)
            if (job.id == this.job?.id) {
                this.job = job
                this.bindJobDetails()
            }
        }
    }

    override fun getTitleRes(): Int? {
        // Returns the phone icon only when a support phone is configured; otherwise it returns
        // null.
        return if (StringUtils.isNotEmpty(offlineStore?.supportPhone())) {
            R.drawable.ic_phone
        } else {
            null
        }
    }

    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        // ACTION_DIAL opens the dialer with the number filled in, but does not place the call. The
        // callback then reports success at once.
        val numberUri = Uri.parse("tel:" + offlineStore!!.supportPhone())
        startActivity(Intent(Intent.ACTION_DIAL, numberUri))
        callback?.onSuccess(true)
    }

    /**
     * The force flag is not read. The content and retry overlays are hidden and the spinner shown
     * until the fetch answers.
     */
    override fun refresh(force: Boolean) {
        binding.contentView.visibility = View.GONE
        retryOverlay.visibility = View.GONE
        loadingOverlay.visibility = View.VISIBLE
        progressWheel.spin()
        val feature = JobsFeature(this.requireActivity(), featureId!!, level)
        feature.getJob(itemId!!, object: ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                // getJob must deliver a Job; any other result type throws ClassCastException here.
                val typed = result as Job
                this.onJobLoaded(typed)
            }

            // On failure the loading overlay gives way to the retry overlay and the content stays
            // hidden.
            override fun onError(reason: List<String>?) {
                ToastUtils.showError(this@JobDetailFragment2.activity, localiser.getString("session.message.error"))
                this@JobDetailFragment2.loadingOverlay.visibility = View.GONE
                this@JobDetailFragment2.retryOverlay.visibility = View.VISIBLE
            }

            fun onJobLoaded(data: Job) {
                // The fetch can finish after the fragment has left its activity. In that case
                // nothing is stored or bound, and the overlays stay as they are.
                if (this@JobDetailFragment2.isAttached) {
                    this@JobDetailFragment2.job = data
                    bindJobDetails()
                    loadingOverlay.visibility = View.GONE
                    binding.contentView.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun bindJobDetails() {
        // Each optional view is hidden first, so a rebind starts from a clean state; the sections
        // below re-show only what applies to the current job.
        binding.noticeView.visibility = View.GONE
        binding.stateTitle.visibility = View.GONE
        binding.noteView.visibility = View.GONE
        binding.scheduledTimeContainer.visibility = View.GONE

        val board = session!!.repositoryData as JobBoard
        val fields = board.getDefaultFieldsEditable()

        // Every pending item that carries job data overwrites this.job, so the last one wins. For
        // example, with items [A with a job, B without, C with a job], C's job is shown.
        // Everything below then uses that replaced job, including its state.
        if (offlineStore!!.offlineTransitions()) {
            // The last current work item saved locally holds the latest version of the job
            val fragmentFeature = JobLogSubmitter(this.requireActivity(), featureId!!, level, false)
            val workItems = fragmentFeature.getPendingItems(this.job!!.id)
            for (workItem in workItems) {
                if (workItem.hasJobData()) {
                    this.job = workItem.job
                }
            }
        }

        // The groups are filtered by the job's state after any offline replacement, so they match
        // the state that will be displayed.
        val fieldsGroups = board.additionalJobFieldGroups.filterByEditableState(this.job!!.state)
        binding.jobTitle.text = job!!.title

        // Once the customer location is answered for this state, the notice replaces the address
        // card and its header.
        if (fields.hasAnsweredCustomerLocation(this.job!!.state)) {
            binding.noticeView.visibility = View.VISIBLE
            binding.addressCard.visibility = View.GONE
            binding.addressHeader.visibility = View.GONE
        } else {
            binding.addressCard.visibility = View.VISIBLE
            binding.addressHeader.visibility = View.VISIBLE
        }

        if (fields.hasAnsweredDescription(this.job!!.state)) {
            // The note appears only when the description is answered and the note text is
            // non-empty; otherwise it stays hidden from the reset above.
            if (StringUtils.isNotEmpty(this.job!!.note)) {
                binding.noteView.visibility = View.VISIBLE
                binding.noteView.text = this.job!!.note
            }
        }

        if (fields.hasAnsweredScheduledTime(this.job!!.state)) {
            binding.scheduledTimeContainer.visibility = View.VISIBLE
            binding.scheduledTimeText.text = DateFormatter.format(job!!.scheduledTime)
        }

        if (fields.hasAnsweredJobType(this.job!!.state)) {
            val transition = this.job!!.statusTransition
            // A job without a status transition gives a null title, which counts as empty, so the
            // state title stays hidden.
            val title = transition?.title
            if (StringUtils.isEmpty(title)) {
                binding.stateTitle.visibility = View.GONE
            } else {
                binding.stateTitle.visibility = View.VISIBLE
                binding.stateTitle.text = title
            }
        }

        // The worker card is filled only when a worker is set. A missing photo URL gets the member
        // placeholder instead, and designation and company are each hidden when empty.
        if (this.job!!.worker != null) {
            binding.workerContainer.visibility = View.VISIBLE

            val user: User2 = job!!.worker!!
            binding.workerName.text = user.displayName
            if (StringUtils.isNotEmpty(user.photoUrl)) {
                ImageLoader.load(binding.workerPhoto, user.photoUrl)
            } else {
                ImageLoader.setPlaceholder(binding.workerPhoto, R.drawable.placeholder_member)
            }

            if (StringUtils.isNotEmpty(user.designation)) {
                binding.workerDesignation.visibility = View.VISIBLE
                binding.workerDesignation.text = user.designation
            } else {
                binding.workerDesignation.visibility = View.GONE
            }

            if (StringUtils.isNotEmpty(user.company)) {
                binding.workerCompany.visibility = View.VISIBLE
                binding.workerCompany.text = user.company
            } else {
                binding.workerCompany.visibility = View.GONE
            }
        } else {
            binding.workerContainer.visibility = View.GONE
        }

        // All four buttons are hidden before the loop, so a job with fewer transitions than the
        // last bind does not keep stale buttons.
        binding.rateButton.visibility = View.GONE
        binding.firstTaskButton.visibility = View.GONE
        binding.secondTaskButton.visibility = View.GONE
        binding.thirdTaskButton.visibility = View.GONE

        val currentUser = userService.getCurrentUser()
        val transitions: JobTransitionList = job!!.getTransitionsFor(currentUser)
        val transitionCount: Int = transitions.count()
        // Only indices 0 to 2 get a button, so transitions beyond the third are not shown; five
        // transitions give three buttons. Each listener captures its own transition, and a rebind
        // replaces the listener.
        for (i in 0 until transitionCount) {
            val transition = transitions[i]
            if (i == 0) {
                binding.firstTaskButton.visibility = View.VISIBLE
                binding.firstTaskButton.text = transition.title
                binding.firstTaskButton.setOnClickListener { view: View ->
                    openFirstTask(this, transition, view)
                }
            }
            if (i == 1) {
                binding.secondTaskButton.visibility = View.VISIBLE
                binding.secondTaskButton.text = transition.title
                binding.secondTaskButton.setOnClickListener { view: View ->
                    openSecondTask(this, transition, view)
                }
            }
            if (i == 2) {
                binding.thirdTaskButton.visibility = View.VISIBLE
                binding.thirdTaskButton.text = transition.title
                binding.thirdTaskButton.setOnClickListener { view: View ->
                    openThirdTask(this, transition, view)
                }
            }
        }

        // The details area is hidden only when there are no primary fields and no groups for this
        // state. Otherwise fieldsContainer is cleared first, so repeated binds do not duplicate
        // rows.
        val itemList = board.additionalJobFields.filterPrimaryByState(this.job!!.state)
        val columnCount = itemList.count()
        if (columnCount == 0 && fieldsGroups.count() == 0) {
            binding.detailsContainer.visibility = View.GONE
        } else {
            binding.fieldsContainer.removeAllViews()
            binding.detailsContainer.visibility = View.VISIBLE
            val inflator = LayoutInflater.from(this.activity)

            for (i in 0 until columnCount) {
                val rowView: View = inflator.inflate(R.layout.job_detail_item, null, false)
                val value = this.job!!.getFieldValue(itemList[i].getId())
                // The row is attached before bindItemRow runs, and bindItemRow may then hide it
                // when the job has no value for that field.
                binding.fieldsContainer.addView(rowView)
                bindItemRow(itemList, i, rowView, value)
            }

            // Each group gets a list_title header showing only its name, in the secondary colour.
            // The header is followed by the group's fields that are editable in the job's current
            // state. Groups must be JobTemplate instances or the cast throws.
            for (thisGroup: Any? in fieldsGroups) {
                val group = thisGroup as JobTemplate
                val rowView: View = inflator.inflate(R.layout.list_title, null, false)
                val header: TextView = rowView.findViewById(R.id.nameTitle)
                val viewAllAction: TextView = rowView.findViewById(R.id.nameSubtitle)
                val viewAllText: TextView = rowView.findViewById(R.id.actionOneText)
                val actionTwo: ImageView = rowView.findViewById(R.id.actionTwo)
                viewAllText.visibility = View.GONE
                viewAllAction.visibility = View.GONE
                actionTwo.visibility = View.GONE
                header.setTextColor(themer.secondaryColor)
                header.text = group.name
                binding.fieldsContainer.addView(rowView)
                val subItemList: JobList = group.getEditableFieldsFor(this.job!!.state)
                val subColumnCount = subItemList.count()
                for (i in 0 until subColumnCount) {
                    val itemRowView: View = inflator.inflate(R.layout.job_detail_item, null, false)
                    val value = this.job!!.getFieldValue(subItemList[i].getId())
                    binding.fieldsContainer.addView(itemRowView)
                    bindItemRow(subItemList, i, itemRowView, value)
                }
            }
        }

        // The rate button, hidden above, reappears only for a rateable job that has no rating
        // stored under its id in JobRatingFeature.
        if (this.job!!.isRateable) {
            val ratingRepo = JobRatingFeature(this.requireActivity(), featureId!!, level)
            val ratingItem = ratingRepo.findItem(this.job!!.id)
            if (ratingItem == null) {
                binding.rateButton.visibility = View.VISIBLE
            }
        }

        binding.transitionTitle.text = this.job!!.state.title
        binding.transitionStatus.text = this.job!!.state.description
    }

    private fun bindItemRow(itemList: JobList, i: Int, rowView: View, value: String?) {
        // The item must be a JobField2. An empty value hides the whole row, so the "no data" text
        // is set but not seen.
        val item = itemList[i] as JobField2
        val containerView = rowView.findViewById<View>(R.id.itemContainer)
        val photoView = rowView.findViewById<ImageView>(R.id.photoView)
        val detailsView = rowView.findViewById<TextView>(R.id.detailsText)
        val labelView = rowView.findViewById<TextView>(R.id.labelText)

        themer.styleCard(containerView, listOf(
            labelView, detailsView
        ), listOf())

        labelView.text = item.getName()

        if (StringUtils.isEmpty(value)) {
            rowView.visibility = View.GONE
            detailsView.text = localiser.getString("job.labels.no_data")
            photoView.visibility = View.GONE
        } else {
            rowView.visibility = View.VISIBLE
            // The value is passed through the field's formatValue before display. For the two
            // field types checked next, the formatted value is loaded as an image URL, and tapping
            // the photo opens the image modal with it, or with "" when formatting gave null. Every
            // other type shows the formatted text.
            val formattedValue = item.formatValue(value!!)
            if (item.isTypeOne() || item.isTypeTen()) {
                detailsView.visibility = View.GONE
                photoView.visibility = View.VISIBLE
                ImageLoader.load(photoView, formattedValue)
                photoView.setOnClickListener { view: View ->
                    openImageModal(this, formattedValue ?: "", view)
                }
            } else {
                detailsView.visibility = View.VISIBLE
                photoView.visibility = View.GONE
                detailsView.text = formattedValue
            }
        }
    }

    /**
     * These helpers take the fragment explicitly and reach its private members through it.
     */
    companion object {
        /**
         * Builds the submission payload: the job's JSON with additional_fields added, the
         * transition's JSON, and the job id as item_id. The dialog and which parameters are not
         * read.
         */
        private fun submitJob(
            session: JobsConfigFeature,
            fragment: JobDetailFragment2,
            transition: JobTransition,
            dialog: DialogInterface,
            which: Int
        ) {
            val board = session.repositoryData as JobBoard
            val parser = JsonParser
            val jobData = parser.parseJson(fragment.job!!.toString())
            parser.addField(jobData, "additional_fields", fragment.job!!.additionalFields)
            // The stored copy takes the transition's state, as the server's job does.
            board.getJobStates().firstOrNull { it.getId() == transition.toStateId }
                ?.let { parser.addField(jobData, "state", parser.parseJson(it.toString())) }
            val json: JSONObject = JsonBuilder()
                .add("job", jobData)
                .add("job_transition", parser.parseJson(transition.toString()))
                .addString("item_id", fragment.job!!.id)
                .build()

            val feature = JobLogSubmitter(fragment.requireActivity(), fragment.featureId!!, fragment.level, false)
            // With offline transitions, the payload replaces the last stored log through
            // replaceLastLog and answers via OnlineSubmitCallback. Without them, uploadJobLog is
            // used with OfflineSubmitCallback.
            if (fragment.offlineStore!!.offlineTransitions()) {
                feature.replaceLastLog(WorkItem(json), OnlineSubmitCallback(fragment, transition))
                // Offline nothing answers: the screen shows the stored copy at once.
                if (!feature.isOnline()) {
                    // The local job is rebuilt from the payload, so the screen shows the target
                    // state and its transitions without waiting for a reply.
                    fragment.job = Job(jobData)
                    fragment.bindJobDetails()
                }
            } else {
                feature.uploadJobLog(WorkItem(json), OfflineSubmitCallback(fragment, transition))
            }
        }

        /**
         * Handles the reply to uploadJobLog. Success must deliver the updated job as a JSON
         * string; error only shows a warning and leaves the displayed job unchanged.
         */
        class OfflineSubmitCallback(
            private val fragment: JobDetailFragment2,
            private val transition: JobTransition
        ) : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                this.onSubmitted(result as String)
            }

            override fun onError(reason: List<String>?) {
                ToastUtils.showWarning(
                    fragment.activity,
                    "${transition.title} Failed to Sync, It is saved locally!"
                )
            }

            fun onSubmitted(result: String) {
                // The reply may arrive after the fragment has detached. In that case the job is
                // not replaced and no success toast is shown.
                if (!fragment.isAttached) return
                val parser = JsonParser
                val updatedJob = Job(parser.parseJson(result))
                fragment.job = updatedJob
                fragment.bindJobDetails()
                ToastUtils.showSuccess(
                    fragment.activity,
                    "${transition.title} Successful!"
                )
            }
        }

        /**
         * Handles the reply to replaceLastLog in the same way as OfflineSubmitCallback: it
         * replaces the job and rebinds on success, and warns on error.
         */
        class OnlineSubmitCallback(
            private val fragment: JobDetailFragment2,
            private val transition: JobTransition
        ) : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                this.onSubmitted(result as String)
            }

            override fun onError(reason: List<String>?) {
                ToastUtils.showWarning(
                    fragment.activity,
                    "${transition.title} Failed to Sync, It is saved locally!"
                )
            }

            fun onSubmitted(result: String) {
                if (!fragment.isAttached) return
                val parser = JsonParser
                val updatedJob = Job(parser.parseJson(result))
                fragment.job = updatedJob
                fragment.bindJobDetails()
                ToastUtils.showSuccess(
                    fragment.activity,
                    "${transition.title} Successful!"
                )
            }
        }

        private fun dismissDialog(dialog: DialogInterface, id: Int) {
            // User cancelled the dialog
        }

        /**
         * The three button handlers each pass their own transition to openJobForm; they differ
         * only in which button holds them, and the view is unused.
         */
        private fun openFirstTask(fragment: JobDetailFragment2, transition: JobTransition, view: View) {
            fragment.openJobForm(transition)
        }

        private fun openSecondTask(fragment: JobDetailFragment2, transition: JobTransition, view: View) {
            fragment.openJobForm(transition)
        }

        private fun openThirdTask(fragment: JobDetailFragment2, transition: JobTransition, view: View) {
            fragment.openJobForm(transition)
        }

        /**
         * Hands the job's JSON text, the feature id and the level to the rating activity.
         */
        private fun openRatingModal(fragment: JobDetailFragment2, view: View) {
            val intent = Intent(fragment.activity, CustomerJobRatingModalActivity::class.java)
            IntentBuilder(intent).withLevel(fragment.level)
                .putString("feature_id", fragment.featureId).putString(
                    "job",
                    fragment.job!!.toString()
                ).start()
            fragment.requireActivity().startActivity(intent)
        }

        /**
         * Passes the formatted field value to the image activity under "url".
         */
        private fun openImageModal(fragment: JobDetailFragment2, value: String, view: View) {
            val intent = Intent(fragment.activity, ShowImageModalActivity::class.java)
            IntentBuilder(intent).withLevel(fragment.level).putString(
                "url",
                value
            ).start()
            fragment.requireActivity().startActivity(intent)
        }
    }

    /**
     * Reads a fresh JobsConfigFeature rather than the session field. A form opens when the
     * transition has primary fields, customer default fields or field groups; otherwise a
     * confirmation dialog submits directly.
     */
    private fun openJobForm(transition: JobTransition) {
        val session = JobsConfigFeature(this.requireActivity(), featureId!!, level)
        val board = session.repositoryData as JobBoard

        // Check if this transaction has any fields
        val primaryFields = board.additionalJobFields
        val defaultFields = board.defaultJobFields
        if (primaryFields.hasPrimaryTransition(transition) || defaultFields.hasCustomerTransition(transition) || board.hasGroupsFor(transition)) {
            // This transaction has extra fields so open up the modal
            val intent = Intent(this.activity, EditAdditionalJobFieldsActivity::class.java)
            // The form receives the job and transition as JSON text, is_customer set to true, and
            // the transition's selectWorkforceStore flag as select_store.
            IntentBuilder(intent).withLevel(level).putString("feature_id", featureId).putString(
                "job",
                job!!.toString()
            ).putBoolean("is_customer", true).putBoolean(
                "select_store",
                transition.selectWorkforceStore
            ).putString("job_transition", transition.toString()).start()

            this.requireActivity().startActivity(intent)
            // Finishing the host activity means Back from the form does not return to this detail
            // screen.
            this.requireActivity().finish()
        } else {
            // Nothing to edit so simply confirm that it was completed
            val dialogBuilder = this.requireActivity().let {
                // Use the Builder class for convenient dialog construction
                val builder = AlertDialog.Builder(it)
                // The worker notice is used when present. Otherwise the message is the confirm
                // label, a space and the transition title; for example, a confirm label "Confirm"
                // with a transition titled "Start" reads "Confirm Start".
                val workerMessage = transition.workerNotice
                var message: String? = workerMessage
                if (StringUtils.isEmpty(workerMessage)) {
                    message = localiser.getString("job_form.labels.confirm") + " " + transition.title
                }

                builder.setMessage(message)
                    .setTitle(localiser.getString("job_form.labels.confirm"))
                // Submit passes this method's own session into submitJob. Cancel calls
                // dismissDialog, which does nothing, and AlertDialog closes itself on either
                // button.
                builder.setPositiveButton(
                    localiser.getString("job_form.labels.submit")
                ) { dialog, which ->
                    submitJob(session, this, transition, dialog, which)
                }
                builder.setNegativeButton(
                    localiser.getString("global.labels.cancel")
                ) { dialog, id ->
                    dismissDialog(dialog, id)
                }

                // Create the AlertDialog object and return it
                builder.create()
            }
            dialogBuilder.show()
        }
    }
}
