/*
 * Shows a static user-help screen with a rounded content background and an explanation whose text
 * is partly recolored.
 */
package com.zx.pjzs.ui.help

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

import util.extended.formatStringColor

import widget.RoundDrawable

class UserHelpActivity : MainBaseActivity<UserHelViewModel>() {

    override fun getLayoutID(): Int = R.layout.group_sms_user_help_layout
    override fun initViews() {
        findViewById<LinearLayout>(R.id.llContent).background = RoundDrawable(8f, .1f)
        // The numbers passed with the accent color relate to this exact string, so rewording it
        // may shift which part gets colored.
        findViewById<TextView>(R.id.tv_user_help_explain).text = "派件助手支持 取件码模式，及无取件码模式 有取件码时，可选择递增、递减、固定、手机后四位，四种取件码模式。".formatStringColor(ContextCompat.getColor(this, R.color.colorAccent), 30, 44)
    }

    override fun initData() {
    }

    override fun regObserver() {
    }
}
