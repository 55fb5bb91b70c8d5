/*
 * Collects a list of phone entries for SMS sending, lets the user choose whether messages carry a
 * pickup code and of which kind, shows the chosen message template, and sends the whole batch.
 * State lives in LiveData fields of PrivacyExpressViewModel; regObserver turns each change into
 * view updates, and the radio buttons, code field and sort popup write user choices back into
 * those fields. The scan screen is started with request code 100 and returns a code, and the list
 * is reloaded when it closes. Sending validates the mode and code type, then passes getPhoneList()
 * and a batch MD5 to the view model.
 */
package com.zx.pjzs.ui.privacy_express.send

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.PrintEntity
import com.zx.pjzs.bean.Send
import com.zx.pjzs.enums.WithTakeCodeType
import com.zx.pjzs.enums.getValue
import com.zx.pjzs.ui.privacy_express.scan.ScanPrivacyExpressActivity
import com.zx.pjzs.ui.privacy_express.view.adapter.PrivacyExpressPhoneAdapter
import com.zx.pjzs.view.SortTypePopWindow
import kotlinx.android.synthetic.main.privacy_express_layout.*
import timber.log.Timber
import user.UserUtil
import util.GsonUtil
import util.MD5Utils
import util.MMKVUtil
import util.extended.showDialog
import util.extended.vertical
import util.showToast
import widget.TipOneDialog
import widget.Loading

class PrivacyExpressActivity : MainBaseActivity<PrivacyExpressViewModel>() {
    /**
     * Request code checked in onActivityResult to accept a DataTemplateItem returned under the
     * "template" extra.
     */
    val selectQId = 9
    //获取手机列表的MD5
    fun batchMd5Fun() = mViewModel.phoneList.value?.let {
        it.map { item ->
            item.phone?.replace(" ", "") + item.addTime
        }
    }?.toString()?.let {
        MD5Utils.MD5(it + UserUtil.get().user.id)
    } ?: ""

    /**
     * Builds one Send per entry, in list order. The take code is included only while
     * rbtHasPickupCode is checked. A missing phone or oddNumber becomes "", and a missing addTime
     * becomes the current time. A null or empty list gives an empty result.
     */
    fun getPhoneList() = mutableListOf<Send>().apply {
        mViewModel.phoneList.value?.forEach { item ->
            if (rbtHasPickupCode.isChecked) {
                add(Send(item.phone ?: "", item.takeCode ?: "", null, null, item.addTime ?: System.currentTimeMillis(),item.oddNumber?:""))
            } else {
                add(Send(item.phone ?: "", "", null, null, item.addTime ?: System.currentTimeMillis(),item.oddNumber?:""))
            }
        }

    }

    /**
     * True when any character lies in U+4E00..U+9FA5. Empty text and the placeholder written for
     * PHONE_END return false, so the input filter lets the placeholder through.
     */
    private fun isChinese(str: String): Boolean {
        if (str.isEmpty() || str == "手机后四位") return false
        str.toCharArray().forEach {
            if (it in '\u4e00'..'\u9fa5') return true
        }
        return false
    }

    /**
     * Sound id returned by SoundPool.load; it is null until initViews runs and is unloaded in
     * onDestroy.
     */
    var correct: Int? = null
    var notificationCount = 0
    private lateinit var adapter: PrivacyExpressPhoneAdapter

    override fun getLayoutID(): Int = R.layout.privacy_express_layout

    override fun initData() {
        mViewModel.refreshPhoneList()
    }

    override fun initViews() {
        // Sound ids must be unloaded from the shared pool of the app, which is why the id is kept.
        correct = BaseApp.get().soundPool.load(getApplication(), R.raw.correct, 1)
        adapter = PrivacyExpressPhoneAdapter().apply {
            // Row child clicks go to a handler that holds this activity.
            setOnItemChildClickListener(PrivacyExpressItemChildClick(this@PrivacyExpressActivity))
        }
        rv_group_send_sms_phone.adapter = adapter
        rv_group_send_sms_phone.vertical()

        // Mirrors typed text into takeCode. The equality check skips emitting a value that is
        // already there. The placeholder is excluded so PHONE_END never stores it as a code.
        edit_pickup_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString() ?: ""
                if ((mViewModel.takeCode.value != content) && ("手机后四位" != content)) {
                    mViewModel.takeCode.value = s.toString()
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Keeps the existing filters and appends one more. The new filter replaces any inserted
        // chunk that is empty or holds a CJK character with "", so the whole chunk is dropped.
        // Example: pasting "A1中" inserts nothing, while "A12" is kept.
        edit_pickup_code.filters = Array(edit_pickup_code.filters.size + 1) { index ->
            if (index < edit_pickup_code.filters.size) {
                edit_pickup_code.filters[index]
            } else {
                InputFilter { text, _, _, _, _, _ ->
                    if (TextUtils.isEmpty(text?.toString()) || isChinese(text.toString()))
                        ""
                    else
                        text
                }
            }

        }
        // Listeners are wired only after the adapter and field are set up.
        onClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == selectQId && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val template = data.getSerializableExtra("template")
                if (template is DataTemplateItem) {
                    mViewModel.template.value = template
                    mViewModel.saveTemplate(template)
                }
            }
        } else {
            // Result of the scan screen, handled whatever its result code. The list is reloaded
            // because scanning may have added entries, and a non-empty returned code is copied to
            // both the view model and the field.
            if (requestCode == 100) {
                mViewModel.refreshPhoneList()
                var takeCode: String = data?.getStringExtra("takeCode") ?: ""
                if (takeCode.isNotEmpty()) {
                    mViewModel.takeCode.value = takeCode
                    edit_pickup_code.setText(takeCode)
                }
            } else if (requestCode == 9) {
                // Print settings are read back from the MMKV key "PRINT" as JSON; an empty string
                // yields a default PrintEntity.
                mViewModel.printEntity.value =
                    MMKVUtil.instance().getString("PRINT", "").let {
                        if (it.isNotEmpty()) {
                            GsonUtil.GsonToBean(it, PrintEntity::class.java)
                        } else {
                            PrintEntity()
                        }
                    }

            }
        }
    }

    override fun regObserver() {
        mViewModel.printEntity.observe(this, Observer<PrintEntity> {
        })
        // Restores a saved task: the radio pair, the current code in both the view model and the
        // field, and the code type with its label.
        mViewModel.taskLocal.observe(this, Observer {
            it?.let {
                if (it.isHasPickupCode) {
                    rbtHasPickupCode.isChecked = true
                    rbtNoHasPickupCode.isChecked = false
                } else {
                    rbtHasPickupCode.isChecked = false
                    rbtNoHasPickupCode.isChecked = true
                }
                var takeCode = it.currentPickupCode
                mViewModel.takeCode.value = takeCode
                edit_pickup_code.setText(takeCode)
                var currentSortCodeType = it.codeType
                mViewModel.selectTakeCodeType.value = currentSortCodeType
                checkbox_sort_type.text = currentSortCodeType.getValue()
            }
        })
        //监听选择是否有取件码还是没有取件码
        mViewModel.withTakeCodeType.observe(this, Observer<WithTakeCodeType> {
            // HAVE shows the code row and regenerates the code; NO hides it and clears the code.
            when (it) {
                WithTakeCodeType.HAVE -> {
                    llCode.visibility = View.VISIBLE
                    mViewModel.refreshTakeCode()
                }
                WithTakeCodeType.NO -> {
                    llCode.visibility = View.GONE
                    mViewModel.clearTakeCode()
                }
            }
            // In NO mode the literal pickup-code placeholder segment is stripped from the template
            // text, so the preview matches what is sent without a code.
            if (mViewModel.template.value != null) {
                if (it == WithTakeCodeType.NO) {
                    tvTemplate.text =
                        ("【${mViewModel.template.value?.signature_content ?: ""}】" + (mViewModel.template.value?.template_content?.replace(
                            "取件码{取件码}",
                            ""
                        )))
                } else {
                    tvTemplate.text =
                        "【${mViewModel.template.value?.signature_content ?: ""}】" + (mViewModel.template.value?.template_content)
                }
            }
            // The count falls back to 0 when the list is null.
            tv_phone_count.text = "已录入号码（${mViewModel.phoneList.value?.size ?: 0}条）" + if (it == WithTakeCodeType.NO) {
                "（无取件码）"
            } else {
                "（有取件码）"
            }
        })
        //监听选择取件码的类型变化
        mViewModel.selectTakeCodeType.observe(this, Observer {
            // PHONE_END makes the field read-only and shows the placeholder; every other type
            // makes it editable again.
            when (it) {
                PickUpCode.PHONE_END -> {
                    edit_pickup_code.isFocusable = false
                    edit_pickup_code.isFocusableInTouchMode = false
                    edit_pickup_code.setText("手机后四位")
                }
                else -> {
                    edit_pickup_code.isFocusable = true
                    edit_pickup_code.isFocusableInTouchMode = true
                }
            }
            //如果选择了取件码的样式
            if (mViewModel.withTakeCodeType.value == WithTakeCodeType.HAVE){
                // Codes already assigned to list entries are recomputed only in HAVE mode, since
                // NO mode sends no code.
                mViewModel.refreshListTakeCode()
            }
        })
        //号码集合的变化
        mViewModel.phoneList.observe(this, Observer {
            // An empty list hides the clear button and the list and shows the hint. The count
            // label is updated only when the list has entries.
            if (it.isEmpty()) {
                flClearAll.visibility = View.GONE
                lyPhoneHint.visibility = View.VISIBLE
                card_phone_rv.visibility = View.GONE
            } else {
                flClearAll.visibility = View.VISIBLE
                lyPhoneHint.visibility = View.GONE
                card_phone_rv.visibility = View.VISIBLE
                tv_phone_count.text = "已录入号码（${it?.size}条）" + if (rbtNoHasPickupCode.isChecked){
                    "（无取件码）"
                }else{
                    "（有取件码）"
                }
            }
            adapter.setNewData(it)
            // Runs after every list change, after the adapter has the new data.
            mViewModel.saveNewTakeCode()
        })
        //查看是否有模板
        mViewModel.template.observe(this, Observer {
            // Same formatting as the mode observer, triggered by a template change instead; a null
            // template leaves the text unchanged.
            if (it != null) {
                if (mViewModel.withTakeCodeType.value == WithTakeCodeType.NO) {
                    tvTemplate.text = StringBuilder().append("【")
                        .append(mViewModel.template.value?.signature_content ?: "").append("】")
                        .append(it.template_content?.replace("取件码{取件码}", "")).toString()
                } else {
                    tvTemplate.text = StringBuilder().append("【")
                        .append(mViewModel.template.value?.signature_content ?: "").append("】")
                        .append(it.template_content).toString()
                }
                tvTemplate.gravity = Gravity.START
            }
        })
        mViewModel.refreshTakeCodeTextView.observe(this, Observer { it ->
            edit_pickup_code.setText(it ?: "")
        })
        mViewModel.reSendDialog.observe(this, Observer {
            if (it == true) {
                // Shown only when the flag is true.
                showDialog(PrivacyExpressActivityRegObserverLambda)
            }
        })
    }
    fun mvpSendMessage(phoneList:List<Send>){
        // The hash is computed before the dialog opens. The same Loading instance goes to all
        // three callbacks.
        val batchMd5Fun = batchMd5Fun()
        var loading = Loading(this).apply{
            show()
        }

        mViewModel.sendMessage(phoneList, batchMd5Fun, SendMessageSuccessAction(this, loading), SendResultAction(this, phoneList, loading), SendCountCallback(this, loading, phoneList))
    }

    private fun onClick(){
        // The two buttons exclude each other by hand: checking one sets the mode and unchecks the
        // other. Uncheck events are ignored, so the mode changes only when a button becomes
        // checked.
        rbtHasPickupCode.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mViewModel.withTakeCodeType.value = WithTakeCodeType.HAVE
                rbtNoHasPickupCode.isChecked = false
            }
        }
        rbtNoHasPickupCode.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mViewModel.withTakeCodeType.value = WithTakeCodeType.NO
                rbtHasPickupCode.isChecked = false
            }
        }
        // isClick compares the clicked view with each candidate in turn, and the first match in
        // the when wins.
        setOnClick(
            btnSend,
            llTemplate,
            ctScan,
            checkbox_sort_type,
            tv_clear_all,
            tvPrintTip
        ) { clicked -> fun isClick(v: View) = v == clicked
            when {
                //点击了发送按钮
                isClick(btnSend) -> {
                    // Sending needs a chosen mode first.
                    if (mViewModel.withTakeCodeType.value == null) {
                        showToast(getString(R.string.send_pick_up_code_hint2))
                        return@setOnClick
                    }
                    when (mViewModel.withTakeCodeType.value) {
                        WithTakeCodeType.NO -> {
                            // In NO mode the code is refreshed before sending. getPhoneList still
                            // leaves take codes empty while the no-code button is checked.
                            mViewModel.refreshTakeCode()
                        }
                        else -> {}
                    }
                    val selectTakeCodeType = mViewModel.selectTakeCodeType.value

                    // ADD with an empty field: if GlobalData.isHaveStoreCode, sending goes on only
                    // when the user has a storeCode, otherwise a dialog asks for one. Without that
                    // flag a toast is shown and the send stops.
                    if (selectTakeCodeType === PickUpCode.ADD && edit_pickup_code.text.isNullOrEmpty()) {
                            if (GlobalData.isHaveStoreCode) {
                                if (UserUtil.get().user.storeCode.isNullOrEmpty()) {
                                    showDialog { TipOneDialog(this) { it.content = "请设置门店短号后重试" } }
                                    return@setOnClick
                                }
                            } else {
                                showToast(getString(R.string.send_pick_up_code_hint1))
                                return@setOnClick
                            }
                    }
                    // TASK_INSERT blocks sending and shows the same hint as a missing mode.
                    if (PickUpCode.TASK_INSERT === mViewModel.selectTakeCodeType.value) {
                        showToast(getString(R.string.send_pick_up_code_hint2))
                        return@setOnClick
                    }
                    mvpSendMessage(getPhoneList())
                }
                //点击了模板
                isClick(llTemplate) -> {
                    //查看是否有模板 没有则弹
                    ClickHandler(this)(btnGetTemplate)
                }
                //打印设置
                isClick(tvPrintTip)->{
                    // The print action needs loaded print settings.
                    val printEntity = mViewModel.printEntity.value
                    if (printEntity == null) {
                        showToast("数据错误")
                        return@setOnClick
                    }
                    ClickHandler(this)(btnPrint)
                }
                isClick(ctScan)->{
                    // Scanning needs a template. It passes the current code, or "" when none, and
                    // whether HAVE mode is on.
                    if (mViewModel.template.value != null) {
                        startScanPrivacyExpressActivity(
                            mViewModel.takeCode.value?.let {
                                if (it.isNotEmpty()) {
                                    it
                                } else {
                                    ""
                                }
                            } ?: "", mViewModel.withTakeCodeType.value == WithTakeCodeType.HAVE
                        )
                    } else {
                        showToast("没有密号模板")
                    }
                }
                isClick(checkbox_sort_type)->{
                    showSortTypePopWindow()
                }
                isClick(tv_clear_all)->{
                    showDialog(
                        callback = object : DialogCallback<Boolean> {
                            override fun negative() {}
                            override fun restore() {}
                            // Confirming always clears the list. GlobalData.count is reset only
                            // when the dialog reports true, and null counts as false.
                            override fun positive(t: Boolean?) {
                                if (t
                                        ?: false) GlobalData.count = 0
                                mViewModel.clear()
                            }
                        },
                        leftText = "取消",
                        rightText = "确定",
                        message = "确定清空吗"
                    )
                }
            }
        }
        // These buttons share one ClickHandler; the template and print branches above call the
        // same handler type with btnGetTemplate and btnPrint.
        setOnClick(btnStart, btnSetting, btnPrint, btnClearOrder, btnGetTemplate, onClick = ClickHandler(this))

    }


    fun showSortTypePopWindow() {
        // Preselects the current code type, or ADD when none is set.
        val sortTypePopWindow = SortTypePopWindow(
            this@PrivacyExpressActivity, mViewModel.selectTakeCodeType.value ?: PickUpCode.ADD
        ) { pickUpCode, title ->
            checkbox_sort_type.text = title
            // PHONE_END is skipped because its observer writes the placeholder. Other types get
            // the stored code back in the field before the type change fires the observer.
            if (pickUpCode != PickUpCode.PHONE_END) {
                edit_pickup_code.setText(mViewModel.takeCode.value ?: "")
            }
            mViewModel.selectTakeCodeType.value = pickUpCode
        }
        // The x offset is the checkbox's left edge minus its width, so the popup starts one
        // checkbox width to its left, below the code row.
        sortTypePopWindow.showAsDropDown(
            fy_group_sms_send_qujian_code,
            checkbox_sort_type.left - checkbox_sort_type.width,
            0
        )
        sortTypePopWindow.setOnDismissListener {
            // Unchecks the toggle when the popup closes by any route.
            checkbox_sort_type.isChecked = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sound is unloaded only if it was loaded.
        correct?.let { BaseApp.get().soundPool.unload(it) }
    }

    /**
     * 进入隐私快递扫描
     */
    fun startScanPrivacyExpressActivity(takeCode: String, hasTakeCode: Boolean) {
        // Request code 100 routes the result to the scan branch of onActivityResult, which reloads
        // the list.
        startActivityForResult(
            Intent(this@PrivacyExpressActivity, ScanPrivacyExpressActivity::class.java).apply {
                putExtra("takeCode", takeCode)
                putExtra("hasTakeCode", hasTakeCode)
                putExtra("selectTakeCodeType", mViewModel.selectTakeCodeType.value)
            }, 100
        )
    }
}
