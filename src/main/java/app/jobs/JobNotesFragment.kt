/*
 * Lets the user edit the notes of one Job and submit them. onCreate rebuilds the Job from the JSON
 * "item" argument and reads "feature_id". bindViews must then find the views before onInitView
 * copies the Job's current notes into the input. Pressing save sends the input text through
 * JobsFeature.addNote. On success the returned Job is posted on the default EventBus and the host
 * activity finishes; on failure a localised error toast is shown.
 */
package app.jobs

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import app.json.JsonParser
import app.util.ToastUtils
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.feature2.FeatureRepository
import app.feature2.JobsFeature
import app.feature2.ResultCallback
import app.model.Job

class JobNotesFragment : BaseFragment() {

    private lateinit var notesInput: EditText
    private lateinit var saveButton: Button
    private lateinit var item: Job
    private var featureId: String? = null
    private lateinit var container: View

    override fun getLayoutId(): Int
        = R.layout.fragment_job_notes

    override fun onInitView() {
        // notesInput and item are lateinit, so this needs bindViews and onCreate to have run first
        // or it throws.
        populateNotes()
        revealContent()
    }

    override fun onContentShown() {}

    override fun bindViews() {
        container = requireView().findViewById<View>(R.id.container)!!
        notesInput = requireView().findViewById<EditText>(R.id.notesEditText)!!
        saveButton = requireView().findViewById<Button>(R.id.saveButton)!!
    }

    override fun setupViews() {
        themer.applyTo(requireView())
        themer.styleButtons(listOf(saveButton))
        themer.styleInputs(listOf(notesInput))
        saveButton.text = localiser!!.getString("job_notes.labels.save")
        notesInput.setHint(localiser!!.getString("job_notes.labels.notes_hint"))
    }

    override fun setupListeners() {
        saveButton.setOnClickListener { onSaveClicked(it) }
    }

    private fun populateNotes() {
        notesInput.setText(item.notes)
    }

    private fun onSaveClicked(view: View) {
        // Disabling and dimming the button blocks repeat saves while the request runs; both
        // callbacks below restore it.
        saveButton.isEnabled = false
        saveButton.alpha = 0.5f

        // featureId must have been supplied as the "feature_id" argument, or the !! throws here.
        JobsFeature(requireActivity(), featureId!!, level).addNote(item, notesInput.text.toString(), object : ResultCallback<Job>() {
            override fun onSuccess(result: Job) {
                // The callback can arrive after the fragment has left its activity, so views and
                // requireActivity are only touched while attached.
                if (isAttached()) {
                    saveButton.isEnabled = true
                    saveButton.alpha = 1.0f
                    EventBus.getDefault().post(ItemTypePair(result.toString(), Job.getLocalisedType()))
                    requireActivity().finish()
                }
            }

            override fun onFailure(errors: List<*>?) {
                if (isAttached()) {
                    saveButton.isEnabled = true
                    saveButton.alpha = 1.0f
                    ToastUtils.show(activity, localiser!!.getString("job_notes.message.error"))
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required, and so is a JSON string under "item"; if either is missing, a !!
        // throws.
        val args = arguments!!
        val jsonItem = args.getString("item")
        item = Job(JsonParser.parse(jsonItem!!))
        featureId = args.getString("feature_id")
        FeatureRepository(requireActivity(), level).load()
    }
}
