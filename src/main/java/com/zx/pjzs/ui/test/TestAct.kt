/*
 * Test screen that, once its views are set up, starts RxJavaUtils.countDown with 5 and logs every
 * value delivered to onSuccess. Its observer registration and data loading do nothing.
 */
package com.zx.pjzs.ui.test

import android.util.Log
import com.gyf.immersionbar.ktx.immersionBar
import com.xuexiang.rxutil2.exception.RxException
import com.xuexiang.rxutil2.rxjava.RxJavaUtils
import com.xuexiang.rxutil2.subsciber.BaseSubscriber
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

class TestAct : MainBaseActivity<TestViewModel>() {

    override fun onResume() {
        super.onResume()
    }

    override fun setStartsBar() {
        immersionBar()
    }

    override fun getLayoutID(): Int = R.layout.test_layout
    override fun regObserver() {
    }

    override fun initData() {
    }

    override fun initViews() {
        RxJavaUtils.countDown(5, object : BaseSubscriber<Long>() {
            override fun onSuccess(t: Long?) {
                Log.i("onSuccess-->", "$t")
            }

            // Errors from the countdown are not logged or shown.
            override fun onError(e: RxException?) {

            }
        })
    }


}
