/*
 * Shows a dialog that runs cloud speech recognition and pulls an 11-digit mobile number out of
 * what is spoken, handing each valid number to the block callback. initData calls start() to build
 * and start a SpeechRecognizer, then arms a timeout that resets the buttons and hint and tears the
 * recognizer down. start() runs again when speech ends and when the timer counter reaches 55, so
 * listening keeps going. onResult adds digits to identifyText, sends a valid number on and clears
 * the buffer, or schedules a clear with an error hint. stop() cancels the timer, both disposables
 * and the recognizer, then dismisses.
 */
package com.zx.pjzs.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import base.BaseDialog

import com.airbnb.lottie.LottieAnimationView
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.zx.pjzs.R
import com.zx.pjzs.bean.XfResult

import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.dialog_voice_speed.*

import rx.delay

import util.GsonUtil
import util.coroutines.doInUIThread
import util.extended.isMobileSimple
import util.extended.log

/**
 * The dialog is its own InitListener, so recognizer init codes come to onInit; block may be called
 * many times in one session, once per recognized number.
 */
class VoiceDialog(context: Activity, private val block: (String) -> Unit) :
    BaseDialog(context), InitListener {

    //语音识别
    private var mIat: SpeechRecognizer? = null
    override fun getLayoutID(): Int = R.layout.dialog_voice_speed

    /**
     * Runs at setup and again from the tvOk button; the old timeout is disposed first so only one
     * is ever pending.
     */
    override fun initData() {
        start()
        //识别60s，超时结束
        timeVoice?.dispose()
        timeVoice =
            delay(60L, block = {
                tvVoiceStateHint.text = "识别超时，继续识别请开启"
                tvVoiceStateHint.setTextColor(Color.parseColor("#ff525252"))
                tvOk.text = "开启语音"
                timer?.cancel()
                edRx?.dispose()
                timeVoice?.dispose()
                mIat?.cancel()
                mIat?.destroy()
                lottieVoiceView.cancelAnimation()
            })
    }


    override fun initView() {
        setOnClick(tvCancel, tvOk) {
            when (it.id) {
                R.id.tvCancel -> {
                    //关闭语音识别
                    stop()
                }
                R.id.tvOk -> {
                    //开始语音识别
                    if (tvOk.text == "开启语音") {
                        tvOk.text = "结束识别"
                        initData()
                    } else {
                        stop()
                    }

                }

            }
        }
    }

    private fun stop() {
        //关闭语音识别
        timer?.cancel()
        edRx?.dispose()
        timeVoice?.dispose()
        mIat?.cancel()
        mIat?.destroy()
        dismiss()
    }

    //语音的 时间刻度
    private var currentSecond = 0

    private var timer: Timer? = null

    /**
     * Pending delayed clear of a buffer that is not yet a valid number.
     */
    private var edRx: Disposable? = null
    /**
     * Pending session timeout; replaced after each valid number.
     */
    private var timeVoice: Disposable? = null

    /**
     * Digits built up across result callbacks until they form a mobile number.
     */
    private var identifyText = ""

    //开启语音
    private fun start() {
        lottieVoiceView.setAnimation("lf30_editor_dHsRH4.json")
        lottieVoiceView.repeatCount = 1000
        lottieVoiceView.playAnimation()
        // start() is re-entered from onEndOfSpeech and the timer, so the previous recognizer is
        // cancelled and destroyed before a new one is made.
        mIat?.cancel()
        mIat?.destroy()
        mIat =
            SpeechRecognizer.createRecognizer(
                contextAct,
                this
            )
        // createRecognizer can return null; if so, nothing listens and no timer is scheduled.
        if (mIat != null) {
            mIat!!.setParameter("result_type", "json")
            mIat!!.setParameter("engine_type", "cloud")
            mIat!!.setParameter("language", "zh_cn")
            mIat!!.setParameter("accent", "mandarin")
            //设置静音时长（毫秒）
            mIat!!.setParameter("vad_bos", "10000")
            //设置后端点（毫秒）
            mIat!!.setParameter("vad_eos", "10000")
            //设置标点符号
            mIat!!.setParameter("asr_ptt", "0")
            mIat!!.setParameter("nunum", "1")
            mIat!!.startListening(object : RecognizerListener {
                override fun onVolumeChanged(p0: Int, p1: ByteArray?) {
                }

                override fun onBeginOfSpeech() {
                    log("开始") {}

                }

                override fun onEndOfSpeech() {
                    log("结束") {}
                    // Starting again right after speech ends makes a new recognizer, so
                    // recognition keeps running.
                    start()
                }

                override fun onResult(
                    recognizerResult: RecognizerResult?,
                    p1: Boolean
                ) {
                    if (recognizerResult != null) {
                        val resultString = recognizerResult.resultString
                        if (resultString != null) {
                            // Fragment text is the w of each cw inside each ws, joined in order;
                            // null w counts as empty.
                            val xfResult = GsonUtil.GsonToBean(resultString, XfResult::class.java)
                            if (xfResult != null) {
                                val sb = StringBuffer()
                                xfResult.ws?.forEach { w ->
                                    w.cw?.forEach { j ->
                                        sb.append(j.w ?: "")
                                    }
                                }
                                // Empty fragments leave the buffer and the timers as they are.
                                if (sb.isNotEmpty()) {
                                    identifyText += sb
                                    // Strips every non-digit, so "13800" then "138000." becomes
                                    // "13800138000", 11 digits, which then goes to isMobileSimple.
                                    val pattern = Pattern.compile("[^0-9]")
                                    val matcher = pattern.matcher(identifyText)
                                    identifyText = matcher.replaceAll("").trim()
                                    val value = identifyText.replace(" ", "")
                                    // A buffer longer than 11 digits never matches here; it only
                                    // empties when the delayed clear below runs.
                                    if (value.length == 11 && identifyText.isMobileSimple()) {
                                        edRx?.dispose()
                                        block(identifyText)
                                        identifyText = ""
                                        tvVoiceStateHint.text = "请继续读出手机号码"
                                        tvVoiceStateHint.setTextColor(Color.parseColor("#ff525252"))
                                        timeVoice?.dispose()
                                        // Re-arming restarts the timeout from the last valid
                                        // number.
                                        timeVoice = delay(60L, block = {
                                            tvVoiceStateHint.text = "识别超时，继续识别请开启"
                                            tvVoiceStateHint.setTextColor(Color.parseColor("#ff525252"))
                                            tvOk.text = "开启语音"
                                            timer?.cancel()
                                            edRx?.dispose()
                                            timeVoice?.dispose()
                                            mIat?.cancel()
                                            mIat?.destroy()
                                            lottieVoiceView.cancelAnimation()
                                        })
                                    } else {
                                        edRx?.dispose()
                                        // Each new failing fragment restarts this short delay, so
                                        // the buffer and red hint are reset only after no further
                                        // fragment arrives in time.
                                        edRx = delay(3L, block = {
                                            identifyText = ""
                                            tvVoiceStateHint.text = "非手机号，请读出正确的手机号"
                                            tvVoiceStateHint.setTextColor(Color.parseColor("#ffd81e06"))
                                        })
                                    }
                                }
                            } else {
                                log("数据为空…") {}
                            }
                        }
                    }

                }

                override fun onEvent(p0: Int, p1: Int, p2: Int, p3: Bundle?) {}

                override fun onError(p0: SpeechError?) {
                    log("失败：${p0?.errorDescription}") {}

                }
            })
            timer?.cancel()
            timer = Timer()
            // TimerTask runs off the main thread, so the restart is posted through doInUIThread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    currentSecond++
                    //达到时间刻度
                    if (currentSecond == 55) {
                        doInUIThread {
                            start()
                        }
                    }
                }

            }, 1000, 5000)
        }
    }


    /**
     * Only logs the recognizer's init code; a failing code does not stop start().
     */
    override fun onInit(p0: Int) {
        Log.d("main-init->", p0.toString())
    }
}
