/*
 * Enables or disables the send fragment's next-step button from a Boolean send-allowed signal. The
 * first time the button is enabled, it plays a one-time tip sound and starts a pulsing scale
 * animation on the button. The host activity's source picks which tip is used: "VOICE" uses the
 * voice tip and anything else uses the SMS tip. Each tip has its own MMKV flag, which is cleared
 * after the tip is first shown. The class implements (Boolean) -> Unit, so an instance can be
 * passed wherever such a callback is expected.
 */
package com.zx.pjzs.ui.sms

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.weight.CusBgTextView
import rx.delay
import util.MMKVUtil

internal class BtnNextStepObserver(private val fragment: SendFragment) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        // The enabled state is applied on every call, whether or not a tip is shown; all tip
        // handling below runs only for true.
        fragment.view!!.findViewById<CusBgTextView>(R.id.btNextStep).setEnable(enable)
        if (enable) {
            try {
                // The activity is cast to GroupSmsSendActivity to read source; if the cast or a
                // view lookup throws, the catch below ends the tip handling.
                if ((fragment.activity as GroupSmsSendActivity).source == "VOICE") {
                    if (MMKVUtil.instance().getBoolean("send_voice_tip", true)) {
                        // SoundPool.play runs with full left and right volume, priority 1, no loop
                        // and normal rate. Nothing plays if soundPool or the fragment's sound id
                        // is null.
                        delay(1L) {
                            //即将发送
                            if (fragment.send_voice_tip != null) {
                                BaseApp.get().soundPool?.play(
                                    fragment.send_voice_tip!!,
                                    1F,
                                    1F,
                                    1,
                                    0,
                                    1F
                                )
                            }
                        }
                        MMKVUtil.instance().setBoolean(key = "send_voice_tip", value = false)
                        // The button scales from 98% to 120% around its centre. With reverse mode
                        // and infinite repeats, it grows for 800 ms, shrinks for 800 ms, and keeps
                        // pulsing.
                        ScaleAnimation(
                            0.98f,
                            1.2f,
                            0.98f,
                            1.2f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            duration = 800
                            fillAfter = true
                            repeatMode = Animation.REVERSE
                            repeatCount = Animation.INFINITE
                        }.let { animation ->
                            fragment.view!!.findViewById<CusBgTextView>(R.id.btNextStep).startAnimation(animation)
                        }
                    }
                } else {
                    // This SMS branch mirrors the voice branch, but uses the send_sms_tip flag and
                    // sound.
                    if (MMKVUtil.instance().getBoolean("send_sms_tip", true)) {
                        delay(1L) {
                            //即将发送
                            if (fragment.send_sms_tip != null) {
                                BaseApp.get().soundPool?.play(
                                    fragment.send_sms_tip!!,
                                    1F,
                                    1F,
                                    1,
                                    0,
                                    1F
                                )
                            }
                        }
                        MMKVUtil.instance().setBoolean(key = "send_sms_tip", value = false)
                        ScaleAnimation(
                            0.98f,
                            1.2f,
                            0.98f,
                            1.2f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            duration = 800
                            fillAfter = true
                            repeatMode = Animation.REVERSE
                            repeatCount = Animation.INFINITE
                        }.let { animation ->
                            fragment.view!!.findViewById<CusBgTextView>(R.id.btNextStep).startAnimation(animation)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
