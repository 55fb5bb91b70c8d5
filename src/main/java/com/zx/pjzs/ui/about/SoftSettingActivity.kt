/*
 * Settings screen that ties each switch to a boolean preference in MMKV, restoring it when the
 * views are set up and writing it back when the switch changes. initData passes the shared audio
 * player to TemplateViewModel.getAliCloudConfig, and tapping a text view speaks a fixed phone
 * number through SystemTTS. The single-number-mode switch saves only after a confirmation dialog,
 * and the cancelSwitch flag lets a cancelled change be reverted without reopening that dialog.
 * Template recommendation depends on location permission and location services, and
 * onActivityResult hides the location prompt once services are on. onStop pauses speech output and
 * onDestroy releases it.
 */
package com.zx.pjzs.ui.about

import android.content.Intent
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.idst.nui.NativeNui
import com.zx.pjzs.R
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.template.TemplateViewModel
import com.zx.pjzs.util.tts.SystemTTS
import util.MMKVUtil
import util.extended.formatStringColor
import util.extended.gone
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.visible
import util.rxpermissions.checkPermission
import util.rxpermissions.isLocationEnabled
import util.rxpermissions.requestRxPermission
import util.toast
import widget.TipOneDialog
import widget.TipTwoDialog

class SoftSettingActivity :MainBaseActivity<SoftSettingViewModel>() {

    /**
     * The same player instance is handed to the view model in initData, stopped in onStop and
     * released in onDestroy.
     */
    private val mAudioTrack: AudioPlayer = AudioPlayer.getAudioPlayer()

    /**
     * Set just before the switch is flipped back in code, so the listener's next call only clears
     * the flag instead of opening another dialog.
     */
    private var cancelSwitch = false
    private val templateViewModel by lazy { TemplateViewModel() }

    override fun regObserver() {

    }

    override fun initData() {
        templateViewModel.getAliCloudConfig(mAudioTrack)
    }

    override fun initViews() {

        findViewById<Switch>(R.id.switch_voice_broadcast_phone).apply {
            // A missing key reads as false, and the state is restored before the listener is
            // attached, so loading writes nothing.
            isChecked =  MMKVUtil.instance().getBoolean("open_broadcast_phone", false)
            setOnCheckedChangeListener { _, isChecked ->
                MMKVUtil.instance().setBoolean("open_broadcast_phone", isChecked)
            }
        }

        setOnClick(findViewById<TextView>(R.id.tvClickListener)) {
          when(it.id){
              R.id.tvClickListener ->{
                  //播报电话号码
                  SystemTTS.getInstance().play("13800001234")
              }
          }
        }
        //单号模式
        findViewById<Switch>(R.id.switch_dh_broadcast_phone).apply {
            // As above, the state is restored before the listener exists, so opening the screen
            // never shows the dialog.
            isChecked =  MMKVUtil.instance().getBoolean("open_odd_number_phone", false)
            // By the time this runs the switch has already moved, so the preference changes only
            // through the dialog's OK action.
            setOnCheckedChangeListener { _, isChecked ->
                if(cancelSwitch){
                    cancelSwitch = false
                }else{
                    this@SoftSettingActivity.showDialog {
                        TipTwoDialog(this) {
                            it.setCancelable(false)
                            it.setTitle("确认${if (isChecked) "开启" else "关闭"}单号模式")
                            it.setContent(
                                if (isChecked) {
                                    formatStringColor(
                                        "开启后，发通知时需要同时录入手机号码及快递单号，发送短信及群呼电话可带上单号信息",
                                        ContextCompat.getColor(context, R.color.colorAccent),
                                        10,
                                        23
                                    )
                                } else {
                                    "关闭后，发通知时不需要录入单号信息并且可使用普通模板发送通知"
                                }
                            )
                            it.setLeftText("取消")
                            it.setRightText(if (!isChecked) "确认" else "开启")
                            // Only a confirmed choice is written, and it is the value the switch
                            // moved to.
                            it.setOkFun {
                                MMKVUtil.instance().setBoolean("open_odd_number_phone", isChecked)
                            }
                            // For example, turning the switch on calls the listener with true and
                            // opens the dialog. Cancel then sets the flag and flips the switch
                            // back to off. That second listener call sees the flag and resets it,
                            // so no dialog opens and the stored value stays unchanged.
                            it.setCancelFun {
                                cancelSwitch = true
                                this@SoftSettingActivity.findViewById<Switch>(R.id.switch_dh_broadcast_phone).isChecked =
                                    !this@SoftSettingActivity.findViewById<Switch>(R.id.switch_dh_broadcast_phone).isChecked
                            }
                        }
                    }
                }
            }
        }



        findViewById<Switch>(R.id.switchTemplateRecommend).apply {
            isChecked = MMKVUtil.instance().getBoolean("TEMPLATE_RECOMMEND", false)
            // The preference is saved at once, even when permission is still missing. When the
            // switch turns on without fine location or with location services off, the prompt is
            // shown and clicked in code to start the request.
            setOnCheckedChangeListener { compoundButton, b ->
                MMKVUtil.instance().setBoolean("TEMPLATE_RECOMMEND", b)
                if (b) {
                    if (!checkPermission("android.permission.ACCESS_FINE_LOCATION") || !isLocationEnabled()) {
                        this@SoftSettingActivity.findViewById<TextView>(R.id.tvTemplateRecommendDescClickListener).apply {
                            visible()
                            performClick()
                        }
                    }
                } else {
                    this@SoftSettingActivity.findViewById<TextView>(R.id.tvTemplateRecommendDescClickListener).gone()
                }
            }
        }

        findViewById<TextView>(R.id.tvTemplateRecommendDescClickListener).setOnClick {
            // In the first callback, if location services are off it opens system location
            // settings with request code 10, otherwise it hides the prompt. The other two
            // callbacks show a toast or a non-cancelable dialog asking for the permission.
            requestRxPermission(
                arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
                {
                    if (!isLocationEnabled()) {
                        val intent = Intent()
                        intent.action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        startActivityForResult(intent, 10)
                    } else {
                        findViewById<TextView>(R.id.tvTemplateRecommendDescClickListener).gone()
                    }
                },
                { toast("请允许获取地理位置权限") },
                {
                    showDialog {
                        TipOneDialog(this) {
                            it.setTitle("请开启位置权限")
                            it.setContent("亲，您拒接了派件助手的位置相关权限哦，无法进入到扫描页面。\n\n您可以在手机设置里面找到派件助手开启相关权限，或者您直接卸载重新安装，然后授权也可以")
                            it.setCanceledOnTouchOutside(false)
                            it.setCancelable(false)
                        }
                    }
                }
            )
        }
        // The second listener replaces this first one with the same write, so restoring true also
        // writes true back to the same key.
        findViewById<Switch>(R.id.switch_send_sms_complete_broadcast_phone).apply {
            setOnCheckedChangeListener { _, isChecked ->
                MMKVUtil.instance().setBoolean("SWITCH_SEND_SMS_COMPLETE", isChecked)
            }
            if ( MMKVUtil.instance().getBoolean("SWITCH_SEND_SMS_COMPLETE", false)) {
                isChecked = true
            }
            setOnCheckedChangeListener { _, isChecked ->
                MMKVUtil.instance().setBoolean("SWITCH_SEND_SMS_COMPLETE", isChecked)
            }
        }

        findViewById<Switch>(R.id.tvMuteSwitch).apply {
            // The listener is attached before the state is restored, so restoring writes the
            // loaded value back unchanged. The same applies to the notify switch below.
            setOnCheckedChangeListener { _, isChecked ->  MMKVUtil.instance().setBoolean("SWITCH_MUTE", isChecked) }
            isChecked = MMKVUtil.instance().getBoolean("SWITCH_MUTE", false)
        }
        findViewById<Switch>(R.id.switchNotifySwitch).apply {
           setOnCheckedChangeListener { _, isChecked ->  MMKVUtil.instance().setBoolean("SWITCH_NOTIFY", isChecked) }
            isChecked = MMKVUtil.instance().getBoolean("SWITCH_NOTIFY", false)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings with services still off leaves the prompt visible.
        if (requestCode == 10 && isLocationEnabled()) findViewById<TextView>(R.id.tvTemplateRecommendDescClickListener).gone()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_soft_setting_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the speech engine and the audio track, which onStop only pauses and stops.
        NativeNui.GetInstance().release()
        mAudioTrack.releaseAudioTrack()
    }

    override fun onStop() {
        super.onStop()
        NativeNui.GetInstance().pauseTts()
        mAudioTrack.stop()
    }

}
