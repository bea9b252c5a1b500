package takephoto

import android.view.LayoutInflater
import app.chat.ui.BaseBindingFragment
import app.json.JsonParser
import app.model.ChallengeTask
import app.ui.binding.CardTextBinding

/**
 * The take-photo task of a challenge: the task's description, from the "challenge_task" argument its host Activity passes.
 */
class TakePhotoModalFragment : BaseBindingFragment<CardTextBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): CardTextBinding {
        return CardTextBinding.inflate(layoutInflater, null, false)
    }

    override fun onInitView() {
        val task = ChallengeTask(JsonParser.parseObject(requireArguments().getString("challenge_task")!!))
        binding.messageText.text = task.description
        revealContent()
    }

    override fun applyTheme() {
        themer.applyTheme(binding.root)
    }
}
