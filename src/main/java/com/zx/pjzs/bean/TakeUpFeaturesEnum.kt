package com.zx.pjzs.bean

/**
 * Kind of option a TakeUpFeaturesDto row carries in its desc field.
 */
enum class TakeUpFeaturesEnum {
    RECENT_RECORDS,//最近记录
    DAILY_REPORT,//日报统计
    MONTHLY_REPORT,//月报统计
    NEW_FEATURES,//新功能体验
    CUSTOM_STATISTICS,//自定义统计
    RECHARGE_TIMES,//充值次数
    SCAN_DIAL//扫描拨号
}
