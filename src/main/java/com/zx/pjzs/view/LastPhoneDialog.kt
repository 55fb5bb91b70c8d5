/*
 * Shows a dialog listing earlier phone numbers from the given QiniuPhoneDto list, where the user
 * either picks one or leaves for the InputPricyPhone screen. initView builds a vertical DslAdapter
 * list with one row per entry, or swaps in the empty-state layout when the list is empty. Picking
 * a row logs an analytics event, passes the raw phone string to the choose callback and closes the
 * dialog. show() sets the dialog height before handing over to the base class.
 */
package com.zx.pjzs.view

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.bean.QiniuPhoneDto
import com.zx.pjzs.ui.input_pricy_phone.InputPricyPhone
import com.zx.pjzs.weight.MaxHeightRecyclerView
import user.UserUtil
import util.ScreenUtils
import util.extended.gone
import util.extended.phoneFormat
import util.extended.visible

class LastPhoneDialog(context: Activity,val data:List<QiniuPhoneDto>,val choose: (String) -> Unit):BaseDialog(context) {
    override fun getLayoutID(): Int {
        return R.layout.last_phone_dialog
    }

    override fun initData() {

    }

    override fun initView() {
        val adapter = DslAdapter()
        findViewById<MaxHeightRecyclerView>(R.id.rvLastPhone).apply {
            layoutManager = LinearLayoutManager(this@LastPhoneDialog.context, RecyclerView.VERTICAL,false)
            this.adapter = adapter
        }
        // The adapter is attached before this check, so an empty list leaves an attached but empty
        // list that is hidden behind tvEmpty.
        if(data.isEmpty()){
            findViewById<MaxHeightRecyclerView>(R.id.rvLastPhone).gone()
            findViewById<LinearLayout>(R.id.tvEmpty).visible()
        }else{
            data.forEach {
                adapter.addLastItem(DslAdapterItem().apply {
                    itemLayoutId = R.layout.last_phone_dialog_item
                    // Each row is tagged with its phone string, so duplicate numbers in data give
                    // rows with equal tags.
                    itemTag = it.phone
                    // The row's own entry is captured as it from forEach, so every click handler
                    // refers to the phone of its row.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tvName)?.text = it.phone.phoneFormat()
                        itemHolder.click(R.id.tvChoose){ _ ->
                            val map = HashMap<String, Any?>()
                            // The analytics payload carries the logged-in user's number, not the
                            // chosen one.
                            map["phone"] = UserUtil.get().getUser().phoneNumber
                            MobclickAgent.onEventObject(this@LastPhoneDialog.context, "select_last_phone", map)
                            // The callback gets the unformatted phone; phoneFormat only affects
                            // the displayed text.
                            choose(it.phone)
                            this@LastPhoneDialog.dismiss()
                        }
                    }
                })
            }

        }

        // Opening the import screen closes this dialog without calling choose.
        findViewById<TextView>(R.id.tvImport).setOnClickListener {
            context.startActivity(Intent(context, InputPricyPhone::class.java))
            dismiss()
        }

    }

    override fun show() {
        // Height is two thirds of the screen, for example 1920 px gives 1280 px, and is set before
        // super.show() each time the dialog is shown.
        height(ScreenUtils.getScreenHeight() * 2 / 3)
        super.show()
    }


}
