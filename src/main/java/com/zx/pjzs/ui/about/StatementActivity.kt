/*
 * Static statement page. Its only setup gives llContent a RoundDrawable background built from 8F
 * and 0.1F, and it loads no data and registers no observers.
 */
package com.zx.pjzs.ui.about

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import kotlinx.android.synthetic.main.statement_layout.*

import widget.RoundDrawable

class StatementActivity : MainBaseActivity<StatementViewModel>() {

    override fun getLayoutID(): Int {
        return R.layout.statement_layout
    }

    override fun initData() {
    }

    override fun initViews() {
        llContent.background = RoundDrawable(8F,0.1F)
    }

    override fun regObserver() {
    }
}
