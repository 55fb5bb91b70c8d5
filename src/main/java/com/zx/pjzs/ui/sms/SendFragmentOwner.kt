package com.zx.pjzs.ui.sms

/**
 * The SendFragment that initViews hands to its helper classes.
 */
class SendFragmentOwner(val sendFragment: SendFragment) {
    val fragment get() = sendFragment
}
