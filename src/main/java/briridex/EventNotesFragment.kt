/*
 * Shows and records notes for one event. onCreate reads the event JSON and feature id from the
 * arguments and builds the NoLinkFeature repository. setupViews then calls
 * checkPermissionsAndBind, which either binds the note listeners or switches to a logged-out
 * state. A note is typed text, a camera photo or a microphone recording, saved as a ChatMessage
 * holding the event identity and a seconds timestamp, then confirmed by a Snackbar and followed by
 * loadNotes, which rebuilds the list. recordingFile is shared by the photo and audio paths and
 * cleared after each save or cancel.
 */
package briridex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.agenda.NotesAdapter
import app.chat.ui.BaseFragment
import app.dialog.LoginDialog
import app.feature2.NoLinkFeature
import app.feature2.ResultCallback
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import io.aida.plato.R
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Date
import java.util.UUID
import app.model.ChatMessage
import app.model.Event
import app.model.EventRecord
import app.utils.FileUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import app.json.JsonBuilder
import app.json.JsonParser

class EventNotesFragment : BaseFragment() {
    /**
     * setupNotesList replaces this with whatever the repository returns for the event; the empty
     * record only covers the time before that.
     */
    private var eventRecord = EventRecord()

    private lateinit var eventItem: Event
    private lateinit var notesAdapter: NotesAdapter

    private lateinit var recordingPanel: View
    private lateinit var idlePanel: View

    private lateinit var noteInput: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var cameraButton: ImageView
    private lateinit var audioButton: ImageView
    private lateinit var saveButton: ImageView
    private lateinit var cancelButton: ImageView

    private lateinit var repository: NoLinkFeature
    /**
     * Set in startRecording and cleared by stopRecording, a failed prepare or onDestroy, so it is
     * non-null only while a recording runs.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Target file of the current photo or recording; capturePhoto and startRecording set it, and
     * onActivityResult, saveVoiceNote and cancelVoiceNote read it and then clear it.
     */
    private var recordingFile: File? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_event_notes
    }

    /**
     * The list is filled before the content is revealed; when PermissionHelper refuses this level,
     * loadNotes sets no adapter.
     */
    override fun onInitView() {
        loadNotes()
        revealContent()
    }

    override fun onContentShown() {

    }

    override fun bindViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)

        noteInput = requireView().findViewById(R.id.note_input)
        audioButton = requireView().findViewById(R.id.audio_button)
        cameraButton = requireView().findViewById(R.id.camera_button)
        saveButton = requireView().findViewById(R.id.save_button)
        cancelButton = requireView().findViewById(R.id.cancel_button)

        idlePanel = requireView().findViewById(R.id.idle_panel)
        recordingPanel = requireView().findViewById(R.id.recording_panel)
    }

    override fun setupViews() {
        themer.applyTheme(idlePanel)
        themer.applyTheme(recordingPanel)

        themer.applyTextTheme(Arrays.asList<TextView>(noteInput))

        noteInput.hint = localiser.getString("notes.labels.notes_hint")
        checkPermissionsAndBind()
    }

    /**
     * Starts with the recording panel hidden so only the idle controls show; with access allowed
     * for this level the text, camera and audio listeners are bound, otherwise the widgets are set
     * up to prompt for login.
     */
    private fun checkPermissionsAndBind() {
        recordingPanel.visibility = View.GONE
        PermissionHelper.runIfAllowedElse(
            activity, level,
            { doBindListeners() },
            { setLoggedOutState() }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // 1000 is the request code capturePhoto sends with the camera intent; results with other
        // codes, or arriving while detached, are ignored here.
        if (isAttached && requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Decodes the image the camera app wrote into recordingFile and writes it back
                    // through savePhoto, so the stored file is the one FileUtils.saveBitmap
                    // produces.
                    savePhoto(BitmapFactory.decodeFile(recordingFile!!.absolutePath)!!)
                    // The message has empty text plus the photo path; time is milliseconds divided
                    // by 1000, so 5250 ms gives 5.
                    val args =
                        JsonBuilder().putString(
                            "text",
                            ""
                        ).putString(
                            "photo",
                            recordingFile!!.absolutePath
                        )
                            .putLong(
                                "time",
                                Date().time / 1000
                            ).putString("item_id", eventItem.identity).build()
                    repository.save(ChatMessage(args), object :
                        ResultCallback<String>() {
                        override fun onListResult(list: List<*>?) {
                        }

                        override fun onResult(data: String) {
                        }
                    })
                    Snackbar.make(
                        requireView(),
                        localiser.getString("notes.message.note_saved"),
                        Snackbar.LENGTH_LONG
                    ).show()
                    loadNotes()

                    // Cleared so a later capture or cancel does not reuse this photo's file.
                    recordingFile = null

                } catch (e: IOException) {
                    ToastUtils.show(
                        activity,
                        localiser.getString("notes.message.note_save_error")
                    )
                    e.printStackTrace()
                }

            } else {
                ToastUtils.show(
                    activity,
                    localiser.getString("notes.message.note_save_error")
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments

        // Both "feature_id" and "event" must be in the arguments; the event string is parsed as
        // JSON into the Event whose identity tags every saved note.
        val baseFeatureId = bundle!!.getString("feature_id")
        val baseJson = JsonParser.parse(bundle.getString("event")!!)

        eventItem = Event(baseJson)
        // Created here, before the view callbacks run, because setupNotesList and every save path
        // use it.
        repository = NoLinkFeature(requireActivity(),
            baseFeatureId!!, level)
    }

    private fun doBindListeners() {
        noteInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                // Only the Done action saves; an empty note consumes the action and saves nothing,
                // while a saved note reloads the list and clears the input.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    val note = noteInput.text.toString()
                    if (StringUtils.isEmpty(note)) {
                        return true
                    }
                    val args = JsonBuilder()
                        .putString("text", note)
                        .putLong("time", Date().time / 1000)
                        .putString(
                            "item_id",
                            eventItem.identity
                        ).build()
                    repository.save(ChatMessage(args), object :
                        ResultCallback<String>() {
                        override fun onListResult(list: List<*>?) {
                        }

                        override fun onResult(data: String) {
                        }
                    })
                    Snackbar.make(requireView(),
                        localiser.getString("notes.message.note_saved"),
                        Snackbar.LENGTH_LONG
                    ).show()
                    loadNotes()
                    noteInput.setText("")
                }
                return false
            }
        })

        // Each handler requests its runtime permission through Dexter and acts only once it is
        // granted.
        cameraButton.setOnClickListener { view -> requestCameraPermission(view) }
        audioButton.setOnClickListener { view -> requestAudioPermission(view) }

        saveButton.setOnClickListener { view -> saveVoiceNote(view) }

        cancelButton.setOnClickListener { view -> cancelVoiceNote(view) }
    }

    /**
     * Only onPermissionGranted is overridden, so a denial does nothing here.
     */
    private fun requestCameraPermission(view: View) {
        Dexter.withActivity(activity).withPermission("android.permission.CAMERA").withListener(object :
            BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                capturePhoto()
            }
        }).check()
    }

    private fun requestAudioPermission(view: View) {
        Dexter.withActivity(activity).withPermission("android.permission.RECORD_AUDIO")
            .withListener(object : BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                startRecording()
            }
        }).check()
    }

    /**
     * Returns to the idle panel and stops the recorder before the audio path is saved, since
     * MediaRecorder.stop is what completes the 3gp file; the message carries empty text and that
     * path.
     */
    private fun saveVoiceNote(view: View) {
        idlePanel.visibility = View.VISIBLE
        recordingPanel.visibility = View.GONE
        stopRecording()
        val args = JsonBuilder().putString("text", "")
            .putString("audio", recordingFile!!.absolutePath).putLong("time", Date().time / 1000)
            .putString("item_id", eventItem.identity).build()
        repository.save(ChatMessage(args), object : ResultCallback<String>() {
            override fun onListResult(list: List<*>?) {
            }

            override fun onResult(data: String) {
            }
        })

        Snackbar.make(requireView(),
            localiser.getString("notes.message.note_saved"),
            Snackbar.LENGTH_LONG
        ).show()
        loadNotes()
        recordingFile = null
    }

    /**
     * Same panel switch and stop as saving, but the recorded file is deleted if present and
     * nothing is sent to the repository.
     */
    private fun cancelVoiceNote(view: View) {
        idlePanel.visibility = View.VISIBLE
        recordingPanel.visibility = View.GONE
        stopRecording()
        if (recordingFile != null && recordingFile!!.exists()) {
            recordingFile!!.delete()
        }
        Snackbar.make(requireView(),
            localiser.getString("notes.message.record_cancel"),
            Snackbar.LENGTH_LONG
        ).show()
        recordingFile = null
    }

    /**
     * Typing is disabled and the camera and audio buttons open the login dialog instead; save and
     * cancel get no listeners, and the recording panel stays hidden.
     */
    private fun setLoggedOutState() {
        noteInput.isEnabled = false
        cameraButton.setOnClickListener { view -> loginOnSave(view) }
        noteInput.hint = localiser.getString("notes.message.login_to_save")
        audioButton.setOnClickListener { view -> loginOnHint(view) }
    }
    private fun loginOnSave(view: View) {
        LoginDialog.showLoginAlert(requireActivity(), level, null, null)
    }

    private fun loginOnHint(view: View) {
        LoginDialog.showLoginAlert(requireActivity(), level, null, null)
    }

    /**
     * A random UUID plus ".3gp" matches the THREE_GPP output format; missing parent directories
     * are made first, and an IOException from createNewFile reaches the catch in startRecording.
     */
    private fun createRecordingFile(basePath: File): File {
        val recording = File(basePath, UUID.randomUUID().toString() + ".3gp")
        recording.parentFile.mkdirs()
        recording.createNewFile()
        return recording
    }

    private fun loadNotes() {
        PermissionHelper.runIfAllowed(activity, level
        ) { setupNotesList() }
    }

    /**
     * Fetches the event's record and builds a new NotesAdapter on each call, so every save reloads
     * the whole list; the adapter is installed through wrapAdapter.
     */
    private fun setupNotesList() {
        val layoutManager = LinearLayoutManager(activity)
        eventRecord = repository.getForItem(eventItem.identity) as EventRecord
        notesAdapter = NotesAdapter(
            requireActivity(),
            level,
            eventRecord,
            null
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = wrapAdapter(notesAdapter)
    }

    /**
     * Creates a ".png" file through FileUtils, remembers it in recordingFile for onActivityResult,
     * and gives a camera app a FileProvider content URI whose authority is the package name.
     */
    private fun capturePhoto() {

        val imagePath = FileUtils.createFile(requireActivity(), level, ".png")

        recordingFile = imagePath

        val captureIntent = Intent("android.media.action.IMAGE_CAPTURE")

        // "output" is the MediaStore.EXTRA_OUTPUT key that tells the camera app where to write the
        // full-size image.
        IntentBuilder(captureIntent).putExtra(
            "output",
            FileProvider.getUriForFile(
                requireActivity(),
                requireActivity().packageName,
                imagePath
            )
        )
            .build()

        // Lets the receiving camera app write to the content URI.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        // When nested, the request goes through the parent fragment; in both cases 1000 is the
        // code onActivityResult checks.
        if (parentFragment != null) {
            parentFragment!!.startActivityForResult(
                captureIntent,
                1000
            )
        } else {
            requireActivity().startActivityForResult(
                captureIntent,
                1000
            )
        }
    }

    /**
     * The recording panel is shown before the file and recorder exist; both failure paths below
     * put the idle panel back and return.
     */
    private fun startRecording() {
        idlePanel.visibility = View.GONE
        recordingPanel.visibility = View.VISIBLE

        try {
            val path = FileUtils.getStorageDir(activity, level)
            recordingFile = createRecordingFile(path!!)
        } catch (e: IOException) {
            idlePanel.visibility = View.VISIBLE
            recordingPanel.visibility = View.GONE
            ToastUtils.show(
                activity,
                localiser.getString("notes.message.note_save_error")
            )
            return
        }

        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare before start.
        recorder = MediaRecorder()
        recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        recorder!!.setOutputFile(recordingFile!!.absolutePath)
        recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)

        try {
            recorder!!.prepare()
        } catch (e: IOException) {
            // A failed prepare is logged, the recorder released and dropped, and the idle panel
            // restored without a message to the user.
            SentryLogcatAdapter.d("EventNotesFragment", "prepare() failed")
            recorder!!.release()
            recorder = null
            idlePanel.visibility = View.VISIBLE
            recordingPanel.visibility = View.GONE
            return
        }

        recorder!!.start()
    }

    /**
     * Clearing the field after release keeps onDestroy from releasing the same recorder again.
     */
    private fun stopRecording() {
        recorder!!.stop()
        recorder!!.release()
        recorder = null
    }

    /**
     * Releases a recorder still running when the fragment is destroyed, freeing the microphone;
     * the partial file stays on disk.
     */
    override fun onDestroy() {
        recorder?.release()
        recorder = null
        super.onDestroy()
    }

    /**
     * Writes the bitmap to recordingFile through FileUtils.saveBitmap and hands the same bitmap
     * back.
     */
    private fun savePhoto(bitmap: Bitmap): Bitmap {
        FileUtils.saveBitmap(bitmap, recordingFile!!.absoluteFile)
        return bitmap

    }
}
