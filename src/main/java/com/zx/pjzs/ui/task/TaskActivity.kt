/*
 * Shows the task screen by placing a TaskFragment built with newInstance(true) into flContent and
 * applying the ImmersionBar status bar setup.
 */
package com.zx.pjzs.ui.task

import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

class TaskActivity : MainBaseActivity<TaskViewModel>() {
    override fun getLayoutID(): Int {
        return R.layout.task_act_layout
    }

    override fun initViews() {

    }

    override fun regObserver() {

    }

    override fun initData() {
        // After recreation the fragment manager restores the tagged fragment itself, so adding
        // again would stack a duplicate.
        if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG") == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContent, TaskFragment.newInstance(true), "FRAGMENT_TAG").commit()
        }
    }

    override fun setStartsBar() {
        ImmersionBar.with(this).init()
    }
}
