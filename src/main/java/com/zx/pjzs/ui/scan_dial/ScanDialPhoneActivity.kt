/*
 * Runs a scan-to-dial screen: the camera view mPhoneView reports recognised phone numbers, which
 * the activity shows in tvPhone, confirms by speech, vibration or a sound, and saves through the
 * view model. The call button then dials the shown number after checking the member level against
 * a use count stored in MMKV under SCAN_COUNT. The view model's scanMember LiveData drives the
 * membership card and the renewal prompts; it is loaded in initData and reloaded in onRestart.
 * Scanning is paused in onPause and resumed shortly after onResume, and onDestroy releases the
 * speech engine, audio player, sound, OCR predictor and camera view.
 */
package com.zx.pjzs.ui.scan_dial

import android.content.Intent
import android.graphics.Color
import android.media.SoundPool
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.idst.nui.NativeNui
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.RightTopStyle
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.ScanCountEntity
import com.zx.pjzs.bean.ScanMemberEntity
import com.zx.pjzs.bean.ScanMemberType
import com.zx.pjzs.ui.scan_dial.pay.ScanPayActivity
import com.zx.pjzs.ui.scan_dial.pay.dialog.ScanExpDialog
import com.zx.pjzs.ui.scan_dial.pay.dialog.ScanUltimateDialog
import com.zx.pjzs.ui.scan_dial.pay.dialog.ScanWarnDialog
import com.zx.pjzs.ui.scan_dial.pay.vip.ScanVipActivity
import com.zx.pjzs.ui.template.TemplateViewModel
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.util.tts.SystemTTS
import kotlinx.android.synthetic.main.scan_dial_phone_layout.*
import rx.delay
import user.UserUtil
import util.DateUtil
import util.GsonUtil
import util.MMKVUtil
import util.coroutines.doInIOThread
import util.extended.callPhone
import util.extended.setOnClick
import util.extended.setPartialColor
import util.extended.showDialog
import util.extended.tint
import util.extended.toJson
import util.extended.visible
import util.toast
import widget.TipOneDialog

class ScanDialPhoneActivity : MainBaseActivity<ScanDialPhoneViewModel>() {
    /**
     * Time in milliseconds of the last scan that was accepted. The scan listener uses it to ignore
     * new results for 2000 ms while the shown number carries an extension.
     */
    private var lastScanRunNumber: Long = 0
    /**
     * Tracks the flashlight state that switch2 toggles. It starts false, so the first tap opens
     * the light.
     */
    private var isOPenFlash = false
    private var soundPool: SoundPool? = null//声明一个SoundPool
    /**
     * Sound id returned by SoundPool.load in initData. It is played on each accepted scan and
     * unloaded in onDestroy.
     */
    private var mySoundId: Int? = 0
    private val templateViewModel: TemplateViewModel by lazy { TemplateViewModel() }
    /**
     * Shared player instance. It is handed to getAliCloudConfig, stopped in onStop and released in
     * onDestroy.
     */
    private val mAudioTrack: AudioPlayer = AudioPlayer.getAudioPlayer()

    //拨打电话
    fun call() {
        // The counter is increased before any dialog or dial, so a call counts even if the user
        // then backs out of the tip dialog.
        updateScanCount()
        val phoneStr = tvPhone.text.toString()
        val slMap = HashMap<String, Any?>()
        slMap["phone"] = UserUtil.get().user.phoneNumber
        // A number containing 转 has an extension. The line break before it is replaced by a comma,
        // which dial strings treat as a pause, so the extension digits are sent after the call
        // connects.
        if (phoneStr.contains("转")) {
            // The tip is shown only once. The flag is set before the dialog opens, so closing the
            // dialog without pressing continue still marks it as seen, and no call is placed.
            if (!MMKVUtil.instance().getBoolean("show_privacy_scan_call_tip", false)) {
                MMKVUtil.instance().setBoolean("show_privacy_scan_call_tip", true)
                showDialog {
                    TipOneDialog(this) {
                        it.setTitle("温馨提示")
                        it.setContent("注意：部分手机会提醒请输入分机号，系统会自动输入，您不要挂断电话")
                        it.setOkText("继续拨打")
                        it.setOkFun {
                            MobclickAgent.onEventObject(this@ScanDialPhoneActivity, "privacy_scan_dial", slMap)
                            phoneStr.replace("\n转", ",").callPhone()
                        }
                    }
                }
            } else {
                MobclickAgent.onEventObject(this, "privacy_scan_dial", slMap)
                phoneStr.replace("\n转", ",").callPhone()
            }
        } else {
            // Plain numbers are logged under a separate analytics event and dialled exactly as
            // shown.
            MobclickAgent.onEventObject(this, "scan_dial", slMap)
            tvPhone.text.toString().callPhone()
        }
    }

    override fun getLayoutID() = R.layout.scan_dial_phone_layout

    /**
     * Order matters here: the speech config and the membership load start first, then the sound is
     * loaded, and only then is the scan listener attached that uses both.
     */
    override fun initData() {
        //初始化配置
        templateViewModel.getAliCloudConfig(mAudioTrack)

        //上传会员扫描数据
        uploadScanCount()

        //初始化声音
        soundPool = BaseApp.get().soundPool
        // The load is asynchronous, so a scan that arrives before loading finishes may play
        // nothing.
        mySoundId = soundPool?.load(
            applicationContext,
            R.raw.scan_phone_success, 1
        ) //加载音乐加入到SoundPool中

        // Called for each recognised number. The two early returns filter repeats, so feedback and
        // saving happen only for a number that differs from the one on screen.
        mPhoneView.onScanPhoneListener = setOnScanPhoneListener@{ phoneNumber ->
            val tvStr = tvPhone.text.toString()
            // While an extension number is shown, any other result within 2000 ms is dropped. For
            // example, a scan 1500 ms after the last accepted one is ignored, and one after 2500
            // ms is processed.
            if (tvStr.contains("转") && System.currentTimeMillis() - lastScanRunNumber < 2000) {
                return@setOnScanPhoneListener
            }
            // The contains check also drops the bare main number when the shown text is that
            // number plus an extension.
            if (tvStr == phoneNumber || tvStr.contains(phoneNumber)) return@setOnScanPhoneListener
            // The timestamp is updated only for accepted numbers, so ignored repeats do not extend
            // the 2000 ms window.
            lastScanRunNumber = System.currentTimeMillis()
            tvPhone.text = phoneNumber
            // Only the first result after an empty state, at start or after ivDelete, switches the
            // panel on and enables the call button.
            if (llSuccess.visibility == View.INVISIBLE) {
                ctCall.enable = true
                tv_empty.visibility = View.GONE
                llSuccess.visibility = View.VISIBLE // 如果成功View 隐藏 那么 显示
            }
            // Only one kind of feedback runs: spoken number if broadcast is on, otherwise
            // vibration in mute mode, otherwise the success sound.
            if (MMKVUtil.instance().getBoolean("open_broadcast_phone", false)) {
                SystemTTS.getInstance().play(phoneNumber)
            } else {
                if (MMKVUtil.instance().getBoolean("SWITCH_MUTE", false)) {
                    // FLAG_IGNORE_GLOBAL_SETTING makes the vibration happen even when haptic
                    // feedback is off in system settings.
                    mPhoneView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                } else {
                    mySoundId?.let {
                        soundPool?.play(it,
                            1f,//左耳道音量【0~1】
                            1f,//右耳道音量【0~1】
                            1,//播放优先级【0表示最低优先级】
                            0,//循环模式【0表示不循环，-1表示一直循环，其他数字表示循环次数】
                            1f//播放速度【1是正常，范围从0.5~2】
                        )
                    }
                }
            }
            // The view's buffered tempPhones are copied before the buffer is cleared on the next
            // line, so the view model gets its own list together with the accepted number.
            mViewModel.savePhones(mPhoneView.tempPhones.toMutableList(), mutableListOf<String>().apply {
                add(phoneNumber)
            }, "HEHE")
            mPhoneView.tempPhones.clear()
        }
    }


    override fun initViews() {
        mPhoneView.setBackgroundColor(Color.BLACK)

        tvRecord.setOnClick { viewCallLog() }

        // Opens the help page as a web view under the API host.
        tvHelp.setOnClick { openWeb(ApiStores.HOST + "/web/scan_play_phone.html") }
        ctCall.setOnClick {
            // The button is enabled only once a number has been shown; before that, a tap just
            // shows a toast.
            if (ctCall.enable) {
                // With no membership loaded yet, a default entity is used, and its level decides
                // the branch taken.
                val cacheScanMember = mViewModel.scanMember.value ?: ScanMemberEntity()
                if (cacheScanMember.memberLevel == ScanMemberType.PERMANENT_MEMBER_EXPIRE.name) {
                    //叠加次数
                    val json = MMKVUtil.instance().getString("SCAN_COUNT", "")
                    // A missing or empty SCAN_COUNT entry is treated as zero uses dated today.
                    var scanCountEntity: ScanCountEntity? =
                        if (json.isNullOrEmpty()) null
                        else GsonUtil.GsonToBean(json, ScanCountEntity::class.java)

                    if (scanCountEntity == null) {
                        //初始化 没有次数
                        scanCountEntity = ScanCountEntity(DateUtil.getSDFTimeYMd(), 0)
                    }
                    //+1 累加
                    scanCountEntity.count += 1
                    // The limit defaults to 30 when null. With a limit of 30, a stored count of 29
                    // becomes 30 and the call goes ahead, while 30 becomes 31 and the pay dialog
                    // opens, so exactly limit calls are allowed.
                    if (scanCountEntity.count > cacheScanMember.limit ?: 30) {
                        showDialog {
                            ScanExpDialog(this, "仅需6元 不限制次数") {
                                startActivity(Intent(this, ScanPayActivity::class.java))
                            }
                        }
                    } else {
                        call()
                    }
                } else if (cacheScanMember.memberLevel == ScanMemberType.EXPERIENCE.name) {
                    //叠加次数
                    val json = MMKVUtil.instance().getString("SCAN_COUNT", "")
                    var scanCountEntity: ScanCountEntity? =
                        if (json.isNullOrEmpty()) null
                        else GsonUtil.GsonToBean(json, ScanCountEntity::class.java)

                    if (scanCountEntity == null) {
                        //初始化 没有次数
                        scanCountEntity = ScanCountEntity(DateUtil.getSDFTimeYMd(), 0)
                    }
                    //+1 累加
                    scanCountEntity.count += 1
                    val content = if (cacheScanMember.memberLevel == ScanMemberType.PERMANENT_MEMBER_EXPIRE.name) {
                        "您目前至尊版已失效"
                    } else {
                        "您目前是体验版"
                    }
                    // Same limit rule as above; the over-limit dialog's text is filled in here,
                    // and its buy button opens ScanPayActivity.
                    if (scanCountEntity.count > cacheScanMember.limit ?: 30) {
                        showDialog {
                            ScanWarnDialog(this) { dialog ->
                                dialog.findViewById<TextView>(R.id.tv_title).text = "当前使用次数超限"
                                dialog.findViewById<TextView>(R.id.tv_desc).text = "$content，每天可免费扫描拨号${cacheScanMember.limit}次，如需继续使用， 可升级为会员版"
                                dialog.findViewById<TextView>(R.id.tvBuy).text = "仅需6元 不限制次数"
                                dialog.findViewById<TextView>(R.id.tvBuy).setOnClick {
                                    startActivity(Intent(this, ScanPayActivity::class.java))
                                }
                            }
                        }
                    } else {
                        call()
                    }
                } else {
                    // Any other level, including a default entity, dials with no count check.
                    call()
                }
            } else {
                "请扫描手机号码拨打".toast()
            }
        }

        // Sends the user to the page that matches the level: the purchase page gets the membership
        // passed as the scanMember extra, while permanent and supreme members get the VIP page or
        // a dialog. Any other level does nothing.
        ll_operation.setOnClick {
            val cacheScanMember = mViewModel.scanMember.value ?: ScanMemberEntity()
            if (cacheScanMember.memberLevel == ScanMemberType.EXPERIENCE.name
                || cacheScanMember.memberLevel == ScanMemberType.TERM_MEMBER.name
            ) {
                //体验版和会员版 进入选购页面
                startActivity(Intent(this, ScanPayActivity::class.java).also {
                    it.putExtra("scanMember",mViewModel.scanMember.value ?: ScanMemberEntity())
                })
            } else if (cacheScanMember.memberLevel == ScanMemberType.PERMANENT_MEMBER.name) {
                //永久版 进入会员页面
                startActivity(Intent(this, ScanVipActivity::class.java))
            } else if (cacheScanMember.memberLevel == ScanMemberType.SUPREME_MEMBER.name) {
                //至尊版 弹窗
                showDialog { ScanUltimateDialog(this) }
            } else if (cacheScanMember.memberLevel == ScanMemberType.PERMANENT_MEMBER_EXPIRE.name) {
                //至尊版已失效 进入选购页面
                startActivity(Intent(this, ScanPayActivity::class.java).also {
                    it.putExtra("scanMember", mViewModel.scanMember.value ?: ScanMemberEntity())
                })
            }
        }

        // Restores the empty state, so the scan listener's INVISIBLE check will show the panel and
        // enable the button again on the next scan.
        ivDelete.setOnClickListener {
            llSuccess.visibility = View.INVISIBLE
            tv_empty.visibility = View.VISIBLE
            tvPhone.text = ""
            ctCall.enable = false
        }

        switch2.setOnClickListener {
            if (isOPenFlash) {
                mPhoneView.closeFlashlight()
            } else {
                mPhoneView.openFlashlight()
            }
            isOPenFlash = !isOPenFlash
            // The icon follows the new state, after it has been flipped.
            val mipmap = ContextCompat.getDrawable(this, if (isOPenFlash) R.drawable.ic_flash_open else R.drawable.ic_flash_close)
            mipmap?.let {
                // Both bounds use minimumHeight, so the icon is drawn as a square whose side is
                // the drawable's height.
                it.setBounds(0, 0, it.minimumHeight, it.minimumHeight)
                switch2.setCompoundDrawables(it, null, null, null)
            }
        }

        img_back.setOnClick { finish() }

        // Toggles extension scanning. The choice is saved under scan_dial_mode so it is kept for
        // the next launch, and the labels are updated to match.
        sc_run_number.setOnClick {
            if (mPhoneView.scanRunNumber) {
                mPhoneView.scanRunNumber = false
                MMKVUtil.instance().setBoolean("scan_dial_mode", false)
                changeScanMode(false)
            } else {
                MMKVUtil.instance().setBoolean("scan_dial_mode", true)
                mPhoneView.scanRunNumber = true
                changeScanMode(true)
            }
        }

        showGuide()

        // Extension mode is on by default when nothing has been saved. The view's flag is only set
        // to true here; when the saved value is false, the view keeps its own initial value.
        val isScanRunNumber = MMKVUtil.instance().getBoolean("scan_dial_mode", true)
        changeScanMode(isScanRunNumber)
        if (isScanRunNumber) {
            mPhoneView.scanRunNumber = true
        }

        // This button is visible only for the expired-supreme level, as set in setCardUI, and
        // leads to the purchase page with the current membership.
        ll_look.setOnClick {
            showDialog {
                ScanExpDialog(this, "去充值") {
                    val intent = Intent(this, ScanPayActivity::class.java)
                    intent.putExtra("scanMember",mViewModel.scanMember.value?: ScanMemberEntity())
                    startActivity(intent)
                }
            }
        }
    }


    override fun regObserver() {
        // Every update refreshes the card. Prompts follow only for non-null entities whose cache
        // flag is false, so a cached result never triggers a dialog.
        mViewModel.scanMember.observe(this) { scanMember ->
            setCardUI(scanMember)
            //未在缓存中的状态 再做提示
            if (scanMember != null && !scanMember.cache) {
                // SHOW_SCAN_TIP_DIALOG is set to true on both paths below. The recharge dialog can
                // therefore appear at most once, and only if the first fresh result is a term
                // member with CommonUtil.isUpdate true.
                val showDialog = MMKVUtil.instance().getBoolean("SHOW_SCAN_TIP_DIALOG", false)
                //会员版 && 有更新记录!!! && 还没有弹
                if (scanMember.memberLevel == ScanMemberType.TERM_MEMBER.name && CommonUtil.isUpdate(this) && !showDialog) {
                    MMKVUtil.instance().setBoolean("SHOW_SCAN_TIP_DIALOG", true)
                    showDialog { RechargePhoneBillDialog(this) }
                } else {
                    //其他情况 同样标记 SHOW_SCAN_TIP_DIALOG
                    MMKVUtil.instance().setBoolean("SHOW_SCAN_TIP_DIALOG", true)

                    //会员版 快到期了 提示续费~~~
                    if (scanMember.memberLevel == ScanMemberType.TERM_MEMBER.name) {
                        //当前时间
                        val d1Str = DateUtil.getSDFTimeYMd()
                        // When memberDeadline is null, today's date is used for both dates, so the
                        // reminder treats the membership as ending today.
                        val d1 = DateUtil.string2Date(d1Str, "yyyy-MM-dd")
                        val deadLineString = scanMember.memberDeadline ?: d1Str
                        //计算结束时间
                        val d2 = DateUtil.string2Date(deadLineString, "yyyy-MM-dd")
                        val days = DateUtil.differentDays(d1, d2)
                        //一天提醒一次
                        if (days < 3 && MMKVUtil.instance().getString("SCAN_VIP_END_DATE", "") != d1Str) {
                            MMKVUtil.instance().setString("SCAN_VIP_END_DATE", d1Str)
                            showDialog {
                                ScanWarnDialog(this) { dialog ->
                                    dialog.findViewById<TextView>(R.id.tv_title).text = if (days == 0) {
                                        "会员今日到期"
                                    } else {
                                        "会员即将到期"
                                    }
                                    // A value of 0 gets the last-day text. Any other value shows
                                    // the deadline reformatted from yyyy-MM-dd to month and day.
                                    dialog.findViewById<TextView>(R.id.tv_desc).text = if (days == 0) {
                                        "温馨提醒：您的扫描拨号会员仅剩最后一天，请注意续费"
                                    } else {
                                        "温馨提醒：您的扫描拨号会员将于${DateUtil.formatDate("yyyy-MM-dd", scanMember.memberDeadline
                                            ?: DateUtil.getSDFTimeYMd(), "MM月dd日")}到期，请注意续费"
                                    }
                                    dialog.findViewById<TextView>(R.id.tvBuy).text = "立即 6元续费"
                                    dialog.findViewById<TextView>(R.id.tvBuy).setOnClick {
                                        startActivity(Intent(this, ScanPayActivity::class.java))
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }


    override fun setStartsBar() {
        ImmersionBar.with(this).run {
            transparentBar()
            navigationBarColor(R.color.wx_color)
            navigationBarDarkIcon(true)
        }.init()
        // The bars are transparent, so content would sit under the navigation bar. The bottom
        // margin is set to the bar's height to keep it above.
        clContent.layoutParams = (clContent.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = ImmersionBar.getNavigationBarHeight(this@ScanDialPhoneActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the speech engine, the shared audio player, the loaded sound and the OCR
        // predictor, in that order. The camera view's own teardown is run on an IO thread.
        NativeNui.GetInstance().release()
        mAudioTrack.releaseAudioTrack()
        mySoundId?.let { soundPool?.unload(it) }

        BaseApp.get().mPredictor.releaseOcr()
        doInIOThread {
            mPhoneView?.onDestroy()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses any speech and stops the player when the screen is no longer visible.
        NativeNui.GetInstance().pauseTts()
        mAudioTrack.stop()
    }

    override fun onPause() {
        super.onPause()
        // Sets the view's stopScan flag so it stops handling scans while the activity is not in
        // the foreground. onResume clears the flag.
        mPhoneView.stopScan = true
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the membership with false after the user returns, for example from the pay page,
        // so the card and prompts reflect any purchase.
        mViewModel.getScanMember(false)
    }

    override fun onResume() {
        super.onResume()
        // Scanning is re-enabled only after delay(2L), not at once when onResume is called.
        delay(2L) {
            mPhoneView.stopScan = false
        }
    }

    /**
     * Styles the membership card for four levels. A null entity or any other level leaves the card
     * visible with its earlier text and colours. ll_look is shown only for the expired-supreme
     * level.
     */
    private fun setCardUI(scanMemberEntity: ScanMemberEntity?) {
        cl_vip_layout.visible()
        //根据会员等级设置会员卡样式
        if (scanMemberEntity?.memberLevel == ScanMemberType.EXPERIENCE.name) {
            tv_vip_title.text = "体验版扫描拨号"
            tv_vip_title.setTextColor(Color.parseColor("#424F77"))

            // A null limit is shown as 30, matching the default used by the call-button check.
            tv_vip_desc.text = "每天免费扫描拨打电话${scanMemberEntity.limit ?: 30}次"
            tv_vip_desc.setTextColor(Color.parseColor("#6477A4"))

            tv_operation.text = "升级"
            tv_operation.setTextColor(Color.parseColor("#424F77"))

            cl_vip_layout.setBackgroundResource(R.drawable.vip_experience_bg)
            ll_operation.setBackgroundResource(R.drawable.vip_enter_experience_bg)
            iv_operation.tint(Color.parseColor("#424F77"))


            ll_look.visibility = View.GONE
        } else if (scanMemberEntity?.memberLevel == ScanMemberType.TERM_MEMBER.name || scanMemberEntity?.memberLevel == ScanMemberType.PERMANENT_MEMBER.name) {
            tv_vip_title.text = "会员版扫描拨号"
            tv_vip_title.setTextColor(Color.parseColor("#FF62350d"))

            if (scanMemberEntity.memberLevel == ScanMemberType.PERMANENT_MEMBER.name) {
                tv_vip_desc.text = "您是永久会员不限次数使用"
                tv_operation.text = "查看"
            } else {
                // The deadline is reformatted from yyyy-MM-dd to a full Chinese date. A null
                // deadline shows today's date.
                tv_vip_desc.text = "会员至${DateUtil.formatDate("yyyy-MM-dd", scanMemberEntity.memberDeadline
                    ?: DateUtil.getSDFTimeYMd(), "yyyy年MM月dd日")}到期"
                tv_operation.text = "续费"
            }
            tv_vip_desc.setTextColor(Color.parseColor("#FF7A5620"))
            tv_operation.setTextColor(Color.parseColor("#FF62350d"))

            cl_vip_layout.setBackgroundResource(R.drawable.vip_normal_bg)
            ll_operation.setBackgroundResource(R.drawable.vip_enter_normal_bg)
            iv_operation.tint(Color.parseColor("#FF62350d"))

            ll_look.visibility = View.GONE
        } else if (scanMemberEntity?.memberLevel == ScanMemberType.SUPREME_MEMBER.name) {
            //至尊版
            tv_vip_title.text = "至尊版扫描拨号"
            tv_vip_title.setTextColor(Color.parseColor("#424F77"))

            tv_vip_desc.text = "每天不限次数免费扫描拨号"
            tv_vip_desc.setTextColor(Color.parseColor("#6477A4"))

            tv_operation.text = "查看"
            tv_operation.setTextColor(Color.parseColor("#424F77"))

            cl_vip_layout.setBackgroundResource(R.drawable.vip_experience_bg)
            ll_operation.setBackgroundResource(R.drawable.vip_enter_experience_bg)
            iv_operation.tint(Color.parseColor("#424F77"))

            ll_look.visibility = View.GONE
        } else if (scanMemberEntity?.memberLevel == ScanMemberType.PERMANENT_MEMBER_EXPIRE.name) {
            tv_vip_title.text = "至尊版已失效"
            tv_vip_title.setTextColor(Color.parseColor("#424F77"))

            // No default is applied to limit here, unlike the other levels.
            tv_vip_desc.text = "您可以每天免费${scanMemberEntity.limit}次，可充值解锁"
            tv_vip_desc.setTextColor(Color.parseColor("#6477A4"))

            tv_look.text = "查看"

            cl_vip_layout.setBackgroundResource(R.drawable.vip_experience_bg)
            ll_look.setBackgroundResource(R.drawable.vip_enter_experience_bg)
            ll_operation.setBackgroundResource(R.drawable.vip_experience_cz_bg)
            tv_operation.text = "充值"
            tv_operation.setTextColor(Color.parseColor("#CFDBF5"))
            iv_operation.tint(Color.parseColor("#CFDBF5"))

            ll_look.visibility = View.VISIBLE
        }
    }


    /** 设置标题 */
    private fun changeScanMode(isScanRunNumber: Boolean) {
        // Sets the mode button label and the empty-state hint for the chosen mode.
        if (isScanRunNumber) {
            sc_run_number.text = "取消分机号"
            tv_empty.text = "支持正常手机号码和菜鸟拼多多分机号，融合版扫描速度会慢一点点\n\n返回正常模式，请点击取消分机号按钮"
            // Colours the hint from character index 30 to the end of the text.
            tv_empty.setPartialColor(30, tv_empty.text.length, Color.parseColor("#567aff"))
        } else {
            sc_run_number.text = "扫描分机号"
            tv_empty.text = "1、扫描拨号只是帮您快速拨打电话\n2、电话由您自己手机卡号码拨打的\n3、转接号码快递面单可分机号扫描"
        }
    }

    private fun showGuide() {
        // Posting waits until the button has been laid out, so the guide can place its highlight
        // over it.
        sc_run_number.post {
            // The guide shows until the user highlights or dismisses it; both actions clear the
            // flag, so it is not shown again.
            if (MMKVUtil.instance().getBoolean("sc_run_number_guide", true)) {
                GuideViewHelper(this)
                    .addView(this.sc_run_number, RightTopStyle(R.layout.scan_run_number_guide))
                    .type(LightType.Rectangle40)
                    .OnHighlightsListener { MMKVUtil.instance().setBoolean("sc_run_number_guide", false) }
                    .onDismiss { MMKVUtil.instance().setBoolean("sc_run_number_guide", false) }
                    .show()
            }
        }

    }

    /**
     * Reads the stored count, starting a new entity dated today if none exists, and saves it back
     * increased by one. call() relies on this to make each dial count toward the limit.
     */
    private fun updateScanCount() {
        //叠加次数
        val json = MMKVUtil.instance().getString("SCAN_COUNT", "")
        var scanCountEntity: ScanCountEntity? =
            if (json.isNullOrEmpty()) null
            else GsonUtil.GsonToBean(json, ScanCountEntity::class.java)

        if (scanCountEntity == null) {
            //初始化 没有次数
            scanCountEntity = ScanCountEntity(DateUtil.getSDFTimeYMd(), 0)
        }
        //+1 累加
        scanCountEntity.count += 1
        MMKVUtil.instance().setString("SCAN_COUNT", scanCountEntity.toJson())
    }


    /** 上传次数 */
    private fun uploadScanCount() {
        //之前有扫描次数,那么上传
        val json = MMKVUtil.instance().getString("SCAN_COUNT", "")
        var scanCountEntity: ScanCountEntity? =
            if (json.isNullOrEmpty()) null
            else GsonUtil.GsonToBean(json, ScanCountEntity::class.java)
        // 不等于null  && 不是今天
        if (scanCountEntity != null && scanCountEntity.date != DateUtil.getSDFTimeYMd()) {
            mViewModel.uploadScanCount(scanCountEntity)
        }

        //初始化 获取会员等级
        val isUpdate = CommonUtil.isUpdate(this)
        // The membership is requested on each entry to the screen. Its result reaches regObserver
        // through the scanMember LiveData.
        mViewModel.getScanMember(isUpdate)
    }

    //查看拨打记录内容
    private fun viewCallLog() {
        try {
            // An empty tel: URI opens the dialer with no number filled in. The catch covers
            // devices where no activity handles ACTION_DIAL.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
