/*
 * Builds and edits the current user's profile as a list of form fields, and saves it with an
 * optional new profile photo. buildFormFields merges the community's default fields with its
 * additional user fields, filtered by the user's ticket type, sorts them, and feeds the result to
 * a FormAdapter. EventBus events from the adapter set currentField and open the photo or file
 * picker, and each picked Uri is recorded in fieldUris. On save, valid input goes straight to
 * submitProfile when nothing was picked for a field. Otherwise it runs reCAPTCHA, then
 * server-issued upload URLs, then background uploads, and only then submitProfile.
 */
package app.profile

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.async.BackgroundJob
import app.chat.ui.BaseBindingFragment
import app.comments.list.ItemTypePair
import app.defaults.AppConfig
import app.defaults.PermissionChecker
import app.events.ActivityEvent
import app.feature2.FeatureRepository
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.form.AspectRatio
import app.form.FilePicker
import app.form.FormAdapter
import app.form.FormItem
import app.form.FormItemList
import app.form.PhotoPicker
import app.image.ImageLoader
import app.jobs.FormItemState
import app.jobs.FormItemWrapper
import app.json.JsonBuilder
import app.json.JsonParser
import app.levels.StartupRouter
import app.model.CategoryList
import app.model.Community
import app.model.FieldEntry
import app.model.ParticipantList
import app.model.ProfileItem
import app.model.User2
import app.model.CategoryList3
import app.ui.binding.EditProfileBinding
import app.network.ApiClient
import app.utils.FileUtils
import app.util.StringUtils
import app.util.ToastUtils
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import io.sentry.Sentry
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * The fields below are shared mutable state between picker callbacks, EventBus handlers and the
 * save flow, all of which run on the main thread, except uploadAllFiles, which runs in a
 * background job.
 */
class EditProfileFragment : BaseBindingFragment<EditProfileBinding>() {
    // =================================================================================================================
    // region ATTRIBUTES
    // =================================================================================================================

    class FieldOrderComparator : Comparator<FieldEntry> { 
        /**
         * compareValues places a null sortOrder before any non-null one. Because sortedWith is
         * stable, a default field and an additional field with the same sortOrder keep their
         * insertion order, so the default field comes first.
         */
        override fun compare(lhs: FieldEntry, rhs: FieldEntry): Int = compareValues(lhs.sortOrder, rhs.sortOrder) 
    }

    private lateinit var organisationHelper: FeatureRepository
    private lateinit var organisation: Community
    private lateinit var imagePickerHelper: PhotoPicker
    private lateinit var filePickerHelper: FilePicker

    /**
     * Stays null until showFormFields runs, so the picker callbacks use a safe call when
     * refreshing it.
     */
    private var adapter: FormAdapter? = null

    /**
     * The form item that the next picker result belongs to, set by the onEvent handlers. While it
     * is null, a picked image is treated as the profile photo.
     */
    private var currentField: FormItem? = null

    /**
     * Set only by the profile-image button. It lets applyPickedImage tell a requested profile
     * photo apart from an image result that arrives with no target.
     */
    private var pendingImagePick = false

    /**
     * Local path of the chosen profile photo. submitProfile turns it into a File and sends it
     * along with the fields.
     */
    private var pendingFilePath: String? = null
    /**
     * Read from the "post_login" argument. After a successful save, it chooses between routing
     * onward and simply closing the screen.
     */
    private var postLogin = false

    private var uploadCount = 0
    private var formFields = FormItemList()
    /**
     * Maps a form item key to the Uri picked for it. If this map is non-empty, saving goes through
     * reCAPTCHA and file uploads before the profile is submitted.
     */
    private val fieldUris: HashMap<String, Uri> = HashMap()

    // endregion

    // =================================================================================================================
    // region CONNECTIORS & LOADERS
    // =================================================================================================================

    private fun buildFormFields(user: User2): FormItemList {
        // Additional fields are narrowed by ticket type only when the user has a ticket whose
        // ticket value is non-null. Otherwise every additional field is offered.
        val defaultFieldList = organisation.defaultFields
        val items = organisation.additionalUserFields
        val ticket = user.ticket
        val ticketType = if (ticket != null) ticket!!.ticket else null
        val combination = (if (ticket != null && ticketType != null) items.filterByTicketType(ticketType!!) else items)
        
        val combined = ParticipantList()
        // Add default fields
        for (profileField in defaultFieldList) {
            combined.add(FieldEntry(profileField, null))
        }

        // Add custom fields
        for (userField in combination) {
            combined.add(FieldEntry(null, userField))
        }
        
        // Each entry fills one of its two slots. The loop below picks the branch from whichever
        // slot is non-null, and an entry with neither set throws.
        val sorted = combined.sortedWith(FieldOrderComparator())
        val array = ArrayList<FormItem>(sorted.size)
        for (entry in sorted) {
            val profileField = entry.userField
            val userField = entry.profileField
            val formItem: FormItem
            if (profileField != null) {
                val value = user.getFieldValue(profileField!!)
                // This branch reads the value with getFieldValue, using "" when it is absent. It
                // gives no options or config, uses the full Long range as min/max, and marks the
                // item read-only when isUserEditable is false.
                formItem = FormItem(profileField!!.name, profileField!!.getLabel(localiser), profileField!!.iconResId, profileField!!.isMandatory, 0, CategoryList3(), Long.MIN_VALUE, Long.MAX_VALUE, value ?: "", FormItemList(), null as String?, emptyList(), JSONObject() as JSONObject, !profileField!!.isUserEditable)
            } else if (userField != null) {
                val value = user.getAdditionalFieldValue(userField!!.id)
                // The char limits go into the config JSON only when set, while only_numbers is
                // always written. For example, maxCharLimit = 50 with no minimum gives
                // {"max_char_limit":50,"only_numbers":false} when isOnlyNumbers is false.
                val json = JsonBuilder()
                if (userField!!.config.minCharLimit != null) {
                    json.put("min_char_limit", userField!!.config.minCharLimit)
                }
                if (userField!!.config.maxCharLimit != null) {
                    json.put("max_char_limit", userField!!.config.maxCharLimit)
                }
                json.put("only_numbers", userField!!.config.isOnlyNumbers)
                val config = json.build()
                // Unlike the other branch, this item carries the field's options, min/max,
                // dependency key and dependency values (with nulls removed), so the adapter can
                // show or hide it based on another field.
                formItem = FormItem(userField!!.getAdditionalFieldKey(), userField!!.displayName, userField!!.displayType, userField!!.isMandatory, 0, userField!!.visibleOptions, userField!!.config.min, userField!!.config.max, value, FormItemList(), userField!!.dependencyKey, userField!!.dependencyValues.filterNotNull(), config, !userField!!.isUserEditable)
            } else {
                throw IllegalStateException("Both default and additional fields are blank in a UserField")
            }
            array.add(formItem)
        }

        return FormItemList(array)
    }

    // endregion

    // =================================================================================================================
    // region VIEW BINDERS
    // =================================================================================================================

    override fun bindListeners() {
        // Form items trigger their pickers through EventBus rather than through listeners here.
        binding.profileImage.setOnClickListener { view -> onImageButtonClicked(view) }
        binding.saveButton.setOnClickListener { view -> onSaveClicked(view) }
    }

    // endregion

    // =================================================================================================================
    // region ACTION HANDLERS
    // =================================================================================================================

    private fun onImageButtonClicked(view: View) {
        // Raising the flag before the picker opens is what lets applyPickedImage accept the result
        // as the profile photo.
        pendingImagePick = true
        imagePickerHelper.showPicker(true, true, binding.bottomsheet)
    }

    private fun onSaveClicked(view: View) {
        // The checks below run in a fixed order, and only the first failure is reported.
        val emptyRequiredItems = formFields.getMissingRequiredItems(formFields)
        val tooShortItems = formFields.getTooShortItems(formFields)
        var isValidPhone = true
        var isValidEmail = true
        // Each flag drops to false as soon as any field of its type fails and never returns to
        // true. For example, with two phone fields, a valid first one and an invalid second one
        // leave isValidPhone false.
        for (item in formFields) {
            if (item.type == FormItem.FieldTypes.phoneType) {
                if (isValidPhone && item.isValidPhone) {
                    isValidPhone = true
                } else {
                    isValidPhone = false
                }
            } else if (item.type == FormItem.FieldTypes.emailType) {
                if (isValidEmail && item.isValidEmail) {
                    isValidEmail = true
                } else {
                    isValidEmail = false
                }
            }
        }

        if (emptyRequiredItems.isNotEmpty()) {
            ToastUtils.showError(activity, emptyRequiredItems.joinToString(" ,") { formatEmptyFieldMessage(it) })
        } else if (!tooShortItems.isEmpty()) {
            // The message quotes only the first too-short item's minCharLimit, even when several
            // items are too short.
            val minLimit = (tooShortItems[0] as FormItem).minCharLimit
            ToastUtils.showError(activity, localiser.getString2("global.message.min_length", mapOf("minLimit" to minLimit.toString())))
        } else if (!isValidEmail) {
            ToastUtils.showError(activity, localiser.getString2("global.message.invalid_email"))
        } else if (!isValidPhone) {
            ToastUtils.showError(activity, localiser.getString2("global.message.invalid_phone"))
        } else {
            // Picked files must be uploaded before the profile can refer to them, so that path
            // first goes through reCAPTCHA.
            if (!fieldUris.isEmpty()) {
                verifyRecaptcha()
            } else {
                submitProfile()
            }
        }
    }

    /**
     * Produces the item's label, a space, then the localised "empty" text. onSaveClicked joins
     * several of these with " ,".
     */
    private fun formatEmptyFieldMessage(formItem: FormItem): CharSequence {
        return formItem.label + " " + localiser.getString2("profile.message.empty")
    }

    /**
     * Called after every handled pick, so a later picker result can't be applied to a stale field
     * or treated as a profile photo.
     */
    private fun clearCurrentField() {
        currentField = null
        pendingImagePick = false
    }

    /**
     * Does nothing when there is no current user. The save button stays disabled until the request
     * fails, and success leaves the screen.
     */
    private fun submitProfile() {
        val user = userService.currentUser
        if (user != null) {
            disableSaveButton()
            var photo: File? = null
            if (pendingFilePath != null) {
                photo = File(pendingFilePath!!)
            }

            userService.saveProfile(user, photo, formFields, user!!.interests, object : ResultCallback<User2>() {
                override fun onSuccess(user: User2) {
                    if (this@EditProfileFragment.isAttached) {
                        ToastUtils.showSuccess(this@EditProfileFragment.activity, localiser.getString2("edit_profile.message.success"))
                        // Setting the profile prompt time to 0 for this level after a save.
                        PermissionChecker.setProfilePromptTime(this@EditProfileFragment.requireActivity(), level, 0L)
                        // Navigation runs one second later on the main looper. routeHomeAfterSave
                        // and closeAfterSave therefore check attachment again, since the fragment
                        // may have been detached by then.
                        if (postLogin) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ routeHomeAfterSave() }, 1000L)
                        } else {
                            // Posts an ItemTypePair with the profile id so that subscribers
                            // elsewhere can react to the updated profile.
                            EventBus.getDefault().post(ItemTypePair("", ProfileItem.getProfileId()))
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ closeAfterSave() }, 1000L)
                        }
                    }
                }

                override fun onFailure(errorList: List<*>?) {
                    if (this@EditProfileFragment.isAttached) {
                        val snackbar = Snackbar.make(this@EditProfileFragment.requireView(), localiser.getString2("edit_profile.message.error"), Snackbar.LENGTH_LONG)
                        snackbar.show()
                        this@EditProfileFragment.enableSaveButton()
                    }
                }
            })
        }
    }

    /**
     * Marks the profile as no longer required for this level, hands off to the interest step of
     * StartupRouter, and finishes this activity. An IllegalStateException from requireActivity is
     * reported to Sentry instead of crashing.
     */
    private fun routeHomeAfterSave() {
        if (isAttached) {
            try {
                PermissionChecker.setProfileRequired(requireActivity(), level, false)
                StartupRouter.routeStep(StartupRouter.interestStep, requireActivity(), level)
                requireActivity().finish()
            } catch (e: IllegalStateException) {
                Sentry.captureException(e)
            }
        }
    }

    /**
     * Returns to the previous screen through onBackPressed. It guards on activity being non-null,
     * and an IllegalStateException is sent to Sentry.
     */
    private fun closeAfterSave() {
        if (activity != null) {
            try {
                requireActivity().onBackPressed()
            } catch (e: IllegalStateException) {
                Sentry.captureException(e)
            }
        }
    }

    /**
     * The lowered alpha shows the disabled state while a save, captcha check or upload is running.
     */
    private fun disableSaveButton() {
        binding.saveButton.isEnabled = false
        binding.saveButton.alpha = 0.5f
    }

    private fun enableSaveButton() {
        binding.saveButton.isEnabled = true
        binding.saveButton.alpha = 1.0f
    }

    /**
     * Handles a picked image in one of three ways: it fills the current form field, it becomes the
     * profile photo when the button requested one, or it is rejected with an error toast.
     */
    private fun applyPickedImage(uri: Uri) {
        if (currentField != null) {
            val field = currentField
            // The form item shows the local path, and the Uri kept in fieldUris is what gets
            // uploaded later.
            field!!.value = uri.path!!
            adapter?.notifyDataSetChanged()
            fieldUris[currentField!!.key] = uri
            clearCurrentField()
        } else {
            if (!pendingImagePick) {
                clearCurrentField()
                ToastUtils.showError(activity, localiser.getString2("global.message.image_setting_failure"))
                return
            }
            pendingFilePath = uri.path!!
            ImageLoader.loadFile(binding.profileImage, File(pendingFilePath!!))
            clearCurrentField()
        }
    }

    // endregion

    // =================================================================================================================
    // region HELPERS
    // =================================================================================================================

    private fun loadProfile() {
        // Shows the stored photo when photoUrl has a value and a placeholder drawable otherwise.
        // Without a current user, the host activity is finished instead.
        val user = userService.currentUser
        if (user != null) {
            if (StringUtils.hasValue(user!!.photoUrl)) {
                ImageLoader.loadUrl(binding.profileImage, user!!.photoUrl)
            } else {
                ImageLoader.loadResource(binding.profileImage, R.drawable.ic_edit_picture)
            }
            showFormFields(user!!)
        } else if (activity != null) {
            activity!!.finish()
        }
    }

    /**
     * Replaces formFields with a freshly built list, so any earlier edits held in the old list are
     * dropped.
     */
    private fun showFormFields(user: User2) {
        val context = activity
        val mLayoutManager = LinearLayoutManager(context)
        formFields = buildFormFields(user)
        adapter = FormAdapter(this, childFragmentManager, formFields, level)
        adapter!!.setViewType(0)
        binding.recyclerView.setLayoutManager(mLayoutManager)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = wrapAdapter(adapter!!)
        // The empty view is shown only when the community defines no fields for this user.
        if (formFields.count() == 0) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }

    }

    /**
     * Each element of the array is an object keyed by field key, and each key's object has
     * "upload_url" and "url". For example, [{"cv": {...}}] becomes
     * fieldMap["additional_fields.cv"], so findByKey later looks up form items by that prefixed
     * key.
     */
    private fun uploadFiles(array: JSONArray) {
        val fieldMap = HashMap<String, Pair<String, String>>()
        var i = 0
        val len = array.length()
        while (i < len) {
            val entryObject = JsonParser.getObjectAt(array, i)!!
            val keys = entryObject.keys()!!

            while (keys.hasNext()) {
                val key = keys.next()
                val fieldObject = JsonParser.getObject(entryObject, key!!)!!
                val uploadUrl = JsonParser.getString(fieldObject, "upload_url")!!
                val url = JsonParser.getString(fieldObject, "url")!!
                fieldMap["additional_fields.$key"] = Pair(uploadUrl, url)
            }

            i++
        }

        // Uploads run off the main thread because uploadFormFile blocks. The save proceeds only if
        // every upload succeeded; otherwise the button is re-enabled and an error is shown.
        BackgroundJob.Builder<Boolean>().doInBackground { uploadAllFiles(array, fieldMap) }.whenFinished(object : BackgroundJob.ResultListener<Boolean> {
            override fun onResult(result: Boolean) {
                if (result) {
                    this@EditProfileFragment.submitProfile()
                } else {
                    this@EditProfileFragment.enableSaveButton()
                    ToastUtils.showError(this@EditProfileFragment.activity, "Error uploading files")
                }
            }
        }).create().start()
    }

    /**
     * Uploads one file per map entry, in sequence. The result is true only if every upload
     * returned true.
     */
    private fun uploadAllFiles(array: JSONArray, fieldMap: HashMap<String, Pair<String, String>>): Boolean {
        uploadCount = array.length()
        
        val completions = ArrayList<Boolean>()
        // Iterate over keys and call uploadFormFile
        for (key in fieldMap.keys) {
            val formItem = formFields.findByKey(key)
            val uploadUrl = fieldMap[key]!!.first
            val url = fieldMap[key]!!.second
            val completion = uploadFormFile(uploadUrl, url, formItem!!)
            completions.add(completion)
        }

        return completions.reduce { s1, s2 -> s1 && s2 }
    }

    /**
     * Receives the server's response to the captcha-backed request. On success, it passes the
     * upload URL list to uploadFiles, which ends with submitProfile.
     */
    private inner class CaptchaCallback() : ListCallback<JSONArray>() {
        override fun onSuccess(position: Int, urls: JSONArray) {
            uploadFiles(urls)
        }

        override fun onFailure(position: Int, errorList: List<*>?) {
            ToastUtils.showError(activity, "Captcha verification failed")
            this@EditProfileFragment.enableSaveButton()
        }
    }

    private fun verifyRecaptcha() {
        disableSaveButton()
        // The button stays disabled during verification; a failed check or CaptchaCallback.onFailure
        // turns it back on.
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(AppConfig.recaptchaSiteKey).addOnCompleteListener { task -> onRecaptchaResult(task) }
    }

    /**
     * Any failed task or null token shows an error and re-enables the button. A valid token is
     * sent along with fieldUris to request upload URLs.
     */
    private fun onRecaptchaResult(taskResult: Task<SafetyNetApi.RecaptchaTokenResponse>) {
        if (!taskResult.isSuccessful) {
            ToastUtils.showError(activity, "ERROR")
            enableSaveButton()
            return
        }
        val response = taskResult.getResult().getTokenResult()
        if (response != null) {
            userService.submitWithCaptcha(fieldUris, response, CaptchaCallback())
        } else {
            ToastUtils.showError(activity, "ERROR")
            enableSaveButton()
        }
    }

    /**
     * The item's value is set to the final url before the upload runs, regardless of the outcome.
     * The file is resolved from the Uri stored under the item's key, so that key must have an
     * entry in fieldUris.
     */
    fun uploadFormFile(uploadUrl: String, url: String, formItem: FormItem): Boolean {
        formItem.value = url
        val file = FileUtils.getFile(activity, fieldUris[formItem.key]!!)

        // execute() blocks until the request finishes, so this must not run on the main thread.
        val response = ApiClient.create(requireActivity(), level, null).post(uploadUrl).file("file", file).build().start().execute()
        // Any transport error or a status other than 200 counts as a failure.
        return response.error == null && response.code == 200
    }

    // endregion

    // =================================================================================================================
    // region OVERRIDDEN METHODS
    // =================================================================================================================

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // Both pickers must be created here, before any view event can open them. arguments must
        // contain a bundle, or the !! throws.
        super.onCreate(savedInstanceState)
        organisationHelper = FeatureRepository(requireActivity(), level)
        organisation = organisationHelper.community
        postLogin = arguments!!.getBoolean("post_login")
        // The photo picker crops to a square and keeps one selection. Only the first Uri in the
        // result is used.
        imagePickerHelper = PhotoPicker(level, requireActivity(), this, aspectRatio = AspectRatio(1.0f, 1.0f), maxSelection = 1, feature = null, onImageAvailable = object : ResultCallback<List<Uri>>() {
            override fun onSuccess(uri: List<Uri>) {
                this@EditProfileFragment.applyPickedImage(uri[0])
            }

            override fun onFailure(errors: List<*>?) {
            }
        })
        filePickerHelper = FilePicker(level, requireActivity(), this, maxSizeMb = null, callback = object : ResultCallback<Uri>() {
            override fun onSuccess(uri: Uri) {
                val field = currentField
                if (field != null) {
                    // For files, the item shows the file name instead of the path, and the Uri is
                    // kept for uploading.
                    field!!.value = FileUtils.getFileName(activity, uri)
                    adapter?.notifyDataSetChanged()
                    fieldUris[field!!.key] = uri
                    clearCurrentField()
                }
            }

            override fun onFailure(errors: List<*>?) {
            }
        })
    }

    /**
     * Styles the card, container, button and image with the themer, then sets the localised label
     * and button texts.
     */
    override fun applyStyles() {
        themer.applyCardStyle(binding.profileCard, listOf(binding.imageLabel), emptyList())
        themer.applyContainerStyle(binding.nunifyRegistrationContainer, emptyList(), emptyList())
        themer.applyButtonStyle(listOf(binding.saveButton))
        themer.applyImageStyle(themer.accentColor, listOf(binding.profileImage))
        binding.imageLabel.text = localiser.getString2("edit_profile.labels.image")
        binding.saveButton.text = localiser.getString2("edit_profile.labels.save")
    }

    /**
     * Registering here is paired with unregistering in onDestroyView, so the onEvent handlers only
     * fire while the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun inflateBinding(inflater: LayoutInflater): EditProfileBinding {
        return EditProfileBinding.inflate(inflater)
    }

    /**
     * The form is built and shown before the content is revealed.
     */
    override fun onInitView() {
        loadProfile()
        revealContent()
    }

    fun onRetry() {
    }

    override fun onPageLeave() {
    }

    // endregion

    // =================================================================================================================
    // region EVENT-HANDLERS
    // =================================================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FormItemState) {
        // The item from the event becomes the target for the next image result, and the event's
        // isEnabled flag is passed as the picker's first argument.
        currentField = event.formItem
        val multiSelect = event.isEnabled
        imagePickerHelper.showPicker(multiSelect, true, binding.bottomsheet)
    }

    /**
     * A file pick is routed to this form item through currentField, and the result is handled by
     * the FilePicker callback set up in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FormItemWrapper) {
        currentField = event.formItem
        filePickerHelper.pick(FilePicker.FileType.CUSTOM)
    }

    override fun onContentShown() {
    }

    override fun onEventRefresh(refreshEvent: ActivityEvent?) {
    }

    // endregion
}
