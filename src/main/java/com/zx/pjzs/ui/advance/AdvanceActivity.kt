/*
 * Shows the user's pre-stored send groups as a paged list and lets them add, delete, send or edit
 * one. initData and the refresh, load-more and activity-result paths all set the view model's
 * pageLiveData (1 to restart, current plus one to page on) and then call storageList; results come
 * back through dataRefresh (replaces the adapter data), dataLoad (appends), noMoreLiveData (ends
 * or completes paging) and errorLiveData (error screen). Send and edit first compare the row's
 * template with the current single-number mode in CommonUtil and, if they disagree, only offer a
 * jump to SoftSettingActivity. Otherwise they open GroupSmsSendActivity with the row and a
 * TaskLocalDto built from it.
 */
package com.zx.pjzs.ui.advance

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.classic.common.MultipleStatusView
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.AdvanceStatus
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.scanner.ScannerUtil
import com.zx.pjzs.ui.sms.GroupSmsSendActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.CommonUtil
import kotlinx.android.synthetic.main.advance_act_layout.*
import util.MMKVUtil
import util.extended.Otherwise
import util.extended.WithData
import util.extended.formatStringColor
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.vertical
import widget.TipTwoDialog

/**
 * Holds one adapter for the whole screen; paging state lives in the view model, so every reload
 * path must set pageLiveData before calling storageList.
 */
class AdvanceActivity : MainBaseActivity<AdvanceViewModel>() {
    override fun getLayoutID(): Int = R.layout.advance_act_layout
    /**
     * Created once with the activity; the observers in regObserver are the only places that put
     * rows into it, and its single footer is tracked through footerLayoutCount.
     */
    private val advanceAdapter = AdvanceAdapter()
    /**
     * The status view stays in its loading state until the first dataRefresh or dataLoad switches
     * it to content, or errorLiveData switches it to error.
     */
    override fun initData() {
        advanceStatusView.showLoading()
        mViewModel.storageList()
    }

    /**
     * Opens the group-send screen in CREATE mode with REISSUE as the order type and VOICE as the
     * source; request code 100 makes onActivityResult reload the list afterwards.
     */
    private fun clickPhone() {
        startActivityForResult(Intent(this, GroupSmsSendActivity::class.java).apply {
            putExtra("orderType", TaskType.REISSUE)
            putExtra("ENTRANCE", "ADVANCE")
            putExtra("IS_EDIT", AdvanceStatus.CREATE)
            putExtra("SOURCE", "VOICE")
        }, 100)
    }

    /**
     * Same as clickPhone but with SMS as both the order type and the source.
     */
    private fun clickSms() {
        startActivityForResult(Intent(this, GroupSmsSendActivity::class.java).apply {
            putExtra("orderType", TaskType.SMS)
            putExtra("ENTRANCE", "ADVANCE")
            putExtra("IS_EDIT", AdvanceStatus.CREATE)
            putExtra("SOURCE", "SMS")
        }, 100)
    }

    override fun initViews() {
        // The menu text opens a web page built from ApiStores.HOST.
        advanceToolBar.setMenuText("使用教程").setOnMenuListener {
            openWeb(ApiStores.HOST + "/web/prestore.html")
        }
        //适配刷新控件，后下拉刷新
        advanceSwipe.setColorSchemeColors(ContextCompat.getColor(this,
            R.color.colorAccent),
            ContextCompat.getColor(this,
                R.color.colorAccent))
        // The page is reset to 1 before the request so a pull-down always reloads from the first
        // page, whatever paging had reached.
        advanceSwipe.setOnRefreshListener {
            mViewModel.pageLiveData.setValue { 1 }
            mViewModel.storageList()
        }
        advanceRecycleview.vertical()
        advanceRecycleview.adapter = advanceAdapter.apply {
            // Shown by the adapter while it has no rows.
            emptyView = View.inflate(context, R.layout.advance_empty, null)
            setOnItemChildClickListener { adapter, view, position ->
                val dto = advanceAdapter.data[position]
                // Child views are told apart by id; delete, send and edit are the only ones
                // handled.
                when (view.id) {
                    R.id.tvDelete -> {
                        showDialog {
                            TipTwoDialog(this) { tipDialog ->
                                tipDialog.setTitle("删除预存内容")
                                tipDialog.setContent("确认删除本条预存嘛吗？")
                                tipDialog.setLeftText("取消")
                                tipDialog.setRightText("确定")
                                tipDialog.setCancelFun { }
                                tipDialog.setOkFun {
                                    // The row's id is captured when the button is tapped; removal
                                    // happens only in the success callback.
                                    mViewModel.deleteStorage(dto?.id) {
                                        // The row is looked up by id when the delete callback
                                        // runs, so list changes in the meantime do not matter.
                                        val index = advanceAdapter.data.indexOfFirst { it?.id == dto?.id }
                                        // If the row is no longer present, for example after a
                                        // refresh replaced the data, nothing is removed.
                                        if (index >= 0) advanceAdapter.remove(index)
                                    }
                                }
                            }
                        }
                    }
                    R.id.tvCallPhone -> {
                        // A null template_content makes the comparison false, so such rows take
                        // the non-single-number branch and are blocked when single-number mode is
                        // on.
                        if (dto.template_content?.startsWith("您的快递{单号}") == true) {
                            if (!CommonUtil.currentIsOddNumberMode()) {
                                CommonUtil.currentModeInt()
                                showDialog {
                                    TipTwoDialog(this) { tipTwoDialog ->
                                        tipTwoDialog.setTitle("请开启单号模式")
                                        tipTwoDialog.setContent("派件助手当前模式为普通非单号模式，您预存的分组为单号模式，如需发送请开启单号模式")
                                        tipTwoDialog.setLeftText("取消")
                                        tipTwoDialog.setRightText("去开启")
                                        tipTwoDialog.setOkFun {
                                            startActivity(Intent(this@AdvanceActivity, SoftSettingActivity::class.java))
                                        }
                                    }
                                }
                                // Leaving the click handler here means no send screen opens; the
                                // user has to change the mode and tap again.
                                return@setOnItemChildClickListener
                            }
                        } else {
                            // Mirror case: a template without the fixed prefix cannot be sent
                            // while single-number mode is on.
                            if (CommonUtil.currentIsOddNumberMode()) {
                                CommonUtil.currentModeInt()
                                showDialog {
                                    TipTwoDialog(this) { tipTwoDialog ->
                                        tipTwoDialog.setTitle("请关闭单号模式")
                                        tipTwoDialog.setContent("派件助手当前模式为单号模式，您预存的分组为非单号模式，如需发送请关闭单号模式\n")
                                        tipTwoDialog.setLeftText("取消")
                                        tipTwoDialog.setRightText("去关闭")
                                        tipTwoDialog.setOkFun {
                                            startActivity(Intent(this@AdvanceActivity, SoftSettingActivity::class.java))
                                        }
                                    }
                                }
                                return@setOnItemChildClickListener
                            }
                        }
                        // SEND mode: the send screen gets the stored row itself plus a prepared
                        // TaskLocalDto.
                        startActivityForResult(Intent(this@AdvanceActivity, GroupSmsSendActivity::class.java).apply {
                            putExtra("orderType",
                                when (dto.send_type) {
                                    1 -> TaskType.SMS
                                    2 -> {
                                        TaskType.PHONE
                                    }
                                    4 -> {
                                        TaskType.REISSUE
                                    }
                                    else -> {
                                        TaskType.PHONE_SMS
                                    }
                                })
                            putExtra("ENTRANCE", "ADVANCE")
                            putExtra("IS_EDIT", AdvanceStatus.SEND)
                            // Rows without a source are treated as SMS.
                            putExtra("SOURCE", dto.source ?: "SMS")
                            putExtra("STORAGE", dto)
                            putExtra("TASK_LOCAL_DTO_JSON",
                                TaskLocalDto(
                                    dto.phoneNumber?.let {
                                        // True only when the phone list exists, is non-empty and
                                        // its first entry has a non-empty take_code; a null list
                                        // gives false.
                                        if (it.isNotEmpty()) it[0].take_code?.isNotEmpty() else false
                                    } ?: false,
                                    PickUpCode.ADD,
                                    dto.phoneNumber?.let {
                                        // Proposes the next pickup code from the first entry. When
                                        // ScannerUtil.getNum returns 12, replaceLast is called
                                        // with "12" and "13"; a result of -1, or of 9999 or more,
                                        // keeps the code unchanged. A null code gives null, which
                                        // with a null or empty list ends up as "".
                                        if (it.isNotEmpty()) {
                                            val take_code = it.first().take_code
                                            if (take_code != null) {
                                                if (take_code.isNotEmpty()) {
                                                    val num = ScannerUtil.getNum(it.first().take_code)
                                                    if (num < 9999 && num != -1) {
                                                        ScannerUtil.replaceLast(take_code, "$num", "${num + 1}")
                                                    } else {
                                                        take_code
                                                    }
                                                } else {
                                                    take_code
                                                }
                                            } else {
                                                null
                                            }
                                        } else {
                                            ""
                                        }
                                    } ?: "",
                                    dto.template_id?.toString() ?: "",
                                    arrayListOf<OcrDto>().apply {
                                        // Entries already added are scanned backwards for the same
                                        // phone. Each match raises repeatCount and is marked
                                        // repeat with the running count. For phones A, B, A, the
                                        // third entry finds the first A, which becomes repeat with
                                        // count 1, and the new entry is added as repeat with count
                                        // 2.
                                        dto.phoneNumber?.forEach {
                                            var repeatCount = 0
                                            for (i in size - 1 downTo 0) {
                                                val ocrDto = get(i)
                                                if (ocrDto.phone == it.phone_number) {
                                                    repeatCount++
                                                    ocrDto.repeat = true
                                                    ocrDto.repeatCount = repeatCount
                                                }
                                            }
                                            // The third argument simplifies to
                                            // take_code.isNullOrEmpty(), so it is true when the
                                            // code is missing or empty. Each entry is stamped with
                                            // the current time, and take_num is passed through
                                            // unchanged.
                                            add(OcrDto(it.take_code ?: "", it.phone_number ?: "", !it.take_code.isNullOrEmpty().not(), System.currentTimeMillis(), repeatCount >= 1, repeatCount + 1, it.take_num))
                                        }
                                    },
                                    when (dto.send_type) {
                                        1 -> TaskType.SMS
                                        2 -> TaskType.PHONE
                                        4 -> TaskType.REISSUE
                                        else -> TaskType.PHONE_SMS
                                    }
                                ))
                        }, 100)
                    }
                    // Same mode checks and extras as the send branch, except IS_EDIT is EDIT, so
                    // the send screen opens the row for editing.
                    R.id.tvEdit -> {
                        if (dto.template_content?.startsWith("您的快递{单号}") == true) {
                            if (!CommonUtil.currentIsOddNumberMode()) {
                                CommonUtil.currentModeInt()
                                showDialog {
                                    TipTwoDialog(this) { tipTwoDialog ->
                                        tipTwoDialog.setTitle("请开启单号模式")
                                        tipTwoDialog.setContent("派件助手当前模式为普通非单号模式，您预存的分组为单号模式，如需发送请开启单号模式")
                                        tipTwoDialog.setLeftText("取消")
                                        tipTwoDialog.setRightText("去开启")
                                        tipTwoDialog.setOkFun {
                                            startActivity(Intent(this@AdvanceActivity, SoftSettingActivity::class.java))
                                        }
                                    }
                                }
                                return@setOnItemChildClickListener
                            }
                        } else {
                            if (CommonUtil.currentIsOddNumberMode()) {
                                CommonUtil.currentModeInt()
                                showDialog {
                                    TipTwoDialog(this) { tipTwoDialog ->
                                        tipTwoDialog.setTitle("请关闭单号模式")
                                        tipTwoDialog.setContent("派件助手当前模式为单号模式，您预存的分组为非单号模式，如需发送请关闭单号模式\n")
                                        tipTwoDialog.setLeftText("取消")
                                        tipTwoDialog.setRightText("去关闭")
                                        tipTwoDialog.setOkFun {
                                            startActivity(Intent(this@AdvanceActivity, SoftSettingActivity::class.java))
                                        }
                                    }
                                }
                                return@setOnItemChildClickListener
                            }
                        }
                        startActivityForResult(Intent(this@AdvanceActivity, GroupSmsSendActivity::class.java).apply {
                            putExtra("orderType",
                                when (dto.send_type) {
                                    1 -> TaskType.SMS
                                    2 -> {
                                        TaskType.PHONE
                                    }
                                    4 -> {
                                        TaskType.REISSUE
                                    }
                                    else -> {
                                        TaskType.PHONE_SMS
                                    }
                                })
                            putExtra("ENTRANCE", "ADVANCE")
                            putExtra("SOURCE", dto.source ?: "SMS")
                            putExtra("IS_EDIT", AdvanceStatus.EDIT)
                            putExtra("STORAGE", dto)
                            putExtra("TASK_LOCAL_DTO_JSON",
                                TaskLocalDto(
                                    dto.phoneNumber?.let {
                                        if (it.isNotEmpty()) it[0].take_code?.isNotEmpty() else false
                                    } ?: false,
                                    PickUpCode.ADD,
                                    dto.phoneNumber?.let {
                                        if (it.isNotEmpty()) {
                                            val take_code = it.first().take_code
                                            if (take_code != null) {
                                                if (take_code.isNotEmpty()) {
                                                    val num = ScannerUtil.getNum(it.first().take_code)
                                                    if (num < 9999 && num != -1) {
                                                        ScannerUtil.replaceLast(take_code, "$num", "${num + 1}")
                                                    } else {
                                                        take_code
                                                    }
                                                } else {
                                                    take_code
                                                }
                                            } else {
                                                null
                                            }
                                        } else {
                                            ""
                                        }
                                    } ?: "",
                                    dto.template_id?.toString() ?: "",
                                    arrayListOf<OcrDto>().apply {
                                        dto.phoneNumber?.forEach {
                                            var repeatCount = 0
                                            for (i in size - 1 downTo 0) {
                                                val ocrDto = get(i)
                                                if (ocrDto.phone == it.phone_number) {
                                                    repeatCount++
                                                    ocrDto.repeat = true
                                                    ocrDto.repeatCount = repeatCount
                                                }
                                            }
                                            add(OcrDto(it.take_code ?: "",
                                                it.phone_number ?: "",
                                                !it.take_code.isNullOrEmpty().not(),
                                                System.currentTimeMillis(),
                                                repeatCount >= 1,
                                                repeatCount + 1,
                                                it.take_num))
                                        }
                                    },
                                    when (dto.send_type) {
                                        1 -> TaskType.SMS
                                        2 -> TaskType.PHONE
                                        4 -> TaskType.REISSUE
                                        else -> TaskType.PHONE_SMS
                                    }
                                ))
                        }, 100)
                    }
                    else -> {}
                }
            }
            // The next page is the current page plus one; an unset page counts as 1, so the first
            // load-more asks for page 2.
            setOnLoadMoreListener({
                mViewModel.pageLiveData.setValue { (mViewModel.pageLiveData.value ?: 1) + 1 }
                mViewModel.storageList()
            }, advanceRecycleview)
        }
        // The add button opens a bottom dialog whose two choices call clickSms and clickPhone.
        setOnClick(flAdd) {
            when (it.id) {
                R.id.flAdd -> {
                    showDialog {
                        AdvanceDialog(this, this::clickSms, this::clickPhone).bottom()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Any return from a launched screen, whatever the request or result code, reloads from page 1
     * so changes made there appear.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mViewModel.pageLiveData.setValue { 1 }
        mViewModel.storageList()
    }

    override fun regObserver() {
        // The first refresh after loading or an error switches the status view to content. The
        // tutorial footer is added only when the list has rows, no footer exists yet and the
        // stored flag has not been turned off.
        observe(mViewModel.dataRefresh) {
            if (advanceStatusView.viewStatus != MultipleStatusView.STATUS_CONTENT) {
                findViewById<MultipleStatusView>(R.id.advanceStatusView).showContent()
                //添加预存发送使用教程提示
                if (isNotEmpty() && advanceAdapter.footerLayoutCount == 0 && MMKVUtil.instance()
                        .getBoolean("Advance_footer_tip", true)
                ) {
                    // The footer's delete icon asks for confirmation, then removes all footers and
                    // stores false under Advance_footer_tip, so the check above never adds it
                    // again.
                    advanceAdapter.addFooterView(View.inflate(context,
                        R.layout.advance_footer_layout,
                        null).apply {
                        findViewById<ImageView>(R.id.ivDelete).setOnClick {
                            showDialog {
                                TipTwoDialog(this) { tipTwoDialog ->
                                    tipTwoDialog.setTitle("问题提示")
                                    tipTwoDialog.setContent("确认删除使用教程?")
                                    tipTwoDialog.setRightText("确认")
                                    tipTwoDialog.setOkFun {
                                        advanceAdapter.removeAllFooterView()
                                        MMKVUtil.instance()
                                            .setBoolean("Advance_footer_tip", false)
                                    }
                                }
                            }
                        }
                        // formatStringColor colours the span given by 24 and 49 with the accent
                        // colour.
                        findViewById<TextView>(R.id.tvTip).text =
                            ("预存发送是流动派件时的好帮手，为了提升派件效率，您可以在出发前就将快递按照地址分好组进行预存。\n\n" +
                                    "比如预存万达广场组，提前录入万达广场相关快递，到万达广场后一键发送之前预存的信息。可有效提升" +
                                    "派件效率，不需要在高温/极寒/雷雨天等恶劣天气时在室外录入信息").formatStringColor(
                                        ContextCompat.getColor(this@AdvanceActivity, R.color.colorAccent),
                                        24,
                                        49
                                    )
                    })
                }
            }
            // Stops the pull-down spinner before the rows are replaced, whether or not the reload
            // came from a pull.
            advanceSwipe.isRefreshing = false
            advanceAdapter.setNewData(this)
        }
        // Later pages are appended to the rows already shown.
        observe(mViewModel.dataLoad) {
            if (advanceStatusView.viewStatus != MultipleStatusView.STATUS_CONTENT) {
                findViewById<MultipleStatusView>(R.id.advanceStatusView).showContent()
            }
            advanceAdapter.addData(this)
        }
        // Any load error switches the whole screen to the error state, including a failed
        // load-more.
        mViewModel.errorLiveData.observe {
            advanceStatusView.showError()
        }
        // True means no further pages, so the adapter shows its end state; false lets the adapter
        // accept another load-more.
        observe(mViewModel.noMoreLiveData) {
            val ext = if (this) {
                advanceAdapter.loadMoreEnd()
                WithData(Unit)
            } else {
                Otherwise
            }
            // The WithData branch only reads ext.data and has no other effect.
            when (ext) {
                is Otherwise -> advanceAdapter.loadMoreComplete()
                is WithData -> ext.data
            }
        }
    }
}
