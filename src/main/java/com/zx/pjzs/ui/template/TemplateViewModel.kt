/*
 * Fetches speech-synthesis credentials from the backend, then initializes the native NUI TTS
 * engine with them and routes its output into a caller-supplied AudioPlayer. The engine hands back
 * audio byte chunks through onTtsDataCallback, which forwards them to the player, while start,
 * pause and resume events drive that same player. Voice parameters are set on the engine singleton
 * only after tts_initialize returns 0. A failed config request is only logged.
 */
package com.zx.pjzs.ui.template

import android.os.Build
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeTtsCallback
import com.alibaba.idst.nui.NativeNui
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.AliTtsToken
import http.api.QueryData
import org.json.JSONObject
import util.coroutines.doInIOThread
import util.extended.application
import util.extended.log
import util.extended.tryCatch

class TemplateViewModel : MainBaseViewModel() {

    /**
     * 获取阿里配置对象
     */
    fun getAliCloudConfig(mAudioTrack:AudioPlayer){
        // The request's success lambda gets nullable data; when it is null, nothing happens and
        // the engine stays uninitialized.
        http(apiStores.getAliCloudConfig(),{
            setOnSuccessFun{data,message->
                data?.let {
                    // The native engine setup runs inside doInIOThread instead of directly in the
                    // success callback.
                    doInIOThread(data){
                        // GetInstance returns the shared engine, so the parameters set below apply
                        // to this same instance.
                        val nui = NativeNui.GetInstance()
                        //初始化成功后设置参数
                        if(nui.tts_initialize(object : INativeTtsCallback {
                            /**
                             * TTS音频数据回调
                             * @param info
                             * @param infoLen
                             * @param data
                             */
                            override fun onTtsDataCallback(info: String?, infoLen: Int, data: ByteArray?) {
                                // Null or zero-length chunks are skipped, so the player only ever
                                // receives non-empty data.
                                if (data != null && data.isNotEmpty()) {
                                    mAudioTrack.setAudioData(data)
                                }
                            }

                            /**
                             * TTS事件回调
                             * @param ttsEvent
                             * @param taskId
                             * @param ret
                             */
                            override fun onTtsEventCallback(ttsEvent: INativeTtsCallback.TtsEvent?, taskId: String?, ret: Int) {
                                when (ttsEvent) {
                                    INativeTtsCallback.TtsEvent.TTS_EVENT_START -> {
                                        // tryCatch keeps a failing player call from throwing out
                                        // of the engine's event callback.
                                        tryCatch { mAudioTrack.play() }
                                    }
                                    INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE -> {
                                        tryCatch { mAudioTrack.pause() }
                                    }
                                    INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME -> {
                                        // Resume reuses play(), the same call as start.
                                        tryCatch { mAudioTrack.play() }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            /**
                             * TTS音频振幅变化回调
                             * @param vol
                             */
                            override fun onTtsVolCallback(vol: Int) {

                            }
                        }, JSONObject().apply {
                            /*** appkey 和 token*/
                            put("app_key", data.appKey)
                            // The key and token come straight from the fetched response and are
                            // embedded in the JSON string that is passed as the engine's
                            // configuration.
                            put("token", data.token)
                            /*** 设备标识*/
                            put("device_id", Build.SERIAL)
                            /*** 工作路径 资源文件绝对路径*/
                            put("workspace", CommonUtils.getModelPath(application))
                            /*** 服务URL*/
                            put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1")
                            /*** mode_type = 2*/
                            put("mode_type", "2")
                        }.toString(), Constants.LogLevel.LOG_LEVEL_VERBOSE, false) == 0){
                            // If initialization returns any non-zero code, this block is skipped,
                            // the engine keeps its defaults and no error is reported.
                            NativeNui.GetInstance().setparamTts("font_name", "aixia")
                            NativeNui.GetInstance().setparamTts("volume", "100")
                            NativeNui.GetInstance().setparamTts("speed_level", "-120")
                        }
                    }
                }
            }
            // On failure only the message is logged and the code is ignored.
            setOnFailFun{message,code->
                message.log()
            }
        })
    }

}
