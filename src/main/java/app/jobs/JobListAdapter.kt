/*
 * Shows dated job entries as rows in a RecyclerView list. The constructor prepares everything rows
 * share: the theme, tinted icons, the editable-status rules from the job board, display settings
 * from the feature config found by featureId, and a submitter used to read logs that have not been
 * sent yet. onCreateViewHolder inflates a row, and JobViewHolder styles it once at creation and
 * wires its click. onBindViewHolder hands each row to bindItem, which fills it from visibleItems,
 * possibly replaced by a pending log's copy, and stores that job on the holder. A tap later reads
 * the stored job to open the job modal.
 */
package app.jobs

import io.aida.plato.R

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.JobLogSubmitter
import app.util.DateFormatter
import app.model.DatedEntry
import app.model.JobBoard
import app.model.QuestionList3
import app.model.RecordList2
import app.utils.DateUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.json.JsonParser
import app.util.StringUtils
import io.aida.plato.activities.workforce.CustomerJobModalActivity
import java.util.Locale

class JobListAdapter(context: Context,
                     jobs: RecordList2,
                     private val level: Level,
                     private val featureId: String,
                     jobConfiguration: JobBoard, listener: AdapterListener, layout: View) : CollectionAdapter(context, level, jobs, listener, layout) {

    private val styleHelper: Themer
    private val displaySettings: JobsSettings
    private val inflater: LayoutInflater
    private val itemLoader: JobLogSubmitter
    private val adapterContext: Context
    private val permissions: QuestionList3
    private val strings: Localiser
    private val primaryIcon: Bitmap
    private val secondaryIcon: Bitmap
    private val placeholderIcon: Bitmap

    init {
        adapterContext = context
        styleHelper = Themer(context, level)
        primaryIcon = ImageUtils.createTintedBitmap(context, R.drawable.vector_account_check, styleHelper.primaryColor)
        secondaryIcon = ImageUtils.createTintedBitmap(context, R.drawable.vector_source_branch, styleHelper.primaryColor)
        placeholderIcon = ImageUtils.createTintedBitmap(context, R.drawable.vector_briefcase_check, styleHelper.primaryColor)
        permissions = jobConfiguration.getDefaultFieldsEditable()
        strings = Localiser(context, level)
        inflater = LayoutInflater.from(context)
        // The `!!` throws a NullPointerException when no feature matches featureId, so the adapter
        // cannot be built for an unknown id.
        val featureConfig = FeatureRepository(context, level).features.findById(featureId)!!.config
        displaySettings = JobsSettings(featureConfig)
        itemLoader = JobLogSubmitter(context, featureId, level, false)
    }

    fun bindItem(holder: JobViewHolder, position: Int) {
        val jobViewHolder = holder
        // The cast throws a ClassCastException if visibleItems holds anything other than a
        // DatedEntry at this position.
        var job = visibleItems[position] as DatedEntry
        jobViewHolder.job = job
        // Holders are recycled, so the time is hidden first and shown again only when showTime()
        // is on. Otherwise a row could keep a time left over from an earlier bind.
        jobViewHolder.timeView.visibility = View.GONE
        // Each log not yet sent that carries job data replaces the job, so the last such log wins.
        // Every field bound below comes from that copy. Logs without job data keep the current job.
        if (displaySettings.offlineTransitions()) {
            val logs = itemLoader.getPendingItems(job.id)
            for (element in logs) {
                if (element.hasJobData()) {
                    // The log's job is turned back into a string and parsed again, so the row
                    // binds from a fresh DatedEntry rather than the entry in the list.
                    job = DatedEntry(JsonParser.parse(element.job.toString()))
                    jobViewHolder.job = job
                } else {
                    // TODO: do I have a reference better than the job in the data list?
                    jobViewHolder.job = job
                }
            }
        }

        if (StringUtils.isNotEmpty(job.title)) {
            jobViewHolder.titleView.visibility = View.VISIBLE
            jobViewHolder.titleView.text = job.title
        } else {
            jobViewHolder.titleView.visibility = View.GONE
        }

        // Both formatters are built on every bind with the device's default locale. For a date of
        // 5 March in an English locale, dayView gets "05" and monthView gets "Mar".
        val dayFormat = DateFormatter.forPattern("dd", Locale.getDefault())
        val monthFormat = DateFormatter.forPattern("MMM", Locale.getDefault())
        if (displaySettings.showTime()) {
            jobViewHolder.timeView.visibility = View.VISIBLE
            val time = DateUtils.formatDate(job.date)
            jobViewHolder.timeView.text = time
        }
        jobViewHolder.dayView.text = dayFormat.format(job.date)
        jobViewHolder.monthView.text = monthFormat.format(job.date)

        jobViewHolder.labelView2.text = job.address

        jobViewHolder.customerView.text = job.category.title

        jobViewHolder.statusView.text = job.status.title
        // The status badge is shown on every bind, unlike the title, time and reference views,
        // which are toggled.
        jobViewHolder.statusView.visibility = View.VISIBLE

        // The reference row appears only when both hold: the reference is non-empty and the job's
        // status is editable under the board's default rules. A job with a reference in a
        // non-editable status hides the row.
        if (StringUtils.isNotEmpty(job.reference) && permissions.isEditable(job.status)) {
            jobViewHolder.referenceContainer.visibility = View.VISIBLE
            jobViewHolder.referenceView.text = job.reference
        } else {
            jobViewHolder.referenceContainer.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): JobViewHolder {
        val v = inflater.inflate(R.layout.list_item_job, parent, false)
        return JobViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem(holder as JobViewHolder, i)
    }

    /**
     * An inner class, so each holder reads the adapter's strings, styleHelper, level, featureId
     * and adapterContext directly.
     */
    inner class JobViewHolder
    internal constructor(private val view: View) : BaseViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val timeView: TextView = view.findViewById(R.id.timeLabel)
        val dayView: TextView = view.findViewById(R.id.day)
        val monthView: TextView = view.findViewById(R.id.month)

        // Null until bindItem sets it. openJobModal dereferences it with `!!`, so a row must be
        // bound before it is tapped.
        var job: DatedEntry? = null

        val referenceContainer: View = view.findViewById(R.id.referenceContainer)
        val referenceIcon: ImageView = view.findViewById(R.id.referenceIcon)
        val referenceView: TextView = view.findViewById(R.id.referenceView)

        val divider: View = view.findViewById(R.id.divider)
        val typeIcon: ImageView = view.findViewById(R.id.typeIcon)
        val addressView: TextView = view.findViewById(R.id.addressView)
        val topDivider: View = view.findViewById(R.id.topDivider)
        val bottomDivider: View = view.findViewById(R.id.bottomDivider)

        val labelView2: TextView = view.findViewById(R.id.subtitle)
        val idView: TextView = view.findViewById(R.id.label)
        val customerView: TextView = view.findViewById(R.id.customer)
        val statusView: TextView = view.findViewById(R.id.status)

        val noteView: TextView = view.findViewById(R.id.note)


        init {
            idView.text = strings.getString2("jobs.labels.job_id")
            // The listener is attached once, when the holder is created. It reads `job` at tap
            // time, so it always opens whichever job was bound most recently.
            view.setOnClickListener { clicked -> openJobModal(clicked) }
            styleItem()
        }

        private fun openJobModal(view: View) {
            val intent = Intent(adapterContext, CustomerJobModalActivity::class.java)
            // Both the id and the serialized item come from the held job. That may be the copy
            // rebuilt from a pending log rather than the list entry.
            IntentBuilder(intent)
                    .withLevel(level)
                    .put("feature_id", featureId)
                    .put("item_id", job!!.id)
                    .put("item", job!!.toString())
                    .build()

            adapterContext.startActivity(intent)
        }

        fun styleItem() {

            // Styling is applied once per holder rather than per bind, so colours stay fixed while
            // holders are reused.
            styleHelper.applyTextStyles(view, listOf(titleView, timeView, dayView, monthView, referenceView, labelView2, idView, addressView, noteView), ArrayList())

            styleHelper.styleBadge(statusView)
            idView.alpha = .5f
            customerView.setTextColor(styleHelper.textColor)

            referenceIcon.setImageBitmap(primaryIcon)

            typeIcon.setImageBitmap(placeholderIcon)

            topDivider.setBackgroundColor(styleHelper.primaryColor)
            bottomDivider.setBackgroundColor(styleHelper.primaryColor)

            noteView.setTextColor(styleHelper.textColor)
            divider.visibility = View.GONE
        }


    }

}
