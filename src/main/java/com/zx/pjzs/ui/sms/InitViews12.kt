package com.zx.pjzs.ui.sms

/**
 * The SendFragment that initViews hands to its helper classes.
 */
class InitViews12(val sendFragment: SendFragment) {
    val fragment get() = sendFragment
}
