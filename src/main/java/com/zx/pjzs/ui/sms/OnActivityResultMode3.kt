/*
 * Function object that returns the mode value it was constructed with.
 */
package com.zx.pjzs.ui.sms

private class OnActivityResultMode3(val newMode:Int):()->Int{
    override fun invoke(): Int {
        return newMode
    }
}
