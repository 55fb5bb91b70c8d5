/*
 * Collects free-text feedback. A text watcher keeps cgNext enabled only while the input is
 * non-empty. Tapping cgNext sends the text through FeedbackViewModel, then shows a thank-you toast
 * and closes the screen on success.
 */
package com.zx.pjzs.ui.about

import android.text.Editable
import android.text.TextWatcher

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import kotlinx.android.synthetic.main.feed_back_layout.*

import util.toast
import util.extended.setOnClick

class FeedbackActivity : MainBaseActivity<FeedbackViewModel>() {

    override fun getLayoutID(): Int {
        return R.layout.feed_back_layout
    }

    override fun initData() {
        edContent.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Null text counts as empty, but whitespace-only input still enables the button.
                cgNext.enable = s?.toString()?.isNotEmpty() ?:false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initViews() {
        cgNext.setOnClick {
            // The enable flag is read again on tap, so a tap while it is false submits nothing.
            if (cgNext.enable) {
                mViewModel.submitFeedback(edContent.text?.toString()?:""){
                    toast("您的意见我们已经收到，感谢您的反馈")
                    finish()
                }
            }
        }
    }
    override fun regObserver() {

    }
}
