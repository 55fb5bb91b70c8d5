/*
 * Function object that returns the privately held mode value given at construction.
 */
package com.zx.pjzs.ui.sms

private class OnActivityResultModeP6(private val newModeP:Int):()->Int{
    override fun invoke(): Int {
        return newModeP
    }
}
