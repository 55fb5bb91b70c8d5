/*
 * Wraps two API requests that call back into the result screen. getScanMember passes the member
 * entity to its callback and shows a toast on failure. refreshOrderStatus turns the order status
 * string into a PgyResult.
 */
package com.zx.pjzs.ui.scan_dial.pay.result

import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.bean.ScanMemberEntity

import util.extended.log
import util.toast

class ScanPayResultViewModel : MainBaseViewModel() {
    fun getScanMember(scanMemberUpdate:(ScanMemberEntity?)->Unit){
        http(
            apiStores.scanMember()
        ) {
            // 返回数据正常
            setOnSuccessFun { data, _ ->
                scanMemberUpdate(data)
            }

            // 返回数据失败
            setOnFailFun { it, _ ->
                toast(it)
            }

        }
    }
    /**
     * Calls back only for the status strings "SUCCESS" or "FAIL". Null data, any other status and
     * request failures, which are only logged, produce no callback, so a caller that is polling
     * keeps waiting.
     */
    fun refreshOrderStatus(orderNo:String,orderResult:((PgyResult)->Unit)){
        http(
            apiStores.memberOrderStatus(orderNo)
        ){
            setOnSuccessFun { data, _ ->
                 data?.let {
                     if ("SUCCESS" == it.status) {
                         orderResult.invoke(PgyResult.SUCCESS)
                     } else if ("FAIL" == it.status) {
                         orderResult.invoke(PgyResult.FAIL)

                     }

                 }

            }

            // 返回数据失败
            setOnFailFun { it, _ ->
                log(it)

            }
        }

    }
}
