/*
 * Describes one home feature entry; only subscriptUrl is mutable, defaulting null.
 */
package com.zx.pjzs.bean

import androidx.annotation.DrawableRes

data class HomeFeaturesDto(
    @DrawableRes
    val icon: Int,
    val title: String,
    val desc: HomeFeaturesEnum,
    var subscriptUrl: String? = null
)
