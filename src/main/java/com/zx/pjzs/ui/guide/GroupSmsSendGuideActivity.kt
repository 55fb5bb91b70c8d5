/*
 * Runs a guided walkthrough of group SMS sending. The phone list is seeded with the user's own
 * number, and then a highlight overlay points at the next-step button. Tapping the highlight shows
 * a loading spinner and asks the view model to send an experience message. On success CourseDialog
 * is shown, and the activity finishes when that dialog is dismissed. On failure the error is
 * toasted and the activity finishes. Skipping notifies the view model and finishes. Both exits
 * first set forceGuide to false.
 */
package com.zx.pjzs.ui.guide

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.guideview.GuideView
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.RightTopStyle
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.ui.sms.PhoneListAdapter
import com.zx.pjzs.view.CourseDialog

import kotlinx.android.synthetic.main.activity_group_sms_send_guide.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import user.UserUtil

import util.MMKVUtil
import util.extended.tryCatch
import util.toast

import widget.Loading

class GroupSmsSendGuideActivity : MainBaseActivity<GroupSmsSendViewModel>() {
    /**
     * Assigned in initViews, so it is null only before that runs.
     */
    var phoneListAdapter: PhoneListAdapter? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_group_sms_send_guide
    }

    override fun initViews() {
        toolBar_group_sms_send_guide.setMenuText("使用教程")
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_group_send_sms_phone_guide.layoutManager = mLayoutManager
        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ColorDrawable(Color.parseColor("#E8E8E8"))
        dividerItemDecoration.setDrawable(drawable)
        rv_group_send_sms_phone_guide.addItemDecoration(dividerItemDecoration)
        // The adapter starts with an empty list; showNextGuide adds its only entry.
        phoneListAdapter = PhoneListAdapter(arrayListOf(), false)
        rv_group_send_sms_phone_guide.adapter = phoneListAdapter
    }

    override fun initData() {
        // Posting delays the guide until this view has been laid out, so the overlay can find the
        // button on screen. If card_phone_guide is null, nothing is scheduled and no guide
        // appears.
        card_phone_guide?.post {
            showNextGuide()
        }
    }

    override fun regObserver() {
    }

    private fun showNextGuide() {
        phoneListAdapter?.data?.let {
            // A missing phone number becomes an empty string, so a row is still added.
            it.add(OcrDto("", UserUtil.get().user.phoneNumber ?: ""))
        }
        // The list was changed in place, so the adapter must be told to refresh.
        phoneListAdapter?.notifyDataSetChanged()
        GuideViewHelper(this)
            .addView(
                btNextStep as View,
                RightTopStyle(R.layout.send_sms_next_guide)
            )
            .type(LightType.Rectangle0)
            .showSkip {
                MMKVUtil.instance().setBoolean("forceGuide", false)
                mViewModel.skipExperience()
                finish()
            }.OnHighlightsListener(object : GuideView.OnHighlightsListener {
                override fun click() {
                    // Runs on the main dispatcher so the Loading dialog is created and shown from
                    // the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        MMKVUtil.instance().setBoolean("forceGuide", false)
                        val loading = Loading(
                            this@GroupSmsSendGuideActivity,
                            false
                        )
                        loading.show()
                        mViewModel.sendExperience({
                            tryCatch {
                                loading.dismiss()
                                val dialog = CourseDialog(this@GroupSmsSendGuideActivity)
                                // Finishing is deferred until CourseDialog is dismissed, so the
                                // activity stays behind the dialog until the user closes it.
                                dialog.setOnDismissListener {
                                    finish()
                                }
                                dialog.show()
                            }
                        },{
                            loading.dismiss()
                            toast(it)
                            finish()
                        })
                    }
                }
            }).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so back cannot close the guide. All other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //不处理返回事件
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
