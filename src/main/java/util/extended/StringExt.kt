/*
 * Helpers that copy text into a SpannableStringBuilder to colour a range, bold it or make it
 * clickable, together with small string checks and intents that dial or text a number from the
 * application context.
 */
package util.extended

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import util.RegexUtils

//为部分文字设置颜色
fun formatStringColor(str: CharSequence, color: Int, startIndex: Int, endIndex: Int): CharSequence =
    SpannableStringBuilder(str).apply {
        // End is exclusive, so startIndex 2 and endIndex 5 colour characters 2, 3 and 4.
        setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

fun String.formatStringColor(color: Int, startIndex: Int, endIndex: Int): CharSequence =
    formatStringColor(this, color, startIndex, endIndex)

/**
 * Colours every match of regex.
 */
fun formatStringColor(str: String, color: Int, regex: String): CharSequence =
    SpannableStringBuilder(str).apply {
        Regex(regex).findAll(str).forEach {
            // IntRange.last is inclusive while setSpan's end is exclusive, hence the +1; a match
            // over 3..6 spans 3 to 7.
            setSpan(ForegroundColorSpan(color), it.range.first, it.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

//为部分文字设置粗体
fun formatStringBold(str: CharSequence, startIndex: Int, endIndex: Int): CharSequence =
    SpannableStringBuilder(str).apply {
        setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

//为部分文字设置点击
fun TextView.formatStringClick(start: Int, end: Int, onClick: () -> Unit): TextView {
    // Replaces the TextView's text with a spanned copy of it, so spans it already had carry over.
    text = SpannableStringBuilder(text).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod the ClickableSpan never receives taps.
    movementMethod = LinkMovementMethod.getInstance()
    return this
}

/**
 * True for null or zero length; a string of spaces is not empty.
 */
fun CharSequence?.isEmptyOrNull(): Boolean = this == null || isEmpty()

fun isMobileSimple(input: CharSequence?): Boolean = RegexUtils.isMobileSimple(input)

fun String?.isMobileSimple(): Boolean = RegexUtils.isMobileSimple(this)

fun String.replaceLast(old: String, new: String): String {
    val index = lastIndexOf(old)
    // Only the last occurrence is replaced, and the string comes back unchanged when there is
    // none; "a.b.c".replaceLast(".", "-") gives "a.b-c".
    return if (index < 0) this else replaceRange(index, index + old.length, new)
}

/**
 * Dials phone at once (needs CALL_PHONE); a "," in it is a pause before an extension.
 */
@JvmName("callPhoneTo")
fun callPhone(phone: String?) = application.startActivity(
    Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
)

fun String.callPhone() = callPhone(this)

/**
 * Opens the SMS app with a message to phone.
 */
fun senSms(phone: String?, body: String) = application.startActivity(
    Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")).putExtra("sms_body", body)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
)
