/*
 * Dispatches clicks on the template list screen by view id. The add button launches
 * AddTemplateActivity with the mode, the host's flags and a suggested name, the search button runs
 * a search over the current template type, and the type selector opens a popup whose choice
 * SearchTypeChosen applies. Views, activity and view model are all read from the fragment at click
 * time.
 */
package com.zx.pjzs.ui.template

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import com.zx.pjzs.view.SearchTypeView
import util.ActivityManager
import util.extended.hideKeyBoard

class ListFragmentClickHandler(val fragment: TemplateListFragment): (View) -> Unit {
    override fun invoke(view: View) {
        when(view.id) {
            // Registers the host activity under "AddTemplate" before launching; nothing is
            // registered when the fragment has no activity.
            R.id.imgAdd -> {
                fragment.activity?.let {
                    ActivityManager.get().addActivity("AddTemplate",it)
                }
                val intent = Intent(fragment.context, AddTemplateActivity::class.java)
                if (fragment.templateMode == 1) {
                    // 单号模板
                    intent.putExtra("IS_ODD_MODE", true)
                }else {
                    // 普通模板
                    intent.putExtra("IS_ODD_MODE", false)
                }
                intent.putExtra(
                    "showPlay",
                    (fragment.activity as TemplateActivity).showPlay
                )
                intent.putExtra(
                    "hideTakeCodeDesc",
                    (fragment.activity as TemplateActivity).hideTakeCodeDesc
                )
                // The suggested name is the mode label plus one more than the current total, e.g.
                // mode 1 with totalCount 4 gives "单号模板5", and a null total gives the suffix 1.
                intent.putExtra(
                    "templateHint",
                    "${if (fragment.templateMode == 1) "单号模板" else "普通模板"}${(fragment.mViewModel?.totalCount?.value ?: 0) + 1}"
                )
                // Edit launches from a row use the same request code 100, so the returned results
                // are not told apart by code.
                fragment.startActivityForResult(intent, 100)
            }
            R.id.tvSearch -> {
                val keyWord = (fragment.view!!.findViewById(R.id.editSearchKey) as EditText).text
                    .toString()
                // An empty keyword resets paging through ResetPageToOne instead of searching, and
                // returns before the keyboard is hidden.
                if (keyWord.isEmpty()){
                    fragment.mViewModel?.page?.setValue(ResetPageToOne)
                    return
                }
                // Only mode 0 maps to NORMAL, so every other mode, not just 1, searches as NUMBER.
                val type = when(fragment.templateMode) {
                    0 // 普通模板
                    -> "NORMAL"
                    else -> "NUMBER"
                }
                val typeStr = (fragment.view!!.findViewById(R.id.tvSearchType) as TextView).text
                    .toString()
                // The label text set by SearchTypeChosen picks the search: a label containing "标题"
                // searches titles, and any other label uses the word search.
                if (typeStr.contains("标题")) {
                    fragment.mViewModel?.searchTemplateList(keyWord,type)
                } else {
                    fragment.mViewModel?.searchTemplateListForWord(
                        keyWord,
                        type
                    )
                }
                val editTemplate = (fragment.view!!.findViewById(R.id.editSearchKey) as EditText)
                editTemplate.hideKeyBoard()
            }
            R.id.flSearchType -> {
                (fragment.view!!.findViewById(R.id.flSearchType) as SearchTypeView)
                    .show(
                        (fragment.view!!.findViewById(R.id.tvSearchType) as TextView)
                            .text.toString(),
                        SearchTypeChosen(this)
                    )
            }
        }
    }
}
