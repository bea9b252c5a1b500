package app.access

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.feature2.ResultCallback
import app.util.CountryRepository

/**
 * Lets the user pick the country of a phone number from the countries with a calling code, shown
 * as "Name (+code)". The chosen CountryInfo goes to the listener.
 */
class PhoneCodeFragment : DialogFragment() {

    private var listener: ResultCallback<Any?>? = null

    fun setListener(listener: ResultCallback<Any?>?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val countries = CountryRepository.all().filter { it.getPhoneCode() > 0 }
        val names = countries.map { it.getName() + " (+" + it.getPhoneCode() + ")" }.toTypedArray()
        return AlertDialog.Builder(requireActivity())
            .setItems(names) { _, which ->
                listener?.onSuccess(countries[which])
                dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
            .create()
    }
}
