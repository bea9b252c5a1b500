package app.jobs

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import java.io.File
import app.chat.ui.BaseFragment
import app.feature2.JobLogSubmitter
import app.feature2.JobsConfigFeature
import app.feature2.JobsFeature
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Job
import app.model.JobBoard
import app.model.JobField2
import app.model.JobTransition
import app.model.WorkItem
import app.util.ToastUtils
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import app.comments.list.ItemTypePair

/**
 * The fields of a job that a transition asks for ("job", "job_transition", "feature_id"). A
 * customer ("is_customer") sends a filled job without an id as a new job; an existing job is saved
 * with its transition as the job's next log, which is sent when online. The screen closes once saved.
 */
class JobFormFragment : BaseFragment() {

    private lateinit var form: LinearLayout
    private lateinit var saveButton: Button
    private val inputs = LinkedHashMap<String, EditText>()
    private lateinit var job: Job
    private lateinit var transition: JobTransition
    private lateinit var featureId: String
    private var signaturePad: SignaturePad? = null
    private var storeCode: EditText? = null
    private lateinit var board: JobBoard

    override fun getLayoutId(): Int = 0

    override fun createView(layoutInflater: LayoutInflater): View {
        val scroll = ScrollView(requireContext())
        form = LinearLayout(requireContext())
        form.orientation = LinearLayout.VERTICAL
        scroll.addView(form)
        return scroll
    }

    override fun onInitView() {
        val args = requireArguments()
        featureId = args.getString("feature_id")!!
        job = Job(JsonParser.parse(args.getString("job")!!))
        transition = JobTransition(JsonParser.parse(args.getString("job_transition")!!))
        board = JobsConfigFeature(requireActivity(), featureId, level).repositoryData as? JobBoard
            ?: JobBoard(JSONObject())
        for (field in board.getFieldsEnabledFor(transition)) {
            addField(field as JobField2)
        }
        // A worker asked for the customer's signature on this transition gets a pad to sign on.
        if (!requireArguments().getBoolean("is_customer", false) &&
            board.defaultJobFields.any { it.isCustomerSignature() && it.isVisibleToWorker() && it.hasTransition(transition) }) {
            val label = TextView(requireContext())
            label.text = localiser.getString("job.labels.customer_signature")
            label.setTextColor(themer.textColor())
            signaturePad = SignaturePad(requireContext())
            form.addView(label)
            form.addView(signaturePad, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400))
        }
        // A transition that asks for a store takes the store's code, looked up and validated on save.
        if (args.getBoolean("select_store", false)) {
            val label = TextView(requireContext())
            label.text = localiser.getString("jobs.labels.store_code")
            label.setTextColor(themer.textColor())
            storeCode = EditText(requireContext())
            form.addView(label)
            form.addView(storeCode)
        }
        saveButton = Button(requireContext())
        saveButton.text = transition.title ?: localiser.getString("global.labels.save")
        saveButton.setOnClickListener { save() }
        form.addView(saveButton)
        themer.themeButtons(listOf(saveButton))
        revealContent()
    }

    private fun addField(field: JobField2) {
        val label = TextView(requireContext())
        label.text = field.getName()
        label.setTextColor(themer.textColor())
        val input = EditText(requireContext())
        input.setText(job.getFieldValue(field.getId()) ?: "")
        form.addView(label)
        form.addView(input)
        inputs[field.getId()] = input
    }

    private fun save() {
        // A field the board makes mandatory for this transition must be filled: the pad signed, its input not blank.
        val missing = board.getDefaultFieldsMandatoryFor(transition).any { it.isCustomerSignature() && signaturePad?.signed == false } ||
            board.getFieldsEnabledFor(transition).any { (it as JobField2).isMandatory && inputs[it.getId()]?.text?.isBlank() == true }
        if (missing) return ToastUtils.show(activity, localiser.getString("survey.message.mandatory"))
        val json = JsonParser.parse(job.toString())
        val fields = JsonParser.getObject(json, "additional_fields", JSONObject())
        inputs.forEach { (id, input) -> fields.put(id, input.text.toString()) }
        json.put("additional_fields", fields)
        saveButton.isEnabled = false
        val callback = object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                if (!isAttached) return
                // A worker's log is answered with the job as the server now holds it; the job screen beneath rebinds to it.
                if (!requireArguments().getBoolean("is_customer", false)) EventBus.getDefault().post(ItemTypePair(result.toString(), Job.getLocalisedType()))
                requireActivity().finish()
            }

            override fun onError(errors: List<String>?) {
                if (!isAttached) return
                saveButton.isEnabled = true
                ToastUtils.show(activity, localiser.getString("global.message.error"))
            }
        }
        val code = storeCode?.text?.toString()?.trim()
        if (code != null) {
            withStore(code, callback) { storeId ->
                json.put("workforce_store_id", storeId)
                send(json, callback)
            }
        } else {
            send(json, callback)
        }
    }

    /** The store of [code], when the server knows it and accepts it for this feature's jobs; else [callback] errs. */
    private fun withStore(code: String, callback: ResultCallback<Any?>, then: (String) -> Unit) {
        val jobs = JobsFeature(requireActivity(), featureId, level)
        if (code.isEmpty()) return callback.error(null)
        jobs.getStore(code, object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                val storeId = (result as app.model.Category3).id ?: return callback.error(null)
                jobs.validateStore(storeId, object : ResultCallback<Any?>() {
                    override fun onSuccess(result: Any?) = then(storeId)
                    override fun onError(errors: List<String>?) = callback.error(null)
                })
            }

            override fun onError(errors: List<String>?) = callback.error(null)
        })
    }

    private fun send(json: JSONObject, callback: ResultCallback<Any?>) {
        if (requireArguments().getBoolean("is_customer", false) && job.id.isEmpty()) {
            JobsFeature(requireActivity(), featureId, level).createJob(Job(json), callback)
        } else {
            // The stored copy takes the transition's state, as the server's job does.
            board.getJobStates().firstOrNull { it.getId() == transition.toStateId }?.let { json.put("state", JSONObject(it.toString())) }
            val log = JSONObject()
                .put("item_id", job.id)
                .put("job", json)
                .put("job_transition", JSONObject(transition.toString()))
            signaturePad?.takeIf { it.signed }?.let { log.put("signature_path", it.save(File(requireContext().cacheDir, "signature_${job.id}.png")).path) }
            val submitter = JobLogSubmitter(requireActivity(), featureId, level, false)
            submitter.replaceLastLog(WorkItem(log), callback)
            // Offline the log stays stored for a later sync and nothing answers: the form goes on at once with the stored job.
            if (!submitter.isOnline()) callback.onSuccess(json.toString())
        }
    }
}

/** The strokes a finger draws, kept as a white picture for the job log's customer_signature. */
class SignaturePad(context: Context) : View(context) {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.BLACK }
    var signed = false
        private set

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) path.moveTo(event.x, event.y) else path.lineTo(event.x, event.y)
        signed = true
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
    }

    fun save(file: File): File {
        val bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
