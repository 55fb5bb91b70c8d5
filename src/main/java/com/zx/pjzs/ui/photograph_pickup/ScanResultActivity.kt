/*
 * Shows a photo taken for pickup together with its tracking number, then counts down from 5 and
 * uploads it automatically unless the user taps earlier or goes back to retake. initData
 * compresses the image named by the "bitmap" extra through QiniuUtil, keeps the result in path and
 * starts the countdown, whose completion clicks tvUpload. The upload finishes with RESULT_OK, or
 * opens a ReplaceDialog when the server says a record already exists. countDown is disposed on
 * pause and on upload so the automatic click is stopped once the user acts or leaves; the
 * compressed file is deleted on destroy.
 */
package com.zx.pjzs.ui.photograph_pickup

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.lifecycle.Observer
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.ui.new_takeup.TakeUpRechargeActivity
import com.zx.pjzs.ui.new_takeup.TakeUpVipDialog
import com.zx.pjzs.util.QiniuUtil
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.android.synthetic.main.scan_result_activity.*
import rx.countDown
import util.coroutines.doInIOThread
import util.extended.setOnClick
import util.extended.showDialog
import util.extended.tryCatch
import util.toast
import widget.Loading

class ScanResultActivity : MainBaseActivity<ScanResultViewModel>() {

    override fun getLayoutID(): Int = R.layout.scan_result_activity

    var countDown: Disposable? = null
    //是否是会员
    var isPaid = false

    /**
     * Stays null until the compression callback sets it, so an upload attempted before then only
     * shows the missing-image toast.
     */
    var path: File? = null
    var oddNum = ""

    override fun initViews() {
        tvAgain.setOnClick { finish() }
        //确认使用
        tvUpload.setOnClick {

            tryCatch {
                // Stops the countdown so a manual tap is not followed by a second, automatic
                // click.
                countDown?.dispose()
            }

            path?.let { file ->
                val loading = Loading(this)
                loading.show()
                mViewModel.uploadData(file, oddNum, isPaid, { response ->
                    tryCatch {
                        loading.dismiss()
                    }
                    // A null exists flag counts as a new record and takes the finish branch.
                    if (response.exists == true) {
                        showDialog {
                            val take_num = response.detail?.take_num ?: ""
                            val modify_time_format = response.detail?.modify_time_format ?: ""
                            val openDetail: () -> Unit = {
                                Intent(this, ImageDetailActivity::class.java).apply {
                                    putExtra("url", response.detail?.num_img_url)
                                    putExtra("oddNumber", response.detail?.take_num)
                                    putExtra("date", response.detail?.modify_time_format)
                                    startActivity(this)
                                }
                            }
                            val finishActivity = {
                                finish()
                            }
                            val replace = {
                                path?.let {
                                    val loading = Loading(this)
                                    loading.show()
                                    // The record id falls back to 0 when the response carries no
                                    // detail.
                                    mViewModel.replaceData(it, response.detail?.id ?: 0, {
                                        tryCatch {
                                            loading.dismiss()
                                        }
                                        // Replacing counts as a successful upload for the caller,
                                        // the same as the new-record branch.
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }, {
                                        tryCatch {
                                            loading.dismiss()
                                        }
                                    })
                                } ?: toast("图片不存在")
                            }
                            ReplaceDialog(this, take_num, modify_time_format, openDetail, finishActivity, replace)
                        }
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, {
                    // On failure only the spinner is closed; the screen stays open so the user can
                    // tap again.
                    tryCatch {
                        loading.dismiss()
                    }
                })
            } ?: toast("图片不存在")

        }
    }

    override fun initData() {
        intent?.getStringExtra("bitmap")?.let { it ->
            QiniuUtil.get().zipImage(it, {
                this.path = it
                // If decoding fails the preview stays empty, but path is still set and can be
                // uploaded.
                BitmapFactory.decodeFile(it?.absolutePath)?.let {
                    ivImg.setImageBitmap(it)
                }
            })
            // Each tick shows the remaining count, e.g. "确认使用(3)"; at the end the label is reset
            // and the button clicked, which uploads whatever path holds at that moment.
            countDown = countDown(5, doOnNext = { tvUpload.text = "确认使用($it)" }, doOnComplete = {
                tvUpload.text = "确认使用"
                countDown?.dispose()
                tvUpload.performClick()
            })
        }
        intent?.getStringExtra("oddNumber")?.let {
            oddNum = it
            tvOddNumber.text = "快递单号: $it"
        }
        intent?.apply {
            // Missing extra means the user is treated as paid.
            isPaid = getBooleanExtra("isPaid", true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The file is deleted on an IO thread; any failure is swallowed by tryCatch.
        doInIOThread {
            tryCatch {
                path?.delete()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a still-running countdown is stopped and its label reset; it is not restarted on
        // resume, so the user must tap to upload.
        if (countDown != null && !countDown!!.isDisposed) {
            countDown?.dispose()
            tvUpload.text = "确认使用"
        }
    }

    override fun regObserver() {
        mViewModel.showRechargeDialog.observe(this, Observer {
            // it == true also excludes a null value.
            if (it == true)
                showDialog {
                    TakeUpVipDialog(
                            this,
                            0,
                            hideLater = true,
                            title = "拍照取件次数不足\n请充值后使用",
                            okBlock =
                            {
                                startActivity(Intent(this, TakeUpRechargeActivity::class.java))
                            }
                    )
                }
        })
    }
}
