/*
 * Collects a typed number in a fixed-width dialog that cannot be cancelled, and reports the
 * outcome through SupplementOddListener as skip, cancel or confirm. On OK, empty input only shows
 * a toast. Input that passes isChinese or contains "wei", "v" or "q" is reported as an early
 * warning and the dialog stays open. Any other input goes to confirm, and the dialog closes.
 */
package com.zx.pjzs.view

import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import com.zx.pjzs.crash.CrashService
import user.UserUtil
import util.coroutines.doInIOThread
import util.extended.getDp
import util.extended.gone
import util.extended.setOnClick
import util.toast
import java.util.Locale

class SupplementOddNymDialog(appFragmentActivity: FragmentActivity, private val suListener: SupplementOddListener, private val showSkip: Boolean) : BaseDialog(appFragmentActivity) {
    override fun getLayoutID(): Int {
        return R.layout.supplement_odd_num_dialog
    }

    /**
     * Checks characters in order and returns true at the first one whose code is in 19968..40869
     * inclusive. An empty string returns false. For example, "ab" returns false, while "a中"
     * returns true at its second character.
     */
    private fun isChinese(str: String): Boolean {
        val cs = str.toCharArray()
        for (c in cs) {
            if (c.code in 19968..40869) return true
        }
        return false
    }

    override fun initView() {
        // Back presses and outside touches cannot close the dialog, so the listener only hears
        // from the three buttons.
        setCancelable(false)
        with(getDp(277))
        findViewById<TextView>(R.id.tvSkip).also {
            setOnClick(it) {
                suListener.skip()
                dismiss()
            }
        }.run {
            if (!showSkip) gone()
        }
        findViewById<EditText>(R.id.edContent).run {
            // Long-press selection is blocked. On API 23 and up, the insertion callback below also
            // returns false from onCreateActionMode, so its action menu is never created.
            setOnLongClickListener { false }
            isLongClickable = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                customInsertionActionModeCallback = object : ActionMode.Callback {
                    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                        return false
                    }

                    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                        return false
                    }

                    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                        return false
                    }

                    override fun onDestroyActionMode(mode: ActionMode?) {}
                }
            }
        }
        findViewById<TextView>(R.id.tvOk).also {
            setOnClick(it) {
                val oddNum = findViewById<EditText>(R.id.edContent)?.text?.toString()
                if (oddNum != null && oddNum.isNotEmpty()) {
                    // Lowercasing lets the checks also catch "V", "Q" and "WEI". Confirm still
                    // receives the original oddNum, not the lowercased copy.
                    val lowerCase = oddNum.lowercase(Locale.getDefault())
                    if (isChinese(lowerCase) || (lowerCase.contains("wei")) || (lowerCase.contains("v")) || (lowerCase.contains("q"))) {
                        // Rejected input gets no toast and no dismiss. The report runs on an IO
                        // thread and includes the user's phone number with spaces removed.
                        doInIOThread { CrashService.earlyWarning("预警：用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，手动输入了非法单号：$lowerCase", ArrayList()) }
                    } else {
                        suListener.confirm(oddNum)
                        dismiss()
                    }
                } else {
                    toast("请输入快递单号")
                }
            }
        }
        findViewById<TextView>(R.id.tvCancel).also {
            setOnClick(it) {
                suListener.cancel()
                dismiss()
            }
        }
    }

    override fun initData() {
    }

    interface SupplementOddListener {
        fun skip()
        fun cancel()
        fun confirm(oddNum: String)
    }
}
