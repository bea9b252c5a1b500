/*
 * Shows one job with its category and customer, and collects a star rating with optional feedback.
 * onCreate reads the arguments: a full job JSON if present, otherwise only a job_id, plus the
 * feature_id. onInitView then shows the job at once, or fetches it by id first. While the view
 * exists, the fragment listens on EventBus and redraws when an update for the same job arrives.
 * Submitting builds a JSON rating, saves it through JobRatingFeature, shows a toast and finishes
 * the host activity.
 */
package app.jobs

import io.aida.plato.R

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.feature2.JobRatingFeature
import app.feature2.JobsConfigFeature
import app.feature2.JobsFeature
import app.feature2.ResultCallback
import app.model.Job
import app.model.JobCustomerRating
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.image.ImageLoader
import app.json.JsonBuilder
import app.json.JsonParser
import app.util.StringUtils
import app.util.ToastUtils

class JobRatingFragment : BaseFragment() {
    private var job: Job? = null
    private var jobId: String? = null
    private lateinit var jobService: JobsConfigFeature
    private var featureId: String? = null
    /**
     * The view references below stay null until bindViews looks them up in this layout, and later
     * hooks dereference them with `!!`.
     */
    override fun getLayoutId() = R.layout.activity_job_rate


    private var contentView: View? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var labelView: TextView? = null
    private var categoryView: TextView? = null


    private var customerContainer: View? = null
    private var customerImage: ImageView? = null
    private var customerName: TextView? = null
    private var customerEmail: TextView? = null
    private var customerAddress: TextView? = null

    private fun populateJob() {
        titleView!!.text = job!!.title
        subtitleView!!.text = job!!.subtitle

        // An empty category title hides the category view rather than leaving a blank line.
        val categoryTitle = job!!.category.title
        if (StringUtils.isEmpty(categoryTitle)) {
            categoryView!!.visibility = View.GONE
        } else {
            categoryView!!.visibility = View.VISIBLE
            categoryView!!.text = categoryTitle
        }

        val customer = job!!.customer
        // With no customer, the whole customer block is hidden. Otherwise each optional field
        // hides on its own when empty.
        if (customer == null) {
            customerContainer!!.visibility = View.GONE
        } else {
            customerContainer!!.visibility = View.VISIBLE
            customerName!!.text = customer.displayName
            // A missing photo URL shows the placeholder drawable instead, so a recycled image view
            // does not keep an earlier picture.
            if (StringUtils.isNotEmpty(customer.photoUrl)) {
                ImageLoader.load(customerImage!!, customer.photoUrl)
            } else {
                ImageLoader.showPlaceholder(customerImage!!, R.drawable.vector_user_placeholder)
            }
            if (StringUtils.isNotEmpty(customer.designation)) {
                customerEmail!!.visibility = View.VISIBLE
                customerEmail!!.text = customer.designation
            } else {
                customerEmail!!.visibility = View.GONE
            }
            if (StringUtils.isNotEmpty(customer.company)) {
                customerAddress!!.visibility = View.VISIBLE
                customerAddress!!.text = customer.company
            } else {
                customerAddress!!.visibility = View.GONE
            }
        }
    }

    private var ratingContainer: View? = null
    private var ratingBar: RatingBar? = null
    private var feedbackInput: EditText? = null
    private var submitButton: Button? = null

    private fun submitRating(view: View) {
        // The button is disabled and dimmed straight away so repeated taps cannot save the same
        // rating twice before the activity closes.
        submitButton!!.isEnabled = false
        submitButton!!.alpha = 0.7f

        val ratingFeature = JobRatingFeature(requireActivity(), featureId!!, level)

        // The rating is a float sent as a string: three and a half stars becomes "3.5".
        val rating = ratingBar!!.rating
        val feedback = feedbackInput!!.text.toString()
        val builder = JsonBuilder()
                .put("job_id", job!!.id)
                .put("rating", rating.toString())
        // Feedback is always included, as an empty string when nothing was typed.
        builder.put("feedback", feedback)

        val json = builder.build()

        val jobCustomerRating = JobCustomerRating(json)
        // The toast and finish() follow as soon as saveItem returns; no result from the save is
        // awaited here.
        ratingFeature.saveItem(jobCustomerRating)
        ToastUtils.show(activity, "Thank you for your rating")

        requireActivity().finish()
    }

    override fun bindViews() {
        contentView = requireView().findViewById(R.id.contentPanel)

        titleView = requireView().findViewById(R.id.title)
        subtitleView = requireView().findViewById(R.id.subtitle)
        labelView = requireView().findViewById(R.id.label)
        categoryView = requireView().findViewById(R.id.category)

        ratingContainer = requireView().findViewById(R.id.ratingContainer)
        ratingBar = requireView().findViewById(R.id.ratingBar)
        feedbackInput = requireView().findViewById(R.id.feedbackInput)
        submitButton = requireView().findViewById(R.id.submitButton)

        customerContainer = requireView().findViewById(R.id.customerContainer)
        customerImage = requireView().findViewById(R.id.customerImage)
        customerName = requireView().findViewById(R.id.customerName)
        customerEmail = requireView().findViewById(R.id.customerEmail)
        customerAddress = requireView().findViewById(R.id.customerAddress)

    }

    override fun applyStyles() {
        themer.applyTextStyles(contentView!!, listOf(titleView, subtitleView, labelView), ArrayList())

        categoryView!!.setTextColor(themer.textColor)

        themer.applyTextStyles(customerContainer!!, listOf(customerName, customerEmail, customerAddress), ArrayList())

        themer.styleContainer(ratingContainer!!)
        themer.styleInputs(listOf(feedbackInput!!))

        // Only a LayerDrawable is tinted. Its third layer is coloured with the accent colour, and
        // other drawable types keep their default look.
        val progressDrawable = ratingBar!!.progressDrawable
        if (progressDrawable is LayerDrawable) {
            val layerDrawable = progressDrawable
            val starDrawable = layerDrawable.getDrawable(2)
            starDrawable.setColorFilter(themer.accentColor, PorterDuff.Mode.SRC_ATOP)
        }

        themer.styleButtons(listOf(submitButton!!))
    }

    override fun onContentShown() {

    }

    override fun setupListeners() {
        submitButton!!.setOnClickListener { view -> submitRating(view) }
    }

    override fun onInitView() {
        if (job != null) {
            populateJob()
            revealContent()
        } else {
            // This branch runs only when no job JSON was passed. onFailure is empty, so if the
            // fetch fails neither populateJob nor revealContent runs.
            JobsFeature(requireActivity(), featureId!!, level).getJob(jobId!!, object : ResultCallback<Any?>() {
                override fun onResult(result: Any?) {
                    // The result is cast straight to Job, so any other result type throws here.
                    val item = result as Job
                    handleJob(item)
                }

                fun handleJob(data: Job) {
                    job = data
                    populateJob()
                    revealContent()
                }

                override fun onFailure(list: List<*>?) {

                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment requires arguments and throws if it has none.
        val args = arguments!!
        val jobJson = args.getString("job")
        // A non-empty job JSON takes priority. In that case job_id is never read, and onInitView
        // skips the fetch.
        if (StringUtils.isNotEmpty(jobJson)) {
            val jsonParser = JsonParser
            val jsonObject = jsonParser.parse(jobJson!!)
            job = Job(jsonObject)
        } else {
            jobId = args.getString("job_id")
        }
        featureId = args.getString("feature_id")
        jobService = JobsConfigFeature(requireActivity(), featureId!!, level)
    }

    override fun onDestroyView() {
        // This unregister pairs with the register in onViewCreated, so events stop once the view
        // is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Only events of the job item type whose id matches the shown job redraw the view. This
        // dereferences job with `!!`, so it assumes the job has already loaded.
        if (event.type == Job.getItemType()) {
            val updatedJob = Job(JsonParser.parse(event.item))
            if (updatedJob.id == job!!.id) {
                this.job = updatedJob
                populateJob()
            }
        }
    }
}
