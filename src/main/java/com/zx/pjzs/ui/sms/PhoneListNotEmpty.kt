/*
 * True only when the phone list adapter and its data exist and hold items; a null adapter or data
 * counts as zero.
 */
package com.zx.pjzs.ui.sms

private class PhoneListNotEmpty(private val observer: SendFragmentOwner):()->Boolean{
    override fun invoke(): Boolean {
        return observer.fragment.phoneListAdapter?.data?.size ?: 0 > 0
    }
}
