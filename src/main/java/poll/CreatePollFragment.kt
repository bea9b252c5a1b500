/*
 * Builds a bottom-sheet form for composing a poll, checks its values and sends it to the polls
 * service. onCreate must run first: it reads "feature_id", loads the community and its polls
 * config, and prepares the photo picker, because buildForm needs pollsConfig. A FormItemState
 * event from the EventBus records which form item asked for an image and opens the picker, whose
 * result writes the chosen file path into that item. The action button reads values by key from
 * pollForm, checks them, and calls createPoll with a CreatePollCallback, which restores the button
 * and finishes the activity on success.
 */
package poll

import android.annotation.SuppressLint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.feature2.FeatureRepository
import app.feature2.PollFeature
import app.feature2.ResultCallback
import app.form.AspectRatio
import app.form.FormAdapter
import app.form.FormItem
import app.form.FormItemList
import app.form.PhotoPicker
import app.jobs.FormItemState
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Category2
import app.model.CategoryList3
import app.model.Community
import app.ui.binding.BottomSheetBinding
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils
import java.io.File

class CreatePollFragment : BaseBindingFragment<BottomSheetBinding>() {

    private lateinit var imagePickerHelper: PhotoPicker
    /**
     * Holds the form item from the latest FormItemState event so the picker result knows where to
     * go; while it is null, a picked image only produces a failure toast.
     */
    private var imageQuestion: FormItem? = null
    private var adapter: FormAdapter? = null

    /**
     * Replaced in setupRecycler by the list handed to the adapter; submitPoll reads its values
     * from this same instance by key.
     */
    private var pollForm: FormItemList = FormItemList()

    private lateinit var pollsService: PollFeature
    private lateinit var pollsConfig: PollsConfig

    private lateinit var featureId: String
    private lateinit var organisation: Community
    private var initialPosition: Int = 0

    /**
     * Reads pollsConfig, so it can run only after onCreate has set it; the keys given here are the
     * ones submitPoll looks up.
     */
    private fun buildForm(): FormItemList {
        val question = FormItem("question", "Question", FormItem.FieldTypes.textType, false, 0, CategoryList3(), -1L, -1L, "")
        val image = FormItem("image", "Question Image", FormItem.FieldTypes.passwordType, false, 0, CategoryList3(), -1L, -1L, "")
        // Starts as a JSON array of two empty strings, which submitPoll parses back into a list
        // before filtering it.
        val options = FormItem("options", "Options", FormItem.FieldTypes.currencyType, false, 0, CategoryList3(), -1L, -1L, JsonArrayBuilder().add("").add("").build().toString())
        // The value is stored as the string "true" and turned into a Boolean in submitPoll.
        val notification = FormItem("send_notification", "Send Notification", FormItem.FieldTypes.toggleType, false, 0, CategoryList3(), -1L, -1L, "true")
        val space = FormItem("blank", "", FormItem.FieldTypes.radioType, false, 0, CategoryList3(), -1L, -1L, "")

        // The three choices offered for view_results; each Category2 is built from an id and a
        // display name.
        val list = listOf(
            Category2(JsonBuilder().put("id", "always").put("name", "Always").build()),
            Category2(JsonBuilder().put("id", "after_voting").put("name", "After Voting").build()),
            Category2(JsonBuilder().put("id", "after_poll_closed").put("name", "After Poll Closed").build())
        )
        val view_result_settings = FormItem("view_results", "View Results", FormItem.FieldTypes.integerType, false, 0, CategoryList3(list), -1L, -1L, pollsConfig.getDefaultViewResults())

        val formList = FormItemList(listOf(question, image, options, space, notification, view_result_settings))

        return formList
    }

    private fun setupRecycler() {
        val context = activity
        val layoutManager = LinearLayoutManager(context)
        pollForm = buildForm()
        adapter = FormAdapter(this, childFragmentManager, pollForm, level)
        adapter!!.setViewType(initialPosition)
        binding.itemList.layoutManager = layoutManager
        binding.itemList.setHasFixedSize(true)
        binding.itemList.adapter = wrapAdapter(adapter!!)
    }

    override fun onInitView() {
        setupRecycler()
        revealContent()
    }

    override fun onContentShown() {
    }

    override fun onContentReady() {
        binding.actionButton.text = localiser.getString2("global.labels.save")

        themer.styleBottomSheet(binding.bottomSheet)
        themer.styleButtons(listOf(binding.actionButton))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments carry no "feature_id", because of the !!.
        featureId = arguments?.getString("feature_id")!!
        organisation = FeatureRepository(requireActivity(), level).load()

        pollsService = PollFeature(requireActivity(), featureId, level)
        // The community loaded above must contain a feature with this id, or the !! throws.
        pollsConfig = PollsConfig(organisation.featureCollection.findById(featureId)!!.config)

        // Picked images are held to a 16:9 aspect ratio.
        imagePickerHelper = PhotoPicker(level, requireActivity(), this, AspectRatio(16F, 9F), 1, null, object : ResultCallback<Any?>() {
            override fun onFailure(list: List<*>?) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(t: Any?) {
                // The picker result is cast to a list whose first element is expected to be a Uri.
                setImage(t as List<*>)
            }

            fun setImage(data: List<*>) {
                if (imageQuestion != null) {
                    imageQuestion?.let {
                        // Only the first element's path is kept; submitPoll later turns this path
                        // into a File.
                        it.value = (data[0] as Uri).path!!
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    ToastUtils.show(activity, ((localiser.getString2("global.message.image_setting_failure"))))
                }
            }
        })
    }


    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated, so no event reaches this fragment after
        // its view and binding are gone.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FormItemState) {
        imageQuestion = event.formItem
        imagePickerHelper.showPicker(event.isEnabled, true, binding.bottomSheet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun setupListeners() {
        binding.actionButton.setOnClickListener { view ->
            submitPoll(view)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): BottomSheetBinding {
        return BottomSheetBinding.inflate(inflater)
    }

    private fun submitPoll(view: View) {
        // Throws if the form has no "options" value; each array entry is copied into a plain list.
        val arr_str = JsonParser.parseArray(pollForm.getValueByKey("options")!!)
        val options = mutableListOf<String>()
        val len = arr_str.length();
        for (i in 0 until len) {
            options.add(arr_str.getString(i))
        }
        val question = pollForm.getValueByKey("question")
        if (StringUtils.isEmpty(question)) {
            ToastUtils.show(activity, "Question is mandatory")
            return
        }
        // Blank entries are dropped before counting: ["Yes", " ", "No"] gives two options and
        // passes, while ["Yes", ""] gives one and is rejected.
        val polished_options = options.filter { StringUtils.isNotBlank(it) }
        if (polished_options.size < 2) {
            ToastUtils.show(activity, "Atleast 2 valid options are needed")
            return
        }
        // A missing value gives false; toBoolean returns true only for "true", ignoring case.
        val notification = pollForm.getValueByKey("send_notification")?.toBoolean() ?: false
        val default_view = pollsConfig.getDefaultViewResults()
        // Falls back to the config default when the form has no value for this key.
        val view_results = pollForm.getValueByKey("view_results") ?: default_view
        val image = pollForm.getValueByKey("image")
        var image_file: File? = null
        // A null or blank path leaves image_file null, so the poll is sent without an image.
        if (image != null && image.isNotBlank()) {
            image_file = File(image)
        }
        // The button stays disabled while the request runs, so a second tap cannot submit again.
        // It is re-enabled in handleCreated or onFailure.
        binding.actionButton.isEnabled = false
        binding.actionButton.alpha = 0.5f
        pollsService.createPoll(question!!, polished_options, image_file, notification, view_results, CreatePollCallback(this))
    }

    /**
     * Keeps a reference to the fragment so that either outcome can restore the button that
     * submitPoll disabled.
     */
    class CreatePollCallback(private val fragment: CreatePollFragment) : ResultCallback<Any?>() {

        override fun onFailure(list: List<*>?) {
            fragment.binding.actionButton.isEnabled = true
            fragment.binding.actionButton.alpha = 1f
            ToastUtils.show(fragment.activity, "Failed")
        }

        override fun onSuccess(t: Any?) {
            // The result is cast to Boolean.
            handleCreated(t as Boolean)
        }

        fun handleCreated(response: Boolean){
            fragment.binding.actionButton.isEnabled = true
            fragment.binding.actionButton.alpha = 1f
            ToastUtils.showSuccess(fragment.activity, "Created Poll Successfully")
            // Hides the keyboard before the hosting activity is finished.
            ImageUtils.hideKeyboard(fragment.requireActivity(), fragment.view)
            fragment.activity?.finish()
        }
    }
}
