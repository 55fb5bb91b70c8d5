/*
 * Success callback for a send. It dismisses the loading view, plays the correct sound, clears the
 * tip flag for the host's source and empties the phone list. If UrgeActivity is open, it removes
 * an activity entry and finishes the host. Otherwise it reports success for the storage card when
 * an id exists. It then either opens the send records or stays put and resets the list area.
 */
package com.zx.pjzs.ui.sms

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.ui.send_records.urge.UrgeActivity
import util.ActivityManager
import util.MMKVUtil
import util.toast
import util.extended.activity
import util.extended.getApplication
import util.extended.gone
import util.extended.tryCatch
import util.extended.visible
import widget.CenterBigToast
import widget.Loading

class SendFragmentSendSuccess(private val loading:Loading,private val fragment:SendFragment,private val phoneList:List<String>,private val batchMd5:String,private val orderType:TaskType):()->Unit {
    override fun invoke() {
        // Dismissal and sound share one tryCatch, so a failure in either one does not stop the
        // steps below. correct is played as a sound id at full volume, once, at normal rate.
        tryCatch {
            loading.dismiss()
            fragment.correct?.apply {
                BaseApp.get().soundPool.play(toInt(), 1f, 1f, 1, 0, 1f)
            }
        }

        // The cast requires the host to be GroupSmsSendActivity. The flag key includes source, so
        // each entry point keeps its own tip flag.
        MMKVUtil.instance().setBoolean("llSendTip${(fragment.activity as GroupSmsSendActivity).source}", false)
        fragment.phoneListAdapter?.data?.clear()
        fragment.phoneListAdapter?.notifyDataSetChanged()

        //如果是重新发送
        if (ActivityManager.get().containActivity(UrgeActivity::class.java)) {
            ActivityManager.get().delActivity("uegr")
            fragment.activity(SendFragmentFinish)
        } else {
            //重发判断结束
            fragment.storageDto?.id?.let { //刷新卡片
                // When a storage id exists, the activity is finished only in the
                // storageSendSuccess callback, after the card update. Without an id it finishes
                // right away. Neither path finishes when switchSendSmsComplete is true.
                fragment.mViewModel?.storageSendSuccess(it.toInt()){
                    if (!fragment.switchSendSmsComplete) {
                        fragment.activity?.finish()
                    }
                }
            } ?: run {
                if (!fragment.switchSendSmsComplete) {
                    fragment.activity?.finish()
                }
            }

            // With the switch off, the records screen opens at index 0. With it on, the fragment
            // stays and replaces the emptied list with the hint layout.
            if (!fragment.switchSendSmsComplete) {
                toast("发送成功")
                val intent = Intent(fragment.context, SendRecordActivity::class.java)
                intent.putExtra("index", 0)
                fragment.startActivity(intent)
            }else{
                CenterBigToast(getApplication(),"发送成功").show()
                fragment.requireView().findViewById<TextView>(R.id.tv_clear_all).gone()
                fragment.requireView().findViewById<LinearLayout>(R.id.lyPhoneList).gone()
                fragment.requireView().findViewById<LinearLayout>(R.id.lyPhoneHint).visible()
            }
        }

    }
}
