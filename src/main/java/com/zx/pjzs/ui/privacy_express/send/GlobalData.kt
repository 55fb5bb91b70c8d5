package com.zx.pjzs.ui.privacy_express.send

/**
 * App-wide flags of the privacy send screen: whether sending may use the store short code in place
 * of an empty pickup code (off by default), and the entry count reset when the list is cleared.
 */
object GlobalData {
    var isHaveStoreCode = false
    var count = 0
}
