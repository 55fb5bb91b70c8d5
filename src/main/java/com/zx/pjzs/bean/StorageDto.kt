/*
 * Parcelable record whose every field is nullable and defaults to null, so it can be built from
 * any subset of values.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes fields in constructor order, so PhoneNumber must be a type it can write.
 */
@Parcelize
data class StorageDto(
    val create_time: String? = null,
    val diff_day: Int? = null,
    val format_create_time: String? = null,
    val id: Int? = null,
    val modify_time: String? = null,
    val phoneNumber: List<PhoneNumber>? = null,
    val phone_num: Int? = null,
    val send_type: Int? = null,
    val status: Int? = null,
    val storage_title: String? = null,
    val template_content: String? = null,//模板内容
    val template_id: Int? = null,//模板id
    val user_id: Int? = null,
    val source: String? = null,
    val signature: String? = null
): Parcelable
