package com.zx.pjzs.bean

import android.os.Parcelable
import com.zx.pjzs.enums.TaskType
import kotlinx.android.parcel.Parcelize

/**手机任务*/
@Parcelize
data class TaskLocalDto(
    //是否有取件码
    val isHasPickupCode: Boolean,

    //取件码类型
    val codeType: PickUpCode,

    //当前取件码
    val currentPickupCode: String,

    var tempId: String = "",

    var phoneList: List<OcrDto>,

    var taskType: TaskType = TaskType.PHONE,
) : Parcelable
