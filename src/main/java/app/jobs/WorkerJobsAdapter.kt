/*
 * Renders each Job of the collection as a card cell. The card shows the job's code, date, text and
 * category, and a distance from the current user's home location when that can be computed. The
 * feature config, loaded once in init, decides whether pending offline changes replace the stored
 * job and whether the time is shown. The Themer, tinted icons and Localiser are shared by every
 * holder. Tapping a card starts WorkerJobModalActivity with the level, the feature id and the job
 * as JSON.
 */
package app.jobs

import io.aida.plato.R

import app.utils.DateUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.json.JsonParser
import geo.DistanceUtils as DistanceCalculator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.JobLogSubmitter
import app.feature2.UserService
import app.model.Job
import app.model.JobBoard
import app.model.RecordList2
import androidx.recyclerview.widget.RecyclerView
import app.model.QuestionList3
import app.model.User2
import io.aida.plato.activities.workforce.WorkerJobModalActivity
import java.util.Locale

class WorkerJobsAdapter(
    private val ctx: Context,
    jobs: RecordList2,
    private val level: Level,
    private val featureId: String,
    private val jobConfiguration: JobBoard,
    listener: AdapterListener,
    layout: View
) : CollectionAdapter(ctx, level, jobs, listener, layout) {

    private val helper: Themer = Themer(ctx, level)
    /**
     * The icons are tinted with the theme accent once per adapter, and every holder reuses them.
     */
    private val distanceIcon: Bitmap = ImageUtils.tint(ctx, R.drawable.ic_distance_36, helper.accentColor)
    private val clockIcon: Bitmap = ImageUtils.tint(ctx, R.drawable.ic_clock_36, helper.accentColor)
    private val pinIcon: Bitmap = ImageUtils.tint(ctx, R.drawable.ic_map_pin_24, helper.accentColor)
    private val jobsHelper: QuestionList3 = jobConfiguration.defaultJobFields
    private val strings: Localiser = Localiser(ctx, level)
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    private val displayOptions: JobsSettings
    private val pendingSyncs: JobLogSubmitter
    private val accessChecker: UserService

    init {
        // The feature is looked up by featureId; if it is absent the !! throws and the adapter
        // cannot be built.
        val featureToLoad = FeatureRepository(ctx, level).load()
        val feature = featureToLoad.findFeatureById(featureId)!!
        val config = feature.config
        this.displayOptions = JobsSettings(config)
        pendingSyncs = JobLogSubmitter(ctx, featureId, level, false)
        accessChecker = UserService(ctx, level)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkerJobViewHolder {
        val layout = inflater.inflate(R.layout.cell_job_simple, parent, false)
        return WorkerJobViewHolder(layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WorkerJobViewHolder).bindJob(position)
    }

    /**
     * Holders are recycled, so every view whose visibility depends on the job is set on each bind.
     * jobIdView and extraView start hidden and are shown only when their condition holds.
     */
    private fun WorkerJobViewHolder.bindJob(position: Int) {
        var job: Job = visibleItems[position] as Job
        // The local job and the holder's job are kept in step, because the click handler and
        // updateDistance read holder.job.
        this.job = job
        jobIdView.visibility = View.GONE
        extraView.visibility = View.GONE
        if (displayOptions.offlineTransitions()) {
            val items = pendingSyncs.getPendingItems(job.id)
            var count = 0

            // Show the latest unsynced state of the job
            for (item in items) {
                // Only selected pending items count, and each one replaces the job, so the last
                // selected one wins. Example: if three pending items have the first and third
                // selected, the card shows the third item's job and "Pending Sync - 2".
                if (item.isSelected()) {
                    val pendingJob = JsonParser.parse(item.job.toString())
                    this.job = Job(pendingJob)
                    job = this.job
                    count++
                }
            }

            if (count != 0) {
                extraView.visibility = View.VISIBLE
                extraView.text = "Pending Sync - $count"
            }
        }

        if (StringUtils.isPresent(job.code)) {
            codeView.visibility = View.VISIBLE
            codeView.text = job.code
        } else {
            codeView.visibility = View.GONE
        }

        // Both formatters use the device locale. dayView gets the day-of-month pattern of job.date
        // and distanceView the month pattern.
        val format = app.util.DateFormatter.forPattern("dd", Locale.getDefault())
        val monthFormat = app.util.DateFormatter.forPattern("MMM", Locale.getDefault())
        // When time display is on, jobIdView (hidden above) shows the job's time.
        if (displayOptions.showTime()) {
            jobIdView.visibility = View.VISIBLE
            jobIdView.text = DateUtils.formatTime(job.date)
        }

        dayView.text = format.format(job.date)
        distanceView.text = monthFormat.format(job.date)
        // The title, type and category title go to pendingView, priceView and statusView; the
        // status row is hidden when the category is marked hidden.
        pendingView.text = job.title
        priceView.text = job.type
        statusView.text = job.category.title
        if (job.category.isHidden) {
            statusView.visibility = View.GONE
        } else {
            statusView.visibility = View.VISIBLE
        }
        // The detail container is shown only when the job has a detail and jobsHelper.isEditable
        // accepts its category. Otherwise detailView keeps its earlier text but stays hidden.
        if (StringUtils.isPresent(job.detail) && jobsHelper.isEditable(job.category)) {
            titleView.visibility = View.VISIBLE
            detailView.text = job.detail
        } else {
            titleView.visibility = View.GONE
        }

        // The distance row depends on location permission: updateDistance is passed as the first
        // callback and hideDistance as the trailing one.
        PermissionHelper.runWithLocationPermission(ctx, level, { updateDistance(this) }) {
            hideDistance(this)
        }
    }

    /**
     * Writes the distance from the user's home location to the job venue into monthView, and hides
     * the container whenever no distance can be computed.
     */
    private fun updateDistance(holder: WorkerJobViewHolder) {
        val user: User2? = accessChecker.currentUser
        val job = holder.job
        if (!job.canCheckIn() || !job.venue.hasCoordinates()) {
            holder.distanceContainer.visibility = View.GONE
            return
        }

        // This is reached only for jobs that allow check-in and have venue coordinates; a current
        // user must then exist, since the !! throws otherwise.
        val homeLocation = user!!.homeLocation
        if (homeLocation == null) {
            holder.distanceContainer.visibility = View.GONE
            return
        }

        holder.distanceContainer.visibility = View.VISIBLE
        val distance: Float = DistanceCalculator.distance(job.venue.latitude!!, job.venue.longitude!!, homeLocation.latitude!!, homeLocation.longitude!!)
        // Values above 1000 are shown in km with two decimals, so 1534.2 becomes "1.53 km". 850
        // becomes "850.00 m", and exactly 1000 stays "1000.00 m". String.format uses the default
        // locale, so the decimal separator may be a comma.
        if (distance > 1000.0f) {
            holder.monthView.text = String.format("%.2f", (distance / 1000)) + " km"
            return
        }

        holder.monthView.text = String.format("%.2f", distance) + " m"
    }

    private fun hideDistance(holder: WorkerJobViewHolder) {
        // Hide it
        holder.distanceContainer.visibility = View.GONE
    }

    /**
     * Looks up the cell's views once, sets the job id label, wires the click and applies the
     * theme. job is set by bindJob before any tap can read it.
     */
    inner class WorkerJobViewHolder(view: View) : BaseViewHolder(view) {

        val codeView: TextView
        val jobIdView: TextView
        val dayView: TextView
        val distanceView: TextView
        val titleView: View
        val thumbnailView: ImageView
        val detailView: TextView
        val distanceContainer: View
        val pinView: ImageView
        val monthView: TextView
        val topDivider: View
        val bottomDivider: View
        val extraView: TextView
        val pendingView: TextView
        val priceView: TextView
        val statusView: TextView
        val jobIdLabel: TextView

        lateinit var job: Job

        init {
            codeView = itemView.findViewById(R.id.codeView)
            jobIdView = itemView.findViewById(R.id.jobIdView)
            dayView = itemView.findViewById(R.id.dayTextView)
            distanceView = itemView.findViewById(R.id.distanceTextView)
            titleView = itemView.findViewById(R.id.titleContainer)
            thumbnailView = itemView.findViewById(R.id.thumbnailView)
            detailView = itemView.findViewById(R.id.detailTextView)
            distanceContainer = itemView.findViewById(R.id.distanceContainer)
            pinView = itemView.findViewById(R.id.pinView)
            monthView = itemView.findViewById(R.id.monthView)
            topDivider = itemView.findViewById(R.id.topDivider)
            bottomDivider = itemView.findViewById(R.id.bottomDivider)
            pendingView = itemView.findViewById(R.id.pendingJobTextView)
            jobIdLabel = itemView.findViewById(R.id.jobIdLabel)
            priceView = itemView.findViewById(R.id.priceTextView)
            statusView = itemView.findViewById(R.id.statusTextView)
            extraView = itemView.findViewById(R.id.extraDetailsView)
            jobIdLabel.text = strings.getString("jobs.labels.job_id")
            // The listener reads job when tapped, so it opens the most recently bound job,
            // including any pending offline overlay.
            itemView.setOnClickListener {
                val jobModalIntent = Intent(ctx, WorkerJobModalActivity::class.java)
                val intentBuilder = IntentBuilder(jobModalIntent).withLevel(level).withExtra("feature_id", featureId)
                intentBuilder.withExtra("item_id", job.id).withExtra("item", job.toString()).build()
                ctx.startActivity(jobModalIntent)
            }

            applyTheme()
        }

        override fun applyTheme() {
            // The listed text views get the card style, while priceView and extraView are coloured
            // separately. The thumbnail shows the tinted distance icon.
            helper.styleCard(itemView, listOf<TextView>(codeView, jobIdView, dayView, distanceView, detailView, pendingView, jobIdLabel, monthView, extraView), ArrayList<View>())
            helper.styleStatus(statusView)
            jobIdLabel.alpha = 0.5f
            priceView.setTextColor(helper.textColor)
            thumbnailView.setImageBitmap(distanceIcon)
            pinView.setImageBitmap(pinIcon)
            topDivider.setBackgroundColor(helper.accentColor)
            bottomDivider.setBackgroundColor(helper.accentColor)
            extraView.setTextColor(helper.textColor)
        }
    }
}
