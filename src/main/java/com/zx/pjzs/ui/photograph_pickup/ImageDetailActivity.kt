/*
 * Shows one pickup photo loaded from the url extra, with the waybill number and pickup time taken
 * from other extras. An absent extra leaves its view untouched.
 */
package com.zx.pjzs.ui.photograph_pickup

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity

import kotlinx.android.synthetic.main.image_detail_activity.*

import util.extended.Otherwise
import util.extended.WithData
import util.extended.setOnClick
import util.extended.toBitmap
import util.extended.visible

import widget.Loading

class ImageDetailActivity : MainBaseActivity<ScanResultViewModel>() {

    override fun getLayoutID() = R.layout.image_detail_activity

    override fun regObserver() {}

    override fun initData() {
        intent?.getStringExtra("url")?.run {
            var loading = Loading(this@ImageDetailActivity)
            loading.show()
            // The loading spinner is dismissed in both the success and the failure callback; on
            // failure the error image is shown and no bitmap is set.
            toBitmap({
                loading.dismiss()
                ivImg.setImageBitmap(it)
            }, {
                ivImgError.visible()
                loading.dismiss()
            })
        }
        intent?.getStringExtra("oddNumber")?.run {
            tvOddNumber.text = "快递单号: ${this}"
        }
        intent?.getStringExtra("date")?.run {
            tvWxts.text = "取件时间: ${this}"
        }
        intent?.let {
            // The record button appears only when showFinish is true, and tapping it just closes
            // this screen.
            if (it.getBooleanExtra("showFinish", false)) {
                tvRecord.visible()
                WithData(Unit)
            } else {
                Otherwise
            }
        }
    }

    override fun initViews() {
        tvRecord.setOnClick {
            finish()
        }
    }
}
