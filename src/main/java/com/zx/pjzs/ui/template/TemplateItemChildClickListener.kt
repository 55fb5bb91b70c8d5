/*
 * Handles taps on buttons inside a template row by view id. Edit opens AddTemplateActivity
 * prefilled from that row, the check icon opens the delete confirmation chain, and the operate
 * button acts on the row's review status. A row the adapter cannot return is ignored.
 */
package com.zx.pjzs.ui.template

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import util.extended.activity
import util.extended.showDialog
import util.toast

class TemplateItemChildClickListener(val fragment: TemplateListFragment)
    : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.tvEdit -> {
                fragment.templateListAdapter?.let {
                    it.getItem(position)?.let { data ->
                        fragment.activity(OpenAddTemplateFromEdit)
                        val intent = Intent(fragment.context, AddTemplateActivity::class.java)
                        intent.putExtra("tempId", data.id)
                        intent.putExtra("sign_content", data.signature_content ?: "")
                        intent.putExtra("template_content", data.template_content ?: "")
                        intent.putExtra("showPlay", (fragment.activity as TemplateActivity).showPlay)
                        intent.putExtra("hideTakeCodeDesc", (fragment.activity as TemplateActivity).hideTakeCodeDesc)
                        fragment.startActivityForResult(intent, 100)
                    }
                }
            }
            R.id.imgCheck -> {
                // The position is captured now and used later by the confirm chain to find the
                // row's id and then remove the row.
                fragment.showDialog(
                    DeleteTemplateDialogProvider(this, position),
                )
            }
            R.id.tvOperate -> {
                fragment.templateListAdapter?.getItem(position)?.let { item ->
                    when (item.status) {
                        0 -> toast("正在审核中")
                        1 -> fragment.userTemplate(item)
                        2 -> fragment.failTemplate(item)
                    }
                }
            }
        }
    }
}
