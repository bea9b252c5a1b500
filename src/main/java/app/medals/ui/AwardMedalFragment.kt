/*
 * Shows a dialog that awards a medal to one user, optionally with a points value, and reports how
 * the request ended. onCreate must run first: it parses the level, feature id, medal and user from
 * the arguments and builds the theming, localisation and request helpers from them. onViewCreated
 * wires the submit button, applies text and colours, and sets the default switch and points state.
 * submit validates the points, disables the button and sends the award request with an
 * AwardResultCallback. That callback passes the outcome to resultListener and dismisses the
 * dialog, and the dismissal then fires dismissListener.
 */
package app.medals.ui

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.utils.DateRanges
import app.feature2.ListCallback
import app.feature2.RevokeRequest
import app.json.JsonParser
import app.model.Achievement
import app.model.User2
import app.ui.binding.AwardMedalBinding
import app.util.ToastUtils

class AwardMedalFragment(
    private val fragment: BaseFragment? = null
) : DialogFragment() {
    /**
     * Receives the award outcome forwarded by AwardResultCallback; when null, a finished request
     * only dismisses the dialog.
     */
    private var resultListener: ListCallback<String>? = null
    private var dismissListener: (() -> Unit)? = null
    /**
     * Stays null when the medal carries no points, and is passed to awardMedal as it stands.
     */
    private var points: Int? = null
    private lateinit var binding: AwardMedalBinding
    private lateinit var level: Level
    private lateinit var featureId: String
    private lateinit var medal: Achievement
    private lateinit var user: User2
    private lateinit var themer: Themer
    private lateinit var localiser: Localiser
    private lateinit var gamesService: RevokeRequest

    fun setResultCallback(callback: ListCallback<String>?) {
        resultListener = callback
    }

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    private fun setupOptionalViews(view: View) {

    }

    private fun bindSubmitButton(view: View) {
        binding.submitButton.setOnClickListener { submit(it) }
    }

    private fun submit(view: View) {
        // Points are read from the trimmed input: "12" gives 12, while "", "abc", "0" or "-3" show
        // the validation toast and send nothing.
        if (medal.assignPointsWithMedal) {
            points = binding.pointsInput.text.toString().trim().toIntOrNull()
            if (points == null || points!! <= 0) {
                ToastUtils.showToast(activity, localiser.getString("offline_game_medal.message.validation"))
                return
            }
        }

        // The button is disabled so repeated taps cannot send a second request, and it is never
        // re-enabled; the callback dismisses the dialog instead.
        binding.submitButton.isEnabled = false
        binding.submitButton.alpha = 0.5f

        gamesService.awardMedal(
            medal.offlineGameId,
            medal.id,
            user.id,
            points,
            binding.sendNotificationSwitch.isChecked,
            AwardResultCallback(this@AwardMedalFragment)
        )
    }

    private fun populateViews(view: View) {
        themer.themeBackground(binding.container, listOf(binding.sendNotificationSwitch), listOf(binding.messageText))
        themer.themeButtons(listOf(binding.submitButton))
        themer.themeInputs(listOf(binding.pointsInput))

        binding.pointsInput.hint = localiser.getString("offline_game_medals.labels.points_hint")
        binding.sendNotificationSwitch.text = localiser.getString("offline_game.message.send_notification")
        binding.submitButton.text = localiser.getString("offline_game.labels.award")
        binding.messageText.text = localiser.getString("offline_game_medals.message.award", mapOf(
            "medal" to medal.title,
            "user" to user.displayName
        ))

        binding.sendNotificationSwitch.buttonTintList = ColorStateList.valueOf(themer.accentColor())
    }

    /**
     * The callback checks this because the response can arrive after the dialog has lost its
     * activity or view.
     */
    private fun isReady(): Boolean {
        return activity != null && view != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Every key is required: a missing bundle or a missing level, feature_id, medal or user
        // string throws, so callers must supply all four.
        if (args != null) {
            args.getString("level")?.let { levelStr ->
                level = Level.fromJson(JsonParser.parse(levelStr))
            } ?: run {
                throw RuntimeException("Level should not be null")
            }

            args.getString("feature_id")?.let { fId ->
                featureId = fId
            } ?: run {
                throw RuntimeException("Feature id should not be null")
            }

            args.getString("medal")?.let { medalStr ->
                medal = Achievement(JsonParser.parse(medalStr))
            } ?: run {
                throw RuntimeException("Medal is null")
            }

            args.getString("user")?.let { userStr ->
                user = User2(JsonParser.parse(userStr))
            } ?: run {
                throw RuntimeException("User is null")
            }

            // These helpers are built only after parsing because each one needs the parsed level.
            themer = Themer(requireActivity(), level)
            localiser = Localiser(requireActivity(), level)
            gamesService = RevokeRequest(requireActivity(), featureId, level)
        } else {
            throw RuntimeException("Level should not be null")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AwardMedalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the one made by AwardResultCallback after a
        // result.
        dismissListener?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DateRanges.setWidthPercent(this, 90)
        setupOptionalViews(view)
        bindSubmitButton(view)
        populateViews(view)

        // The notification switch is turned back on each time the view is created.
        binding.sendNotificationSwitch.isChecked = true
        // The field is prefilled with 0, which submit rejects, so the user must enter a positive
        // number before the award is sent.
        if (medal.assignPointsWithMedal) {
            binding.pointsInput.visibility = View.VISIBLE
            points = 0
            binding.pointsInput.setText(points.toString())
        } else {
            points = null
            binding.pointsInput.visibility = View.GONE
        }
    }

    /**
     * Each callback forwards the result and dismisses only while the dialog is attached and
     * visible; otherwise the outcome is dropped and the dialog stays open.
     */
    class AwardResultCallback(
        private val medalFragment: AwardMedalFragment
    ) : ListCallback<String>() {

        override fun onFailure(requestId: Int, data: List<*>?) {

            if (medalFragment.isReady() && medalFragment.isVisible) {
                medalFragment.resultListener?.onFailure(requestId, data)
                medalFragment.dismiss()
            }
        }

        override fun onSuccess(requestId: Int, result: String) {
            if (medalFragment.isReady() && medalFragment.isVisible) {
                medalFragment.resultListener?.onSuccess(requestId, result)
                medalFragment.dismiss()
            }
        }
    }

}
