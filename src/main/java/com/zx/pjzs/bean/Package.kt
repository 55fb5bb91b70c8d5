/*
 * Holds one package's data, with every field nullable and defaulting to null.
 */
package com.zx.pjzs.bean

/**
 * Only select is var. Because it takes part in the generated equals and hashCode, toggling it
 * changes both. original_amount is Int, while total_amount is Float.
 */
data class Package(
    val count: Int? = null,                     // 购买数量
    val create_time: String? = null,            // 创建时间
    val discount: Float? = null,                // 折扣
    val id: Int? = null,                        // 套餐ID
    val modify_time: String? = null,            // 更新时间
    val original_amount: Int? = null,           // 原始总金额
    val package_type: String? = null,           // 套餐类型
    val recommendation: Int? = null,            // 推荐标记
    val status: Int? = null,                    // 状态
    val total_amount: Float? = null,            // 总金额
    var select: Boolean? = null                    // 是否被选中
)
