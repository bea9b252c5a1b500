/*
 * A home-screen card counts down to an end time taken from the section's config, showing days,
 * hours, minutes and seconds. createView reads end_time and message, and bindData sets the header,
 * then either starts a one-second Timer or hides the content when no end time parsed. Each tick
 * posts a CountdownTicker to the UI thread. The ticker recomputes the remaining time from the
 * current clock and fills the four value fields, or, once the end has passed, shows the message or
 * hides the content. onStop cancels the timer, and refresh restarts it.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Feature3
import app.ui.binding.DetailsInfoBinding
import app.json.JsonParser
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CountdownPage(
    val fragment: BaseFragment,
    val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<DetailsInfoBinding>() {
    /**
     * Kept so stopTimer can cancel them; startTimer replaces both each time it runs.
     */
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    /**
     * Null means no countdown: bindData hides the content and the ticker returns early on every
     * tick.
     */
    private var endTime = null as java.time.ZonedDateTime?
    private var message = null as String?

    override fun createView(inflater: LayoutInflater) {
        binding = DetailsInfoBinding.inflate(inflater)
        val config = JsonParser
        // end_time must be an ISO zoned date-time for ZonedDateTime.parse; a missing key or a
        // malformed value leaves endTime null, and bindData then hides the content.
        endTime = config.getString(section.config, "end_time")
                ?.let { try { ZonedDateTime.parse(it) } catch (e: DateTimeParseException) { null } }
        message = config.getString(section.config, "message")
    }

    override fun bindData() {
        getBinding<DetailsInfoBinding>()?.let { binding ->
            if (section.isTitleHidden) {
                binding.actionText.visibility = View.GONE
            } else {
                binding.actionText.visibility = View.VISIBLE
                binding.actionText.text = section.title
            }
            // The timer is started only for a parsed end time.
            if (endTime != null) {
                startTimer()
            } else {
                hideView(binding)
            }
        }
    }

    /**
     * Cancels ticks so they stop posting updates while the page is stopped.
     */
    override fun onStop() {
        stopTimer()
    }

    /**
     * Restarting loses no progress, because each tick derives the remaining time from the clock.
     */
    override fun refresh() {
        startTimer()
    }

    override fun applyTheme() {
        getBinding<DetailsInfoBinding>()?.let { binding ->
            themer.applyCardTheme(
                binding.cardView,
                listOf(
                    binding.titleText,
                    binding.locationText,
                    binding.detailOneText,
                    binding.footerText
                ),
                listOf(
                    binding.dateText, binding.statusText, binding.noteText,
                    binding.extraText, binding.subtitleText, binding.detailTwoText,
                    binding.priceText, binding.timeText
                )
            )
            // These unit labels sit beside the value fields dateText, statusText, noteText and
            // extraText, which the ticker fills.
            binding.titleText.text = localiser.getString("home.labels.days")
            binding.locationText.text = localiser.getString("home.labels.hours")
            binding.detailOneText.text = localiser.getString("home.labels.minutes")
            binding.footerText.text = localiser.getString("home.labels.seconds")
            themer.applyTextColors(emptyList(), listOf(binding.actionText))
        }
    }

    private fun hideView(binding: DetailsInfoBinding) {
        binding.contentLayout.visibility = View.GONE
    }

    // Refreshes the remaining time on each tick, or shows the end message once the time is up.
    private class CountdownTicker(
        private val page: CountdownPage,
    ) : Runnable {
        override fun run() {
            // Ticks come from a background Timer and can arrive after the fragment is gone, so
            // they are ignored then.
            if (!page.fragment.isAttached()) return
            val localBinding = page.getBinding<DetailsInfoBinding>() ?: return
            val end = page.endTime ?: return
            // Taken fresh from the clock each tick, so late or skipped ticks never make the
            // display drift.
            val remainingSeconds =
                end.toEpochSecond() - ZonedDateTime.now().toEpochSecond()
            // At exactly zero the counter still shows 00 seconds; only a negative value ends the
            // countdown.
            if (remainingSeconds < 0) {
                page.message?.takeIf { it.isNotBlank() }?.let {
                    localBinding.linearLayout.visibility = View.GONE
                    localBinding.timeText.visibility = View.VISIBLE
                    localBinding.timeText.text = page.message
                } ?: page.hideView(localBinding)
                return
            }

            localBinding.contentLayout.visibility = View.VISIBLE
            localBinding.timeText.visibility = View.GONE

            // Each unit is its total minus the next larger unit's whole count. For example, 90061
            // s gives 1 day, 25 − 24 = 1 hour, 1501 − 1500 = 1 minute and 90061 − 90060 = 1
            // second.
            val days = TimeUnit.SECONDS.toDays(remainingSeconds).toInt()
            val hours = TimeUnit.SECONDS.toHours(remainingSeconds) - days * 24
            val minutes = TimeUnit.SECONDS.toMinutes(remainingSeconds) - TimeUnit.SECONDS.toHours(remainingSeconds) * 60
            val seconds = TimeUnit.SECONDS.toSeconds(remainingSeconds) - TimeUnit.SECONDS.toMinutes(remainingSeconds) * 60

            // %02d pads to at least two digits, so 5 shows as 05 and a count above 99 shows in
            // full.
            localBinding.dateText.text = "%02d".format(days)
            localBinding.statusText.text = "%02d".format(hours)
            localBinding.noteText.text = "%02d".format(minutes)
            localBinding.extraText.text = "%02d".format(seconds)
        }
    }

    private fun startTimer() {
        stopTimer()
        // TimerTask.run executes on the Timer's own thread, so the view work is handed to the UI
        // thread.
        timerTask = object : TimerTask() {
            override fun run() {
                activity.runOnUiThread(
                    CountdownTicker(this@CountdownPage)
                )
            }
        }
        timer = Timer()
        // A delay of 0 ticks at once, and later ticks come every 1000 ms.
        timer?.schedule(timerTask, 0, 1000)
    }

    private fun stopTimer() {
        // A cancelled Timer cannot be scheduled again, which is why startTimer always builds a new
        // one.
        timer?.cancel()
        timerTask?.cancel()
    }
}
