/*
 * Loads one engagement item by id and then opens the screen for it, finishing the hosting
 * activity. refresh shows the loading overlay when asked and fetches the item's JSON through
 * EngagementFeature. On success it parses the JSON into an Item and calls openSelectedItem; on
 * failure it shows an error toast and the retry overlay. engagementItem is set only in the success
 * callback, so openSelectedItem must not run before a fetch has succeeded. The remaining lifecycle
 * hooks do nothing.
 */
package app.teltevex

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseLoadingFragment
import app.feature.AssessmentLauncher
import app.feature2.EngagementFeature
import app.feature2.ResultCallback
import app.ui.binding.EngagementBinding
import app.model.Item
import app.util.ToastUtils
import app.json.JsonParser

class EngagementFragment : BaseLoadingFragment<EngagementBinding>() {
    private lateinit var itemsService: EngagementFeature
    private lateinit var engagementItem: Item

    /**
     * Each kind check builds an intent through AssessmentLauncher with the item's id, a fixed
     * section label and its title. Polls pass an empty title. The checks are independent, so if
     * several were true the last one would win. An offline game, or any kind not checked here,
     * leaves intent null, and then nothing opens.
     */
    private fun openSelectedItem(){
        var intent: Intent? = null
        if (engagementItem.isPoll()) {
            intent = AssessmentLauncher.buildIntent(
                requireActivity(),
                this.level,
                this.featureId,
                engagementItem.asPoll().getIdentity(),
                "Polls",
                ""
            )
        }
        if (engagementItem.isSurvey()) {
            intent = AssessmentLauncher.buildIntent(
                requireActivity(),
                this.level,
                this.featureId,
                engagementItem.asSurvey().identity,
                "Surveys",
                engagementItem.asSurvey().title
            )
        }
        if (engagementItem.isAssessment()) {
            intent = AssessmentLauncher.buildIntent(
                requireActivity(),
                this.level,
                this.featureId,
                engagementItem.asEvent().identity,
                "Assessments",
                engagementItem.asEvent().title
            )
        }
        if (engagementItem.isPuzzle()) {
            intent = AssessmentLauncher.buildIntent(
                requireActivity(),
                this.level,
                this.featureId,
                engagementItem.asPuzzle().id,
                "Puzzle",
                engagementItem.asPuzzle().title
            )
        }
        if (engagementItem.isTelteVex()) {
            intent = AssessmentLauncher.buildIntent(
                requireActivity(),
                this.level,
                this.featureId,
                engagementItem.asTelteVex().id,
                "TelteVex",
                engagementItem.asTelteVex().title
            )
        }
        if (engagementItem.isChallenge()) {
            intent = AssessmentLauncher.buildIntent(
                requireActivity(),
                this.level,
                this.featureId,
                engagementItem.asSession().identity,
                "Challenges",
                engagementItem.asSession().title
            )
        }
     // The new screen starts and this activity finishes only when an intent was built. If activity
     // is null, both calls are skipped.
     if (intent != null) {
            activity?.startActivity(intent)
            activity?.finish() }
    }
    override fun onContentShown() {

    }

    override fun onInitView() {
    }

    override fun onPageLeave() {

    }

    override fun onContentReady() {
        super.onContentReady()

    }

    override fun applyTheme() {

    }

    /**
     * The first load always shows the loading overlay.
     */
    override fun loadContent() {
            refresh(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // refresh calls this service, so it has to exist before loadContent runs.
        itemsService = EngagementFeature(requireActivity(),featureId, level)

    }
    /**
     * With showLoading true, the content and retry views are hidden and the spinner runs until a
     * result arrives. With false, the current screen stays as it is during the fetch.
     */
    override fun refresh(showLoading: Boolean) {
        if (showLoading) {
            binding.content.visibility = View.GONE
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }

        itemsService.fetchById(this.itemId, object : ResultCallback<String>() {
            override fun onError(errors: List<String>?) {
                // A result that arrives once the fragment is no longer attached is dropped, so
                // detached views are never touched.
                if (isAttached()) {
                    ToastUtils.show(activity, localiser.getString2("poll.message.error"))
                    // The retry overlay replaces the spinner only when this call was the one that
                    // showed the spinner.
                    if (showLoading) {
                        loadingOverlay.visibility = View.GONE
                        retryOverlay.visibility = View.VISIBLE
                    }
            }
            }

            override fun onSuccess(data: String) {
                if (isAttached()) {
                    // The raw JSON string is parsed and wrapped in Item before openSelectedItem
                    // runs its kind checks on it.
                    engagementItem = Item(JsonParser.instance.parse(data))
                    openSelectedItem()
                }
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): EngagementBinding {
        return EngagementBinding.inflate(inflater)
    }
}
