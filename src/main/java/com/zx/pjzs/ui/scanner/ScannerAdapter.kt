/*
 * Binds each OcrDto in a list to a scanner_item row. It fills the phone and code texts and
 * registers click listeners for the delete icon and the order-id text. The no-code flag and the
 * repeat flag together decide whether the code is shown and how the repeat label reads. The
 * constructor's isOddMode flag decides whether the order-id row appears.
 */
package com.zx.pjzs.ui.scanner

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.OcrDto
import util.extended.Otherwise
import util.extended.WithData
import util.extended.expandViewTouchDelegate

class ScannerAdapter(data: MutableList<OcrDto>, private val isOddMode: Boolean) : BaseQuickAdapter<OcrDto, BaseViewHolder>
    (R.layout.scanner_item,data) {


    override fun convert(helper: BaseViewHolder, item: OcrDto?) {

        with(helper){

            addOnClickListener(R.id.ivDelete)



            setText(R.id.tvOrderNum, item?.phone)
            setText(R.id.tvCode, item?.code)
            addOnClickListener(R.id.ivDelete)
            getView<View>(R.id.ivDelete).expandViewTouchDelegate(30,30,30,30)
            addOnClickListener(R.id.tvOrderId)

            // With a no-code item the code text is hidden. A repeat gets the count in its worded
            // form, so repeatCount 2 gives 第2件. The if result is wrapped in WithData only to
            // choose the branch below.
            val noCode = if (item != null && item.isNoCode) {
                setGone(R.id.tvCode, false)
                WithData(if (item.isRepeat == true) {
                    setText(R.id.tvRepeat, "第${item.repeatCount}件")
                    setGone(R.id.tvRepeat,true)
                }else {
                    setGone(R.id.tvRepeat,false)
                })
            } else {
                Otherwise
            }
            // A null item, or one that is not no-code, falls here. The code text is shown and a
            // repeat label shows the bare count, so repeatCount 2 gives 2. The WithData branch has
            // already done its work above.
            when (noCode) {
                is Otherwise -> {
                    setGone(R.id.tvCode, true)
                    if (item?.isRepeat == true) {
                        setText(R.id.tvRepeat,item.repeatCount.toString())
                        setGone(R.id.tvRepeat,true)
                    }else {
                        setGone(R.id.tvRepeat,false)
                    }
                }
                is WithData -> noCode.data
            }


            // In odd mode the order-id row is shown with the stored number. When the item is null
            // or its order id is empty or null, it shows the tap-to-enter prompt instead. Outside
            // odd mode the row is hidden.
            if (isOddMode){
                setGone(R.id.tvOrderId,true)
                item?.apply {
                    if (orderId?.isNotEmpty() == true){
                        setText(R.id.tvOrderId,"单号："+item.orderId)
                    }else{
                        setText(R.id.tvOrderId,"单号：请录入单号信息（可点击输入）")
                    }
                }?:run {
                    setText(R.id.tvOrderId,"单号：请录入单号信息（可点击输入）")
                }
            }else {
                setGone(R.id.tvOrderId, false)
            }
            // The delete icon and the blacklist hint each appear only when their flag is true. A
            // null item hides both.
            setGone(R.id.ivDelete, item?.showDelete == true)
            setGone(R.id.tv_black,item?.isBlack() == true)//黑名单提示

        }


    }




}
