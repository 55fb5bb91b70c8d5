/*
 * Applies the option picked in the search-type popup. It shows the option as the type label,
 * rewrites the keyword hint around it, and saves it in MMKV under "last_search_type".
 */
package com.zx.pjzs.ui.template

import android.widget.EditText
import android.widget.TextView
import com.zx.pjzs.R
import util.MMKVUtil

class SearchTypeChosen(val outer: ListFragmentClickHandler): (String) -> Unit {
    override fun invoke(typeName: String) {
        (outer.fragment.view!!.findViewById(R.id.tvSearchType) as TextView).text = typeName
        (outer.fragment.view!!.findViewById(R.id.editSearchKey) as EditText).hint = "输入模板${typeName}搜索"
        MMKVUtil.instance().setString("last_search_type", typeName)
    }
}
