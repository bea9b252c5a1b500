/*
 * Walks a worker through the job board's target fields one at a time. For each field it shows the
 * worker's own target and an editable score for each subordinate, and saves that field's scores
 * before moving on. onCreate reads the arguments and builds the services. onInitView then runs a
 * chain that loads the board, then the period target, then the subordinates, picks the first field
 * and binds the screen. Scores live in scoresByField, which populateScores, the list binder,
 * ScoreTextWatcher and onSaveClick all share. Next saves through SaveCallback, which advances or
 * finishes; Previous steps back without saving.
 */
package app.drameto

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.BindingSpec
import app.image.AvatarLoader
import app.chat.ui.BaseBindingFragment
import app.events.ActivityEvent
import app.feature2.EventsCallback
import app.feature2.FeatureRepository
import app.feature2.JobsConfigFeature
import app.feature2.ResultCallback
import app.feature2.WorkerDrameTo
import app.jobs.JobsSettings
import app.json.JsonParser
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.PageElementAdapter.PageViewHolder
import app.ui.binding.MjobtargetBinding
import app.ui.binding.SubordinateBinding
import app.util.ImageUtils
import app.util.ToastUtils
import app.model.FieldProgress
import app.model.JobBoard
import app.model.PeriodData
import app.model.User2
import app.model.UserList
import java.util.HashMap
import java.util.Locale
import io.aida.plato.R

/**
 * The lateinit properties are set either in onCreate or by the load chain, so reading them before
 * the chain reaches handleSubordinates throws UninitializedPropertyAccessException.
 */
class JobTargetFragment : BaseBindingFragment<MjobtargetBinding>() {


    /**
     * featureId, period and periodLabel come from arguments that onCreate requires; a missing key
     * fails there through !!.
     */
    private lateinit var featureId: String
    private lateinit var period: String
    private lateinit var periodLabel: String
    /**
     * Parsed from the optional "worker" JSON argument, otherwise the signed-in user.
     */
    private lateinit var worker: User2


    /**
     * True from a save request until its callback; onSaveClick ignores clicks while set, and both
     * SaveCallback outcomes clear it.
     */
    private var saving: Boolean = false

    /*feature*/
    private lateinit var jobConfigurationService: JobsConfigFeature
    private lateinit var drameToService: WorkerDrameTo

    /*configurations*/
    private lateinit var jobConfiguration: JobBoard
    /**
     * May be null; it is passed as is to buildProgress whenever the worker profile is bound.
     */
    private var selectedTarget: PeriodData? = null
    // entered scores per target field id, keyed by user id
    private var scoresByField = HashMap<String, HashMap<String, String>>()
    /**
     * Position is found with indexOf on getJobTargetFields(), so navigation only works while this
     * equals an element of that list.
     */
    private lateinit var currentJobTargetField: FieldProgress
    private lateinit var subordinates: UserList
    /**
     * Wraps the config of the community feature matching featureId, or a null config when none
     * matches; onActionOneClicked reads the dial number from it.
     */
    private var contact: JobsSettings? = null
    private val avatarLoader = AvatarLoader()


    override fun inflateBinding(layoutInflater: LayoutInflater): MjobtargetBinding {
        return MjobtargetBinding.inflate(layoutInflater)
    }

    /**
     * Starts the load chain; the content is revealed only after its last step.
     */
    override fun onInitView() {
        loadJobConfiguration()
    }

    override fun onContentShown() {
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun applyTheme() {
        getThemer().initView(requireView())

    }

    override fun bindViews() {
        getThemer().bindContainer(binding.container, listOf(binding.titleText), listOf(binding.periodText));
        getThemer().animateContainer(binding.workerProfileContainer, listOf(binding.workerProfileTitle), listOf(binding.workerName, binding.workerTarget));
        getThemer().animateContainer(binding.workerTargetContainer, listOf(binding.targetFieldLabel), listOf(binding.targetFieldName));
        getThemer().hideContainer(binding.previousContainer);
        getThemer().showContainer(binding.nextContainer, listOf(binding.nextText), emptyList());

        binding.nextIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(requireActivity(), R.drawable.ic_next, getThemer().getPhotoUrlOrNull())
        );
        binding.previousIcon.setImageBitmap(
            ImageUtils.getTintedBitmap(requireActivity(), R.drawable.ic_previous, getThemer().getPhotoUrlOrNull())
        );


        // Only targetFieldName shows the field name; populateScores fills this label too, but it
        // stays hidden.
        binding.targetFieldLabel.setVisibility(View.GONE);

    }

    /**
     * Both listeners forward to the companion functions, passing the fragment explicitly.
     */
    override fun setupClickListeners() {
        binding.nextContainer.setOnClickListener(OnClickListener {
            Companion.onSaveClick(
                this, it
            )
        })
        binding.previousContainer.setOnClickListener(OnClickListener {
            Companion.onPreviousClick(
                this, it
            )
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment cannot start without an arguments bundle.
        val args = arguments!!
        featureId = args.getString("feature_id")!!
        period = args.getString("period")!!
        periodLabel = args.getString("period_label")!!

        // Created here because the load chain and the save path both use these services.
        jobConfigurationService =
            JobsConfigFeature(requireActivity(), featureId, level)
        contact = JobsSettings(FeatureRepository(requireActivity(), level).getCommunity().findFeatureById(featureId)?.config)
        drameToService =
            WorkerDrameTo(requireActivity(), featureId, level)

        val workerData = args.getString("worker")

        // With no argument and no signed-in user, the !! throws.
        worker = workerData?.let {
            User2(JsonParser.parseObject(it))
        } ?: userService.currentUser()!!
    }


    override fun getTitleRes(): Int? {
        return R.drawable.ic_phone
    }



    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call, and success is
     * reported as soon as the activity is started.
     */
    override fun onActionOneClicked(eventsCallback: ResultCallback<Boolean>?) {
        val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse(
                "tel:" + contact!!.supportPhone()
            )
        )
        startActivity(
            intent
        )
        eventsCallback?.onSuccess(true)
    }

    private fun loadJobConfiguration() {
        // Without a signed-in user the host activity closes and nothing loads.
        val user = userService.currentUser() ?: run {
            activity?.finish()
            return
        }
        // Loads in a fixed chain: board config, then the user's period target, then subordinates.
        // A failure at any step stops the chain, so revealContent is never reached.
        jobConfigurationService.loadAsync(object : EventsCallback<JobBoard>(this@JobTargetFragment) {
            override fun handleData(success: Boolean, data: JobBoard) {
                // A failed board load ends the chain here with no message from this method.
                if (!success) return
                jobConfiguration = data
                drameToService.getWorkerTargets(
                    period,
                    user,
                    object : ResultCallback<PeriodData?>() {
                        override fun onSuccess(target: PeriodData?) {
                            handleTarget(target, user)
                        }

                        override fun onFailure(error: List<*>?) {
                            // A failed target load shows an error and stops the chain.
                            ToastUtils.showToast(activity, localiser.getString("global.message.error"))
                        }
                    }
                )
            }
        })
    }

    private fun handleTarget(target: PeriodData?, user: User2) {
        // Stored before the subordinates load so that bindWorkerProfile can use it later.
        selectedTarget = target
        drameToService.getSubordinates(period, user, object : ResultCallback<UserList>() {
            override fun onSuccess(target: UserList) {
                handleSubordinates(target)
            }

            override fun onFailure(error: List<*>?) {
                ToastUtils.showToast(activity, localiser.getString("global.message.error"))
            }
        })
    }

    private fun handleSubordinates(subordinates: UserList) {
        this.subordinates = subordinates
        // A board with no target fields leaves the screen; otherwise editing starts at the first
        // field.
        if (jobConfiguration.getJobTargetFields().isEmpty()) {
            ToastUtils.showToast(activity, "No target fields")
            activity?.finish()
            return
        } else {
            currentJobTargetField = jobConfiguration.getJobTargetFields().first()
        }

        // Binding runs before the reveal so the content is complete when it appears.
        refreshUiState()
        revealContent()
    }


    /**
     * Builds progress for all fields from the worker's target and shows the entry for the current
     * field id, or "N/A" when none matches.
     */
    private fun bindWorkerProfile() {


        avatarLoader.loadAvatar(binding.workerAvatar, worker.photoUrl, worker.displayName)
        binding.workerName.text = worker.displayName
        /*find target */
        val target = jobConfiguration
            .getJobTargetFields()
            .buildProgress(selectedTarget, jobConfiguration)
            .findByFieldId(currentJobTargetField.fieldId)

        target?.let {
            binding.workerTarget.text = it.targetText
        } ?: let {
            binding.workerTarget.text = "N/A"
        }
    }

    private fun bindPeriodLabel() {
        binding.periodText.text = periodLabel
    }

    /**
     * populateScores must run before setupSubordinatesList, because the row binder reads
     * scoresByField for the current field with !!.
     */
    private fun refreshUiState() {
        bindPeriodLabel()
        populateScores()
        bindWorkerProfile()
        setupSubordinatesList()
        updateNavigationButtons()
    }


    /**
     * Example with fields A and B: the first visit to A fills A's map with each subordinate's
     * targetFormatted. The user then edits A, moves to B and comes back. A's map already exists,
     * so the edited values show rather than reloaded ones.
     */
    private fun populateScores() {
        binding.targetFieldName.text = currentJobTargetField.fieldName
        binding.targetFieldLabel.text = currentJobTargetField.fieldName
        // the scores of a field are filled from the subordinates' progress only once
        if (scoresByField[currentJobTargetField.fieldId] == null) {
            scoresByField[currentJobTargetField.fieldId] = HashMap()
            subordinates.forEach {
                val progress = jobConfiguration
                    .getJobTargetFields()
                    .buildProgress(it.targetsAndAchievements, jobConfiguration)
                    .find { p ->
                        p.fieldId == currentJobTargetField.fieldId
                    }
                val score = progress?.targetFormatted

                // A subordinate without progress for the field gets an empty string, so every
                // listed subordinate has an entry.
                scoresByField[currentJobTargetField.fieldId]!![it.id] =score ?: ""
            }
        }
    }

    /**
     * Runs on every refresh, so each field change builds a new layout manager and adapter over the
     * same subordinates.
     */
    private fun setupSubordinatesList() {
        binding.subordinatesList.layoutManager = LinearLayoutManager(activity)
        AdapterBuilder.Builder(this)
            .setItems(ItemList.of(subordinates, 0))
            .addBinding(
                BindingSpec<SubordinateBinding, app.model.User2>(requireActivity(),
                    0,
                    { parent, inflater -> SubordinateBinding.inflate(inflater, parent, false) },
                    { holder, binder, viewType ->
                        getThemer().animateContainer(
                            binder.subordinateProfileContainer,
                            emptyList(),
                            listOf(binder.subordinateName)
                        )
                        getThemer().styleInput(listOf(binder.scoreInput))

                        // Attached once per created holder; it records each edit under the current
                        // field and the user stored in the holder.
                        binder.scoreInput.addTextChangedListener(ScoreTextWatcher(holder, this))
                    },
                    { page, holder, element -> },
                    { holder, binder, user ->

                        holder.putExtra("user", user)
                        binder.subordinateName.text =
                            user.displayName.lowercase(Locale.ROOT).capitalize()

                        avatarLoader.loadAvatar(
                            binder.subordinateAvatar,
                            user.photoUrl,
                            user.displayName
                        )

                        val score =
                            scoresByField[currentJobTargetField.fieldId]!![user.id]

                        // Setting the text triggers the watcher, which writes the same value back
                        // into the map.
                        binder.scoreInput.setText(score)

                    }
                )
            )
            .attachTo(binding.subordinatesList)
        // With no pooled views of type 0, rows that need a holder beyond the cache get a newly
        // created one with its own watcher.
        binding.subordinatesList.getRecycledViewPool().setMaxRecycledViews(0, 0)
    }


    /* navigation*/

    private fun updateNavigationButtons() {
        // With three fields, index 0 dims Previous and keeps "Next", index 1 keeps both as they
        // are, and index 2 shows "Finish". A single field is both first and last. An index of -1
        // dims Previous and shows "-".
        val fields = jobConfiguration.getJobTargetFields()
        val index = fields.indexOf(currentJobTargetField)
        binding.previousContainer.setAlpha(1f)
        binding.nextText.text = "Next"
        if (index == -1) {
            binding.previousContainer.setAlpha(.5f)
            binding.nextText.text = "-"
        }
        if (index == 0) {
            binding.previousContainer.setAlpha(.5f)
        }
        if (index == jobConfiguration.getJobTargetFields().size - 1) {
            binding.nextText.text = "Finish"
        }
    }

    /**
     * Both outcomes restore the Next button's opacity and clear saving.
     */
    class SaveCallback(private val fragment: JobTargetFragment) : ResultCallback<Void?>() {
        override fun onSuccess(result: Void?) {
            handleSaved(result)
        }

        override fun onFailure(error: List<*>?) {
            ToastUtils.showToast(
                fragment.activity,
                fragment.localiser.getString("global.message.error")
            )
            fragment.binding.nextContainer.setAlpha(1f)
            fragment.saving = false
            // Re-binding replaces the "Saving ..." label and keeps the entered scores, because
            // that field's map already exists.
            fragment.refreshUiState()
        }

        /**
         * After the last field the activity finishes; an unknown field stays put; otherwise the
         * next field becomes current and the screen re-binds.
         */
        private fun handleSaved(void: Void?) {
            fragment.binding.nextContainer.setAlpha(1f)
            fragment.saving = false
            val index =
                fragment
                    .jobConfiguration
                    .getJobTargetFields()
                    .indexOf(fragment.currentJobTargetField)
            val isLast = index == fragment.jobConfiguration.getJobTargetFields().size - 1
            if (isLast) {
                fragment.activity?.finish()
            } else if (index == -1) {
                return
            } else if (index != fragment.jobConfiguration.getJobTargetFields().size - 1) {
                fragment.currentJobTargetField =
                    fragment
                        .jobConfiguration
                        .getJobTargetFields()[index + 1]
                fragment.refreshUiState()
            }
        }


    }

    /**
     * Keeps scoresByField in step with each score input, one watcher per row holder.
     */
    class ScoreTextWatcher(
        private val holder: PageViewHolder,
        private val fragment: JobTargetFragment
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The cast relies on the bind callback having stored the row's user before any text
            // change.
            val user = holder.getExtra("user") as User2
            fragment
                .scoresByField[fragment.currentJobTargetField.fieldId]!![user.id] = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    protected companion object {

        /**
         * Sends the current field's whole score map for the period. The !! relies on
         * populateScores having created that map. The button stays dimmed until SaveCallback
         * answers.
         */
        private fun onSaveClick(fragment: JobTargetFragment, view: View) {
            if (fragment.saving) return

            ImageUtils.hideKeyboard(fragment.requireActivity(), fragment.view)
            fragment.binding.nextContainer.setAlpha(0.5f)
            fragment.binding.nextText.text = "Saving ... "
            fragment.saving = true
            fragment.drameToService.createTargetsForField(
                fragment.currentJobTargetField.fieldId,
                fragment.scoresByField[fragment.currentJobTargetField.fieldId]!!,
                fragment.period,
                SaveCallback(fragment)
            )
        }

        /**
         * Steps back one field without saving. It does nothing at the first field or when the
         * current field is not in the list. Edits made so far stay in scoresByField.
         */
        private fun onPreviousClick(fragment: JobTargetFragment, view: View) {
            val index =
                fragment
                    .jobConfiguration
                    .getJobTargetFields()
                    .indexOf(fragment.currentJobTargetField)
            if (index == -1) return
            if (index == 0) return

            fragment.currentJobTargetField = fragment
                .jobConfiguration
                .getJobTargetFields()[index - 1]
            fragment.refreshUiState()
        }


    }

}
