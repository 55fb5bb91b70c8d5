/*
 * Loads the message packages on sale and starts a payment order for one, sending the pay type held
 * in currentPayType.
 */
package com.zx.pjzs.ui.buy_sms

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.BuySmsPackageDto
import com.zx.pjzs.bean.OrderNo
import com.zx.pjzs.bean.PayType
import user.UserUtil
import util.MMKVUtil
import util.toast

class BuySmsViewModel : MainBaseViewModel() {


    var currentPackageId = 0
    var currentPayType: PayType =
        if (MMKVUtil.instance().getBoolean("isWx", true))
            PayType.WECHAT
        else
            PayType.ALI_PAY


    fun pay(packageId: Int, orderInfo: (OrderNo) -> Unit, fail: (String) -> Unit) {
        // A missing user id is sent as 0.
        apiStores.pay(UserUtil.get().getUser().id ?: 0, packageId, currentPayType.name).http {
            onSuccessFun = { body, _ ->

                if (body == null || orderInfo(body) == null) {
                    fail("订单为null")
                }

            }
            onFailFun = { msg, _ ->
                fail(msg)
            }
        }
    }


    fun payList(success: (BuySmsPackageDto) -> Unit) {
        apiStores.payList().http {

            onSuccessFun = { body, _ ->
                body?.let {
                    success(it)
                }

            }
            // List failures are shown as a toast, not passed to the caller.
            onFailFun = { msg, _ ->
                toast(msg)
            }
        }
    }

}
