/*
 * Lists the nine feature kinds used as HomeFeaturesDto's desc value.
 */
package com.zx.pjzs.bean

enum class HomeFeaturesEnum {
    PRESTORE,
    SCAN_DIAL,
    PICKUP_MANAGEMENT,
    QUICK_PICKUP,
    NOTICE_TEMPLATE,
    PURCHASES,
    PRIVACY_EXPRESS,
    SEARCH_PICKUP,
    INVITE_FRIENDS
}
