/*
 * Shows a dialog that asks the user to confirm attendance for one session entry and reports the
 * answer to the session service. onCreate reads the level, feature id, session id and a JSON
 * attendance entry from the arguments, then builds the service, themer and localiser from the
 * parsed level. onViewCreated fills in the image, the message and the button text. Pressing the
 * button disables it and calls markAttendance; both outcomes show a toast while the dialog is
 * attached and then dismiss it.
 */
package app.agenda

import app.util.StringUtils
import app.util.ToastUtils
import app.image.ImageLoader
import app.json.JsonParser
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.DialogFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.model.Announcement2
import app.ui.binding.FormItemList
import views.ViewUtils
import app.utils.DateRanges

class AttendanceCaptureDialog : DialogFragment() {

    private lateinit var binding: FormItemList
    private lateinit var sessionsService: SessionApi
    private lateinit var themer: Themer
    private lateinit var localiser: Localiser
    private lateinit var featureId: String
    private lateinit var sessionId: String
    private lateinit var sessionAttendance: Announcement2
    private lateinit var level: Level

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each argument uses also to throw a RuntimeException when its string is absent, so a
        // dialog opened without all four arguments fails here, before any service exists.
        level = arguments?.getString("level").also {
            it ?: throw RuntimeException("Level should not be null")
        }?.let { Level.fromJson(JsonParser.parse(it)) } as Level

        featureId = arguments?.getString("feature_id").also {
            it ?: throw RuntimeException("Feature id should not be null")
        } as String
        sessionId = arguments?.getString("session_id").also {
            it ?: throw RuntimeException("Session id should not be null")
        } as String


        // The entry arrives as a JSON string wrapped in an Announcement2; its id, image URL,
        // message and action drive the rest of the dialog.
        sessionAttendance = arguments?.getString("session_attendance").also {
            it ?: throw RuntimeException("Session attendance should not be null")
        }?.let { JsonParser.parse(it).let(::Announcement2) }!!

        // These three take the parsed level, so they must be built after it.
        sessionsService = SessionApi(requireActivity(), featureId, level)
        themer = Themer(requireActivity(), level)
        localiser = Localiser(requireActivity(), level)
    }

    @Override
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View {

        binding = FormItemList.inflate(inflater, container, false)
        return binding.root
    }

    @Override
    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DateRanges.setWidthPercent(this, 90)
        initViews(view)
        setupClickListener(view)
        bindAttendance(view)

        (binding.image as? android.widget.ImageView)?.setImageDrawable(null)

        // Load Image
        if (!StringUtils.isBlank(sessionAttendance.imageUrl)) {
            // A blank image URL hides the image view instead of leaving an empty space; a blank
            // message hides the description the same way.
            ImageLoader.load(binding.image, sessionAttendance.imageUrl)
        } else {
            binding.image.visibility = View.GONE
        }

        if(StringUtils.isBlank(sessionAttendance.message)) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.setText(sessionAttendance.message)
        }

    }

    private fun initViews(view: View?) {


    }

    private fun bindAttendance(view: View?) {
        themer.applyButtonTheme(ViewUtils.asList(binding.button))

        // A blank action falls back to the localised session.labels.attending_yes label, so the
        // button always has text.
        val action = if (StringUtils.isBlank(sessionAttendance.action)) localiser.getString("session.labels.attending_yes")
        else sessionAttendance.action

        binding.button.setText(action)
    }

    private fun setupClickListener(view: View?) {
        binding.button.setOnClickListener { submitAttendance(this, view, it) }
    }

    private fun submitAttendance(dialog: AttendanceCaptureDialog, view: View?, clickedView: View) {
        //disable and fade button
        dialog.binding.button.setEnabled(false)
        dialog.binding.button.setAlpha(0.5f)
        // The button stays disabled and faded while the request runs, which blocks a second
        // submit; neither outcome re-enables it because both dismiss the dialog.
        dialog.sessionsService.markAttendance(
            dialog.sessionId,
            dialog.sessionAttendance.id,
            object : ResultCallback<Void?>() {

                @Override
                override fun onSuccess(result: Void?) {
                    // The toast needs an activity, so it is skipped once the dialog has detached
                    // or when no view was passed, but dismiss still runs.
                    if (dialog.activity != null && view != null) {
                        ToastUtils.showSuccess(
                            dialog.requireActivity(),
                            dialog.localiser.getString("session.message.attendance_capture_success")
                        )
                    }
                    dialog.dismiss()
                }

                @Override
                override fun onFailure(errMess: List<*>?) {
                    if (dialog.activity != null && view != null) {
                        ToastUtils.showError(dialog.requireActivity(), dialog.localiser.getString("global.message.error"))
                    }
                    dialog.dismiss()
                }
            })
    }
}
