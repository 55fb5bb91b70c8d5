/*
 * Queries an order's payment status and loads the take-package index through the base view model's
 * http helper. The status goes to a caller callback, while the index is published to observers
 * through live data. Status-query failures are only logged; index failures are shown as a toast.
 */
package com.zx.pjzs.ui.new_takeup

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.PgyResult
import com.zx.pjzs.bean.TakePackageIndex
import util.extended.log
import util.toast

class TakeUpBuyResultViewModel : MainBaseViewModel() {

    fun refreshOrderStatus(orderNo: String, orderResult: (PgyResult) -> Unit) {
        http((apiStores.takeUpPayQuery(orderNo))) {
            setOnSuccessFun { bean, _ ->
                bean?.let {
                    // A null body or any status other than SUCCESS or FAIL leaves the callback
                    // uncalled.
                    if (it.status == "SUCCESS") {
                        orderResult(PgyResult.SUCCESS)
                    } else if (it.status == "FAIL") {
                        orderResult(PgyResult.FAIL)
                    }
                }
            }
            setOnFailFun { msg, errCode ->
                msg.log()
            }
        }
    }

    val takePackageIndex = BaseLiveData<TakePackageIndex>()

    fun getTakePackageIndex() {
        http((apiStores.takePackageIndex())) {
            setOnSuccessFun { bean, _ ->
                bean?.let {
                    // A null body leaves the previous value in place.
                    takePackageIndex.setValue { it }
                }
            }
            setOnFailFun { msg, errCode ->
                msg.toast()
            }
        }
    }
}
