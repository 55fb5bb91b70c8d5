/*
 * Hosts the bulk-send screen, which reads the entrance, source and task type from the intent,
 * titles the toolbar and shows one SendFragment. Cache mode is on only when the entrance is
 * "HOME". In that mode, changeTaskType stores the chosen mode in MMKV, and saveCache serializes
 * the fragment's task DTO under TASK_LOCAL_INFO after stamping it with reallyTaskType and the
 * fragment's tempId. The toolbar back button and the hardware back key both go through back().
 * source and reallyTaskType are lateinit fields set in initViews, so back and changeTaskType throw
 * if they are called before it.
 */
package com.zx.pjzs.ui.sms

import android.Manifest
import android.view.KeyEvent

import com.igexin.sdk.PushManager
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.AdvanceStatus
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.guide.GroupSmsSendViewModel
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.weight.CusBgTextView

import util.GsonUtil
import util.MMKVUtil
import util.extended.showDialog
import util.rxpermissions.requestRxPermission

import widget.BaseToolBar
import widget.TipTwoDialog

class GroupSmsSendActivity : MainBaseActivity<GroupSmsSendViewModel>() {

    override fun getLayoutID(): Int = R.layout.activity_group_sms_send

    override fun regObserver() {

    }

    /**
     * True only when entrance is "HOME". It gates the MMKV writes in saveCache and changeTaskType,
     * and it picks which type drives the toolbar title.
     */
    var cache = true

    override fun initData() {
        PushManager.getInstance().initialize(this)
        requestLocationRxPermission()
    }

    override fun initViews() {
       // Reading taskType resolves the lazy intent extra here, and a missing ORDER_TYPE falls back
       // to PHONE_SMS.
       reallyTaskType = taskType
        entrance = intent.getStringExtra(ENTRANCE) ?: "HOME"
        source = intent.getStringExtra(SOURCE) ?: "SMS"//或者是VOICE
        // Any source other than "SMS", including "VOICE", maps to PHONE.
        sourceTaskType = when (source) {
            "SMS" -> TaskType.SMS
            else -> TaskType.PHONE
        }
        cache = entrance == "HOME"
        // A missing IS_EDIT extra means SEND, so the exit dialog in back() appears only when a
        // caller passes EDIT.
        editStatus =
            intent.getSerializableExtra("IS_EDIT") as AdvanceStatus? ?: AdvanceStatus.SEND
        // From HOME the title follows the task type, and from elsewhere it follows the source; for
        // example, source "VOICE" gives the call title even when taskType is SMS.
        if (cache) {
            findViewById<BaseToolBar>(R.id.toolBar_group_sms_send).setTitle(if (reallyTaskType == TaskType.SMS) "群发短信" else "群呼电话")
        } else {
            findViewById<BaseToolBar>(R.id.toolBar_group_sms_send).setTitle(if (sourceTaskType == TaskType.SMS) "群发短信" else "群呼电话")
        }

        findViewById<BaseToolBar>(R.id.toolBar_group_sms_send).setMenuText("使用教程")
        findViewById<BaseToolBar>(R.id.toolBar_group_sms_send).setOnMenuListener {
            if (source == "SMS") openWeb(
                "${ApiStores.HOST}/web/group_send_sms.html"
            ) else openWeb(
                "${ApiStores.HOST}/web/group_send_phone.html"
            )
        }
        findViewById<BaseToolBar>(R.id.toolBar_group_sms_send).setOnBackListener {
            back()
        }
        switchFragment(groupSmsSendPhoneFragment)
    }

    private fun back() {
        // Only a non-HOME entrance in EDIT mode asks before closing. The left button finishes
        // without updating, and the right one clicks the fragment's next-step button to submit the
        // edit.
        if (!cache && editStatus == AdvanceStatus.EDIT) {
            showDialog {
                TipTwoDialog(this) { tipTwoDialog ->
                    tipTwoDialog.setTitle("确定退出?")
                    tipTwoDialog.setContent("退出后本次修改 的内容不更新")
                    tipTwoDialog.setLeftText("退出")
                    tipTwoDialog.setRightText("更新")
                    tipTwoDialog.setCancelFun {
                        finish()
                    }
                    tipTwoDialog.setOkFun {
                        groupSmsSendPhoneFragment.view!!.findViewById<CusBgTextView>(R.id.btNextStep).performClick()
                    }
                }
            }
        } else finish()
    }

    /**
     * Consumes the back key so that back() alone decides whether to finish, while other keys get
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                back()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onStop() {
        super.onStop()

    }

    private var entrance = "HOME"//入口,为HOME时才缓存
    val taskType by lazy { intent.getSerializableExtra(ORDER_TYPE) as TaskType? ?: TaskType.PHONE_SMS }//短信或电话
    /**
     * Set from taskType in initViews and replaced by changeTaskType, and saveCache writes this
     * value into the DTO.
     */
    lateinit var reallyTaskType: TaskType//群呼过程中任务类型可以变化

    //返回完成页时,是短信触发还是电话触发
    lateinit var source: String
    lateinit var sourceTaskType: TaskType

    internal val groupSmsSendPhoneFragment by lazy { SendFragment.newInstance() }
    var editStatus: com.zx.pjzs.bean.AdvanceStatus = com.zx.pjzs.bean.AdvanceStatus.SEND

    //缓存
    fun saveCache() {
        // Does nothing outside cache mode, and nothing is written when GsonString returns null.
        if (cache)
            GsonUtil.GsonString(localDto)?.let {
                MMKVUtil.instance().setString(
                    TASK_LOCAL_INFO,
                    it
                )
            }
    }


    private fun requestLocationRxPermission() {
        // Requests location permission at most once: only when TEMPLATE_RECOMMEND is set and
        // baidu_lbs_new is still true, which is its default. The flag is cleared before the
        // request, and all three callbacks are empty, so the result is ignored and the user is not
        // asked again.
        if (MMKVUtil.instance().getBoolean("TEMPLATE_RECOMMEND", false)) {//百度定位
            if (MMKVUtil.instance().getBoolean("baidu_lbs_new", true)
            ) {
                MMKVUtil.instance().setBoolean("baidu_lbs_new", false)
                requestRxPermission(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    {},
                    {},
                    {}
                )
            }
        }

    }

    fun changeTaskType(type: TaskType) {
        // The mode code is stored per source only in cache mode, and a source other than "SMS" or
        // "VOICE" stores nothing. reallyTaskType is updated in every case.
        if (cache) when (source) {
            "SMS" -> MMKVUtil.instance().setInt("SEND_SMS_MODEL", type.code)
            "VOICE" -> MMKVUtil.instance().setInt("SEND_PHONE_MODEL", type.code)
        }
        reallyTaskType = type
    }

    private val localDto: TaskLocalDto
        get() = groupSmsSendPhoneFragment.localSaveTaskDto.apply {
            taskType = reallyTaskType
            tempId = groupSmsSendPhoneFragment.tempId
        }


    companion object {
        const val PRIVACY_LOCAL_TEMPLATE = "PRIVACY_LOCAL_TEMPLATE"
        const val TASK_LOCAL_INFO = "taskLocalInfo"
        const val ORDER_TYPE = "orderType"
        const val ENTRANCE = "ENTRANCE"
        const val SOURCE = "SOURCE"
    }


}
