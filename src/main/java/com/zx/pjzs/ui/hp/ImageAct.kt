/*
 * Activity that shows image_pre_layout; its view, data and observer hooks are empty.
 */
package com.zx.pjzs.ui.hp

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

class ImageAct : MainBaseActivity<ImageViewModel>(){

    override fun getLayoutID()= R.layout.image_pre_layout

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun regObserver() {

    }

}
