/*
 * Application class that runs app-wide setup in onCreate and holds shared state: LiveData objects
 * for templates, message counts and tab marks, a sound pool, and two OCR engines. get() returns
 * the instance stored in attachBaseContext. The card scanner is set up through isOcrInit, which
 * caches success in ocrInitSuccess. releaseExpRecognizer clears that flag, so the next isOcrInit
 * call sets it up again.
 */
package com.zx.pjzs.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import base.ApplicationService
import base.BaseLiveData
import base.CommApplication
import cn.android.ocr.Predictor
import com.intsig.exp.sdk.ExpScannerCardUtil
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.crash.CrashHandler
import com.zx.pjzs.util.OcrUtil
import com.zx.pjzs.util.OnOcrInitListener
import io.reactivex.plugins.RxJavaPlugins
import me.jessyan.autosize.AutoSizeConfig
import util.extended.getApplication
import kotlin.math.min

class BaseApp : Application(), ApplicationService {
    var templateLiveData: BaseLiveData<DataTemplateItem>? = null
    val messageCountLiveData = BaseLiveData<Int>()
    val invitationReceiveStatus = BaseLiveData<Boolean>()
    val messageTabMark = BaseLiveData<Boolean>()
    /**
     * Created on first access; with a max of one stream, starting a new sound can take the place
     * of one already playing.
     */
    val soundPool by lazy { SoundPool(1, AudioManager.STREAM_RING, 100) }
    val ex = ExpScannerCardUtil()
    val mPredictor = Predictor()

    object ApplicationHolder {
        // Set to the running application when it attaches; get() returns that instance.
        lateinit var INSTANCE: BaseApp
    }

    companion object {
        @JvmStatic
        fun get() = ApplicationHolder.INSTANCE
    }

    private fun isMainProcess(): Boolean {
        val pid = android.os.Process.myPid()
        val activityManager = getSystemService("activity") as ActivityManager
        var processName = ""
        activityManager.runningAppProcesses.forEach {
            if (it.pid == pid) {
                processName = it.processName
            }
        }
        return processName == packageName
    }

    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // Set here, before onCreate, so that get() already works when onCreate calls CrashHandler
        // and the shared initialisation.
        ApplicationHolder.INSTANCE = this
    }

    override fun onCreate() {
        super.onCreate()
        CrashHandler.instance().init()
        initApplication(this)
        val resources = resources
        val fontScale = resources.configuration.fontScale
        // Caps the font scale AutoSize uses at 1.2: a system scale of 1.3 becomes 1.2, while 1.0
        // stays 1.0.
        AutoSizeConfig.getInstance().privateFontScale = min(1.2f, fontScale)
        // The empty handler drops errors RxJava cannot deliver, instead of passing them to the
        // thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler {}
        registerActivityLifecycleCallbacks(ActivityLifecycleCallback())
    }

    override fun initApplication(application: Application) {
        CommApplication.get()
            .initApplication(application)
    }

    /**
     * 初始化百度OCR
     */
    fun initBdOCr() {
        // Loads the model and label assets only while the predictor reports it is not set up yet.
        if (!mPredictor.initSuccess) {
            mPredictor.init(
                getApplication(),
                "models/ocr_v2_for_cpu",
                "labels/ppocr_keys_v1.txt"
            )
        }
    }

    /**
     * OCR初始化监听
     * @param ocrInitListener OnOcrInitListener
     */
    fun isOcrInit(ocrInitListener: OnOcrInitListener) {
        // Once a setup has succeeded, the caller is told at once and OcrUtil.init is skipped.
        if (ocrInitSuccess)
            ocrInitListener.success()
        else {
            OcrUtil.init(ex,
                object : OnOcrInitListener {
                    override fun fail(result: Int) {
                        this@BaseApp.ocrInitSuccess = false
                        ocrInitListener.fail(result)
                    }

                    override fun success() {
                        this@BaseApp.ocrInitSuccess = true
                        ocrInitListener.success()
                    }

                })
        }
    }

    /**
     * 判读是否需要初始化OCR
     */
    private var ocrInitSuccess = false

    /**
     * 释放扫描识别对象
     */
    fun releaseExpRecognizer() {
        // Clears the flag so the next isOcrInit call sets the recognizer up again.
        ocrInitSuccess = false
        ex.releaseExpRecognizer()
    }
}
