/*
 * Parses the task and the challenge from JSON string arguments in onCreate and builds the answer
 * feature for the challenge's identity. The target photo file is kept in a field that survives
 * recreation through the saved state. takePhoto picks the file, hands its FileProvider Uri to the
 * camera and starts the camera from the Activity with request code 7. onActivityResult then checks
 * the code, the result and the file on disk before saving a completed progress entry and finishing
 * the Activity. takePhoto must run first; without a photo file nothing is saved.
 */
package takephoto

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import androidx.core.content.FileProvider
import app.chat.ui.BaseBindingFragment
import app.feature2.ChallengeAnswerFeature
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeTask
import app.ui.binding.AvatarItemBinding
import app.utils.FileUtils
import java.io.File
import java.util.Date

/**
 * The take-photo task of a challenge: the task's description and a button that opens the camera; the photo taken
 * is saved as the task's answer (uploaded as a file) and the sheet closes. The host Activity passes the camera's
 * result on to onActivityResult.
 */
class TakePhotoModalFragment : BaseBindingFragment<AvatarItemBinding>() {

    private lateinit var task: ChallengeTask
    private lateinit var answers: ChallengeAnswerFeature
    /**
     * Null until takePhoto runs or a saved path is restored; the camera writes to this file.
     */
    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // The arguments challenge_task, challenge and feature_id must be present; !! throws when
        // one is missing.
        task = ChallengeTask(JsonParser.parseObject(args.getString("challenge_task")!!))
        val challenge = Challenge(JsonParser.parseObject(args.getString("challenge")!!))
        answers = ChallengeAnswerFeature(requireActivity(), level, args.getString("feature_id")!!, challenge.identity)
        // The fragment can be recreated while the camera is open, and the result must still find
        // the file, so the path is restored here.
        photo = savedInstanceState?.getString("photo_path")?.let { File(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photo?.let { outState.putString("photo_path", it.path) }
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): AvatarItemBinding {
        return AvatarItemBinding.inflate(layoutInflater, null, false)
    }

    override fun onInitView() {
        binding.nameText.text = task.description
        binding.actionButton.text = localiser.getString("challenge_task.labels.photo")
        binding.actionButton.setOnClickListener { takePhoto() }
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root)
    }

    private fun takePhoto() {
        // The name depends only on the task id, so taking the photo again for the same task writes
        // over the same file.
        val file = File(FileUtils.getStorageDir(requireActivity(), level), "challenge_task_" + task.id + ".png")
        photo = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireActivity(), requireActivity().packageName, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Started from the Activity, not the fragment, so the result arrives at the Activity
        // first.
        requireActivity().startActivityForResult(intent, TAKE_PHOTO)
    }

    @Deprecated("The host Activity hands the camera's result on")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val file = photo
        // Any other request code, a cancelled camera, no target file, or a file the camera did not
        // write leaves the answer unsaved and the sheet open.
        if (requestCode != TAKE_PHOTO || resultCode != Activity.RESULT_OK || file == null || !file.exists()) return
        // photo_url holds the local file path. The timestamp is in whole seconds: 1700000000123 ms
        // becomes 1700000000 by integer division.
        val json = JsonBuilder()
            .put("challenge_task_id", task.id)
            .put("is_complete", true)
            .put("photo_url", file.path)
            .put("timestamp", Date().time / 1000)
            .build()
        answers.saveItem(ChallengeProgress(json))
        // finish closes the whole host Activity, not only this fragment.
        requireActivity().finish()
    }

    companion object {
        private const val TAKE_PHOTO = 7
    }
}
