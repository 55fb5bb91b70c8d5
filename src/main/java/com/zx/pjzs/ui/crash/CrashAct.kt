/*
 * A diagnostics screen. It shows whether the isBdOcr flag is set and lists log files from the
 * logcat directory whose modified date matches DateUtil's date string. Each file's text can be
 * copied to the clipboard one at a time or all together. A button also restores OCR records by
 * copying the saved OcrDtosBackup JSON from MMKV into the OcrDtos key.
 */
package com.zx.pjzs.ui.crash

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.util.LogcatHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import util.DateUtil
import util.GsonUtil
import util.MMKVUtil
import util.toast
import util.extended.copy2Plate
import util.extended.isEmptyOrNull
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.vertical
import widget.TipTwoDialog

class CrashAct : MainBaseActivity<CrashViewModel>() {

    override fun getLayoutID(): Int {
        return R.layout.crah_layout
    }


    override
    fun regObserver() {

    }

    override fun initData() {
        // The value shown is the stored boolean, defaulting to false, as the text true or false.
        findViewById<TextView>(R.id.ocrType).text = "当前OCR是百度吗：" + MMKVUtil.instance().getBoolean("isBdOcr", false)
        val logAdapter = LogAdapter()

        // recList holds a resource id, not a view, so each use below looks the RecyclerView up
        // again.
        val recList = R.id.recList

        findViewById<RecyclerView>(recList).vertical()
        findViewById<RecyclerView>(recList).adapter = logAdapter
        // The clicks come from tvLogDate, which LogAdapter registers as a child-click view.
        // readText loads the whole file into memory before it is copied.
        logAdapter.setOnItemChildClickListener { adapter, view, position ->
            copy2Plate(
                "${logAdapter.data[position].name}:\n${
                    logAdapter.data[position].readText()
                }"
            )
            toast("内容已复制，请发送给客服")
        }
        recList.let {
            findViewById<RecyclerView>(it).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).also { item ->
                item.setDrawable(ColorDrawable(Color.parseColor("#E8E8E8")))
            })
        }
        // listFiles returns null when the directory is missing or unreadable. In that case the
        // list keeps no data.
        val files = File(LogcatHelper.getInstance(application).PATH_LOGCAT).listFiles()
        if (files != null) {
            val data = mutableListOf<File>()
            for (i in files.indices) {
                // The dates are compared as strings, so both sides must use the yyyy-MM-dd format.
                // A file modified on any other date is dropped.
                if (SimpleDateFormat("yyyy-MM-dd").format(Date(files[i].lastModified())) ==
                    DateUtil.getSDFTimeYMd()
                ) {
                    data.add(files[i])
                }
            }
            logAdapter.setNewData(data.toMutableList())
        }

        findViewById<Button>(R.id.btnCopy).setOnClick {
            // Every listed file is added as name, colon, newline, then its contents, with a blank
            // line between files.
            val stringBuffer = StringBuffer()
            for (i in logAdapter.data.indices) {
                stringBuffer.append("${logAdapter.data[i].name}:\n${logAdapter.data[i].readText()}\n\n")
            }
            copy2Plate(stringBuffer.toString())
            toast("内容已复制，请发送给客服")
        }
    }

    override fun initViews() {
        //备份恢复
        findViewById<Button>(R.id.scanPhone).setOnClick {
            val saveBackupPhones = MMKVUtil.instance().getString("OcrDtosBackup", "")

            // A blank backup gives an empty list, and so does a null result from parsing. Either
            // way the "no backup" toast shows.
            val takeCodeList = if (saveBackupPhones.isEmptyOrNull()) mutableListOf() else GsonUtil.jsonToList(
                saveBackupPhones, OcrDto::class.java
            )
                ?: mutableListOf()
            if (takeCodeList.isNotEmpty()) {
                showDialog {
                    // The title's time comes from the last entry's addTime, so it treats list
                    // order as entry order.
                    TipTwoDialog(this) { dia ->
                        dia.setTitle(
                            "最后号码录入时间：\n${
                                DateUtil.getSDFDateFromMillisTimeStamp(takeCodeList.last().addTime.toString(), "")
                            }" + "\n号码个数：${takeCodeList.size}"
                        )
                        // The content is the List's toString, so phones show in brackets with
                        // commas, for example "[a\n, b\n]".
                        dia.setContent(takeCodeList.map { "${it.phone}\n" }.toString())
                        dia.setRightText("还原")
                        dia.setOkFun {
                            // Restoring writes the raw backup string over OcrDtos. It is not
                            // re-serialized from the parsed list.
                            MMKVUtil.instance().setString("OcrDtos", saveBackupPhones)
                            toast("请到扫描页查看")
                        }
                    }
                }
            } else {
                toast("没有备份的数据")
            }
        }
    }
}
