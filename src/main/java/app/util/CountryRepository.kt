package app.util

import app.model.Category2
import app.model.CategoryList3
import com.google.i18n.phonenumbers.PhoneNumberUtil
import org.json.JSONObject
import java.util.Currency
import java.util.Locale

/**
 * The world's countries and currencies, from the platform's ISO lists and the phone number
 * library's calling codes, named in the device locale.
 */
object CountryRepository {

    /** Every ISO country, by name. */
    fun all(): List<CountryInfo> {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return Locale.getISOCountries()
            .map { CountryInfo(it, phoneUtil.getCountryCodeForRegion(it)) }
            .sortedBy { it.getName() }
    }

    /** The country with the ISO code (either case), or null. */
    fun findCountry(iso: String?): CountryInfo? {
        if (iso == null) return null
        val code = iso.uppercase(Locale.ROOT)
        if (code !in Locale.getISOCountries()) return null
        return CountryInfo(code, PhoneNumberUtil.getInstance().getCountryCodeForRegion(code))
    }

    /** The currencies as options: id the ISO code ("EUR"), name e.g. "EUR - Euro". */
    fun currencyOptions(): CategoryList3 {
        val options = CategoryList3()
        Currency.getAvailableCurrencies().sortedBy { it.currencyCode }.forEach {
            options.add(option(it.currencyCode, it.currencyCode + " - " + it.getDisplayName(Locale.getDefault())))
        }
        return options
    }

    /** The countries as options: id the ISO code ("GB"), name e.g. "United Kingdom". */
    fun countryOptions(): CategoryList3 {
        val options = CategoryList3()
        all().forEach { options.add(option(it.code(), it.getName())) }
        return options
    }

    /** The calling codes as options: id e.g. "+44", name e.g. "United Kingdom (+44)". */
    fun phoneCodeOptions(): CategoryList3 {
        val options = CategoryList3()
        all().filter { it.getPhoneCode() > 0 }.forEach {
            val code = "+" + it.getPhoneCode()
            options.add(option(code, it.getName() + " (" + code + ")"))
        }
        return options
    }

    private fun option(id: String, name: String): Category2 =
        Category2(JSONObject().put("id", id).put("name", name))
}
