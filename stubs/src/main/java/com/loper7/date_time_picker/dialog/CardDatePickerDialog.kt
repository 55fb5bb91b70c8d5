// Stand-in for DateTimePicker's CardDatePickerDialog: the platform year/month/day DatePickerDialog, kept
// within the builder's min/max time, handing the chosen date as epoch millis to the setOnChoose callback.
package com.loper7.date_time_picker.dialog

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar

class CardDatePickerDialog private constructor(b: Builder, now: Calendar) : DatePickerDialog(
    b.context, { _, y, m, d -> b.onChoose?.invoke(now.apply { set(y, m, d) }.timeInMillis) },
    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
) {
    init {
        b.title?.let { setTitle(it) }
        if (b.min > 0) datePicker.minDate = b.min
        if (b.max > 0) datePicker.maxDate = b.max
        setButton(BUTTON_POSITIVE, b.chooseText, this)
    }

    companion object {
        fun builder(context: Context) = Builder(context)
    }

    class Builder(val context: Context) {
        internal var min = 0L
        internal var max = 0L
        internal var title: String? = null
        internal var chooseText = "确定"
        internal var onChoose: ((Long) -> Unit)? = null

        fun setMinTime(time: Long) = apply { min = time }
        fun setMaxTime(time: Long) = apply { max = time }
        fun setTitle(title: String) = apply { this.title = title }
        /**
         * Ignored: no back-to-now button here, unlike DateTimePicker, where true shows one.
         */
        fun showBackNow(show: Boolean) = this
        /**
         * Ignored: year, month and day are always shown, unlike DateTimePicker, which shows the
         * listed columns.
         */
        fun setDisplayType(types: MutableList<Int>) = this
        fun setOnChoose(text: String = "确定", listener: (Long) -> Unit) = apply { chooseText = text; onChoose = listener }
        fun build() = CardDatePickerDialog(this, Calendar.getInstance().apply {
            if (max in 1 until timeInMillis) timeInMillis = max
            if (min > timeInMillis) timeInMillis = min
        })
    }
}
