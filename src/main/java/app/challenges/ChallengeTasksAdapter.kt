/*
 * Draws the tasks of one challenge as a vertical timeline, with an icon per row chosen by task
 * type, connecting lines, and a bonus icon and progress bar on the last row. Tinted icon bitmaps
 * and inset drawables are built once at construction and shared by all rows. Per-task progress
 * comes from ChallengeAnswerFeature. In solve-in-order challenges, currentIndex is shared mutable
 * state written while rows bind. Both the state of the following row and the click guard read it,
 * so what a row shows depends on the order rows are bound.
 */
package app.challenges

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChallengeTaskItemBinding
import app.defaults.Level
import app.feature2.ChallengeAnswerFeature
import app.feature2.UserService
import app.image.AvatarLoader
import io.aida.plato.R
import io.aida.plato.activities.challenges.ChallengeTaskModalActivity
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeProgressList
import app.model.ChallengeTask
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.util.ImageUtils
import app.util.IntentBuilder

class ChallengeTasksAdapter(
    private val context: Context,
    private val challenge: Challenge,
    private val challengeTasks: ChallengeProgressList,
    private val level: Level,
    private val featureId: String
) : RecyclerView.Adapter<ChallengeTasksAdapter.ChallengeTaskViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    /**
     * Status bitmaps are tinted with the icon colour, the checkmark with the accent colour and the
     * bonus icon with the primary colour.
     */
    private val bitmapLocked =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_locked, themer.getIconColor())
    private val bitmapCompleted =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_completed, themer.getIconColor())
    private val bitmapCurrent =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_current, themer.getIconColor())
    private val bitmapUnlocked =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_unlocked, themer.getIconColor())
    private val bitmapPending =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_pending, themer.getIconColor())

    private val bitmapBadge =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_badge, themer.getIconColor())

    private val bitmapCheckmark =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_checkmark, themer.getAccentColor())

    private val bitmapBonus =
        ImageUtils.loadTintedBitmap(context, R.drawable.ic_bonus, themer.getPrimaryColor())

    /**
     * Each drawable is inset by 16 dp inside the round icon; the bonus drawable uses 32 dp.
     */
    private val completedDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapCompleted), ImageUtils.dpToPixels(16))
    private val unlockedDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapUnlocked), ImageUtils.dpToPixels(16))
    private val currentDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapCurrent), ImageUtils.dpToPixels(16))
    private val pendingDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapPending), ImageUtils.dpToPixels(16))
    private val lockedDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapLocked), ImageUtils.dpToPixels(16))
    private val badgeDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapBadge), ImageUtils.dpToPixels(16))
    private val checkmarkDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapCheckmark), ImageUtils.dpToPixels(16))
    private val bonusDrawable =
        InsetDrawable(BitmapDrawable(context.resources, bitmapBonus), ImageUtils.dpToPixels(32))

    private val answerFeature =
        ChallengeAnswerFeature(context, level, featureId, challenge.identity)
    private val imageLoader = AvatarLoader()
    /**
     * The current user is read once here and supplies the avatar photo and name on the next open
     * row; the ?. calls below handle a null user.
     */
    private val nextTaskInfo = UserService(context, level).currentUser
    private val localiser = Localiser(context, level)

    /**
     * -1 means no completed row has been bound yet, so currentIndex + 1 == 0 makes the first row
     * the open one.
     */
    private var currentIndex = -1

    override fun getItemCount(): Int {
        return challengeTasks.size
    }

    override fun onBindViewHolder(holder: ChallengeTaskViewHolder, position: Int) {
        bindTask(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeTaskViewHolder {
        val binding = ChallengeTaskItemBinding.inflate(inflater, parent, false)
        return ChallengeTaskViewHolder(binding)
    }

    fun bindTask(holder: ChallengeTaskViewHolder, position: Int) {
        val challengeTaskObj = challengeTasks[position]

        val challengeTask: ChallengeTask = challengeTaskObj as ChallengeTask
        holder.task = challengeTask
        // Holders are recycled and the state methods only set what they change, so every bind
        // first restores alphas, colours and visibilities.
        holder.binding.avatarView.clearAnimation()
        holder.binding.topLine.alpha = 1F
        holder.binding.bottomLine.alpha = 1F
        holder.binding.topLine.setBackgroundColor(themer.getPrimaryColor())
        holder.binding.bottomLine.setBackgroundColor(themer.getPrimaryColor())
        holder.binding.bonusLine.setBackgroundColor(themer.getPrimaryColor())

        holder.binding.bonusIcon.visibility = View.GONE
        holder.binding.bonusProgress.visibility = View.GONE
        holder.binding.pointsText.visibility = View.GONE
        holder.binding.statusIcon.visibility = View.INVISIBLE
        holder.binding.avatarView.visibility = View.VISIBLE

        holder.binding.taskIcon.setBorderColor(themer.getPrimaryColor())
        holder.binding.taskIcon.alpha = 1F

        holder.binding.titleText.text = challengeTask.title

        // The checks run in this order, and the first matching type picks the icon.
        when {
            challengeTask.isTypeThree() -> holder.binding.taskIcon.setImageDrawable(unlockedDrawable)
            challengeTask.isTypeZero() -> holder.binding.taskIcon.setImageDrawable(completedDrawable)
            challengeTask.isTypeTwo() -> holder.binding.taskIcon.setImageDrawable(currentDrawable)
            challengeTask.isTypeOne() -> holder.binding.taskIcon.setImageDrawable(pendingDrawable)
            challengeTask.isTypeFour() -> holder.binding.taskIcon.setImageDrawable(lockedDrawable)
        }

        // Ordered challenges show locked, open and completed states. Other challenges only mark
        // completed tasks.
        if (challenge.isSolveInOrder) {
            bindTaskState(challengeTask, holder, position)
        } else {
            bindPointsLabel(challengeTask, holder, position)
        }

        // Completed count
        if (position == this.challengeTasks.size - 1) {
            // Only the last row shows the bonus icon, line and progress bar.
            holder.binding.bonusIcon.visibility = View.VISIBLE
            holder.binding.bonusLine.visibility = View.VISIBLE
            holder.binding.bonusProgress.visibility = View.VISIBLE

            // Every task is checked here, not just this row, and a null progress record counts as
            // incomplete.
            val completedTasks = this.challengeTasks.count { task ->
                val item: ChallengeProgress? = answerFeature.getOrCreateItem(task.id)
                item != null && item.isComplete
            }

            // Float division avoids integer truncation: 2 of 5 complete gives 2f / 5 * 100 = 40,
            // so the bar shows 40. The size is at least 1 on the last row, so there is no division
            // by zero.
            val n = completedTasks.toFloat() / this.challengeTasks.size * 100
            holder.binding.bonusProgress.progress = n.toInt()
        } else {
            // bonusProgress was already hidden in the reset above.
            holder.binding.bonusIcon.visibility = View.GONE
            holder.binding.bonusLine.visibility = View.GONE
        }
    }

    /**
     * In unordered mode the avatar never shows. A complete task gets a dimmed icon, a checkmark,
     * an accent border and points; an incomplete one keeps the reset defaults.
     */
    private fun bindPointsLabel(
        task: ChallengeTask,
        holder: ChallengeTaskViewHolder,
        position: Int
    ) {
        val taskProgress: ChallengeProgress? = answerFeature.getOrCreateItem(task.id)
        holder.progress = taskProgress

        holder.binding.avatarView.visibility = View.GONE

        if (taskProgress != null && taskProgress.isComplete) {
            holder.binding.taskIcon.alpha = 0.9F
            holder.binding.statusIcon.visibility = View.VISIBLE
            holder.binding.statusIcon.setImageDrawable(checkmarkDrawable)
            holder.binding.taskIcon.setBorderColor(themer.getAccentColor())

            if (task.hasPoints()) {
                holder.binding.pointsText.visibility = View.VISIBLE
            }
            // The points text is filled even without points but stays hidden then.
            holder.binding.pointsText.text = "%s %s".format(
                task.scoreFor(taskProgress).toString(),
                localiser.getString2("challenge_task.labels.points")
            )
        }
    }

    private fun bindTaskState(
        task: ChallengeTask,
        holder: ChallengeTaskViewHolder,
        position: Int
    ) {
        // The bonus parts start dimmed, and any completed row raises them to full opacity.
        holder.binding.bonusIcon.alpha = 0.5F
        holder.binding.bonusLine.alpha = 0.5F

        val taskProgress: ChallengeProgress? = answerFeature.getOrCreateItem(task.id)
        holder.progress = taskProgress
        // A holder bound again stops the pulse that its last row started, at the avatar's own size.
        holder.pulse?.cancel()
        holder.binding.avatarView.scaleX = 1F
        holder.binding.avatarView.scaleY = 1F

        // A complete row gets accent lines and a checkmark, and currentIndex moves to it.
        if (taskProgress != null && taskProgress.isComplete) {
            holder.binding.taskIcon.alpha = 0.9F
            holder.binding.bottomLine.alpha = 1F
            holder.binding.avatarView.visibility = View.GONE
            holder.binding.statusIcon.visibility = View.VISIBLE
            holder.binding.statusIcon.setImageDrawable(checkmarkDrawable)
            holder.binding.taskIcon.setBorderColor(themer.getAccentColor())
            holder.binding.topLine.setBackgroundColor(themer.getAccentColor())
            holder.binding.bottomLine.setBackgroundColor(themer.getAccentColor())

            if (task.hasPoints()) {
                holder.binding.pointsText.visibility = View.VISIBLE
            }
            holder.binding.pointsText.text = "%s %s".format(
                task.scoreFor(taskProgress).toString(),
                localiser.getString2("challenge_task.labels.points")
            )
            holder.binding.bonusIcon.alpha = 1F
            holder.binding.bonusLine.alpha = 1F
            // currentIndex is never reset between binds, so it holds the position of the most
            // recently bound completed row. For example, with rows 0 and 1 complete and bound in
            // order, it is 1, row 2 becomes the open row and row 3 is locked.
            currentIndex = position

            // The bonus line turns accent only when the last task is complete.
            if (position == challengeTasks.size - 1) {
                holder.binding.bonusLine.setBackgroundColor(themer.getAccentColor())
            }
        } else {
            // This is the open row directly after the last completed one: full top line in accent,
            // dimmed bottom line, and the user's avatar.
            if (position == (currentIndex + 1)) {
                holder.binding.topLine.alpha = 1F
                holder.binding.bottomLine.alpha = 0.5F
                holder.binding.topLine.setBackgroundColor(themer.getAccentColor())

                imageLoader.load(
                    holder.binding.avatarView,
                    nextTaskInfo?.getPhotoUrl(),
                    nextTaskInfo?.getDisplayName()
                )

                // The avatar pulses to 1.08 times its size over 1200 ms, reversing forever.
                val scaleSmallX = PropertyValuesHolder.ofFloat("scaleX", 1.08f)
                val scaleSmallY = PropertyValuesHolder.ofFloat("scaleY", 1.08f)
                val scaleSmallAnim =
                    ObjectAnimator.ofPropertyValuesHolder(holder.binding.avatarView, scaleSmallX, scaleSmallY)
                scaleSmallAnim.duration = 1200
                // Repeat the Animation Continuously
                scaleSmallAnim.repeatCount = ObjectAnimator.INFINITE
                // Reverse the Animation after Small Animation
                scaleSmallAnim.repeatMode = ObjectAnimator.REVERSE
                // Start the Animation
                scaleSmallAnim.start()
                // The animator is kept so the next bind of this holder can cancel it.
                holder.pulse = scaleSmallAnim
            } else {
                // Any other incomplete row is locked: dimmed, marked with a badge and shown with
                // an empty title.
                holder.binding.topLine.alpha = 0.5F
                holder.binding.bottomLine.alpha = 0.5F
                holder.binding.taskIcon.alpha = 0.5F
                holder.binding.avatarView.visibility = View.GONE
                holder.binding.statusIcon.visibility = View.VISIBLE
                holder.binding.statusIcon.setImageDrawable(badgeDrawable)
                holder.binding.titleText.text = ""
            }
        }
    }

    /**
     * The holder is an inner class so it can use the adapter's themer and drawables.
     */
    inner class ChallengeTaskViewHolder(binding: ChallengeTaskItemBinding) :
        BaseBindingViewHolder<ChallengeTaskItemBinding>(binding) {

        /**
         * task, progress and pulse are written during binding and read by the click handler and
         * the next bind.
         */
        var task: ChallengeTask? = null
        var progress: ChallengeProgress? = null
        var pulse: ObjectAnimator? = null

        init {
            itemView.setOnClickListener { v: View ->
                openTaskDetail(this@ChallengeTasksAdapter, this, v)
            }
            applyTheme()
        }

        private fun openTaskDetail(
            adapter: ChallengeTasksAdapter,
            holder: ChallengeTaskViewHolder,
            view: View
        ) {
            // In ordered mode a tap opens only a completed task or the open row at currentIndex +
            // 1. progress here is the one bindTaskState stored for this row.
            if (adapter.challenge.isSolveInOrder) {
                // Disallow users from clicking on a locked task
                if (!holder.progress!!.isComplete && holder.layoutPosition != adapter.currentIndex + 1) {
                    return
                }
            }
            // The task and the challenge travel as their toString forms, together with the feature
            // id, the level and a true hide_toolbar flag.
            val intent = Intent(adapter.context, ChallengeTaskModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(adapter.level)
                .put("challenge_task", holder.task!!.toString())
                .put("feature_id", adapter.featureId)
                .putBoolean("hide_toolbar", true)
                .put("challenge", adapter.challenge.toString())
                .build()
            adapter.context.startActivity(intent)
        }

        /**
         * Runs once per holder at creation. Binding later overrides the colours it changes and
         * resets them on each bind.
         */
        fun applyTheme() {
            themer.applyFonts(listOf(binding.pointsText), listOf(binding.titleText))

            binding.titleText.setTextColor(themer.getPrimaryColor())
            binding.pointsText.setTextColor(themer.getPrimaryColor())
            binding.taskIcon.setCircleBackgroundColor(themer.getCardColor())
            binding.taskIcon.setBorderColor(themer.getPrimaryColor())
            binding.bonusIcon.setCircleBackgroundColor(themer.getCardColor())
            binding.bonusIcon.setBorderColor(themer.getPrimaryColor())
            binding.bonusIcon.setImageDrawable(bonusDrawable)

            binding.topLine.setBackgroundColor(themer.getPrimaryColor())
            binding.bottomLine.setBackgroundColor(themer.getPrimaryColor())
            binding.bonusLine.setBackgroundColor(themer.getPrimaryColor())

            // The progress track uses the primary colour and the filled part uses the accent
            // colour.
            binding.bonusProgress.progressBackgroundTintList = ColorStateList.valueOf(themer.getPrimaryColor())
            binding.bonusProgress.progressTintList = ColorStateList.valueOf(themer.getAccentColor())
        }
    }
}
