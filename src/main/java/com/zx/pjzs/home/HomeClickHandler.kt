/*
 * Handles clicks on the home screen's cards by view id. Most branches open an activity through the
 * fragment, with extras that pick a mode or a tab. Some branches also change local state: the
 * message mark is cleared, and the reply counter is read and then reset. The scan-dial branch asks
 * for camera permission first, then waits for OCR initialisation before it opens the scanner. Ids
 * not matched here do nothing.
 */
package com.zx.pjzs.home

import android.Manifest
import android.content.Intent
import android.view.View
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.home.HomeFragment
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.ui.message.MessageActivity
import com.zx.pjzs.ui.reply.ReplyActivity
import com.zx.pjzs.ui.scan_dial.ScanDialPhoneActivity
import com.zx.pjzs.ui.search.QuickSearchActivity
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.ui.sms.GroupSmsSendActivity
import com.zx.pjzs.util.OnOcrInitListener
import com.zx.pjzs.weight.DinTextView
import util.rxpermissions.requestRxPermission
import util.toast
import widget.CardView

private class HomeClickHandler(
    private val homeFragment: HomeFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        when (it.id) {
            R.id.flNewMessage -> {
                // Clears the message mark in the view model and sets the shown count to 0 before
                // opening the message list.
                homeFragment.mViewModel?.clearMessageMask()
                homeFragment.messageCount(0)
                val intent = Intent(homeFragment.context, MessageActivity::class.java)
                homeFragment.startActivity(intent)
            }
            R.id.flReply -> {
                val intent = Intent(homeFragment.context, ReplyActivity::class.java)
                // The unread count is parsed from the reply badge text. For example, "5" sends 5,
                // while empty or non-numeric text sends 0.
                intent.putExtra("unread", homeFragment.requireView().findViewById<DinTextView>(R.id.tvReply).text.toString().toIntOrNull() ?: 0)
                homeFragment.startActivity(intent)
                // The badge is reset only after the intent has been built, so the extra still
                // carries the old count.
                homeFragment.requireView().findViewById<DinTextView>(R.id.tvReply).text = "0"
            }
            R.id.flSms -> {
                val intent = Intent(homeFragment.context, GroupSmsSendActivity::class.java)
                intent.putExtra("orderType", TaskType.SMS)
                intent.putExtra("SOURCE", "SMS")
                homeFragment.startActivity(intent)
            }
            R.id.flVoice -> {
                // The SMS and voice cards open the same screen. Only orderType (SMS vs REISSUE)
                // and SOURCE tell the two apart.
                val intent = Intent(homeFragment.context, GroupSmsSendActivity::class.java)
                intent.putExtra("orderType", TaskType.REISSUE)
                intent.putExtra("SOURCE", "VOICE")
                homeFragment.startActivity(intent)
            }
            R.id.flTakeOut -> {
                // Only a MainActivity host can switch tabs; with any other host, or none, the
                // click does nothing.
                if (homeFragment.activity != null && homeFragment.activity is MainActivity)
                    requireNotNull(homeFragment.activity).let {
                        (it as MainActivity).changeTabToTakeUp()
                    }
            }
            R.id.llSendRecord -> {
                val intent = Intent(homeFragment.context, SendRecordActivity::class.java)
                // index chooses the tab in the record screen: 0 here and 2 for find-send. Only
                // this entry also sets ENTRANCE to HOME.
                intent.putExtra("index", 0)
                intent.putExtra("ENTRANCE", "HOME")
                homeFragment.startActivity(intent)
            }
            R.id.llFindSend -> {
                val intent = Intent(homeFragment.context, SendRecordActivity::class.java)
                intent.putExtra("index", 2)
                homeFragment.startActivity(intent)
            }
            R.id.flScannerPhone -> {
                homeFragment.requestRxPermission(
                    "扫描拨号需要使用相机权限进行拍照识别，请允许使用",
                    "scan_dial_phone",
                    arrayOf(Manifest.permission.CAMERA),
                    granted = {
                        BaseApp.get().isOcrInit(object : OnOcrInitListener {
                            // When OCR is ready, the scanner screen opens.
                            override fun success() {
                                val intent = Intent(homeFragment.context, ScanDialPhoneActivity::class.java)
                                homeFragment.startActivity(intent)
                            }

                            override fun fail(code: Int) {
                                // Code 204 is shown as a network error; any other failure still
                                // opens the scanner.
                                if (code == 204) {
                                    "$code:请检查您的网络".toast()
                                } else {
                                    val intent = Intent(homeFragment.context, ScanDialPhoneActivity::class.java)
                                    homeFragment.startActivity(intent)
                                }
                            }
                        })
                    },
                    {
                        // When the flag is false, the card is clicked again in code, which reruns
                        // this branch and its permission request. When it is true, only a toast is
                        // shown.
                        if (it) {
                            "请先授权相机权限".toast()
                        } else {
                            homeFragment.requireView().findViewById<CardView>(R.id.flScannerPhone).performClick()
                        }
                    },
                    CameraPermissionDenied
                )
            }
            R.id.flSearch -> {
                val intent = Intent(homeFragment.context, QuickSearchActivity::class.java)
                homeFragment.startActivity(intent)
            }
        }
    }
}
