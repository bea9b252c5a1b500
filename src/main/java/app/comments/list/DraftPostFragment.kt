/*
 * A dialog that collects a short message, passes it to PostFeature2.generatePrompt and hands the
 * result to a ResultCallback registered by the caller. onCreate rebuilds the level from the
 * "level" JSON argument and reads "feature_id", then builds the themer, localiser and service from
 * them, so both arguments must be set before the dialog is shown. onViewCreated sizes, styles and
 * localises the views. Tapping create checks the trimmed text, disables the button and starts
 * generation. PostGenerationCallback forwards success or error to the listener and dismisses the
 * dialog, but only while the fragment still has an activity and a view.
 */
package app.comments.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.PostFeature2
import app.feature2.ResultCallback
import app.ui.binding.DraftPostBinding
import app.utils.DateRanges
import app.json.JsonParser
import app.util.ToastUtils

class DraftPostFragment : DialogFragment() {

    private lateinit var binding: DraftPostBinding
    private lateinit var themer: Themer
    private lateinit var localiser: Localiser
    private lateinit var level: Level
    private lateinit var featureId: String
    private lateinit var postsService: PostFeature2
    private var listener: ResultCallback<Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing bundle and a missing key both end in this exception, so the dialog cannot open
        // without a serialized level.
        val levelStr = arguments?.getString("level")
            ?: throw RuntimeException("Level should not be null")

        // The level arrives as JSON text and is rebuilt through Level.factory. It must be set
        // before the themer, localiser and service below, which all take it.
        level = Level.factory.fromJson(JsonParser.instance.parseObject(levelStr))

        featureId = arguments?.getString("feature_id")
            ?: throw RuntimeException("Feature id should not be null")

        themer = Themer(requireActivity(), level)
        localiser = Localiser(requireActivity(), level)
        postsService = PostFeature2(requireActivity(), featureId, level)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DraftPostBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DateRanges.setHeightPercent(this, 90)
        setupHeader(view)
        setupSubmitListener(view)
        bindLabels(view)
        // Clears the input every time the view is created, so a recreated view starts with an
        // empty message.
        binding.messageInput.setText("")
    }

    private fun setupSubmitListener(view: View) {
        binding.createButton.setOnClickListener {
            // Goes through the companion's submitPost, which reads the input and stops on blank
            // text.
            submitPost(this, it)
        }
    }

    private fun setupHeader(view: View) {}

    private fun bindLabels(view: View) {
        themer.styleContainer(binding.container, emptyList(), listOf(binding.draftWithAiLabel))
        themer.styleButtons(listOf(binding.createButton))
        themer.styleInputs(listOf(binding.messageInput))

        binding.messageInput.setHint(localiser.translate("draft_post.message.placeholder"))
        binding.createButton.text = localiser.translate("draft_post.labels.create")
        binding.draftWithAiLabel.text = localiser.translate("draft_post.labels.draft_with_ai")
    }

    // True while the fragment is attached to an activity and its view exists.
    private fun hasHostAndView(): Boolean {
        return activity != null && view != null
    }

    /**
     * The callback reads the listener only when a result arrives, so whatever callback is set at
     * that moment is the one used, and null means the result is dropped.
     */
    fun setListener(callback: ResultCallback<Any?>?) {
        listener = callback
    }

    /**
     * Holds a strong reference to the fragment until the service calls back. A result that arrives
     * after the view is gone is ignored, and the dialog is not dismissed.
     */
    private class PostGenerationCallback
        (private val fragment: DraftPostFragment) : ResultCallback<String>() {
        override fun onError(result: List<String>?) {
            onGenerationError(result)
        }

        override fun onSuccess(result: String) {
            if (!isAttached(fragment)) return

            val listener = getListener(fragment)
            listener?.onSuccess(result)
            fragment.dismissAllowingStateLoss()
        }

        // onError delegates here. It uses the same attach check and dismiss as onSuccess and
        // passes the error list on unchanged, null included.
        fun onGenerationError(data: List<String>?) {
            if (!isAttached(fragment)) return

            val listener = getListener(fragment)
            listener?.onError(data)
            fragment.dismissAllowingStateLoss()
        }
    }

    companion object {
        private fun isAttached(fragment: DraftPostFragment): Boolean {
            return fragment.hasHostAndView()
        }

        private fun getListener(fragment: DraftPostFragment): ResultCallback<Any?>? {
            return fragment.listener
        }

        private fun submitPost(fragment: DraftPostFragment, view: View) {
            val chat = fragment.binding.messageInput.text.toString().trim()

            // The text was trimmed above, so whitespace-only input shows the localised validation
            // toast and nothing is sent.
            if (chat.isBlank()) {
                ToastUtils.show(
                    fragment.activity,
                    fragment.localiser.translate("draft_post.message.validation")
                )
                return
            }

            // The button is dimmed and disabled to block repeat taps while generation runs. Either
            // callback result dismisses the dialog instead of re-enabling it.
            fragment.binding.createButton.isEnabled = false
            fragment.binding.createButton.alpha = 0.5f
            fragment.postsService.generatePrompt(chat, PostGenerationCallback(fragment))
        }
    }
}
