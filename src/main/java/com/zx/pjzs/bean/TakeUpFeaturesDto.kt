package com.zx.pjzs.bean

import androidx.annotation.DrawableRes

/**
 * 我的界面，占用功能和选项
 * */
data class TakeUpFeaturesDto(
    @DrawableRes val icon: Int,
    val title: String,
    val desc: TakeUpFeaturesEnum,
    var subscriptUrl: String? = null //角标网址
)
