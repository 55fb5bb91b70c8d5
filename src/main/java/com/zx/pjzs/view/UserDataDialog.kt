/*
 * Shows a dialog with three caller-supplied values, each after a fixed label, and three buttons.
 * Two buttons run the logout or cancellation callback and then dismiss; the third only dismisses.
 */
package com.zx.pjzs.view

import android.annotation.SuppressLint
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import com.zx.pjzs.R

import util.extended.setOnClick

class UserDataDialog(
    activity: FragmentActivity,
    private val str1:String,
    private val str2:String,
    private val str3:String,
    private val logout:(()->Unit),
    private val cancellation:(()->Unit)
) : BaseDialog(activity) {

    override fun getLayoutID(): Int {
        return R.layout.user_data_layout
    }

    override fun initView() {
        // The callback runs before dismiss(), so it executes while the dialog is still showing.
        findViewById<TextView>(R.id.tvLogout).setOnClick{
            logout.invoke()
            this.dismiss()
        }
        findViewById<TextView>(R.id.tvLogoutCancellation).setOnClick() {
            cancellation.invoke()
            this.dismiss()
        }
        findViewById<TextView>(R.id.tvOk).setOnClick() {
            this.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.tv1).text = "登录账号：${str1}"
        findViewById<TextView>(R.id.tv2).text = "累计使用：${str2}"
        findViewById<TextView>(R.id.tv3).text = "剩余次数：${str3}"
    }
    /**
     * with(-2) is called before super.show(), so it runs before the dialog is displayed.
     */
    override fun show() {
        with(-2)
        super.show()
    }

}
