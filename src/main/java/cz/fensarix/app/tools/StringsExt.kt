package cz.fensarix.app.tools

import android.util.Base64
import android.util.Patterns
import androidx.compose.runtime.MutableState
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val appDateFormatter by lazy {
    SimpleDateFormat(AppDateFormat, Locale.getDefault())
}
private val apiDateFormatter by lazy {
    SimpleDateFormat(ApiDateFormat, Locale.getDefault())
}
private val phoneUtil by lazy {
    PhoneNumberUtil.getInstance()
}

val String.capitalized: String
    get() = lowercase().let {
        it.replaceFirstChar { char ->
            if (char.isLowerCase()) char.titlecase(Locale.ROOT)
            else char.toString()
        }
    }

/**
 * Sets `true` if matching `CharSequence` is empty
 *
 * @return
 *  -`true` if any of [MutableState] has empty value
 *  -`false` otherwise
 */
fun List<MutableState<Pair<String, Boolean>>>.validateAnythingMissing(): Boolean {
    // Every entry is updated before the any() check. This way every empty field gets flagged, not
    // just the first.
    for (m in this)
        m.value = m.value.copy(second = m.value.first.isEmpty())
    return any { it.value.second }
}

/**
 * @return `true` if matching string is valid eMail
 */
fun CharSequence?.isValidEmail() = !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * @return `true` if matching string is valid CZ or SK phone number
 */
fun CharSequence?.isValidPhone(): Boolean {
    try {
        // Any parse failure or null input ends in the catch block and returns false. A number
        // without an international prefix is read as Czech, then as Slovak.
        val phoneNumber =
            phoneUtil.parse(this, "CZ")
        val isValidNumberCZ = phoneUtil.isValidNumberForRegion(phoneNumber, "CZ")
        if (isValidNumberCZ)
            return true
        val isValidNumberSK = phoneUtil.isValidNumberForRegion(phoneUtil.parse(this, "SK"), "SK")
        if (isValidNumberSK)
            return true
        return false
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * @return [Date] or Date now if failure occurred
 */
val String.fromAppDateOrToday: Date
    get() = try {
        appDateFormatter.parse(this)
    } catch (e: Exception) {
        Date()
    }

/**
 * @return [Date] or null if failure occurred
 */
val String.fromAppDate: Date?
    get() = try {
        appDateFormatter.parse(this)
    } catch (e: Exception) {
        null
    }

/**
 * @return [Date] or null if failure occurred
 */
val String.fromApiDate: Date?
    get() = try {
        apiDateFormatter.parse(this)
    } catch (e: Exception) {
        null
    }

/**
 * @return [String] or empty string if failures occurred
 */
val Date.toAppDate: String
    get() = try {
        appDateFormatter.format(this)
    } catch (e: Exception) {
        ""
    }

/**
 * @return [String] or empty string if failures occurred
 */
val Date.toApiDate: String
    get() = try {
        apiDateFormatter.format(this)
    } catch (e: Exception) {
        ""
    }

/**
 * @return Formatted [Date] string
 */
fun Date.toPointsSettlementDate(locale: Locale): String? {
    return try {
        // The long style follows the given locale, so wording and order vary by language.
        SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale).format(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * @return [Triple] of day,month and year
 */
fun Date?.dayMonthYearOrToday(): Triple<Int, Int, Int> {
    // For null input, the values come from the current date.
    val calendar = Calendar.getInstance()
    if (this != null)
        calendar.time = this
    return Triple(
        calendar[Calendar.DATE],
        calendar[Calendar.MONTH],
        calendar[Calendar.YEAR]
    )
}

/**
 * @return [Date]
 */
fun toDate(year: Int, month: Int, day: Int): Date {
    // All fields other than year, month and day keep the current time of day. The calendar is
    // lenient, so an out-of-range day rolls into the next month.
    val calendar = Calendar.getInstance()
    calendar[Calendar.YEAR] = year
    // The month must be zero-based, matching dayMonthYearOrToday.
    calendar[Calendar.MONTH] = month
    calendar[Calendar.DATE] = day
    return calendar.time
}

fun String.decode(): String {
    val data = Base64.decode(this, Base64.DEFAULT)
    return String(data, Charset.forName("UTF-8"))
}

fun String.encode(): String {
    val data = toByteArray(Charset.forName("UTF-8"))
    // Base64.DEFAULT wraps long output and appends a newline.
    return Base64.encodeToString(data, Base64.DEFAULT)
}

/**
 * `at` must be within 0..length; otherwise substring throws.
 */
fun String.split(at: Int) = substring(0, at) to substring(at, length)

fun String.withHtmlStyle(isDarkMode: Boolean): String {
    return StringBuilder().apply {
        // The font is loaded from the app's assets. The same text color is applied to headings,
        // paragraphs, lists and links.
        append("<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/mslondon_regular.otf\")}")
        append("body { font-family: MyFont; font-size: medium; text-align: left; }")
        append("h1 strong { color:${getColor(isDarkMode)}; }")
        append("h1 { color:${getColor(isDarkMode)}; }")
        append("h2 { color:${getColor(isDarkMode)}; }")
        append("a { color:${getColor(isDarkMode)}; }")
        append("li a:link { color:${getColor(isDarkMode)}; }")
        append("p a:link { color:${getColor(isDarkMode)}; }")
        append("p { color:${getColor(isDarkMode)}; }")
        append("p li { color:${getColor(isDarkMode)}; }")
        append("li { color:${getColor(isDarkMode)}; }")
        append("li strong { color:${getColor(isDarkMode)}; }")
        append("ul { color:${getColor(isDarkMode)}; }")
        append("</style></head><body>")
    }.toString() + "$this</body></html>"
}

private fun getColor(isDarkMode: Boolean) = if (isDarkMode) "white" else "black"
