/*
 * Lets a user write, photograph or record notes for one session and lists the notes already saved
 * for it. onCreate reads the feature id and session from the arguments and prepares icons, an
 * uploader and two result launchers. initViews wires the buttons, and onInitView fetches notes
 * before loadNotesList builds the list. Photos go camera, then crop, then upload; recordings go
 * microphone, then stop and upload. Both media paths end in saveNote with the uploaded link, which
 * submits the note and reloads the list, while the disable and restore helpers lock inputs during
 * each save or upload.
 */
package app.agenda

import io.aida.plato.R

import android.Manifest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.dialog.LoginDialog
import app.feature2.ResultCallback
import app.feature2.SessionNoteStore
import app.form.Uploader
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.ChatMessage
import app.model.EventRecord
import app.model.Session
import app.ui.binding.BottomSheetBinding3
import utils.BundleUtils
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import com.yalantis.ucrop.UCrop
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.UUID
import util.NoteEditRequest

class SessionNotesFragment : BaseBindingFragment<BottomSheetBinding3>() {

    /**
     * Parsed from the "session" argument in onCreate; its identity keys every fetch, upload and
     * note, so the later !! uses rely on onCreate having run.
     */
    private var session: Session? = null
    /**
     * Only assigned in onCreate, so the null checks in onInitView and the NoteHolder handler
     * matter only before onCreate has run.
     */
    private var noteManager: SessionNoteStore? = null
    /**
     * Starts empty and is replaced by each loadNotesList call; updateNote and the NoteHolder
     * handler look up positions in it and report them to adapter.
     */
    private var notes: EventRecord = EventRecord()
    private var adapter: NotesAdapter? = null
    private lateinit var featureId: String
    /**
     * File of the current photo or recording; takePhoto and startRecording each overwrite it and
     * the cancel button clears it, so crop, upload and delete act on whichever capture ran last.
     */
    private var mediaFile: File? = null
    /**
     * Non-null only between a successful start() in startRecording and stopRecording.
     */
    private var recorder: MediaRecorder? = null
    /**
     * These bitmaps are tinted once in onCreate with the accent colour and placed on the five
     * icons in applyTheme; sendIcon and audioSendIcon use the same drawable.
     */
    private var sendIcon: Bitmap? = null
    private var cameraIcon: Bitmap? = null
    private var audioIcon: Bitmap? = null
    private var cancelIcon: Bitmap? = null
    private var audioSendIcon: Bitmap? = null
    /**
     * Both launchers are registered in onCreate, as the Activity Result API requires registration
     * before the fragment is started.
     */
    private lateinit var startCameraToTakePhoto: ActivityResultLauncher<Intent>
    private lateinit var startUCropToCropImage: ActivityResultLauncher<Intent>
    private lateinit var fileUploadHelper: Uploader
    /**
     * At most one edit dialog is kept; each NoteEditRequest dismisses the previous one first.
     */
    private var sessionAttendanceDialog: SessionNoteDialog? = null

    override fun inflateBinding(inflater: LayoutInflater): BottomSheetBinding3 {
        return BottomSheetBinding3.inflate(inflater)
    }

    override fun initViews() {
        // Recording controls start hidden; the edit row stays visible until the mic flow swaps the
        // two rows.
        binding.recordingContainer.visibility = View.GONE

        // The first lambda wires note-taking when the check passes; the second disables the input
        // and sends camera and mic taps to a login alert, and the send, stop and cancel buttons
        // get no listener in that branch.
        PermissionHelper.checkPermissionOrElse(activity, level, {
            // Text watcher or input validation
            binding.searchInput.addTextChangedListener(NoteTextWatcher(this))

            // Send button logic
            binding.iconFifth.setOnClickListener(View.OnClickListener {
                val noteText = binding.searchInput.text.toString()

                if (StringUtils.isEmpty(noteText)) {
                    ToastUtils.show(activity, localiser.getString2("notes.message.text_empty"))
                    return@OnClickListener
                }
                // A text note carries no image or audio link, so saveNote locks only the text
                // input and send button.
                saveNote(noteText, null, null)
            })

            // Camera icon: check permission and take a photo
            binding.iconFirst.setOnClickListener(View.OnClickListener {
                Dexter.withActivity(activity).withPermission(Manifest.permission.CAMERA)
                    .withListener(CameraPermissionListener(this)).check()
            })

            // Audio icon: check permission and start audio recording
            binding.iconFourth.setOnClickListener(View.OnClickListener {
                Dexter.withActivity(activity).withPermission(Manifest.permission.RECORD_AUDIO)
                    .withListener(AudioPermissionListener(this)).check()
            })

            // Stop recording and upload the audio file
            binding.iconThird.setOnClickListener(View.OnClickListener {
                binding.editContainer.visibility = View.VISIBLE
                binding.recordingContainer.visibility = View.GONE
                // The recorder is stopped and released before the upload so it has finished
                // writing the file that gets sent.
                stopRecording()
                // Non-null arguments also lock the camera and mic buttons; RecordingUploadCallback
                // unlocks them on failure, and saveNote's restoreInputs(null, link) does on
                // success.
                disableInputs("", "")
                val params = hashMapOf("session_id" to session!!.identity)
                fileUploadHelper.requestUpload(
                    featureId, params, "session_notes",
                    mediaFile!!, RecordingUploadCallback(this)
                )
            })

            // Cancel recording
            binding.iconSecond.setOnClickListener(View.OnClickListener {
                binding.editContainer.visibility = View.VISIBLE
                binding.recordingContainer.visibility = View.GONE
                stopRecording()
                // The partial recording is removed from disk and mediaFile cleared, so no later
                // step refers to it.
                mediaFile?.apply { if (exists()) delete() }
                Snackbar.make(requireView(), localiser.getString2("notes.message.record_cancel"), Snackbar.LENGTH_LONG).show()
                mediaFile = null
            })
        }, {
            binding.searchInput.isEnabled = false
            binding.searchInput.hint = localiser.getString2("notes.message.login_to_save")

            binding.iconFirst.setOnClickListener(View.OnClickListener {
                LoginDialog.showLoginAlert(requireActivity(), level, null, null)
            })

            binding.iconFourth.setOnClickListener(View.OnClickListener {
                LoginDialog.showLoginAlert(requireActivity(), level, null, null)
            })
        })
    }

    /**
     * Matches by id rather than position, so a note whose id is not in notes is ignored; with ids
     * [a, b, c] and note b, index 1 is replaced and only row 1 is redrawn.
     */
    fun updateNote(note: ChatMessage) {
        // Replace the matching note and refresh its row
        val n = notes.indexOfFirst { it.id == note.id }
        if (n != -1) {
            notes[n] = note
            adapter?.notifyItemChanged(n)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NoteEditRequest) {
        // Delivered on the main thread, so the dialog can be shown directly; its arguments carry
        // level, feature id, session id and the note in its toString() form.
        sessionAttendanceDialog?.dismiss()
        sessionAttendanceDialog = SessionNoteDialog(this)
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", featureId)
        bundle.putString("session_id", session!!.identity)
        bundle.putString("note", event.note.toString())
        sessionAttendanceDialog?.arguments = bundle
        sessionAttendanceDialog?.show(childFragmentManager, "Session Attendance")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(holder: NoteHolder) {
        // Without a store nothing is sent and the list is left as is.
        if (noteManager == null) return
        noteManager!!.updateNote(session!!.identity, holder.note, object : ResultCallback<Void?>() {
            override fun onSuccess(data: Void?) {
                // The callback can arrive after the view is gone, so isAttached keeps the list and
                // toast from touching a detached fragment.
                if (!isAttached) return
                // The position is looked up again on success because loadNotesList may have
                // replaced notes while the request was pending; if the note is no longer there,
                // nothing is removed.
                val position = notes.indexOfFirst { it.id == holder.note.id }
                if (position == -1) return
                notes.removeAt(position)
                adapter?.notifyItemRemoved(position)
            }

            override fun onFailure(errors: List<*>?) {
                if (!isAttached) return
                ToastUtils.show(context, localiser.getString2("global.message.error"))
            }
        })
    }

    /**
     * Reached from AudioPermissionListener once RECORD_AUDIO is granted; the rows swap first, and
     * every failure path below swaps them back.
     */
    private fun startRecording() {
        binding.editContainer.visibility = View.GONE
        binding.recordingContainer.visibility = View.VISIBLE
        // Create the output file for the recording
        try {
            // createNewFile can throw IOException, which is caught here to undo the row swap and
            // report that space could not be allocated.
            mediaFile = createRecordingFile(FileUtils.getStorageDir(activity, level)!!)
        } catch (e: IOException) {
            binding.editContainer.visibility = View.VISIBLE
            binding.recordingContainer.visibility = View.GONE
            ToastUtils.show(activity, localiser.getString2("global.message.unable_to_allocate_space"))
            return
        }

        // Start recording
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(mediaFile!!.absolutePath)
            setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
            try {
                prepare()
            } catch (e: IOException) {
                SentryLogcatAdapter.d("SessionNotesFragment", "prepare() failed")
                // release() frees the failed recorder; the return below leaves startRecording
                // itself from inside apply, before recorder is assigned.
                release()
                binding.editContainer.visibility = View.VISIBLE
                binding.recordingContainer.visibility = View.GONE
                ToastUtils.show(activity, localiser.getString2("global.message.error"))
                return
            }
            start()
        }
    }

    /**
     * A random UUID name keeps each recording separate as <uuid>.m4a in the storage directory;
     * missing parent folders are made, and createNewFile's IOException is left to the caller.
     */
    private fun createRecordingFile(storageDir: File): File {
        val audioFile = File(storageDir, UUID.randomUUID().toString() + ".m4a")
        audioFile.parentFile?.mkdirs()
        audioFile.createNewFile()
        return audioFile
    }

    /**
     * Requires a recorder started by startRecording; release() frees it, and clearing the field
     * marks that no recording is running.
     */
    private fun stopRecording() {
        recorder!!.stop()
        recorder!!.release()
        recorder = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required: a missing feature_id or session throws at the !!.
        featureId = requireArguments().getString("feature_id")!!
        session = Session(JsonParser.safeParse(requireArguments().getString("session")!!))
        noteManager = SessionNoteStore(requireActivity(), featureId, level)

        sendIcon = ImageUtils.loadIcon(
            requireActivity(),
            R.drawable.ic_send, themer.accentColor()
        )
        cameraIcon = ImageUtils.loadIcon(
            requireActivity(),
            R.drawable.ic_camera, themer.accentColor()
        )
        audioIcon = ImageUtils.loadIcon(
            requireActivity(),
            R.drawable.ic_mic, themer.accentColor()
        )
        cancelIcon = ImageUtils.loadIcon(
            requireActivity(),
            R.drawable.ic_close, themer.accentColor()
        )
        audioSendIcon = ImageUtils.loadIcon(
            requireActivity(),
            R.drawable.ic_send, themer.accentColor()
        )

        fileUploadHelper = Uploader(level, requireActivity())

        startCameraToTakePhoto = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // Handle the result here
            if (result.resultCode == Activity.RESULT_OK) {
                // A successful capture has written the photo to mediaFile through EXTRA_OUTPUT, so
                // cropping starts from that file.
                cropCapturedImage()
            } else {
                ToastUtils.show(context, localiser.getString2("global.message.error"))
            }
        }

        startUCropToCropImage = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // Handle the result here
            if (result.resultCode == Activity.RESULT_OK) {
                // UCrop has overwritten mediaFile with the crop, so the upload sends that same
                // file.
                uploadCroppedImage()
            } else {
                ToastUtils.show(context, localiser.getString2("global.message.error"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the view and unregistered in onDestroyView, so events reach the handlers
        // only while a view exists; registering twice without unregistering would make EventBus
        // throw.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onInitView() {
        // The list shown is taken by loadNotesList through fetchEvent, and revealContent shows the
        // content whether fetching succeeds or fails.
        if (noteManager != null) noteManager!!.fetchNotes(session!!.identity, object : ResultCallback<EventRecord>() {
            override fun onSuccess(data: EventRecord) {
                loadNotesList()
                revealContent()
            }

            override fun onFailure(errors: List<*>?) {
                if (!isAttached) return
                revealContent()
                ToastUtils.show(context, localiser.getString2("global.message.error"))
            }
        })
    }

    override fun onViewReady() {}

    override fun onContentShown() {}

    /**
     * Uses the bitmaps made in onCreate, so it relies on onCreate having run first.
     */
    override fun applyTheme() {
        themer.styleContainer(binding.editContainer)
        themer.styleContainer(binding.recordingContainer)
        themer.styleInputs(listOf(binding.searchInput))
        binding.iconFifth.setImageBitmap(sendIcon)
        binding.iconFourth.setImageBitmap(audioIcon)
        binding.iconFirst.setImageBitmap(cameraIcon)
        binding.iconSecond.setImageBitmap(cancelIcon)
        binding.iconThird.setImageBitmap(audioSendIcon)
        binding.searchInput.hint = localiser.getString2("notes.labels.notes_hint")
    }

    /**
     * Every call here passes exactly one of text, imageUrl or audioUrl; the same link pair goes to
     * disableInputs and restoreInputs, so the same controls are locked and then unlocked.
     */
    private fun saveNote(text: String?, imageUrl: String?, audioUrl: String?) {
        // The payload's time is in whole seconds, e.g. 5,999 ms since the epoch becomes 5.
        disableInputs(imageUrl, audioUrl)
        // Build the note payload
        val note = ChatMessage(
            JsonBuilder().put("text", text).put("image_url", imageUrl)
                .put("audio_url", audioUrl).putLong("time", Date().time / 1000)
                .put("item_id", session!!.identity).toJson()
        )

        // Submit the note using the notesManager
        noteManager!!.submit(note, object : ResultCallback<String>() {
            override fun onSuccess(data: String) {
                // Once detached there is no view to restore or refresh, so the success steps are
                // skipped.
                if (!isAttached) return
                restoreInputs(imageUrl, audioUrl)

                Snackbar.make(requireView(), localiser.getString2("notes.message.note_saved"), Snackbar.LENGTH_LONG).show()
                loadNotesList()
                // Clearing the text fires NoteTextWatcher, which dims the send icon again.
                binding.searchInput.setText("")
            }

            override fun onFailure(errors: List<*>?) {
                restoreInputs(imageUrl, audioUrl)
                ToastUtils.show(context, localiser.getString2("global.message.error"))
            }
        })
    }

    /**
     * Any non-null link argument means a media note, so the camera and mic buttons are locked too;
     * (null, null) locks only the text input and send button.
     */
    private fun disableInputs(imageUrl: String?, audioUrl: String?) {
        if (imageUrl != null || audioUrl != null) {
            disableRecordButtons()
        }
        disableTextInput()
    }

    /**
     * Disabled buttons are also drawn at half opacity; enableRecordButtons sets them back to full.
     */
    private fun disableRecordButtons() {
        binding.iconFirst.isEnabled = false
        binding.iconFourth.isEnabled = false
        binding.iconFirst.alpha = 0.5f
        binding.iconFourth.alpha = 0.5f
    }

    private fun disableTextInput() {
        binding.searchInput.isEnabled = false
        binding.iconFifth.isEnabled = false
        binding.iconFifth.alpha = 0.5f
    }

    /**
     * Mirrors disableInputs for the same arguments; the text input and send button are unlocked in
     * every case.
     */
    private fun restoreInputs(imageUrl: String?, audioUrl: String?) {
        enableTextInput()
        if (imageUrl != null || audioUrl != null) {
            enableRecordButtons()
        }
    }

    private fun enableRecordButtons() {
        binding.iconFirst.isEnabled = true
        binding.iconFourth.isEnabled = true
        binding.iconFirst.alpha = 1f
        binding.iconFourth.alpha = 1f
    }

    private fun enableTextInput() {
        binding.searchInput.isEnabled = true
        binding.iconFifth.isEnabled = true
        binding.iconFifth.alpha = 1f
    }

    private fun uploadCroppedImage() {
        // Locks all inputs while the photo uploads; on success saveNote takes over the lock with
        // an image link and unlocks everything when the submit completes.
        disableInputs("", "")
        val params = hashMapOf("session_id" to session!!.identity)
        fileUploadHelper.requestUpload(
            featureId, params, "session_notes", mediaFile!!,
            object : ResultCallback<String>() {
                override fun onSuccess(link: String) {
                    saveNote(null, link, null)
                }

                override fun onFailure(errors: List<*>?) {
                    restoreInputs("", "")
                    ToastUtils.show(requireActivity(), "FAILURE")
                }
            })
    }

    private fun cropCapturedImage() {
        // Catches IOException around the crop launch and reports it as a generic error.
        try {
            // Start UCrop for cropping the image
            startCropActivity()
        } catch (e: IOException) {
            ToastUtils.show(context, localiser.getString2("global.message.error"))
            e.printStackTrace()
        }
    }

    private fun startCropActivity() {
        // Without a capture file nothing is launched; a file missing from disk shows a not-found
        // message instead.
        mediaFile?.let { file ->
            if (!file.exists()) {
                ToastUtils.show(requireActivity(), localiser.getString2("post.message.image_not_found"))
                return
            }

            // Configure UCrop options
            val options = UCrop.Options().apply {
                setToolbarColor(themer.primaryColor()) // Toolbar background color
                setActiveWidgetColor(themer.accentColor()) // Active crop controls
                setStatusBarColor(themer.primaryColor()) // Status bar color
                setToolbarWidgetColor(themer.toolbarColor()) // Toolbar icon color
                setShowCropFrame(true) // Show the crop frame
                setShowCropGrid(true) // Show the grid for better alignment
                setFreeStyleCropEnabled(true) // Enable free style cropping
                // Caps the cropped result at 1920 pixels on each side.
                withMaxResultSize(1920, 1920) // Set maximum result size
            }
            val srcUri = Uri.fromFile(file)
            val destUri = Uri.fromFile(file) // Save cropped file to the same path

            val uCrop = UCrop.of(srcUri, destUri).withOptions(options)
            startUCropToCropImage.launch(uCrop.getIntent(requireActivity()))
        }
    }

    private fun loadNotesList() {
        // Runs only if the permission check passes; each call replaces notes, builds a new adapter
        // over it and sets it through wrapAdapter.
        PermissionHelper.checkPermission(activity, level) {
            val layoutManager = LinearLayoutManager(activity)
            notes =
                noteManager!!.fetchEvent(session!!.identity) as EventRecord
            adapter = NotesAdapter(
                requireActivity(),
                level, notes, binding.sheet
            )
            binding.recycler.layoutManager = layoutManager
            binding.recycler.setHasFixedSize(true)
            binding.recycler.adapter = wrapAdapter(adapter!!)
        }
    }

    private fun takePhoto() {
        // The temp .png becomes mediaFile before the camera starts, so the result handler and the
        // cropper know where the photo is.
        mediaFile = FileUtils.createTempFile(requireActivity(), level, ".png")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes through a FileProvider URI; getUriForFile needs a provider
        // declared with the package name as its authority.
        IntentBuilder(intent).putExtra(
            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                requireActivity(),
                requireActivity().packageName, mediaFile!!
            )
        ).build()
        // Grants the camera app write access to that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startCameraToTakePhoto.launch(intent)
    }

    /**
     * Dims the send button while the note text is blank. The button stays clickable, so a blank
     * send still shows the empty-text message.
     */
    class NoteTextWatcher(private val fragment: SessionNotesFragment) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Whitespace-only text counts as blank, so "  " dims the icon to 0.5 while any visible
            // character sets it to 1.
            fragment.binding.iconFifth.alpha = if (s.isNullOrBlank()) 0.5f else 1f
        }
    }

    /**
     * Only the grant is handled; a denied camera permission leaves the screen as it was.
     */
    class CameraPermissionListener(private val fragment: SessionNotesFragment) : BasePermissionListener() {

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            fragment.takePhoto()
        }
    }

    /**
     * A grant starts recording at once; a denial leaves the screen unchanged.
     */
    class AudioPermissionListener(private val fragment: SessionNotesFragment) : BasePermissionListener() {

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            fragment.startRecording()
        }
    }

    /**
     * Saves the uploaded recording as an audio note. A failed upload unlocks the inputs that the
     * stop button locked.
     */
    class RecordingUploadCallback(private val fragment: SessionNotesFragment) : ResultCallback<String>() {
        override fun onSuccess(link: String) {
            // Saving happens only while attached, since saveNote works on the fragment's view.
            if (fragment.isAttached) fragment.saveNote(null, null, link)
        }

        override fun onFailure(errors: List<*>?) {
            if (!fragment.isAttached) return
            fragment.restoreInputs("", "")
            ToastUtils.show(fragment.context, fragment.localiser.getString2("global.message.error"))
        }
    }
}
