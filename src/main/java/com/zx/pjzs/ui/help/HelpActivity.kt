/*
 * Hosts the help list as an activity by placing an activity-mode HelpFragment into the content
 * container.
 */
package com.zx.pjzs.ui.help

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

class HelpActivity : MainBaseActivity<HelpViewModel>() {

    override fun getLayoutID(): Int= R.layout.help_act_layout
    override fun initViews() {
        // The fragment is added only when none has this tag yet, which prevents a duplicate after
        // the activity is recreated.
        if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") == null) supportFragmentManager.beginTransaction().add(R.id.flContent, HelpFragment.newInstance(true),"FRAGMENT_TAG").commit()
    }

    override fun initData() {
    }

    override fun regObserver() {
    }
}
