package com.zx.pjzs.bean

// 定义 OrderResult 数据类
data class OrderResult(
    val orderNo: String,
    val status: String,
    val statusDesc: String
)
