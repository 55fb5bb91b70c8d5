/*
 * One sent batch with its template, signature and total count, made Parcelable by @Parcelize.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only privacy is mutable; it defaults to false when not passed.
 */
@Parcelize
data class SendBatchDtoItem(
    val batch_no: String,
    val create_time: String,
    val signature: String,
    val template_content: String,
    val template_title: String,
    val total_count: Int,
    var privacy: Boolean = false
): Parcelable
