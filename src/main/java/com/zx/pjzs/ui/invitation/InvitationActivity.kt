/*
 * Runs the invitation screen, which shows invite counts, a list of receive records, a QR code for
 * the share link and a pulsing WeChat share button. initData clears the tip, asks the view model
 * for data and starts the pulse. initViews wires the toolbar, the list and the click handlers.
 * regObserver then fills the UI each time invitationDto emits, and styles tvRec from the app-wide
 * invitationReceiveStatus. Click handlers read invitationDto.value at click time, so taps made
 * before data arrives show a toast instead.
 */
package com.zx.pjzs.ui.invitation

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.DividerItemDecoration
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.EventMessage
import com.zx.pjzs.bean.hideInvitationTip
import com.zx.pjzs.ui.invitation.records.RecordsActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.QrCodeUtil
import com.zx.pjzs.wxapi.WxUtil
import kotlinx.android.synthetic.main.invitation_activity_layout.*
import org.greenrobot.eventbus.EventBus
import util.toast
import util.extended.getDp
import util.extended.showDialog
import util.extended.toBitmap
import util.extended.vertical

class InvitationActivity : MainBaseActivity<InvitationViewModel>() {
    override fun getLayoutID() = R.layout.invitation_activity_layout

    /**
     * Every row opens RecordsActivity; the clicked position and item are ignored.
     */
    private val invitationAdapter: InvitationAdapter =
        InvitationAdapter().apply {
            setOnItemClickListener { _, _, _ ->
                startActivity(Intent(this@InvitationActivity, RecordsActivity::class.java))
            }
        }

    /**
     * Posts the hideInvitationTip message to EventBus, so any subscriber listening for it can hide
     * the invitation tip as soon as this screen opens.
     */
    private fun clearMineTip() {
        EventBus.getDefault().post(EventMessage(hideInvitationTip, "INVITATION_TIP"))
    }

    override fun initData() {
        clearMineTip()
        mViewModel.getInvitation()
        // Scales from 0.9 to 1.0 around the view centre. With REVERSE and INFINITE it grows for
        // 800 ms, then shrinks for 800 ms, and loops until the animation is cleared.
        val scaleAnimation =
            ScaleAnimation(
                0.9f,
                1.0f,
                0.9f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        scaleAnimation.run {
            duration = 800
            fillAfter = true
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        wxShare.startAnimation(scaleAnimation)
    }

    override fun initViews() {
        // Pads the toolbar container by the status bar height so its content sits below the status
        // bar under the immersive bar setup.
        flToolBar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        invitationToolBar.setBackX(R.drawable.view_back_white)
        invitationToolBar.setMenuText("规则")
        invitationToolBar.setMenuEnable(true)
        invitationToolBar.setOnMenuListener {
            openWeb("${ApiStores.HOST}/web/invitation_rule_pages.html")
        }


        recList.vertical()
        val red = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The colour is in #AARRGGBB form, so the first byte makes the divider partly transparent.
        red.setDrawable(ColorDrawable(Color.parseColor("#A0E8E8E8")))
        recList.addItemDecoration(red)
        // Stops the list from handling nested scrolling by itself.
        recList.isNestedScrollingEnabled = false
        recList.adapter = invitationAdapter

        setOnClick(ivQrCode, wxShare, tvRecords, tvRec) {
            when (it.id) {
                R.id.ivQrCode -> {
                    // If the DTO or its share_info is still null, the elvis branch shows the retry
                    // toast instead of opening the dialog.
                    mViewModel.invitationDto.value?.share_info?.let { shareInfo ->
                        this@InvitationActivity.showDialog {
                            QrCodeDialog(this@InvitationActivity) {
                                url = shareInfo.share_link
                            }
                        }
                    } ?: "请稍后再试".toast()

                }
                R.id.wxShare -> {
                    // The toast also shows when share_picture is null, because the safe call then
                    // makes the let block return null. Null link, title or description are sent as
                    // empty strings.
                    mViewModel.invitationDto.value?.share_info?.let {
                        it.share_picture?.toBitmap { bitmap ->
                            WxUtil.share(
                                it.share_link ?: "",
                                it.share_title ?: "",
                                it.share_describe ?: "",
                                bitmap,
                                true,
                                {},
                                {})
                        }
                    } ?: "请稍后再试".toast()
                }
                R.id.tvRecords, R.id.tvRec -> {
                    startActivity(
                        Intent(this@InvitationActivity, RecordsActivity::class.java)
                    )
                }

            }

        }
    }

    /**
     * Reloads the data when the user comes back to this screen, for example from RecordsActivity,
     * so the counts and records are refreshed.
     */
    override fun onRestart() {
        super.onRestart()
        mViewModel.getInvitation()
    }

    override fun regObserver() {
        observe(mViewModel.invitationDto) {
            // Null counts are shown as 0.
            tvSuccessCount.text = "${it.invite_num ?: 0}"
            maxCount.text = "${it.whole_max_award ?: 0}"
            // A null or empty record list shows the empty layout; otherwise the records replace
            // the adapter's data.
            if (it.receive_record.isNullOrEmpty()) {
                invitationAdapter.setEmptyView(
                    View.inflate(this@InvitationActivity, R.layout.invitation_home_empty, null)
                )
            } else {
                invitationAdapter.setNewData(it.receive_record)
            }
            val url = it.share_info?.share_link
            // The QR bitmap is rebuilt from share_link on every emission as a 246 dp square. If
            // the util returns null, the ImageView keeps its previous image.
            val bitmap = QrCodeUtil.createQRCodeBitmap(
                url,
                246.getDp().toInt(),
                246.getDp().toInt(),
                "H",
                "1",
                Color.BLACK,
                Color.WHITE
            )
            bitmap?.run {
                ivQrCode.setImageBitmap(bitmap)
            }
        }

        // True marks a reward waiting to be claimed, and tvRec gets a highlight and the same pulse
        // as wxShare. False restores the plain style, and clearAnimation stops the infinite loop.
        observe(BaseApp.get().invitationReceiveStatus) {
            if (it) {
                tvRec.text = "待领取"
                tvRec.setTextColor(Color.parseColor("#ffffff"))
                tvRec.setBackgroundResource(R.drawable.invitation_detail_receive_bg)
                val scaleAnimation =
                    ScaleAnimation(
                        0.9f,
                        1.0f,
                        0.9f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                scaleAnimation.run {
                    duration = 800
                    fillAfter = true
                    repeatMode = Animation.REVERSE
                    repeatCount = Animation.INFINITE
                }
                tvRec.startAnimation(scaleAnimation)
            } else {
                tvRec.text = "领取"
                tvRec.setTextColor(Color.parseColor("#ff748095"))
                tvRec.setBackgroundResource(R.drawable.invitation_detail_bg)
                tvRec.clearAnimation()
            }
        }

    }

    override fun setStartsBar() {
        ImmersionBar.with(this).run {
            autoDarkModeEnable(true)
            navigationBarColor(R.color.wx_color)
            navigationBarDarkIcon(true)
            init()
        }
    }
}
