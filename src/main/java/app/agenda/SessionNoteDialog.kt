/*
 * Lets the user change the text of one note and saves it through SessionNoteStore.editNoteText.
 * onCreate settles which notes fragment receives results, then reads the level, feature id,
 * session id and the note as JSON from the arguments, and builds the store, themer and localiser
 * from the level. onViewCreated themes the button and input and fills the input with the note's
 * text. Saving disables the button until the store answers: success hands the updated note to the
 * notes fragment and closes, and failure re-enables the button and shows an error toast.
 */
package app.agenda

import app.util.ToastUtils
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
import app.feature2.SessionNoteStore
import app.model.ChatMessage
import app.ui.binding.SessionNoteBinding
import views.ViewUtils
import app.json.JsonParser
import app.utils.DateRanges

/**
 * Edits one note's text. On success it hands the updated note to the given fragment and closes.
 * A dialog the framework recreates (rotation, process restore) is built without one and takes the
 * notes screen it was shown on, its parent fragment.
 */
class SessionNoteDialog() : DialogFragment() {

    lateinit var sessionNotesFragment: SessionNotesFragment

    constructor(sessionNotesFragment: SessionNotesFragment) : this() {
        this.sessionNotesFragment = sessionNotesFragment
    }

    private lateinit var binding: SessionNoteBinding
    private lateinit var sessionNotesService: SessionNoteStore
    private lateinit var themer: Themer
    private lateinit var localiser: Localiser
    private lateinit var featureId: String
    private lateinit var sessionId: String
    private lateinit var note: ChatMessage
    private lateinit var level: Level

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isInitialized check keeps a fragment passed to the constructor; only the no-argument
        // path casts the parent, which throws if there is no parent or it is not a
        // SessionNotesFragment.
        if (!::sessionNotesFragment.isInitialized) {
            sessionNotesFragment = requireParentFragment() as SessionNotesFragment
        }
        // Same pattern for every argument: also throws a RuntimeException when the string is
        // absent, then the JSON is parsed into a Level.
        level = arguments?.getString("level").also {
            it ?: throw RuntimeException("Level should not be null")
        }?.let { Level.fromJson(JsonParser.parse(it)) } as Level

        featureId = arguments?.getString("feature_id").also {
            it ?: throw RuntimeException("Feature id should not be null")
        } as String
        sessionId = arguments?.getString("session_id").also {
            it ?: throw RuntimeException("Session id should not be null")
        } as String


        note = arguments?.getString("note").also {
            it ?: throw RuntimeException("Note should not be null")
        }?.let { JsonParser.parse(it).let(::ChatMessage) }!!

        sessionNotesService = SessionNoteStore(requireActivity(), featureId, level)
        themer = Themer(requireActivity(), level)
        localiser = Localiser(requireActivity(), level)
    }

    @Override
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View {

        binding = SessionNoteBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Override
    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DateRanges.setWidthPercent(this, 90)
        initLayout(view)
        setupSaveListener(view)
        bindLabels(view)
        // A note without text fills the input with an empty string rather than null.
        binding.input.setText(note.text ?: "")
    }

    private fun initLayout(view: View?) {
    }

    private fun bindLabels(view: View?) {
        themer.applyButtonTheme(ViewUtils.asList(binding.button))
        val save = localiser.getString("global.labels.ok")
        binding.button.setText(save)
        themer.applyInputTheme(ViewUtils.asList(binding.input))
    }

    private fun setupSaveListener(view: View?) {
        binding.button.setOnClickListener { onSaveClick(this, it) }
    }

    private fun onSaveClick(dialog: SessionNoteDialog, view: View) {
        //disabled view button
        dialog.binding.button.isEnabled = false
        dialog.binding.button.alpha = 0.5f

        // Collect text
        val text: String = dialog.binding.input.getText().toString()

        // Both id and sortKey are required here; a note missing either throws a
        // NullPointerException on save, before any request is sent.
        dialog.sessionNotesService.editNoteText(
            dialog.sessionId,
            dialog.note.id!!,
            dialog.note.sortKey!!,
            text,
            object : ResultCallback<ChatMessage>() {
                override fun onSuccess(updatedNote: ChatMessage) {
                    // Results that arrive after the notes fragment detached or the dialog stopped
                    // being visible are dropped, so neither the list nor the views are touched.
                    if (!dialog.sessionNotesFragment.isAttached || !dialog.isVisible) {
                        return
                    }
                    dialog.sessionNotesFragment.updateNote(updatedNote)
                    dialog.dismiss()
                }

                @Override
                override fun onFailure(errMess: List<*>?) {
                    if (!dialog.sessionNotesFragment.isAttached || !dialog.isVisible) {
                        return
                    }
                    // Unlike success, failure keeps the dialog open and restores the button so the
                    // user can retry with the same text.
                    dialog.binding.button.isEnabled = true
                    dialog.binding.button.alpha = 1f
                    ToastUtils.showError(
                        dialog.context,
                        dialog.localiser.getString("global.message.error")
                    )
                }
            })
    }
}
