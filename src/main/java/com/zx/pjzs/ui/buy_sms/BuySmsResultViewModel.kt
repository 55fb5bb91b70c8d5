/*
 * Runs three server requests for the screen shown after a message-package purchase: the order's
 * result details, the order's payment status, and the logged-in user's data. Each method reports
 * through its callback only when the response body is non-null, and logs request failures without
 * telling the caller.
 */
package com.zx.pjzs.ui.buy_sms

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.MineQuery
import com.zx.pjzs.bean.OrderSuccessResult
import com.zx.pjzs.bean.PgyResult
import model.User
import user.UserUtil
import util.extended.log
import util.extended.toJson

class BuySmsResultViewModel : MainBaseViewModel() {

    fun getSuccessResult(orderNo: String, orderSuccessResult: (OrderSuccessResult) -> Unit) {

        apiStores.orderSuccessResult(orderNo).http {
            onSuccessFun = { body, _ ->
                if (body != null) {
                    orderSuccessResult(body)
                }
            }
            onFailFun = { msg, _ ->
                log(msg)
            }
        }
    }

    fun refreshOrderStatus(orderNo: String, orderResult: (PgyResult) -> Unit) {

        apiStores.orderStatus(orderNo).http {
            onSuccessFun = { body, _ ->
                if (body != null) {
                    // Any status other than "SUCCESS" or "FAIL", such as a pending one, calls
                    // nothing, so the caller has to ask again.
                    if (body.status == "SUCCESS") {
                        orderResult(PgyResult.SUCCESS)
                    } else if (body.status == "FAIL") {
                        orderResult(PgyResult.FAIL)
                    }
                }
            }
            onFailFun = { msg, _ ->
                log(msg)
            }
        }
    }

    fun refreshUserData(refSuccess: (User) -> Unit) {
        // With no logged-in user no request is made and refSuccess is never called.
        if (UserUtil.get().isLogin) {
            apiStores.userData(MineQuery(UserUtil.get().getUser().id.toString()))
                .http {
                    onSuccessFun = { body, _ ->
                        body?.let {
                            // The stored user is replaced before the callback runs, so the
                            // callback sees the new data through UserUtil.
                            UserUtil.get().saveUserData(body.toJson())
                            refSuccess(it)
                        }
                    }
                }
        }
    }
}
