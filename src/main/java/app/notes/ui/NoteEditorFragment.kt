/*
 * Edits the note attached to one entity: it loads the stored note for the entity id or builds an
 * empty one from the fragment arguments, shows its text and attachments, and lets the user add
 * images through PhotoPicker and audio recorded with MediaRecorder. Each new attachment is held
 * twice, as a display row in the adapter after the saved rows and as a pending entry in the
 * attachments list, and the two must stay in step. On save, the adapter items are persisted
 * directly when nothing is pending. Otherwise every pending entry is uploaded, results fill slots
 * indexed by pending position, and a shared counter calls persistNote once every upload has
 * reported. onInitView reads notes, which onCreate assigns, so it relies on onCreate having run
 * first.
 */
package app.notes.ui

import io.aida.plato.R

import android.Manifest
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.comments.list.AssetType
import app.comments.list.ItemTypePair
import app.comments.list.PendingPostAsset
import app.feature2.NotesService
import app.feature2.ResultCallback
import app.form.PhotoPicker
import app.form.Uploader
import app.model.EntityInfo
import app.model.Feature
import app.model.Note
import app.ui.binding.BottomSheetBinding2
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.ToastUtils

internal class NoteEditorFragment: BaseBindingFragment<BottomSheetBinding2>() {
    private lateinit var entityKind: String
    private lateinit var notesService: NotesService
    private lateinit var entityInfo: EntityInfo
    /**
     * Either the stored note for entityInfo.id or a fresh one built in onCreate with empty text
     * and no attachments.
     */
    private lateinit var notes: Note
    /**
     * Holds every displayed row, saved attachments first and pending ones after; its items, not
     * notes, are what gets persisted.
     */
    private lateinit var attachmentAdapter: AttachmentAdapter
    private lateinit var imagePickerHelper: PhotoPicker
    private lateinit var fileUploadHelper: Uploader
    private var feature: Feature? = null
    /**
     * Set only while a recording is running; it is released and cleared on stop, on cancel, or
     * when prepare() fails.
     */
    private var recorder: MediaRecorder? = null
    /**
     * The file the current recording writes to; it is created before the recorder is configured.
     */
    private var audioFile: File? = null

    /**
     * Pending attachments in the order they were added; entry i matches adapter row savedCount +
     * i, which removeAttachmentAt and onUploadJobDone both rely on.
     */
    private val attachments = mutableListOf<Attachment>()

    override fun inflateBinding(inflater: LayoutInflater): BottomSheetBinding2 {
        return BottomSheetBinding2.inflate(inflater)
    }

    override fun onInitView() {
        binding.input.setText(notes.text)
        // The remove callback keeps the pending list in step when the user deletes a row.
        attachmentAdapter = AttachmentAdapter(
            requireContext(),
            level,
            notes.attachments
        ) { removeAttachmentAt(it) }
        binding.list.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = wrapAdapter(attachmentAdapter)
        }
        revealContent()
    }

    fun runEnterAnimation() {
    }

    override fun applyStyles() {
        themer.styleView(binding.editContainer)
        themer.styleView(binding.recordingContainer)
        themer.styleSheet(requireView(), listOf(), listOf(binding.title))
        themer.styleButton(
            buttons = listOf(binding.submit),
            backgroundColor = themer.colorAccent(),
            textColor = themer.colorPrimary(),
            borderColor = themer.colorAccent()
        )
        themer.styleInput(listOf(binding.input))

        binding.title.text = localiser.getString2("notes.action")
        binding.icon.setImageBitmap(ImageUtils.tinted(requireContext(), R.drawable.ic_assignment, themer.colorAccent()))
        binding.avatar.setImageBitmap(ImageUtils.tinted(requireContext(), R.drawable.ic_voice_primary, themer.colorAccent()))
        binding.preview.setImageBitmap(ImageUtils.tinted(requireActivity(), R.drawable.ic_close_primary, themer.colorAccent()))

        binding.actionIcon.setImageBitmap(ImageUtils.tinted(requireActivity(), R.drawable.ic_save, themer.colorAccent()))
        binding.divider.setBackgroundColor(ImageUtils.withAlpha(themer.colorBackground(), 0.1f))
        binding.submit.text = localiser.getString2("global.labels.save")
    }

    override fun setListeners() {
        // The recording panel starts hidden, so only the edit panel shows until startRecording
        // swaps them.
        binding.recordingContainer.visibility = View.GONE
        with(binding) {
            // icon opens the picker, avatar starts recording, preview cancels it, actionIcon stops
            // it and submit saves.
            icon.setOnClickListener(::onImagePickerClick)
            avatar.setOnClickListener(::onRecordClick)
            preview.setOnClickListener(::onRecordCancelClick)
            actionIcon.setOnClickListener(::onRecordStopClick)
            submit.setOnClickListener(::onSaveClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings here and below, so a missing value does not
        // throw at this point.
        entityKind = arguments?.getString("entity_kind") ?: ""

        notesService = NotesService(requireContext(), level)
        // Throws if no user is signed in; the user id is needed only for a newly built note.
        val user = userService.currentUser()!!

        val featureId = arguments?.getString("feature_id") ?: ""
        // feature stays null when no feature matches the id; uploadAudio then uses the entity id
        // instead.
        feature = level
            .createSettingsLoader(requireActivity())
            .load()
            .findFeatureById(featureId)

        val entityInfoJson = arguments?.getString("entity_info") ?: ""
        // entity_info is required: JSONObject throws JSONException if the argument is not a JSON
        // object.
        val entityJson = JSONObject(entityInfoJson)
        entityInfo = EntityInfo(entityJson)
        // The fallback note is tied to the entity through notable_id and entity_info, so a later
        // save targets the same entity.
        notes = notesService.findItem(entityInfo.id) ?: Note(
            JSONObject().apply {
                put("user_id", user.id)
                put("text", "")
                put("attachments", JSONArray())
                put("entity_info", entityJson)
                put("entity_kind", entityKind)
                put("notable_id", entityInfo.id)
            }
        )
        // The picker is built here, before any view exists, so it is ready when the first click
        // arrives.
        setupImagePicker()
    }

    private fun showImagePicker()  {
        imagePickerHelper.showPicker(
            gallery = true,
            camera = true,
            bottomsheet = binding.bottomsheet
        )
    }

    private fun startRecording() {
        // Recording starts only inside the grant callback, so no recorder is created without
        // RECORD_AUDIO; only the grant case is overridden.
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.RECORD_AUDIO)
            .withListener(object: BasePermissionListener() {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    binding.editContainer.visibility = View.GONE
                    binding.recordingContainer.visibility = View.VISIBLE
                    try {
                        // If allocating the file fails, both panels are restored and the method
                        // returns before any recorder exists.
                        val outputDir = FileUtils.getRecordingDir(activity, level)
                        audioFile = createAudioFile(outputDir!!)
                    }
                    catch (e: IOException) {
                        binding.editContainer.visibility = View.VISIBLE
                        binding.recordingContainer.visibility = View.GONE
                        ToastUtils.showError(
                            activity,
                            localiser.getString2("global.message.unable_to_allocate_space")
                        )
                        return
                    }
                    recorder = MediaRecorder()
                    recorder!!.apply {
                        // MediaRecorder needs this order: source, then output format, then file
                        // and encoder, then prepare() before start().
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setOutputFile(audioFile!!.absolutePath)
                        setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                        try {
                            prepare()
                        } catch (e: IOException) {
                            SentryLogcatAdapter.d("Notes audio attachment", "prepare() failed")
                            release()
                            recorder = null
                            binding.editContainer.visibility = View.VISIBLE
                            binding.recordingContainer.visibility = View.GONE
                            return
                        }
                        start()
                    }
                }
            }).check()
    }

    private fun onImagePickerClick(view: View) {
        showImagePicker()
    }

    private fun onRecordClick(view: View) {
        startRecording()
    }

    private fun onRecordCancelClick(view: View) {
        cancelRecording()
    }

    private fun onRecordStopClick(view: View) {
        stopRecording()
    }

    private fun onSaveClick(view: View) {
        save()
    }

    /**
     * The recorder is released only if one exists, because releaseRecorder assumes a non-null
     * recorder; the partial file is deleted and forgotten.
     */
    private fun cancelRecording() {
        binding.editContainer.visibility = View.VISIBLE
        binding.recordingContainer.visibility = View.GONE
        if (recorder != null) releaseRecorder()
        audioFile?.let {
            if (it.exists()) {
                it.delete()
            }
        }
        Snackbar.make(
            requireView(),
            localiser.getString2("notes.message.record_cancel"),
            Snackbar.LENGTH_LONG
        ).show()
        audioFile = null
    }

    private fun createAudioFile(baseFolder: File): File {
        // A random UUID name keeps recordings from overwriting each other; createNewFile can throw
        // IOException, which startRecording catches.
        return File(baseFolder, UUID.randomUUID().toString() + ".m4a").apply {
            parentFile?.mkdirs()
            createNewFile()
        }
    }

    private fun removeAttachmentAt(index: Int) {
        // The adapter lists the saved attachments before the pending ones and has already dropped
        // the row, so the pending index is the adapter index less the saved count. getOrNull
        // returns null for a saved row or a stale index, so that removes nothing.
        val pendingIndex = index - (attachmentAdapter.getItems().size + 1 - attachments.size)
        // Example: two saved rows and one pending; removing row 2 leaves 2 items, so pendingIndex
        // = 2 - (2 + 1 - 1) = 0. Removing saved row 0 gives 0 - 2 = -2, so nothing is removed.
        if (attachments.getOrNull(pendingIndex) != null) {
            attachments.removeAt(pendingIndex)
        }
    }

    private fun save() {
        // Controls stay disabled until saveNote's callback or a failed upload turns them back on.
        setControlsEnabled(false)
        // With nothing pending, every adapter row already has a remote url, so the note is saved
        // without uploading.
        if (attachments.isEmpty()) {
            val newAttachments = attachmentAdapter.getItems()
            val text = binding.input.getText().toString()
            saveNote(text, newAttachments)
            return
        }

        // Each job's position is its index in the pending list and also its result slot below.
        val uploadItems = attachments.mapIndexed { index, it ->
            when (it) {
                is Attachment.PostAsset -> UploadJob(index, "image", it.asset)
                is Attachment.AudioFile -> UploadJob(index, "audio", it.file)
            }
        }
        // This local list shadows the field; slots start null and stay null on a failed upload or
        // an empty image result, which later blocks the save.
        val attachments = MutableList<app.model.Attachment?>(uploadItems.size) { null }
        // One counter shared by all upload callbacks, so completion does not depend on the order
        // the uploads finish in.
        val counter = Ref.IntRef()
        uploadItems.forEach {
            val obj = it.source
            // The uploader is chosen by the runtime type of the source: File means audio,
            // PendingPostAsset means image.
            if (obj is File) uploadAudio(attachments, counter, uploadItems, it, obj)
            if (obj is PendingPostAsset) uploadImage(attachments, counter, uploadItems, it, obj)
        }
    }

    private fun stopRecording() {
        binding.editContainer.visibility = View.VISIBLE
        binding.recordingContainer.visibility = View.GONE
        audioFile?.let {
            // Add to list
            val attachment = app.model.Attachment(position = null, url = it.toString(), fileType = "audio")
            attachmentAdapter.addAttachment(attachment, binding.list)
            attachments += Attachment.AudioFile(it)
        }
        // The recorder is released after the row is added; it is stopped before release, as
        // MediaRecorder requires.
        releaseRecorder()
    }

    private fun releaseRecorder() {
        recorder!!.stop()
        recorder!!.release()
        recorder = null
    }

    private fun saveNote(text: String, attachments: List<app.model.Attachment>) {
        // feature may be null here when no feature matched the id in onCreate.
        notesService.persistNote(
            text = text,
            attachments = attachments,
            notableId = entityInfo.id,
            feature = feature,
            entityInfo = entityInfo,
            callback = object : ResultCallback<Note>() {
                override fun onError(errors: List<String>?) {
                    // Both callbacks check isAttached, so a result that arrives after the fragment
                    // is gone does not touch its views.
                    if (isAttached()) {
                        ToastUtils.showError(requireContext(), localiser.getString2("notes.message.save_error"))
                        setControlsEnabled(true)
                    }
                }

                override fun onSuccess(data: Note) {
                    if (isAttached()) {
                        ToastUtils.showSuccess(
                            requireContext(),
                            localiser.getString2("notes.message.save_success")
                        )
                        setControlsEnabled(true)
                        // Posts the entity id with "NOTE" on the default EventBus after a
                        // successful save.
                        EventBus.getDefault().post(ItemTypePair(entityInfo.id, "NOTE"))
                    }
                }
            }
        )
    }

    /**
     * Disabled controls are dimmed to half opacity and the adapter is switched off too; the
     * recording buttons are not changed.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        with (binding) {
            icon.isEnabled = enabled
            avatar.isEnabled = enabled
            submit.isEnabled = enabled
            input.isEnabled = enabled
            if (enabled) {
                icon.setAlpha(1f)
                avatar.setAlpha(1f)
                submit.setAlpha(1f)
                input.setAlpha(1f)
            } else {
                icon.setAlpha(0.5f)
                avatar.setAlpha(0.5f)
                submit.setAlpha(0.5f)
                input.setAlpha(0.5f)
            }
        }
        if (enabled) {
            attachmentAdapter.enable()
        } else {
            attachmentAdapter.disable()
        }
    }

    private fun setupImagePicker() {
        imagePickerHelper = PhotoPicker(
            level,
            requireActivity(),
            this,
            null,
            1,
            null,
            object : ResultCallback<List<Uri>>() {
                override fun onSuccess(data: List<Uri>) {
                    // The adapter row uses the first returned URI as its display url; each URI
                    // becomes a pending image asset with its measured width and height.
                    val attachment = app.model.Attachment(position = null, url = data[0].toString(), fileType = "image")
                    attachmentAdapter.addAttachment(attachment, binding.list)
                    attachments.addAll(data.map {
                        val (width, height) = ImageUtils.getImageSize(requireActivity().contentResolver, it)
                        Attachment.PostAsset(
                            PendingPostAsset(
                                it,
                                width,
                                height,
                                null,
                                null,
                                null,
                                AssetType.IMAGE
                            )
                        )
                    })
                }

                override fun onError(errors: List<String>?) {
                    ToastUtils.showError(requireContext(), localiser.getString2("global.message.error"))
                }
            }
        )
        // The uploader is created together with the picker, so both exist before any save.
        fileUploadHelper = Uploader(level, requireActivity())
    }

    private fun uploadAudio(
        attachments: MutableList<app.model.Attachment?>,
        counter: Ref.IntRef,
        uploadItems: List<UploadJob>,
        uploadItem: UploadJob,
        file: File,
    ) {
        // Falls back to the entity id when no feature was found.
        val featureId = feature?.id ?: entityInfo.id
        fileUploadHelper.requestUpload(
            featureId = featureId,
            additionalOpts = hashMapOf(
                "entity_id" to entityInfo.id,
            ),
            contentType = "notes",
            file = file,
            statusCallback = object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {
                    onUploadFailed(counter, uploadItems, attachments)
                }

                override fun onSuccess(data: String) {
                    // Writing into the job's own slot keeps results in the order the attachments
                    // were added, whatever order the uploads finish in.
                    attachments[uploadItem.position] = app.model.Attachment(
                        position = uploadItem.position,
                        url = data,
                        fileType = "audio"
                    )
                    onUploadJobDone(counter, uploadItems, attachments)
                }
            }
        )
    }

    private fun uploadImage(
        attachments: MutableList<app.model.Attachment?>,
        counter: Ref.IntRef,
        uploadItems: List<UploadJob>,
        uploadItem: UploadJob,
        asset: PendingPostAsset
    ) {
        // The asset list holds one item, so only the first result is read.
        fileUploadHelper.uploadAssets(
            featureId = "",
            contentType = "notes",
            assets = listOf(asset),
            statusCallback = object : ResultCallback<List<PendingPostAsset>>() {
                override fun onError(errors: List<String>?) {
                    onUploadFailed(counter, uploadItems, attachments)
                }

                override fun onSuccess(data: List<PendingPostAsset>) {
                    val result = data.firstOrNull()
                    // An empty result leaves the slot null, but the counter still advances so the
                    // batch can finish.
                    if (result != null) {
                        attachments[uploadItem.position] = app.model.Attachment(
                            position = uploadItem.position,
                            url = result.getDisplayUrl(),
                            fileType = "image"
                        )
                    }
                    onUploadJobDone(counter, uploadItems, attachments)
                }
            }
        )
    }

    private fun onUploadFailed(
        counter: Ref.IntRef,
        uploadItems: List<UploadJob>,
        attachments: List<app.model.Attachment?>
    ) {
        // A failure still counts as a finished job; its slot stays null, so the final check
        // re-enables the controls without saving.
        ToastUtils.showError(
            requireContext(),
            localiser.getString2("global.message.file_upload_error")
        )
        onUploadJobDone(counter, uploadItems, attachments)
    }

    private fun onUploadJobDone(
        counter: Ref.IntRef,
        uploadItems: List<UploadJob>,
        attachments: List<app.model.Attachment?>
    ) {
        // Failures also advance the counter, so the outcome is decided once every job has
        // reported.
        counter.element++
        if (counter.element == uploadItems.size) {
            // Any missing slot aborts the save; the pending list is kept, so the next save uploads
            // every pending item again, including ones that succeeded.
            if (attachments.any { it == null }) {
                setControlsEnabled(true)
                return
            }
            val newAttachments = attachmentAdapter.getItems().toMutableList()
            // Uploaded attachments replace the trailing entries of the adapter's list
            val offset = newAttachments.size - attachments.size
            // Example: 2 saved rows plus 2 pending gives 4 items and 2 slots, so offset is 2, slot
            // 0 replaces row 2 and slot 1 replaces row 3.
            attachments.forEachIndexed { index, attachment ->
                val position = index + offset
                if (position in newAttachments.indices && attachment != null) {
                    newAttachments[position] = attachment
                }
            }
            val text = binding.input.getText().toString()
            saveNote(text, newAttachments)
            // This clears the field, not the local list, once saveNote is called, so a later save
            // takes the direct path with the uploaded urls.
            this.attachments.clear()
        }
    }

    /**
     * The kinds of pending attachment; the when in save covers both, so adding a kind needs a
     * branch there.
     */
    sealed class Attachment {
        data class AudioFile(val file: File): Attachment()
        data class PostAsset(val asset: PendingPostAsset): Attachment()
    }

    /**
     * position is the index into the pending list and the result slot; source holds a File or a
     * PendingPostAsset.
     */
    private data class UploadJob(val position: Int, val type: String, val source: Any)
}
