/*
 * Backs the main screen. It keeps the selected tab, requests the receive status, version updates
 * and a crash-upload token through the base class's http helper, and publishes results to LiveData
 * or to the app-wide BaseApp state. Creating it triggers a once-per-day analytics event. Clearing
 * it releases the app's recognizer and empties the cache directory. Feature switches are read
 * straight from MMKV and default to false.
 */
package com.zx.pjzs.ui.main

import base.BaseLiveData
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.AppList
import com.zx.pjzs.bean.UpdateDao
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.util.QiniuUtil
import java.io.File
import java.util.HashMap
import user.UserUtil
import util.DateUtil
import util.MMKVUtil
import util.extended.getApplication
import util.extended.log
import util.extended.tryCatch
import util.toast

class MainViewModel: MainBaseViewModel() {
    val updateLiveData = BaseLiveData<UpdateDao>()
    /**
     * Defaults to tab 1 and lives only in memory, so a new ViewModel instance starts again at 1.
     */
    private var currentTab = 1
    fun setCurrentTab(tab: Int) { currentTab = tab }
    fun getCurrentTab() = currentTab

    init {
        uploadUmApp()
    }

    // Reports the user's phone to Umeng at most once per day when the pigeon app is installed
    private fun uploadUmApp() {
        val kv = MMKVUtil.instance()
        val last = kv.getString("APP_UPLOAD_DATE", "")
        val sdf = DateUtil.getSDFTimeYMd()
        if (CommonUtil.isInstallPigeon() && sdf != last) {
            MobclickAgent.onEventObject(getApplication(), "APP_UPLOAD_DATE", HashMap<String, Any>().also {
                it["phone"] = UserUtil.get().user.phoneNumber?.replace(" ", "") ?: ""
            })
            // The date is saved only after the event is sent, so a day without the pigeon app
            // installed leaves the stored date unchanged.
            kv.setString("APP_UPLOAD_DATE", sdf)
        }
    }

    fun canReceive() {

        http(getApiStores().receiveCount()) {
            setOnSuccessFun { it, _ ->
                it?.run {
                    // Only a non-null receive value updates the shared invitationReceiveStatus. A
                    // null value keeps the previous state.
                    receive?.let { BaseApp.get().invitationReceiveStatus.setValue { it } }
                }
            }

            setOnFailFun { it, code ->
                log(it)
            }
        }

        // Sends an empty AppList. Success is ignored and failures are only logged.
        http(getApiStores().report(AppList(arrayListOf()))) {

            setOnFailFun { it, code ->
                log(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        BaseApp.get().releaseExpRecognizer()
        tryCatch {
            File(getApplication().cacheDir.absolutePath).apply {
                // Removes only plain files directly inside the cache dir; subdirectories and their
                // contents are kept, and tryCatch swallows any exception.
                listFiles().forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            }
        }

    }

    fun switchHp(): Boolean {
        return MMKVUtil.instance().getBoolean("SWITCH_HP", false)
    }

    fun switchStation(): Boolean {
        return MMKVUtil.instance().getBoolean("SWITCH_STATION", false)
    }

    fun update() {
        http(getApiStores().versionUpgrade()) {


            setOnSuccessFun { it, _ ->
                if (it != null && it.downloadUrl?.contains("debug") == true) {
                    toast("更新为测试版,请联系客服解决")
                } else if (it != null) {
                    updateLiveData.setValue { it }
                }
            }

            setOnFailFun { it, code ->
                log(it)
            }
        }
    }

    fun uploadQiniuCrash(file: File) {
        
            http(getApiStores().qiniuToken()) {
                // The upload starts only after the token request succeeds. Its success callback
                // sends a link built from the value the upload returns to CrashService.log.
                setOnSuccessFun { t, _ ->

                    QiniuUtil.get().upload(file, t?.token ?: "", {
                        CrashService.log("CRASH\nhttp://cdn.crashfiles.example/$it", "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN")

                    }, {}, {})
                }

                setOnFailFun { it, code ->
                }
        }
    }
}
