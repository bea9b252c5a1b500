/*
 * A screen that lets the user pick a language for the current level and apply it. onCreate builds
 * the settings repository and localiser that the later view callbacks read. setupList preselects
 * the saved language, or else the device language when the organisation offers it. Applying saves
 * the choice, starts push registration if needed, routes the reload step and finishes the
 * activity.
 */
package app.levels

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.util.StringUtils as CommonStringUtils
import app.defaults.PermissionChecker
import app.feature2.FeatureRepository
import app.ui.binding.LanguageBinding
import app.util.StringUtils
import app.util.ToastUtils
import views.ViewUtils
import io.aida.plato.components.fcm.RegistrationIntentService
import java.util.Locale

class LanguageSelectionFragment : BaseBindingFragment<LanguageBinding>() {

  private lateinit var adapter: LanguageAdapter
  private lateinit var viewModel: FeatureRepository

  private fun onApplyClicked(view: View?) {
    // Only a non-empty selection is applied; otherwise a localised toast asks the user to pick
    // one.
    if (StringUtils.isNotEmpty(adapter.getSelectedLanguage())) {
      PermissionChecker.saveLevelLanguage(
        requireActivity(),
        getLevel()!!,
        adapter.getSelectedLanguage()
      )
      // Push registration is enqueued only when no push token is saved yet.
      if (!PermissionChecker.hasPushToken(requireActivity())) {
        val intent = Intent(activity, RegistrationIntentService::class.java)
        RegistrationIntentService.enqueue(activity, intent)
      }
      // The reload step is routed before the activity finishes, so the next screen starts with the
      // saved language.
      StartupRouter.routeStep(
        StartupRouter.reloadStep,
        requireActivity(),
        getLevel()!!
      )
      requireActivity().finish()
    } else {
      ToastUtils.show(
        activity,
        getLocaliser()!!.getString2("language_selection.labels.select_language")
      )
    }
  }

  private fun setupList() {
    val community = viewModel.community
    val layoutManager = LinearLayoutManager(activity)
    var selectedLanguage = PermissionChecker.getSavedLanguage(
      requireActivity(), getLevel()!!
    )
    // Example: no saved language and a device locale of "fr". If any organisation language matches
    // "fr", it is preselected; otherwise the saved value is kept.
    if (CommonStringUtils.isEmpty(selectedLanguage)) {
      val defaultLanguage = Locale.getDefault().language
      val languages = community.organisation.allLanguages()
      if (languages.any {
          it.matchesLanguage(
            defaultLanguage
          )
        }) {
        selectedLanguage = defaultLanguage
      }
    }

    adapter = LanguageAdapter(
      requireActivity(), getLevel()!!, community.organisation.allLanguages(),
      selectedLanguage ?: ""
    )
    binding.languageList.layoutManager = layoutManager
    binding.languageList.setHasFixedSize(true)
    binding.languageList.adapter = wrapAdapter(adapter)
    binding.applyButton.text = getLocaliser()!!.getString2(
      "language_selection.labels.apply"
    )
  }

  override fun onInitView() {
    setupList()
    revealContent()
  }

  override fun onContentShown() {
  }

  override fun onResumeView() {
  }

  override fun applyTheme() {
    themer.applyBackground(binding.languageSelectionMain)
    themer.applyPanel(binding.container)
    themer.applyButton(ViewUtils.colorFor(binding.applyButton))
    themer.applyText(
      binding.chooseLanguage, ViewUtils.defaultColor(),
      ViewUtils.colorFor(binding.chooseLanguage)
    )
    binding.chooseLanguage.text = getLocaliser()!!.getString2(
      "language_selection.labels.select_language"
    )
  }

  override fun setupListeners() {
    binding.applyButton.setOnClickListener { view -> onApplyClicked(view) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val level = getLevel()
    // The repository and localiser are created here, before the view callbacks that use them.
    viewModel = level!!.createSettingsLoader(requireActivity())
    setLocaliser(Localiser(requireActivity(), getLevel()!!))
  }

  override fun inflateBinding(inflater: LayoutInflater): LanguageBinding {
    return LanguageBinding.inflate(inflater)
  }
}
