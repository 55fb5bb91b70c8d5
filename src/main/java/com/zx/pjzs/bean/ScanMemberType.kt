package com.zx.pjzs.bean

/**
 * ScanMemberEntity stores levels by constant name, defaulting to EXPERIENCE.name.
 */
enum class ScanMemberType(val desc: String) {
    //体验版
    EXPERIENCE("体验版"),
    //期限会员
    TERM_MEMBER("期限会员"),
    //永久会员
    PERMANENT_MEMBER("永久会员"),
    //至尊版
    SUPREME_MEMBER("至尊版"),
    //失效
    PERMANENT_MEMBER_EXPIRE("至尊版失效")
}
