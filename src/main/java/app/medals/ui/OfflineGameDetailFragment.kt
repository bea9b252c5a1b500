/*
 * Shows one offline game's details and medal list, and lets a logged-in user register for it after
 * a confirmation dialog. onInitView builds the game from the gameJson passed in, or else looks
 * gameId up in the full game list; bindOfflineGame then fills every view from the offlineGame
 * field. refresh fetches the single game again and rebinds only when the parsed game is not equal
 * to the one held. Registration runs from the click, through the login check and the dialog, to
 * registerForGame and RegisterCallback, and the register button stays disabled for that whole
 * path.
 */
package app.medals.ui

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseDetailFragment
import app.feature2.EventsCallback
import app.feature2.ItemCallback
import app.feature2.OfflineGameRegistrationService
import app.feature2.OfflineGamesService
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.OfflineGame
import app.model.ItemList3
import app.model.OfflineGame2
import app.ui.binding.FragmentOfflineGameDetailBinding
import app.util.PermissionHelper
import app.util.ToastUtils

class OfflineGameDetailFragment : BaseDetailFragment<FragmentOfflineGameDetailBinding>() {

    private lateinit var offlineGamesService: OfflineGamesService
    private lateinit var offlineGameRegistrationService: OfflineGameRegistrationService
    private lateinit var medalsAdapter: MedalListAdapter
    /**
     * Null until onInitView or refresh sets it; showRegisterConfirm and bindOfflineGame do nothing
     * while it is null.
     */
    private var offlineGame: OfflineGame? = null

    override fun inflateBinding(inflater: LayoutInflater): FragmentOfflineGameDetailBinding
        = FragmentOfflineGameDetailBinding.inflate(inflater)


    override fun applyTheme() {
        super.applyTheme()
        themer.applyTheme(requireView(), emptyList(), listOf(binding.medalsButton))

        themer.themeBanner(binding.banner, listOf(binding.descriptionText, binding.status), listOf(binding.titleText))
        themer.styleBadge(binding.status)
        // The badge background is cast to GradientDrawable so it can be filled with the theme's
        // status colour; any other drawable type makes this cast throw.
        val drawable = (binding.status.background as GradientDrawable)
        drawable.setColor(themer.statusColor)

        themer.styleButtons(listOf(binding.registerButton))

        binding.registerButton.text = localiser.translate("offline_game.labels.register")
        binding.medalsButton.text = localiser.translate("offline_game_medals.action")
    }

    override fun bindListeners() {
        binding.registerButton.setOnClickListener(this::onRegisterClick)
    }

    override fun releaseListeners() {}

    /**
     * Each time the content is shown, the game is fetched again quietly, without the loading view.
     */
    override fun onContentShown() = refresh(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both lateinit services are created here, so they must exist before onInitView or refresh
        // reads them.
        offlineGamesService = OfflineGamesService(requireActivity(), featureId, level)

        offlineGameRegistrationService = OfflineGameRegistrationService(requireActivity(), featureId, level)
    }

    private fun onRegisterClick(view: View) {
        // The dialog only opens from inside runWithLogin, so registration is always reached
        // through that login check.
        PermissionHelper.runWithLogin(activity, level) {
            showRegisterConfirm()
        }
    }

    private fun showRegisterConfirm() {
        offlineGame?.let {
            // The button is disabled while the dialog is open so repeated taps cannot start a
            // second registration. It is re-enabled on "no", on dismissal or on failure; on
            // success it is hidden.
            binding.registerButton.isEnabled = false
            binding.registerButton.alpha = 0.5f

            AlertDialog.Builder(requireActivity()).apply {
                setMessage(
                    localiser.translate(
                        "offline_game.message.register_confirmation", mapOf("game" to it.title)
                    )
                )
                // "Yes" passes the captured game on; the button stays disabled until
                // RegisterCallback answers.
                setPositiveButton(localiser.translate("global.labels.yes")) { di, i -> registerForGame(it, di, i) }
                setNegativeButton(localiser.translate("global.labels.no")) { di, i -> onRegisterCancelled(di, i) }
                // Cancelling the dialog without choosing an answer restores the button, just as
                // "no" does.
                setOnCancelListener { enableRegisterButton() }
            }.create().show()

        }
    }

    private fun registerForGame(game: OfflineGame, di: DialogInterface, i: Int) {
        // For game id g1 and featureId f1, the request body carries offline_game_id g1 and
        // feature_selection_id f1.
        val json = JsonBuilder().put("offline_game_id", game.id).put("feature_selection_id", featureId)

        val post = OfflineGame2(json.build())

        this.offlineGameRegistrationService.register(post, RegisterCallback())
    }

    /**
     * The dialog and the button index are ignored, so any "no" just restores the button.
     */
    private fun onRegisterCancelled(di: DialogInterface, i: Int) = enableRegisterButton()

    fun enableRegisterButton() {
        binding.registerButton.isEnabled = true
        binding.registerButton.alpha = 1f
    }

    private fun bindOfflineGame() {
        offlineGame?.let {
            binding.coverImage.setCover(it.cover)

            binding.titleText.text = it.title
            binding.descriptionText.text = it.description

            // Stays false for logged-out users, because the lookup runs only inside runIfLoggedIn.
            // It is read right after that call, so only a lookup finished before runIfLoggedIn
            // returns counts.
            var isRegistered = false
            PermissionHelper.runIfLoggedIn(activity, level) {
                isRegistered = offlineGameRegistrationService.getRegistration(it.id) != null
            }

            // A full game blocks registration only when its registration is limited. For example,
            // limited and full gives false and the button is hidden, while unlimited and full
            // gives true. The button also needs the game open, registration available and no
            // existing registration.
            val registerAvailable = !(it.isLimitedRegistration && it.isFull())
            // Mask the register button if not registerable
            if (!it.isClosed && it.isRegistrationAvailable() && registerAvailable && !isRegistered) {
                binding.registerButton.visibility = View.VISIBLE
            } else {
                binding.registerButton.visibility = View.GONE
            }

            // The status is hidden first and shown again only for a non-null label, so a label
            // from an earlier bind cannot linger.
            binding.status.visibility = View.GONE
            it.getLabel(isRegistered, localiser)?.let { label ->
                binding.status.visibility = View.VISIBLE
                binding.status.text = label
            }

            val layoutManager = LinearLayoutManager(activity)

            // A new adapter is built on every bind, so the list always shows the medals of the
            // game just bound.
            medalsAdapter = MedalListAdapter(requireActivity(), level, featureId, it, it.offlineGameMedals)
            binding.medalsList.layoutManager = layoutManager
            binding.medalsList.setHasFixedSize(true)
            binding.medalsList.adapter = wrapAdapter(medalsAdapter)
        }
    }

    override fun onInitView() {

        // When game JSON was passed in, no list lookup happens and return skips it; onContentShown
        // still refreshes later.
        gameJson?.let {
            val json = JsonParser.parse(it)
            offlineGame = OfflineGame(json)
            bindOfflineGame()

            onDataLoaded()
            return
        }

        offlineGamesService.getOfflineGames(object : EventsCallback<ItemList3>(this) {
            override fun onResult(success: Boolean, data: ItemList3) {
                // If gameId is not in the list, refresh(true) shows the loading view and fetches
                // that game on its own. If it is found, the game is bound and then refreshed
                // quietly.
                this@OfflineGameDetailFragment.offlineGame = data.findById(gameId)
                if (this@OfflineGameDetailFragment.offlineGame == null) {
                    refresh(true)
                } else {
                    bindOfflineGame()
                    refresh(false)
                }

                // Called in both branches, whether or not the game was found.
                onDataLoaded()
            }
        })


    }

    /**
     * With showLoading true, the content and error views are hidden and the spinner is shown.
     * Success brings the content back and an error shows the error view. With false, an error only
     * shows a toast.
     */
    override fun refresh(showLoading: Boolean) {
        if (showLoading) {
            binding.contentView.visibility = View.GONE
            errorView.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
            progressWheel.spin()
        }

        offlineGamesService.getOfflineGame(gameId, object : ResultCallback<String>() {
            override fun onSuccess(data: String) {
                // The reply can arrive after the fragment is detached, when its views must not be
                // touched.
                if (isAttached()) {
                    val json = JsonParser.parse(data)
                    val game = OfflineGame(json)
                    // Rebinding only on a changed game keeps a quiet refresh from rebuilding the
                    // medal adapter each time.
                    if (game != offlineGame) {
                        offlineGame = game
                        bindOfflineGame()
                    }

                    if (showLoading) {
                        loadingView.visibility = View.GONE
                        binding.contentView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(errors: List<String>?) {
                if (isAttached()) {
                    ToastUtils.showError(activity, localiser.translate("global.message.error"))

                    if (showLoading) {
                        loadingView.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                    }
                }
            }
        })

    }

    /**
     * An inner class, so it can reach the binding, the localiser and enableRegisterButton.
     */
    inner class RegisterCallback : ItemCallback<String>() {
        override fun onSuccess(code: Int, data: String) {
            if (isAttached()) {
                // Status text changes here, and the status is shown even if no label was shown
                // before.
                binding.registerButton.visibility = View.GONE
                binding.status.visibility = View.VISIBLE
                binding.status.text = localiser.translate("offline_game.labels.registered")
                ToastUtils.showSuccess(context, localiser.translate("offline_game.message.register_success"))
            }
        }


        override fun onError(code: Int, errors: List<String>?) {
            if (isAttached()) {
                enableRegisterButton()

                // On 400, the first error string is used as a translation key. When there is none,
                // or its translation is blank, the generic error shows instead. Every other code
                // shows the generic error.
                if (code == 400) {
                    val message = errors?.firstOrNull()?.let { localiser.translate(it) } ?: ""

                    ToastUtils.showError(requireActivity(), if (message.isBlank()) localiser.translate("global.message.error") else message)
                } else {
                    ToastUtils.showError(context, localiser.translate("global.message.error"))
                }
            }
        }
    }
}
