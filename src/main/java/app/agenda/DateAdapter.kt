/*
 * Renders a list of dates as cards showing the upper-cased short weekday, the short month and the
 * day of month. It marks the one selected date with a raised, primary-coloured card. A tap on a
 * card calls setSelectedDate, which rebinds the previously selected card and the new one and then
 * passes the date to AgendaFragment.setSelectedDate.
 */
package app.agenda

import java.time.LocalDate
import java.time.format.TextStyle
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.ui.binding.InfoCardBinding
import views.ViewUtils
import java.util.Locale

class DateAdapter(
	private val context: Context,
	private val level: Level,
	private val dates: ArrayList<LocalDate>,
	private val agendaFragment: AgendaFragment
) : RecyclerView.Adapter<DateAdapter.DateViewHolder>() {

	/**
	 * This is null until the first selection, so no card is highlighted at first; onBindViewHolder
	 * compares each date against it.
	 */
	private var selectedDate: LocalDate? = null
	private val theme = Themer(context, level)

	private val inflater: LayoutInflater = LayoutInflater.from(context)

	override fun getItemCount(): Int {
		return dates.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, i: Int): DateViewHolder {
		val binding = InfoCardBinding.inflate(inflater, parent, false)
		return DateViewHolder(binding)
	}

	override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
		val date = dates[position]
		holder.setDate(date)
		holder.binding.title.text = date.dayOfWeek.getDisplayName(
			TextStyle.SHORT,
			Locale.getDefault()
		).uppercase(Locale.ROOT)
		holder.binding.subtitle.text = date.month.getDisplayName(
			TextStyle.SHORT,
			Locale.getDefault()
		).uppercase(Locale.ROOT)
		holder.binding.detail.text = date.dayOfMonth.toString().uppercase(Locale.ROOT)

		// The selected card gets the primary background, an elevation of 16 and the theme text
		// colour; all other cards get the surface background, no elevation and primary-coloured
		// text.
		if (selectedDate == date) {
			holder.binding.root.setCardBackgroundColor(theme.getPrimaryColor())
			holder.binding.root.elevation = 16f
			holder.binding.root.cardElevation = 16f
			holder.binding.title.setTextColor(theme.getTextColor())
			holder.binding.subtitle.setTextColor(theme.getTextColor())
			holder.binding.detail.setTextColor(theme.getTextColor())
		} else {
			holder.binding.root.setCardBackgroundColor(theme.getSurfaceColor())
			holder.binding.root.elevation = 0f
			holder.binding.root.cardElevation = 0f
			holder.binding.title.setTextColor(theme.getPrimaryColor())
			holder.binding.subtitle.setTextColor(theme.getPrimaryColor())
			holder.binding.detail.setTextColor(theme.getPrimaryColor())
		}
	}

	inner class DateViewHolder(binding: InfoCardBinding) : BaseBindingViewHolder<InfoCardBinding>(binding) {
		private var date: LocalDate? = null

		/**
		 * The default colours are applied once per holder, and onBindViewHolder then overrides
		 * them for each date.
		 */
		init {
			binding.root.setOnClickListener {
				// The date is null until the holder is first bound, so a tap before binding does
				// nothing.
				if (date != null)
					setSelectedDate(date!!)
			}
			applyColors()
		}

		fun setDate(date: LocalDate) {
			this.date = date
		}

		fun applyColors() {
			binding.root.setCardBackgroundColor(theme.getSurfaceColor())
			theme.applyTextColors(ViewUtils.getDefaultFont(), ViewUtils.getViews(
				binding.title,
				binding.subtitle,
				binding.detail
			))
		}
	}

	fun setSelectedDate(date: LocalDate) {
		// Re-selecting the current date does nothing, and the fragment is not called again.
		if (selectedDate != date) {
			val prevSelected = selectedDate
			selectedDate = date
			var pos = 0
			var found = false
			// A linear search finds the old position; for example, with dates [Mon, Tue, Wed] and
			// Mon selected, tapping Wed finds the old position 0.
			if (prevSelected != null) {
				for (time in dates) {
					if (time == prevSelected) {
						found = true
						break
					}
					pos += 1
				}
				notifyItemChanged(if (found) pos else -1)
			}
			pos = 0
			found = false
			// update date selection indicater
			for (time in dates) {
				if (time == date) {
					found = true
					break
				}
				pos += 1
			}
			// In that example the new position is 2, so cards 0 and 2 rebind, and then the
			// fragment receives Wed.
			notifyItemChanged(if (found) pos else -1)
			// set current day
			agendaFragment.setSelectedDate(date)
		}
	}
}
