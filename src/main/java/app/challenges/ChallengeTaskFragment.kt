/*
 * Shows one challenge task, starts the screen that performs it and reflects whether it is done.
 * onCreate parses the task and challenge from argument strings and builds the answer service
 * scoped to that challenge; applyTheme builds the tinted icons that updateView later assigns.
 * updateView fills title, description, icon and button label by task type, then picks one of three
 * states: completed (points badge, optional score and photo), challenge closed (disabled, dimmed
 * button) or open. The action button launches a modal activity chosen by type, and the status
 * badge finishes the host activity.
 */
package app.challenges

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseBindingFragment
import app.feature2.ChallengeAnswerFeature
import app.model.Challenge
import app.model.ChallengeTask
import app.ui.binding.ChallengeTaskBinding
import app.image.ImageLoader
import app.util.ImageUtils
import app.util.IntentBuilder
import app.json.JsonParser
import app.util.backgroundOf
import io.aida.plato.R
import io.aida.plato.activities.challenges.gpscheckin.ChallengeTaskGpsCheckinModalActivity
import io.aida.plato.activities.challenges.puzzle.ChallengeTaskPuzzleModalActivity
import io.aida.plato.activities.challenges.qrcode.ChallengeTaskQrCodeModalActivity
import io.aida.plato.activities.challenges.quiz.ChallengeTaskQuizModalActivity
import io.aida.plato.activities.challenges.takephoto.ChallengeTaskTakePhotoModalActivity
import java.io.File

class ChallengeTaskFragment : BaseBindingFragment<ChallengeTaskBinding>() {

    private lateinit var challenge: Challenge
    private lateinit var challengeTask: ChallengeTask
    private var featureId: String? = null
    private lateinit var statusService: ChallengeAnswerFeature
    /**
     * Tinted bitmaps made in applyTheme; each is wrapped in the matching inset drawable below.
     */
    private var puzzleIcon: Bitmap? = null
    private var checkinIcon: Bitmap? = null
    private var photoIcon: Bitmap? = null
    private var qrCodeIcon: Bitmap? = null
    private var quizIcon: Bitmap? = null
    private var pointsIcon: Bitmap? = null
    /**
     * Inset icons assigned in applyTheme and shown by updateView; they stay null until applyTheme
     * has run.
     */
    private var qrCodeDrawable: InsetDrawable? = null
    private var photoDrawable: InsetDrawable? = null
    private var checkinDrawable: InsetDrawable? = null
    private var quizDrawable: InsetDrawable? = null
    private var puzzleDrawable: InsetDrawable? = null
    private var pointsDrawable: InsetDrawable? = null

    /**
     * Checks types in the order two, three, zero, one, four and starts the quiz, QR code, photo,
     * GPS check-in or puzzle modal. Every branch passes the same extras: the level, hide_toolbar
     * set to true, the task and challenge as their toString text, and the feature id. A task
     * matching none of the checks starts nothing.
     */
    private fun openChallengeTask(viewObject: View) {

        if (challengeTask.isTypeTwo()) {
            val intent = Intent(activity, ChallengeTaskQuizModalActivity::class.java)
            IntentBuilder(intent).setLevel(level).putBoolean("hide_toolbar", true).putString("challenge_task", challengeTask.toString()).putString("feature_id", featureId).putString("challenge", challenge.toString()).applyToIntent()
            requireActivity().startActivity(intent)
        } else if (challengeTask.isTypeThree()) {
            val intent = Intent(activity, ChallengeTaskQrCodeModalActivity::class.java)
            IntentBuilder(intent).setLevel(level).putBoolean("hide_toolbar", true).putString("challenge_task", challengeTask.toString()).putString("feature_id", featureId).putString("challenge", challenge.toString()).applyToIntent()
            requireActivity().startActivity(intent)
        } else if (challengeTask.isTypeZero()) {
            val intent = Intent(activity, ChallengeTaskTakePhotoModalActivity::class.java)
            IntentBuilder(intent).setLevel(level).putBoolean("hide_toolbar", true).putString("challenge_task", challengeTask.toString()).putString("feature_id", featureId).putString("challenge", challenge.toString()).applyToIntent()
            requireActivity().startActivity(intent)
        } else if(challengeTask.isTypeOne()){
            val intent = Intent(activity, ChallengeTaskGpsCheckinModalActivity::class.java)
            IntentBuilder(intent).setLevel(level).putBoolean("hide_toolbar", true).putString("challenge_task", challengeTask.toString()).putString("feature_id", featureId).putString("challenge", challenge.toString()).applyToIntent()
            requireActivity().startActivity(intent)
        }else if(challengeTask.isTypeFour()){
            val intent = Intent(activity, ChallengeTaskPuzzleModalActivity::class.java)
            IntentBuilder(intent).setLevel(level).putBoolean("hide_toolbar", true).putString("challenge_task", challengeTask.toString()).putString("feature_id", featureId).putString("challenge", challenge.toString()).applyToIntent()
            requireActivity().startActivity(intent)
        }
    }

    /**
     * Bound to the status badge, so tapping it on a completed task finishes the whole host
     * activity, not only this fragment.
     */
    private fun closeActivity(viewObject: View) {
        requireActivity().finish()
    }

    private fun updateView() {
        // Visibility is reset first so a later call for an incomplete task does not keep the photo
        // or points views from an earlier completed state.
        binding.pointsText.visibility = View.GONE
        binding.photoContainer.visibility = View.GONE
        binding.descriptionText.visibility = View.VISIBLE
        binding.titleText.visibility = View.VISIBLE
        binding.titleText.text = challengeTask.title
        binding.descriptionText.text = challengeTask.description

        // A type matching no branch keeps whatever icon and button label were set before.
        if(challengeTask.isTypeThree()) {
            binding.iconImage.setImageDrawable(qrCodeDrawable)
            binding.actionButton.text = localiser.getString2("challenge_task.labels.qr_code")
        }
        else if(challengeTask.isTypeZero()) {
            binding.iconImage.setImageDrawable(photoDrawable)
            binding.actionButton.text = localiser.getString2("challenge_task.labels.photo")

        }else if(challengeTask.isTypeTwo()) {
            binding.iconImage.setImageDrawable(quizDrawable)
            binding.actionButton.text = localiser.getString2("challenge_task.labels.quiz")
        }else if(challengeTask.isTypeOne()) {
                binding.iconImage.setImageDrawable(checkinDrawable)
                binding.actionButton.text = localiser.getString2("checkin_task.labels.checkin")
        }else if(challengeTask.isTypeFour()) {
            binding.iconImage.setImageDrawable(puzzleDrawable)
            binding.actionButton.text = localiser.getString2("checkin_task.labels.puzzle")
        }

        if (challenge.hasBackgroundImage())
            themer.setBackgroundImage(requireView(), challenge.backgroundImageUrl);
        else
            themer.setPlainBackground(requireView())

        // getOrCreateItem may return null; a null or incomplete answer falls through to the closed
        // or open branch, so completion wins over the challenge being closed.
        val challengeAnswer = statusService.getOrCreateItem(challengeTask.id)
        if(challengeAnswer != null && challengeAnswer.isComplete) {
            binding.actionButton.visibility = View.GONE
            binding.statusImage.visibility = View.VISIBLE
            binding.statusImage.setImageDrawable(pointsDrawable)
            if(challengeTask.hasPoints()) {
                binding.pointsText.visibility = View.VISIBLE
                // The label is joined into the format string: a score of 20 shows as "20" followed
                // by the localised points label.
                binding.pointsText.text = String.format("%s " + localiser.getString2("challenge_task.labels.points"), challengeTask.scoreFor(challengeAnswer).toString())
            }

            // For a completed type zero task the photo panel replaces title and description, and
            // the answer's photoUrl is loaded as a local file; when it is null the image view is
            // shown without a load.
            if(challengeTask.isTypeZero()) {
                binding.photoContainer.visibility = View.VISIBLE
                binding.descriptionText.visibility = View.GONE
                binding.titleText.visibility = View.GONE
                binding.photoImage.visibility = View.VISIBLE
                binding.photoTitle.text = challengeTask.title
                val photoUrl = challengeAnswer.photoUrl;
                if (photoUrl != null)
                    ImageLoader.load(binding.photoImage, File(photoUrl))
            }
        }else if(challenge.isClosed) {
            binding.actionButton.visibility = View.VISIBLE
            binding.statusImage.visibility = View.GONE
            binding.actionButton.isEnabled = false
            binding.actionButton.alpha = 0.5f
        }else {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.isEnabled = true
            binding.actionButton.alpha = 1f
            binding.statusImage.visibility = View.GONE
        }
    }

    override fun onInitView() {
        // No load is needed here because onCreate already parsed everything from the arguments.
        revealContent()
    }

    override fun onContentShown() {
        updateView()
    }

    override fun onResumeView() {
    }

    override fun applyTheme() {
        binding.titleText.setTextColor(themer.textColor)
        binding.descriptionText.setTextColor(themer.textColor)
        binding.pointsText.setTextColor(themer.textColor)
        themer.setButtonTheme(binding.actionButton.backgroundOf())
        binding.iconImage.setCircleBackgroundColor(themer.primaryColor)
        binding.iconImage.setBorderColor(themer.accentColor)

        themer.setBarTheme(binding.photoBottomBar, binding.photoTitle.backgroundOf(), mutableListOf())
        // Type icons use the accent colour; the points badge icon uses the text colour, matching
        // the badge border set below.
        puzzleIcon = ImageUtils.tintedDrawable(requireActivity(), R.drawable.ic_puzzle, themer.accentColor)
        photoIcon = ImageUtils.tintedDrawable(requireActivity(), R.drawable.ic_camera, themer.accentColor)
        checkinIcon = ImageUtils.tintedDrawable(requireActivity(), R.drawable.ic_checkin, themer.accentColor)
        qrCodeIcon = ImageUtils.tintedDrawable(requireActivity(), R.drawable.ic_qr_code, themer.accentColor)
        quizIcon = ImageUtils.tintedDrawable(requireActivity(), R.drawable.ic_quiz, themer.accentColor)
        pointsIcon = ImageUtils.tintedDrawable(requireActivity(), R.drawable.ic_action_show_points, themer.textColor)

        // Each bitmap is wrapped with a 16 dp inset on every side inside the circular image view.
        photoDrawable = InsetDrawable(BitmapDrawable(requireActivity().resources, photoIcon), ImageUtils.dpToPx(16))
        checkinDrawable = InsetDrawable(BitmapDrawable(requireActivity().resources, checkinIcon), ImageUtils.dpToPx(16))
        qrCodeDrawable = InsetDrawable(BitmapDrawable(requireActivity().resources, qrCodeIcon), ImageUtils.dpToPx(16))
        quizDrawable = InsetDrawable(BitmapDrawable(requireActivity().resources, quizIcon), ImageUtils.dpToPx(16))
        pointsDrawable = InsetDrawable(BitmapDrawable(requireActivity().resources, pointsIcon), ImageUtils.dpToPx(16))
        puzzleDrawable = InsetDrawable(BitmapDrawable(requireActivity().resources, puzzleIcon), ImageUtils.dpToPx(16))



        binding.statusImage.setCircleBackgroundColor(themer.secondaryColor)
        binding.statusImage.setBorderColor(themer.textColor)
        // The badge receives the points drawable here and again in updateView's completed branch.
        binding.statusImage.setImageDrawable(pointsDrawable)


        binding.iconImage.setCircleBackgroundColor(themer.primaryColor)
        binding.iconImage.setBorderColor(themer.accentColor)
    }

    override fun setListeners() {
        // Method references fit View.OnClickListener's single View parameter, which is why both
        // handlers take a View.
        binding.actionButton.setOnClickListener(::openChallengeTask)
        binding.statusImage.setOnClickListener(::closeActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments and their challenge_task, challenge and feature_id entries must be
        // present; any missing one throws at the !! checks before the view is built. The challenge
        // identity, with level and feature id, scopes the answer service that updateView queries
        // for completion.
        arguments!!.let {
            featureId = it.getString("feature_id")
            challengeTask = ChallengeTask(JsonParser.instance.parse(it.getString("challenge_task")!!))
            challenge = Challenge(JsonParser.instance.parse(it.getString("challenge")!!))
            statusService = ChallengeAnswerFeature(requireActivity(), level, featureId!!, challenge.identity)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ChallengeTaskBinding {
        return ChallengeTaskBinding.inflate(inflater)
    }
}
