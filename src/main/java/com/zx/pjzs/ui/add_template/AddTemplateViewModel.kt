/*
 * Creates, loads and edits templates, with each action sent as one API request through the
 * inherited http helper and its success and failure callbacks. After a template is created or
 * edited successfully, rootWarn runs device checks and reports any root, Xposed, app-cloning or
 * emulator finding through CrashService. The signature list is requested once and then served from
 * the signDto field for the rest of this view model's life.
 */
package com.zx.pjzs.ui.add_template

import com.lahm.library.EasyProtectorLib
import com.lahm.library.EmulatorCheckCallback
import com.lahm.library.SecurityCheckUtil
import com.lahm.library.VirtualApkCheckUtil
import com.lahm.library.VirtualCheckCallback
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.CreateTemplateParam
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.EditTemplateParam
import com.zx.pjzs.bean.SignDto
import com.zx.pjzs.bean.TempDetailParam
import com.zx.pjzs.crash.CrashService
import user.UserUtil
import util.toast
import util.extended.getApplication
import util.extended.log
import util.extended.tryCatch

class AddTemplateViewModel : MainBaseViewModel() {

    //签名列表缓存，首次请求成功后复用
    private var signDto: SignDto? = null

    private fun rootWarn() {
        tryCatch {
            if (EasyProtectorLib.checkIsRoot()) {
                // Each warning includes the registered phone number with spaces removed; if the
                // number is null, the string template inserts the text "null".
                CrashService.earlyWarning("特殊预警：ROOT，用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意", arrayListOf())
            }
            if (EasyProtectorLib.checkIsXposedExist()) {
                SecurityCheckUtil.getSingleInstance()
                    .tryShutdownXposed()
                CrashService.earlyWarning("特殊预警：Xposed，用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意", arrayListOf())
            }
            // One callback is shared by all four virtual-app checks, so a single call can send
            // several warnings.
            val callBack = object : VirtualCheckCallback {
                override fun findSuspect() {
                    CrashService.earlyWarning("特殊预警：软件多开，用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意",arrayListOf())
                }
            }
            VirtualApkCheckUtil.getSingleInstance().checkByPrivateFilePath(getApplication(), callBack)
            VirtualApkCheckUtil.getSingleInstance().checkByOriginApkPackageName(getApplication(), callBack)
            VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(callBack)
            VirtualApkCheckUtil.getSingleInstance().checkByMultiApkPackageName(callBack)
            // The emulator callback ignores the info it receives; the warning is sent from the
            // boolean result of checkIsRunningInEmulator.
            val emulatorCallBack: EmulatorCheckCallback = object : EmulatorCheckCallback {
                override fun findEmulator(emulatorInfo: String) {
                }
            }
            //判断模拟器
            if (EasyProtectorLib.checkIsRunningInEmulator(getApplication(), emulatorCallBack)) {
                CrashService.earlyWarning("特殊预警：模拟器，用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意",arrayListOf())
            }
        }
    }

    //创建模版
    fun createTemplate(param: CreateTemplateParam, success: (String) -> Unit, fail: () -> Unit) {
        http(apiStores.createTemplate(param)) {
            onSuccessFun = { data, _ ->
                success(data?.template_id!!)
                rootWarn()
            }
            onFailFun = { errMsg, _ ->
                toast(errMsg)
                fail()
            }
        }
    }

    //获取查询签名列表
    fun getSignaTurList(success: (SignDto) -> Unit) {
        // A cached list is returned at once without a request.
        if (signDto != null) {
            success(signDto!!)
        } else {
            http(apiStores.getSignaTurList()) {
                onSuccessFun = { data, _ ->
                    signDto = data
                    if (data != null) {
                        success(data)
                    } else {
                        toast("签名列表为空")
                    }
                }
                // Failures are only logged, so success is never called and the caller gets no
                // signal.
                onFailFun = { errMsg, _ ->
                    log(errMsg)
                }
            }
        }
    }

    //模板详情
    fun getTempDetail(id: String, success: (DataTemplateItem?) -> Unit) {
        http(apiStores.getTempDetail(TempDetailParam(id))) {
            onSuccessFun = { data, _ ->
                success(data)
            }
            onFailFun = { errMsg, _ ->
                toast(errMsg)
            }
        }
    }

    //修改模版
    fun updateTemp(param: EditTemplateParam, function: () -> Unit) {
        http(apiStores.editTemplate(param)) {
            onSuccessFun = { data, _ ->
                function.invoke()
                rootWarn()
            }
            onFailFun = { errMsg, _ ->
                toast(errMsg)
            }
        }
    }

}
