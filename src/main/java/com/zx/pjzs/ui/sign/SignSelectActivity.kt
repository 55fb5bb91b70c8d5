/*
 * Shows a three-column grid of signature texts grouped under titles and returns the one the user
 * taps. The groups come from a SignDto passed in the intent and are flattened into one list.
 * SignSelectAdapter highlights the entry matching the "select" extra, and SignBg draws a rounded
 * white box behind each group.
 */
package com.zx.pjzs.ui.sign

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.SignDto
import com.zx.pjzs.bean.SignTitle
import com.zx.pjzs.bean.SignaTurDto

import kotlinx.android.synthetic.main.sign_select_layout.*

class SignSelectActivity : MainBaseActivity<SignSelectViewModel>() {

    val dataList = mutableListOf<MultiItemEntity>()

    override fun initViews() {
        val signDto = intent?.getParcelableExtra<SignDto?>("sign")
        if (null != signDto) {
            // Each group's title is added just before its items, so every group starts with a
            // title entry; SignBg relies on this to find where a group begins.
            dataList.add(SignTitle(signDto.core_list.name))
            dataList.addAll(signDto.core_list.list)
            dataList.add(SignTitle(signDto.other_list.name))
            dataList.addAll(signDto.other_list.list)
            dataList.add(SignTitle(signDto.niche_list.name))
            dataList.addAll(signDto.niche_list.list)
        }
        val select = intent?.getStringExtra("select") ?: ""
        recSignList.layoutManager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Type 0 entries, which the adapter shows with the title layout, span all
                    // three columns; other entries take one column.
                    return if (dataList[position].itemType == 0) 3 else 1
                }
            }
        }
        recSignList.isNestedScrollingEnabled = false
        recSignList.adapter = SignSelectAdapter(dataList,select).apply {
            addFooterView(View.inflate(this@SignSelectActivity,R.layout.common_footer_layout,null))
            // Only taps on signature entries finish the screen, returning the tapped SignaTurDto
            // under "select"; taps on titles are ignored.
            setOnItemClickListener { adapter, view, position ->
                if (dataList[position] is SignaTurDto) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("select",dataList[position] as SignaTurDto))
                    finish()
                }
            }
        }
        recSignList.addItemDecoration(SignBg())
    }

    override fun regObserver() {
    }

    override fun initData() {
    }

    override fun getLayoutID(): Int {
        return R.layout.sign_select_layout
    }
}
