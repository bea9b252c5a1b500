package app.util

import java.util.Locale

/**
 * A country: its ISO 3166 code (e.g. "GB"), its name in the device locale and its telephone
 * calling code (e.g. 44, 0 when it has none).
 */
class CountryInfo(private val iso: String, private val phoneCode: Int) {

    fun getIso(): String = iso

    fun code(): String = iso

    fun getName(): String = Locale("", iso).getDisplayCountry(Locale.getDefault())

    fun getPhoneCode(): Int = phoneCode

    override fun toString(): String = getName()
}
