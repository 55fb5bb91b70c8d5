/*
 * Shows the introduction layout and closes itself when its start button is tapped. It registers no
 * observers and loads no data.
 */
package com.zx.pjzs.ui.new_takeup

import android.widget.Button

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

class IntroduceActivity:MainBaseActivity<IntroduceViewModel>() {
    override fun regObserver() {

    }

    override fun getLayoutID(): Int {
       return R.layout.activity_introduce
    }

    override fun initViews() {
        findViewById<Button>(R.id.btnStartUse).setOnClickListener {
            finish()
        }


    }


    override fun initData() {

    }

}
