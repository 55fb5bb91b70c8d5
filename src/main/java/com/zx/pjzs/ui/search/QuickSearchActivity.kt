/*
 * Searches send records by either phone tail or pickup code, over this month or all time. A radio
 * group switches the input mode. The search button reads both radio groups and the keyword and
 * asks the view model to query. The view model's sendLogList then replaces the adapter's rows. The
 * adapter reports the selection count back, and that count drives the selected label and the
 * return-send button.
 */
package com.zx.pjzs.ui.search

import android.graphics.Color
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import util.extended.formatStringColor
import util.extended.setOnClick
import util.extended.showDialog

class QuickSearchActivity : MainBaseActivity<QuickSearchViewModel>() {

    override fun getLayoutID(): Int {
        return R.layout.activity_quick_search
    }




    override fun initViews() {
        // Each mode change rewrites the hint, the input type and the empty-view text, then clears
        // the keyword. This stops a keyword typed for one mode from being searched in the other.
        findViewById<RadioGroup>(R.id.raG).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbt_record_phone -> {
                    findViewById<EditText>(R.id.editSearchKey).hint = "请输入手机号码后4位"

                    emptyView.findViewById<TextView>(R.id.tvEmpty).text = "输入手机号码后4位,搜索发送记录"
                    findViewById<EditText>(R.id.editSearchKey).inputType = InputType.TYPE_CLASS_PHONE
                    findViewById<EditText>(R.id.editSearchKey).setText("")
                }
                else -> {
                    findViewById<EditText>(R.id.editSearchKey).hint = "请输入取件码"
                    findViewById<EditText>(R.id.editSearchKey).inputType = InputType.TYPE_CLASS_TEXT
                    emptyView.findViewById<TextView>(R.id.tvEmpty).text = "输入取件码,搜索发送记录"
                    findViewById<EditText>(R.id.editSearchKey).setText("")

                }

            }

        }
        findViewById<RadioButton>(R.id.rbt_one_month_record).isChecked = true
        findViewById<RadioButton>(R.id.rbt_record_phone).isChecked = true
        setOnClick(findViewById<TextView>(R.id.tv_search_record)) {
            when(it.id){
                R.id.tv_search_record->{
                    searchRecord()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_send_record).let {
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = linearLayoutManager
            adapter = QuickSearchAdapter(mutableListOf(), ""){
                // The count is colored from index 3 to 3 plus its digit count, which covers only
                // the number after the three leading characters. For example, 12 colors indices 3
                // to 5. The color is grey at zero and the accent color otherwise. The return-send
                // button is enabled only for a nonzero count.
                findViewById<TextView>(R.id.tv_select_order_count).text =
                    "已选（${it.toString()}）".formatStringColor(if (it==0)Color.parseColor("#7F7F7F")
                    else ContextCompat.getColor(this,R.color.colorAccent),3,3+it.toString().length)
                findViewById<Button>(R.id.bt_return_send).isEnabled = it!=0
            }
            emptyView.findViewById<View>(R.id.tvAll).setOnClick {
                showDialog {
                    QuickSearchDialog(this)
                }
            }
            emptyView.findViewById<TextView>(R.id.tvEmpty).text =
                "输入手机号码后4位,搜索发送记录"
            adapter.emptyView=emptyView
            it.adapter = adapter

        }

    }

    /**
     * Inflated once on first use without a parent, so the mode listener and the adapter share the
     * same view.
     */
    private val emptyView: View by lazy {
        LayoutInflater.from(this@QuickSearchActivity).inflate(R.layout.empty_quick_search_record_view, null)
    }

    /**
     * Assigned in initViews. regObserver's callback writes to it, so data must not arrive before
     * initViews has run.
     */
    private lateinit var adapter: QuickSearchAdapter

    override fun initData() {

    }

    private fun searchRecord() {
        val cycle= if(findViewById<RadioButton>(R.id.rbt_one_month_record).isChecked) "NOW_MONTH" else "ALL"
        val keyword=findViewById<EditText>(R.id.editSearchKey).text.toString()
        val keywordType=if(findViewById<RadioButton>(R.id.rbt_record_phone).isChecked)"TAIL_NUMBER" else "TAKE_CODE"
        // An empty keyword sends no request, and the list keeps its current rows.
        if(keyword.isEmpty())return
        mViewModel.quickSearch(keywordType,cycle,keyword)
    }

    override fun regObserver() {
        // Each new list fully replaces the adapter's data. An empty list shows emptyView.
        observe(mViewModel.sendLogList) {
            adapter.setNewData(this)
        }
    }
}
