/*
 * Shows one job's details to a worker and lets the worker move the job to another state. onCreate
 * takes either the job's JSON or only its id from the arguments, then builds the board config, the
 * settings and the log submitter that the later steps read. onInitView either binds the job at
 * once or fetches it by id through refresh. bindJob then shows or hides each section according to
 * the current status and puts up to three transition buttons on screen. A button press goes
 * through submitTransition, which either opens the field-editing screen or asks for confirmation.
 * After confirmation, onSubmitConfirmed sends a log whose callback rebinds the screen. EventBus
 * events for the same job also rebind it, but only between onViewCreated and onDestroyView.
 */
package app.jobs

import app.model.Job
import app.model.JobBoard
import app.model.JobField2
import app.model.JobList
import app.model.JobTransition
import app.model.UserItemLink
import app.model.WorkItem
import app.comments.list.ItemTypePair
import app.feature2.FeatureRepository
import app.feature2.JobCallFeature
import app.feature2.JobLogSubmitter
import app.feature2.JobsConfigFeature
import app.feature2.JobsFeature
import app.feature2.ResultCallback
import app.feature2.SessionError
import app.ui.binding.JobDetailBinding
import app.defaults.PermissionChecker
import app.chat.ui.BaseLoadingFragment
import app.chat.ui.Localiser
import io.aida.plato.R
import io.aida.plato.activities.connects.ShowImageModalActivity
import io.aida.plato.activities.workforce.EditAdditionalJobFieldsActivity
import io.aida.plato.activities.workforce.JobNotesModalActivity
import io.sentry.android.core.SentryLogcatAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.ToastUtils
import app.image.ImageLoader
import app.json.JsonBuilder
import app.json.JsonParser
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class JobDetailFragment : BaseLoadingFragment<JobDetailBinding>() {

    /**
     * Handles the server's answer to a transition log. On success it parses the returned job JSON,
     * replaces the fragment's job and rebinds the whole screen. On error it only warns that the
     * transition is kept locally, and the screen keeps whatever it last showed.
     */
    class ReloadedTransitionCallback(private val fragment: JobDetailFragment, val transition: JobTransition) :
        ResultCallback<String>() {
        override fun onError(errors: List<String>?) {
            ToastUtils.showWarning(fragment.activity, transition.title + " Failed to Sync, It is saved locally!")
        }

        override fun onSuccess(data: String) {
            // The answer can arrive after the fragment has left its activity, and rebinding then
            // would touch views and an activity that may be gone.
            if (!fragment.isAttached) return
            val job = JsonParser.parseObject(data)
            fragment.job = Job(job)
            fragment.bindJob()
            ToastUtils.showSuccess(fragment.activity, transition.title + " Successful!")
        }
    }

    /**
     * Reports the outcome of a transition sync with a toast and nothing more. Unlike
     * ReloadedTransitionCallback, it never replaces the job or rebinds the views.
     */
    class SyncedTransitionCallback(private val fragment: JobDetailFragment, val transition: JobTransition) :
        ResultCallback<String>() {
        override fun onError(errors: List<String>?) {
            ToastUtils.showWarning(fragment.activity, transition.title + " Failed to Sync, It is saved locally!")
        }

        override fun onSuccess(data: String) {
            ToastUtils.showSuccess(fragment.activity, transition.title + " Successful!")
        }
    }

    /**
     * Holds the job on screen. It is set from the arguments, from refresh, from matching events or
     * from transition callbacks, and bindJob requires it to be non-null.
     */
    private var job: Job? = null
    /**
     * Set only when the arguments carry no job JSON. refresh requires it, so it must be present
     * whenever the job still has to be fetched.
     */
    private var jobItemId: String? = null
    private lateinit var loadingView: View
    private lateinit var headerView: View
    private lateinit var jobTitleView: TextView
    private lateinit var itemTitleView: TextView
    private lateinit var jobIdValue: TextView
    private lateinit var jobIdLabel: TextView
    private lateinit var customerSection: View
    private lateinit var customerNameView: TextView
    private lateinit var addressIcon: ImageView
    private lateinit var mailIcon: ImageView
    private lateinit var phoneIcon: ImageView
    private lateinit var totalSection: View
    private lateinit var totalView: TextView
    private lateinit var itemsContainer: LinearLayout
    private lateinit var descriptionSection: View
    private lateinit var descriptionView: TextView
    private lateinit var workerMessageSection: View
    private lateinit var workerMessageValue: TextView
    private lateinit var workerMessageBox: View
    private lateinit var workerMessageLabel: TextView
    private lateinit var addressLabel: TextView
    private lateinit var firstActionButton: Button
    private lateinit var secondActionButton: Button
    private lateinit var thirdActionButton: Button
    private lateinit var itemsSection: View
    private lateinit var priceSection: View
    private lateinit var signatureIcon: ImageView
    private lateinit var amountSection: View
    private lateinit var amountValue: TextView
    private lateinit var amountLabel: TextView
    private lateinit var signatureSection: View
    private lateinit var signatureImage: ImageView
    private lateinit var signatureLabel: TextView
    private lateinit var notesSection: View
    private lateinit var notesValue: TextView
    private lateinit var notesLabel: TextView
    private lateinit var notesIcon: ImageView
    private lateinit var amountBox: View
    private lateinit var notesBox: View
    private lateinit var signatureBox: View

    /**
     * Built in onCreate and used by onSubmitConfirmed to queue or upload transition logs.
     */
    private lateinit var jobSyncService: JobLogSubmitter
    /**
     * Built from the feature's config. It decides whether transitions work offline and whether the
     * date is shown with its time.
     */
    private lateinit var featureAccess: JobsSettings

    /**
     * Supplies the job board that bindJob and onSubmitConfirmed read for states and field
     * definitions.
     */
    private lateinit var dataStoreProvider: JobsConfigFeature

    companion object {
        /**
         * The negative button needs no extra work, since the dialog closes on its own when a
         * button is clicked.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun onCancelConfirm(dialog: DialogInterface, which: Int) {
        }

        /**
         * Builds the log for a confirmed transition and sends it. The log JSON holds a copy of the
         * job with its additional fields and the target state, the transition itself, and the
         * job's id as item_id. If no board state matches the transition's target id, the copy
         * keeps its current state.
         */
        private fun onSubmitConfirmed(
            fragment: JobDetailFragment,
            transition: JobTransition,
            dialog: DialogInterface,
            which: Int
        ) {
            val parser = JsonParser
            // Parsing the job's JSON text yields a separate object, so the fields written into it
            // below leave fragment.job unchanged until it is replaced on purpose.
            val job = parser.parseObject(fragment.job!!.toString())
            parser.putField(
                job,
                "additional_fields",
                fragment.job!!.additionalFields
            )
            // The copy takes the transition's state, as the server's job does.
            (fragment.dataStoreProvider.repositoryData as JobBoard?)?.getJobStates()
                ?.firstOrNull { it.getId() == transition.toStateId }
                ?.let { parser.putField(job, "state", parser.parseObject(it.toString())) }

            // The server receives the updated job copy, the transition that produced it and the id
            // of the job it belongs to.
            val logJson = JsonBuilder()
                .put("job", job)
                .put("job_transition", parser.parseObject(transition.toString()))
                .put("item_id", fragment.job!!.id)
                .build()

            // In offline mode the log replaces the last queued entry and the screen is rebound at
            // once from the local copy, then again from the server's answer. Online, the view
            // changes only when the server answers. Both go through ReloadedTransitionCallback.
            if (fragment.featureAccess.offlineTransitions()) {
                // Offline, the new log takes the place of the last queued entry instead of being
                // added after it.
                fragment.jobSyncService.replaceLastLog(
                    WorkItem(logJson),
                    ReloadedTransitionCallback(fragment, transition)
                )
                // Rebinds at once from the local copy, so the new state shows without waiting for
                // the server's answer.
                fragment.job = Job(job)
                fragment.bindJob()
            } else {
                // Online, nothing changes on screen until ReloadedTransitionCallback gets the
                // server's answer.
                fragment.jobSyncService.uploadJobLog(
                    WorkItem(logJson),
                    ReloadedTransitionCallback(fragment, transition)
                )
            }
        }

        /**
         * Does nothing when the job has no phone. Otherwise it records a link between the current
         * user and this job through JobCallFeature, then opens the dialer with the number filled
         * in. ACTION_DIAL does not place the call by itself. Any exception is logged and not shown
         * to the user.
         */
        private fun onCallClicked(fragment: JobDetailFragment, view: View) {
            try {
                val phone = fragment.job!!.phone
                if (phone == null || phone.isEmpty()) return
                val activity = fragment.requireActivity()
                val phoneFeature = JobCallFeature(activity, fragment.featureId!!, fragment.level)
                val userItemLink =
                    JsonBuilder()
                        .put("user_id", PermissionChecker.getUserId(fragment.requireActivity(), fragment.level))
                        .put("item_id", fragment.job!!.id)
                        .build()
                // The link is saved before the dialer starts, so the record exists even when
                // starting the dialer fails afterwards.
                phoneFeature.saveItem(UserItemLink(userItemLink))
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:" + fragment.job!!.phone)
                fragment.startActivity(callIntent)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("ExhibitorFragment", "Call Swahaa!", e)
            }
        }

        /**
         * Does nothing when the job has no email. Otherwise it opens a chooser of apps that can
         * send a message to the job's address, and any exception is only logged.
         */
        private fun onEmailClicked(fragment: JobDetailFragment, view: View) {
            try {
                val email = fragment.job!!.email
                if (email == null || email.isEmpty()) return

                val emailIntent = Intent(android.content.Intent.ACTION_SEND)
                emailIntent.type = "plain/text"
                IntentBuilder(emailIntent).putArray(Intent.EXTRA_EMAIL, arrayOf(fragment.job!!.email ?: "")).build()
                fragment.startActivity(Intent.createChooser(emailIntent, "Send Email"))
            } catch (e: Exception) {
                SentryLogcatAdapter.e("ExhibitorFragment", "Email Swahaa!", e)
            }
        }

        /**
         * Passes the whole job as JSON under "item", together with the feature id and level, to
         * the notes screen.
         */
        private fun onNotesClicked(fragment: JobDetailFragment, view: View) {
            val modalIntent = Intent(fragment.activity, JobNotesModalActivity::class.java)
            IntentBuilder(modalIntent)
                .withLevel(fragment.level)
                .put("feature_id", fragment.featureId)
                .put("item", fragment.job!!.toString())
                .build()
            fragment.startActivity(modalIntent)
        }

        /**
         * Opens the given image URL in a full-screen modal at the fragment's level.
         */
        private fun openImage(fragment: JobDetailFragment, url: String?, view: View) {
            val intent = Intent(fragment.activity, ShowImageModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(fragment.level)
                .put("url", url)
                .build()

            fragment.requireActivity().startActivity(intent)
        }

        /**
         * All three button handlers submit the transition they were given, so the buttons differ
         * only in position and styling.
         */
        private fun onFirstTransitionClicked(fragment: JobDetailFragment, transition: JobTransition, view: View) {
            fragment.submitTransition(transition)
        }

        private fun onSecondTransitionClicked(fragment: JobDetailFragment, transition: JobTransition, view: View) {
            fragment.submitTransition(transition)
        }

        private fun onThirdTransitionClicked(fragment: JobDetailFragment, transition: JobTransition, view: View) {
            fragment.submitTransition(transition)
        }
    }

    /**
     * Decides how a transition is submitted. The form screen is used when the board reports
     * additional fields, worker fields or any fields for this transition; otherwise a confirmation
     * dialog is enough. The board comes from a JobsConfigFeature built here, not from
     * dataStoreProvider.
     */
    private fun submitTransition(transition: JobTransition) {
        val activity = requireActivity()

        // Check if we have add fields
        val jobsRepository = JobsConfigFeature(activity, featureId!!, level)
        val board = jobsRepository.repositoryData as JobBoard
        val hasAdditionalFieldsOnTransition = board.additionalJobFields.hasSecondaryTransition(transition)
        val hasWorkerTransitions = board.defaultJobFields.hasWorkerTransition(transition)
        val hasFields = board.hasFieldsFor(transition)

        if (hasAdditionalFieldsOnTransition || hasWorkerTransitions || hasFields) {
            // The form screen gets the level, the feature id, the job JSON and the transition
            // JSON, which is all it needs to continue the transition.
            val addFieldsIntent = Intent(this.activity, EditAdditionalJobFieldsActivity::class.java)
            IntentBuilder(addFieldsIntent)
                .withLevel(level)
                .put("feature_id", featureId)
                .put("job", job!!.toString())
                .put("job_transition", transition.toString())
                .build()
            requireActivity().startActivity(addFieldsIntent)
            // The hosting activity is finished right after the form starts, so leaving the form
            // does not return to this screen.
            requireActivity().finish()
        } else {
            val builder = AlertDialog.Builder(requireActivity())
            // When the transition has no worker notice, the message becomes the "confirm" label, a
            // space and the transition title. For example, a label "Confirm" and the title "Start"
            // give "Confirm Start".
            var message = transition.workerNotice
            if (StringUtils.isEmpty(message)) {
                message = this.localiser!!.getString2("job_form.labels.confirm") + " " + transition.title
            }
            builder.setMessage(message)
            builder.setTitle(this.localiser!!.getString2("job_form.labels.confirm"))
            // Only the positive button goes on to build and send the log.
            builder.setPositiveButton(this.localiser!!.getString2("job_form.labels.submit")) { dialog, which ->
                onSubmitConfirmed(this, transition, dialog, which)
            }
            builder.setNegativeButton(this.localiser!!.getString2("global.labels.cancel")) { dialog, which ->
                onCancelConfirm(dialog, which)
            }
            builder.create().show()
        }
    }

    /**
     * Fills one label/value row for items[index]. A row with an empty value is hidden entirely;
     * its "no data" text is set but never visible. Fields for which isTypeSix or isTypeTen holds
     * show their formatted value as an image that can be tapped to open full size. Every other
     * field shows it as text.
     */
    private fun bindItemRow(items: JobList, index: Int, view: View, fullValue: String?) {
        val item = items[index] as JobField2
        val rowView = view.findViewById<View>(R.id.group)
        val value = view.findViewById<TextView>(R.id.value)
        val imageValue = view.findViewById<ImageView>(R.id.image_value)
        val label = view.findViewById<TextView>(R.id.label)
        // Styling happens before the content is set and before any early return, so hidden rows
        // are styled too.
        themer.styleLabels(rowView, listOf(label, value), ArrayList<View>())

        label.text = item.getName()

        if (StringUtils.isEmpty(fullValue)) {
            view.visibility = View.GONE
            value.text = this.localiser!!.getString2("job.labels.no_data")
            imageValue.visibility = View.GONE
            return
        } else {
            view.visibility = View.VISIBLE
        }

        // The value is known to be non-empty here, so the non-null assertion cannot fail.
        val itemValue = item.formatValue(fullValue!!)
        if (item.isTypeSix() || item.isTypeTen()) {
            value.visibility = View.GONE
            imageValue.visibility = View.VISIBLE
            ImageLoader.load(imageValue, itemValue)
            // The listener captures the formatted value, so tapping the image opens the same URL
            // that was loaded into it.
            imageValue.setOnClickListener { v -> openImage(this, itemValue, v) }
        } else {
            value.visibility = View.VISIBLE
            imageValue.visibility = View.GONE
            value.text = itemValue
        }
    }

    /**
     * Looks up every view from the fragment's root view and must run before applyStyles,
     * setupClickListeners or bindJob, all of which use these fields.
     */
    override fun bindViews() {
        loadingView = this.requireView().findViewById(R.id.loading_view)
        headerView = this.requireView().findViewById(R.id.group)
        jobTitleView = this.requireView().findViewById(R.id.title)
        itemTitleView = this.requireView().findViewById(R.id.item_title)
        jobIdLabel = this.requireView().findViewById(R.id.item_label)
        jobIdValue = this.requireView().findViewById(R.id.item_value)
        customerSection = this.requireView().findViewById(R.id.customer_section)
        // addressIcon takes the view with id image_value from the whole layout.
        addressIcon = this.requireView().findViewById(R.id.image_value)
        customerNameView = this.requireView().findViewById(R.id.customer_name)
        phoneIcon = this.requireView().findViewById(R.id.phone_icon)
        mailIcon = this.requireView().findViewById(R.id.mail_icon)
        totalSection = this.requireView().findViewById(R.id.total_section)
        totalView = this.requireView().findViewById(R.id.total)
        signatureIcon = this.requireView().findViewById(R.id.signature_icon)
        amountSection = this.requireView().findViewById(R.id.amount_section)
        amountBox = this.requireView().findViewById(R.id.amount_view)
        amountValue = this.requireView().findViewById(R.id.amount)
        amountLabel = this.requireView().findViewById(R.id.amount_label)
        signatureSection = this.requireView().findViewById(R.id.signature_section)
        signatureBox = this.requireView().findViewById(R.id.signature_view)
        signatureImage = this.requireView().findViewById(R.id.signature_image)
        signatureLabel = this.requireView().findViewById(R.id.signature_label)
        notesSection = this.requireView().findViewById(R.id.notes_section)
        notesBox = this.requireView().findViewById(R.id.notes_view)
        notesValue = this.requireView().findViewById(R.id.notes_value)
        notesLabel = this.requireView().findViewById(R.id.notes_label)
        notesIcon = this.requireView().findViewById(R.id.notes_icon)
        descriptionView = this.requireView().findViewById(R.id.item_description)
        descriptionSection = this.requireView().findViewById(R.id.description_view)
        addressLabel = this.requireView().findViewById(R.id.sub_title)
        workerMessageSection = this.requireView().findViewById(R.id.worker_message_section)
        workerMessageValue = this.requireView().findViewById(R.id.worker_message)
        workerMessageBox = this.requireView().findViewById(R.id.worker_message_view)
        workerMessageLabel = this.requireView().findViewById(R.id.worker_message_label)
        itemsSection = this.requireView().findViewById(R.id.items)
        // bindJob hides or shows this view as a whole for the customer's name, mail and phone.
        priceSection = this.requireView().findViewById(R.id.customer)
        // The fragment's own frame is a "container" too, so the rows' container is looked up inside the items section.
        itemsContainer = itemsSection.findViewById(R.id.container)
        firstActionButton = this.requireView().findViewById(R.id.first_transition)
        secondActionButton = this.requireView().findViewById(R.id.second_transition)
        thirdActionButton = this.requireView().findViewById(R.id.third_transition)
    }

    /**
     * Applies theme colours to each group of labels and tints the four icons with the theme's icon
     * colour. The first and third buttons get the main button style and the second the secondary
     * style. It also sets the fixed label texts. bindJob sets the amount label again with the key
     * job.labels.amount, and that text wins whenever the amount section is shown.
     */
    override fun applyStyles() {
        themer.styleLabels(
            headerView,
            listOf(jobTitleView, jobIdValue, jobIdLabel),
            ArrayList()
        )
        themer.styleTitle(itemTitleView)
        jobIdLabel.alpha = 0.5f
        themer.styleLabels(
            workerMessageBox,
            listOf(workerMessageValue, workerMessageLabel),
            ArrayList()
        )
        themer.styleLabels(
            descriptionSection,
            listOf(descriptionView, addressLabel),
            ArrayList()
        )
        themer.styleLabels(
            customerSection,
            listOf(customerNameView),
            ArrayList()
        )
        themer.styleLabels(
            totalSection,
            listOf(totalView),
            ArrayList()
        )
        themer.styleLabels(
            amountBox,
            listOf(amountValue, amountLabel),
            ArrayList()
        )
        themer.styleLabels(
            signatureBox,
            listOf(signatureLabel),
            ArrayList()
        )
        themer.styleLabels(
            notesBox,
            listOf(notesValue, notesLabel),
            ArrayList()
        )

        phoneIcon.setImageBitmap(ImageUtils.tinted(requireActivity(), R.drawable.ic_new_phone, themer.iconColor))
        mailIcon.setImageBitmap(ImageUtils.tinted(requireActivity(), R.drawable.ic_new_mail, themer.iconColor))
        signatureIcon.setImageBitmap(ImageUtils.tinted(requireActivity(), R.drawable.ic_new_map, themer.iconColor))
        notesIcon.setImageBitmap(ImageUtils.tinted(requireActivity(), R.drawable.ic_new_attachments, themer.iconColor))

        // The buttons are styled here, once, while bindJob only changes their visibility, text and
        // listener.
        val mainButtons = listOf(firstActionButton, thirdActionButton)
        themer.styleButtons(mainButtons)
        val secondaryButtons = listOf(secondActionButton)
        themer.styleSecondaryButtons(secondaryButtons)

        amountLabel.text = localiser!!.getString2("jobs.labels.amount")
        notesLabel.text = this.localiser!!.getString2("jobs.labels.notes")
        addressLabel.text = this.localiser!!.getString2("global.labels.address")
        signatureLabel.text = this.localiser!!.getString2("job.labels.customer_signature")
    }

    override fun inflateBinding(inflater: LayoutInflater): JobDetailBinding {
        return JobDetailBinding.inflate(inflater)
    }

    /**
     * Only the contact icons and the notes box are wired here. The transition buttons get their
     * listeners in bindJob, since their targets depend on the job.
     */
    override fun setupClickListeners() {
        phoneIcon.setOnClickListener { v -> onCallClicked(this, v) }
        mailIcon.setOnClickListener { v -> onEmailClicked(this, v) }
        notesBox.setOnClickListener { v -> onNotesClicked(this, v) }
    }

    /**
     * The arguments are required, and a non-empty "item" JSON takes priority over "item_id".
     * feature_id is required too. The feature is looked up in the loaded community, so its config
     * can build JobsSettings, and the lookup must find it. The localiser is created here because
     * nearly every later step reads labels from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        val item = args!!.getString("item")
        if (StringUtils.isNotEmpty(item)) {
            val parser = JsonParser
            job = Job(parser.parseObject(item!!))
        } else {
            jobItemId = args.getString("item_id")
        }

        featureId = args.getString("feature_id")!!
        localiser = Localiser(this.requireActivity(), level)

        val repo = FeatureRepository(this.requireActivity(), level)
        val repository = repo.loadCommunity()
        val feature = repository.findFeatureById(featureId!!)
        dataStoreProvider = JobsConfigFeature(this.requireActivity(), featureId!!, level)

        featureAccess = JobsSettings(feature!!.config)
        // This submitter is created with the last argument true, while bindJob builds its own with
        // false to read pending items.
        jobSyncService = JobLogSubmitter(this.requireActivity(), featureId!!, level, true)
    }

    /**
     * Matches the registration in onViewCreated, so events reach onEvent only while the views
     * exist.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The content is revealed in both cases. When the job has to be fetched, refresh keeps the
     * loading overlay up until the answer arrives.
     */
    override fun onInitView() {
        if (job != null) {
            bindJob()
        } else {
            refresh(true)
        }
        revealContent()
    }

    override fun onContentShown() {}

    /**
     * Rebinds on the main thread when another screen posts a changed job. Events of other item
     * types, or for a different job id, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (event.type != Job.type) return

        val job = Job(JsonParser.parseObject(event.item))
        if (job.id != this.job?.id) return
        this.job = job
        bindJob()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Fetches the job by jobItemId with the loading overlay shown and the content view and retry
     * overlay hidden. On error it shows a toast and the retry overlay. On success it binds the job
     * and shows the content.
     */
    override fun refresh(reload: Boolean) {
        this.loadingView.visibility = View.GONE
        this.retryOverlay.visibility = View.GONE
        this.loadingOverlay.visibility = View.VISIBLE

        this.progressWheel.spin()
        val jobsFeature = JobsFeature(requireActivity(), featureId!!, level)
        jobsFeature.getJob(jobItemId!!, object : ResultCallback<Job>() {
            override fun onError(errors: List<String>?) {
                ToastUtils.showError(this@JobDetailFragment.activity, localiser!!.getString2("session.message.error"))
                loadingOverlay.visibility = View.GONE
                retryOverlay.visibility = View.VISIBLE
            }

            override fun onSuccess(data: Job) {
                // A fetch that finishes after the fragment is detached is dropped, so the views
                // are never touched then.
                if (!this@JobDetailFragment.isAttached()) return
                job = data
                bindJob()
                loadingOverlay.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
            }
        })
    }

    private fun bindJob() {
        // With offline transitions, a locally stored assigned work item not yet sent overrides the
        // job this fragment holds. If several are assigned, the last one in the list wins.
        // Unassigned items are skipped.
        if (featureAccess.offlineTransitions()) {
            // Check if there are any local work items
            val logService = JobLogSubmitter(requireActivity(), featureId!!, level, false)
            // Only work items still pending for this job's id are considered.
            val itemList = logService.getPendingItems(job!!.id)
            for (workItem in itemList) {
                if (!workItem.hasJobData()) continue
                job = workItem.job
            }
        }

        // A local snapshot is taken after any offline override, so the rest of the binding reads
        // one consistent job.
        val job = job!!
        jobTitleView.visibility = if (StringUtils.isEmpty(job.title)) View.GONE else View.VISIBLE
        jobTitleView.text = job.title

        jobIdValue.text = job.jobId
        jobIdLabel.text = this.localiser!!.getString2("job.labels.job_id")

        val itemRepository = dataStoreProvider.repositoryData as JobBoard

        // Plain additional fields and field groups are both narrowed to the ones visible in the
        // job's current status.
        val additionalFields = itemRepository.additionalJobFields.filterSecondaryByState(job.status)
        val additionalFieldGroups = itemRepository.additionalJobFieldGroups.filterByVisibleState(job.status)
        val defaultFields = itemRepository.defaultJobFields
        // Each flag says whether the worker may see that customer detail in the current status.
        // The sections below need both the flag and a non-empty value.
        val showWorkerEmail = defaultFields.getWorkerVisibleQuestions().hasAnsweredCustomerEmail(job.status)
        val showWorkerName = defaultFields.getWorkerVisibleQuestions().hasAnsweredCustomerName(job.status)
        val showWorkerAmount = defaultFields.getWorkerVisibleQuestions().hasAnsweredAmount(job.status)
        val showWorkerNotes = defaultFields.getWorkerVisibleQuestions().isStateFlagged(job.status)
        val showWorkerAddress = defaultFields.getWorkerVisibleQuestions().hasAnsweredCustomerLocation(job.status)
        val showWorkerPhone = defaultFields.getWorkerVisibleQuestions().hasAnsweredCustomerPhone(job.status)
        val showWorkerSignature = defaultFields.getWorkerVisibleQuestions().hasAnsweredSignature(job.status)
        val message = job.status.workerMessage

        // The worker message section follows the status's message and is hidden when that message
        // is empty.
        workerMessageSection.visibility = if (StringUtils.isEmpty(message)) View.GONE else View.VISIBLE
        workerMessageLabel.text = this.localiser!!.getString2("job.labels.worker_message")
        if (StringUtils.isNotEmpty(message)) {
            workerMessageValue.text = message
        }

        // Bind the customer section
        if (!showWorkerEmail && !showWorkerName && !showWorkerPhone) {
            // The customer block is hidden only when name, email and phone are all hidden for this
            // status.
            priceSection.visibility = View.GONE
        } else {
            priceSection.visibility = View.VISIBLE

            // Falls back to the generic "customer" label when the name is empty or hidden. For
            // example, a visible but empty name still shows that label.
            customerNameView.text =
                if (!StringUtils.isEmpty(job.customerName) && showWorkerName) job.customerName else this.localiser!!.getString2("job.labels.customer")
            mailIcon.visibility = if (!StringUtils.isEmpty(job.email) && showWorkerEmail) View.VISIBLE else View.GONE
            phoneIcon.visibility = if (!StringUtils.isEmpty(job.phone) && showWorkerPhone) View.VISIBLE else View.GONE
        }

        // Bind the amount section
        if (job.price == null || !showWorkerAmount) {
            // The amount shows only when the job has a price and the status allows it.
            amountSection.visibility = View.GONE
        } else {
            amountSection.visibility = View.VISIBLE
            amountLabel.text = this.localiser!!.getString2("job.labels.amount")
            amountValue.text = job.amountText
        }

        // Bind the signature section
        if (StringUtils.isEmpty(job.signatureUrl) || !showWorkerSignature) {
            // The signature shows only when there is a signature URL and the status allows it.
            signatureSection.visibility = View.GONE
        } else {
            signatureSection.visibility = View.VISIBLE
            signatureLabel.text = this.localiser!!.getString2("job.labels.customer_signature")
            ImageLoader.load(signatureImage, job.signatureUrl)
        }

        // Bind the notes section
        if (!showWorkerNotes) {
            // Notes depend only on the status flag, so the section can show with empty text.
            notesSection.visibility = View.GONE
        } else {
            notesSection.visibility = View.VISIBLE
            notesLabel.text = this.localiser!!.getString2("jobs.labels.notes")
            notesValue.text = job.notes
        }

        // Bind the description section
        if (StringUtils.isEmpty(job.description) || !showWorkerAddress) {
            // The description sits under the address label, so it is tied to the customer-location
            // flag.
            descriptionSection.visibility = View.GONE
        } else {
            descriptionSection.visibility = View.VISIBLE
            descriptionView.text = job.description
        }

        // Format date
        if (featureAccess.showTime()) {
            // The date is shown with its time only when the settings ask for it.
            totalView.text = DateFormatter.formatDateTime(job.date)
        } else {
            totalView.text = DateFormatter.formatDate(job.date)
        }

        // The header title shows the name of the job's current status.
        itemTitleView.text = job.status.title

        // Hide all buttons
        firstActionButton.visibility = View.GONE
        secondActionButton.visibility = View.GONE
        thirdActionButton.visibility = View.GONE

        // Bind status transition buttons
        val user = userService.currentUser
        // All three buttons are hidden first, so a rebind with fewer transitions leaves no stale
        // button from the previous bind. Only the first three transitions for the current user get
        // a button, and any beyond the third are not shown. For example, two transitions make the
        // first and second buttons visible while the third stays hidden.
        val transitions = job.transitionsFor(user)
        for (index in transitions.indices) {
            val transition = transitions[index]
            if (index == 0) {
                firstActionButton.visibility = View.VISIBLE
                firstActionButton.text = transition.title
                // Each listener captures its own transition, so a later rebind replaces it with
                // the new job's transition.
                firstActionButton.setOnClickListener { v -> onFirstTransitionClicked(this, transition, v) }
            }
            if (index == 1) {
                secondActionButton.visibility = View.VISIBLE
                secondActionButton.text = transition.title
                secondActionButton.setOnClickListener { v -> onSecondTransitionClicked(this, transition, v) }
            }
            if (index == 2) {
                thirdActionButton.visibility = View.VISIBLE
                thirdActionButton.text = transition.title
                thirdActionButton.setOnClickListener { v -> onThirdTransitionClicked(this, transition, v) }
            }
        }

        // With no visible fields and no groups, the section is hidden and the binding ends here.
        // The last step is the only one skipped.
        if (additionalFields.size == 0 && additionalFieldGroups.size == 0) {
            itemsSection.visibility = View.GONE
            return
        }

        // The container is cleared on every bind, so rebinding after an event or a transition does
        // not duplicate rows.
        itemsContainer.removeAllViews()
        itemsSection.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(activity)

        // Plain fields come first. After them each group follows as a header with its own fields,
        // all inside the same flat container.
        for (i in 0 until additionalFields.size) {
            val view = inflater.inflate(R.layout.item_label_value, null, false)
            val value = job.getItemValue((additionalFields[i] as JobField2).getId())

            // The row is added before it is bound, because bindItemRow may then hide it when its
            // value is empty.
            itemsContainer.addView(view)
            bindItemRow(additionalFields, i, view, value)
        }

        for (group in additionalFieldGroups) {
            val groupView = inflater.inflate(R.layout.item_section, null, false)
            val titleView = groupView.findViewById<TextView>(R.id.section_title)
            val labelView = groupView.findViewById<TextView>(R.id.section_label)
            val valueView = groupView.findViewById<TextView>(R.id.section_value)
            val imageValue = groupView.findViewById<ImageView>(R.id.section_image)

            // A group header shows only its title, so its label, value and image are hidden.
            valueView.visibility = View.GONE
            labelView.visibility = View.GONE
            imageValue.visibility = View.GONE

            titleView.setTextColor(themer.textColor)
            titleView.text = group.name

            itemsContainer.addView(groupView)

            // Fields are filtered by the current status, so a group with no visible fields still
            // shows its header alone.
            val fields = group.getVisibleFieldsFor(job.status)
            for (i in 0 until fields.size) {
                val view = inflater.inflate(R.layout.item_label_value, null, false)
                val value = job.getItemValue((fields[i] as JobField2).getId())

                itemsContainer.addView(view)
                bindItemRow(fields, i, view, value)
            }
        }
    }
}
