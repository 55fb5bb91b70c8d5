/*
 * When invoked, resumes the captured continuation with the current BanUtil.isBan() result.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.util.BanUtil
import kotlin.coroutines.Continuation

class SendFragmentBanCheck(private val ct: Continuation<Any>) :()->Unit{
    override fun invoke() {
        ct.resumeWith(Result.success(BanUtil.isBan()))
    }
}
