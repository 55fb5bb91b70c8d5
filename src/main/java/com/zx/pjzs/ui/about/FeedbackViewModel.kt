/*
 * Posts feedback text with the current user's id, using 0 when that id is null. Success runs the
 * caller's callback, and failure toasts the returned error message.
 */
package com.zx.pjzs.ui.about

import com.zx.pjzs.base.MainBaseViewModel

import util.toast
import user.UserUtil

class FeedbackViewModel : MainBaseViewModel(){
    fun submitFeedback(content:String,success: () -> Unit){

        getApiStores().submitFeedback(UserUtil.get().getUser().id?:0,content).http {
            setOnSuccessFun { data, s ->
                success()
            }
            setOnFailFun { errMsg, errCode ->
                toast(errMsg)
            }
        }
    }
}
