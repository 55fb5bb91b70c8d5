/*
 * Failure callback for a send request. On a timeout it clears the SEND_PHONE_SUCCESS flag and
 * shows a non-cancelable dialog whose button resends through mvpSendMessage. Any other failure
 * shows the error text in a non-cancelable dialog. In both cases the loading view is dismissed
 * after the dialog is requested.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.bean.Send
import com.zx.pjzs.enums.TaskType
import util.MMKVUtil
import util.extended.showDialog
import widget.Loading
import widget.TipOneDialog

class SendFragmentSendResult(private val loading:Loading,private val fragment:SendFragment,private val phoneList:List<Send>,private val batchMd5:String,private val orderType:TaskType):(Boolean,String) ->Unit {
    override fun invoke(isTimeout: Boolean, error: String) {
        if (isTimeout){
            MMKVUtil.instance().setBoolean("SEND_PHONE_SUCCESS",false)
            fragment.showDialog {
                TipOneDialog(this) {
                    it.title = "网络超时"
                    it.content = "亲，网络超时,通知发送失败了，请点击重新发送"
                    it.setCancelable(false)
                    it.okText = "重新发送"
                    // The retry reuses the captured phoneList, so the same recipients are sent
                    // again.
                    it.okFun = {
                        fragment.mvpSendMessage(phoneList)
                    }
                }
            }
        } else {
            fragment.showDialog {
                TipOneDialog(this) {
                    it.title = "发送失败"
                    it.setCancelable(false)
                    it.content = "原因：$error"
                }
            }
        }
        loading.dismiss()
    }
}
