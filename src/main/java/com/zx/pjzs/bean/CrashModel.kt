/*
 * Mutable holder for crash details (device, system, date, reason, app and user fields), all
 * nullable and starting as null. toString joins them into a labelled multi-line report.
 */
package com.zx.pjzs.bean

class CrashModel {
    var vendor // 手机品牌
            : String? = null
    var model // 手机型号
            : String? = null
    var osVersion // 系统版本
            : String? = null
    var date // 错误日期
            : String? = null
    var reason // 错误原因
            : String? = null
    var appName // 应用
            : String? = null
    var jid // 用户id
            : String? = null
    var appVersion // 版本号
            : String? = null
    var buildType // 类型
            : String? = null
    var sdkVersion // sdk版本
            : String? = null

    override fun toString(): String {
        // Each value is wrapped in single quotes, a null field prints as the text null, and vendor
        // and model share one line.
        return "崩溃信息 :  [\n" +
                "应用 :  '" + appName + '\'' +
                "\n时间 :  '" + date + '\'' +
                ",\n用户id :  '" + jid + '\'' +
                ",\n类型 :  '" + buildType + '\'' +
                ",\n版本号 :  '" + appVersion + '\'' +
                ",\nsdk版本 :  '" + sdkVersion + '\'' +
                ",\n手机型号 :  '" + vendor + " " + model + '\'' +
                ",\n原因 :  \n'" + reason + '\'' +
                "\n]"
    }
}
