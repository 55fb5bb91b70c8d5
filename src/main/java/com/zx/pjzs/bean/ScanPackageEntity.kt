package com.zx.pjzs.bean

/**
 * @Description 扫一扫点卡项
 */
data class ScanPackageEntity(
    //卡项id
    val id: Int? = null,
    //扫描数量，次数
    val amount: Int? = null,
    //描述
    val describe: String? = null,
    //是否选中
    var select: Boolean = false
)
