/*
 * A RecyclerView adapter that lists a level's languages and shows a tinted check icon next to the
 * one whose code is selected. The adapter keeps the selected code, and each view holder keeps the
 * Language it was last bound to. A click on a row stores that row's code and rebinds the whole
 * list, so the check moves to the clicked row.
 */
package app.levels

import io.aida.plato.R

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Language
import app.model.LanguageList
import app.util.ImageUtils
import views.ViewUtils

class LanguageAdapter(
  private val context: Context,
  private val level: Level,
  private val languages: LanguageList,
  private var selectedLanguage: String
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

  private val inflater: LayoutInflater = LayoutInflater.from(context)
  private val levelHelper: Themer = Themer(context, level)
  /**
   * Built once per adapter with the level's accent colour and shared by every row that shows the
   * check.
   */
  private val checkIcon: Bitmap =
    ImageUtils.tintedBitmap(context, R.drawable.ic_check_large, levelHelper.accentColor())

  override fun getItemCount(): Int {
    return languages.size
  }

  fun getSelectedLanguage(): String {
    return selectedLanguage
  }

  fun setSelectedLanguage(language: String) {
    this.selectedLanguage = language
  }

  fun bindItem(holder: LanguageViewHolder, position: Int) {
    val language = languages[position]
    holder.setLanguage(language)
    holder.getLabelView().text = holder.getLanguage()!!.name
    levelHelper.applyText(
      holder.itemView,
      ViewUtils.colorFor(holder.getLabelView()),
      ViewUtils.defaultColor()
    )
    // A row shows the check only when its language matches the current selection. Rows are reused,
    // so the else branch must set GONE or a stale check would stay visible.
    if (holder.getLanguage()?.matchesLanguage(getSelectedLanguage()) == true) {
      holder.getCheckIconView().visibility = View.VISIBLE
      holder.getCheckIconView().setImageBitmap(checkIcon)
    } else {
      holder.getCheckIconView().visibility = View.GONE
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
    val view = inflater.inflate(R.layout.view_holder_language, parent, false)
    return LanguageViewHolder(view)
  }

  override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
    bindItem(holder, position)
  }

  inner class LanguageViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {

    private var language: Language? = null
    private val checkIconView: ImageView = itemView.findViewById(R.id.iv_check_icon)
    private val labelView: TextView = itemView.findViewById(R.id.tv_description)

    init {
      itemView.setOnClickListener(this)
    }

    fun getLanguage(): Language? {
      return language
    }

    fun getCheckIconView(): ImageView {
      return checkIconView
    }

    fun getLabelView(): TextView {
      return labelView
    }

    fun setLanguage(language: Language?) {
      this.language = language
    }

    override fun onClick(view: View) {
      // The holder has been bound before it can be clicked, so language is set.
      // notifyDataSetChanged rebinds every row so the old check disappears.
      setSelectedLanguage(language!!.code)
      notifyDataSetChanged()
    }
  }
}
