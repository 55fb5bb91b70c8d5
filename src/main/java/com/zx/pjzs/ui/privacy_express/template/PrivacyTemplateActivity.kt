package com.zx.pjzs.ui.privacy_express.template

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.privacy_express.add_template.AddPrivacyTemplateActivity
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.vertical
import util.toast
import widget.TipTwoDialog

/**
 * Lists the privacy templates; "使用" returns the picked one as the extra "template" with RESULT_OK,
 * a refused template or tvEdit opens the editor, a row's imgCheck deletes it after a confirmation,
 * and the list reloads after an add, edit or delete.
 */
class PrivacyTemplateActivity : MainBaseActivity<PrivacyTemplateViewModel>() {

    private val adapter by lazy {
        PrivacyTemplateListAdapter(arrayListOf(), true, intent.getBooleanExtra("hideTakeCodeDesc", false))
    }

    override fun getLayoutID() = R.layout.privacy_template_layout

    override fun initViews() {
        findViewById<RecyclerView>(R.id.rvTemplate).vertical().adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            when {
                view.id == R.id.imgCheck -> delete(item)
                view.id == R.id.tvEdit || item.status == 2 -> edit(Intent().putExtra("template", item))
                item.status == 0 -> toast("正在审核中")
                item.status == 1 -> {
                    setResult(Activity.RESULT_OK, Intent().putExtra("template", item))
                    finish()
                }
            }
        }
        // The hint of a new template counts on from the templates listed, e.g. 隐私模板3 after two.
        findViewById<TextView>(R.id.tvAdd).setOnClick {
            edit(Intent().putExtra("title", "隐私模板${(mViewModel.totalCount.value ?: 0) + 1}"))
        }
    }

    private fun delete(item: DataTemplateItem) = showDialog {
        TipTwoDialog(this) {
            it.title = "删除隐私模板"
            it.content = "确定删除${item.template_title}吗？"
            it.okFun = { mViewModel.deleteTemplate(item.id) { mViewModel.templateList() } }
        }
    }

    private fun edit(intent: Intent) =
        startActivityForResult(intent.setClass(this, AddPrivacyTemplateActivity::class.java), 1)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) mViewModel.templateList()
    }

    override fun regObserver() {
        mViewModel.list.observe { adapter.setNewData(it) }
    }

    override fun initData() = mViewModel.templateList()
}
