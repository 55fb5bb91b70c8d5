/*
 * Keeps the scan-pay screen's state: payment type, package list and selected package.
 * scanPackageList fills the list and preselects a package; pay requests a member payment and
 * answers through callbacks with the order or an error.
 */
package com.zx.pjzs.ui.scan_dial.pay

import androidx.lifecycle.MutableLiveData

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.OrderNo
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.ScanPackageEntity

import user.UserUtil

import util.MMKVUtil
import util.toast

class ScanPayVideModel : MainBaseViewModel() {
    /**
     * Fixed at construction: WECHAT unless the stored isWx flag is false, with true as the
     * default.
     */
    var currentPayType = if (MMKVUtil.instance().getBoolean("isWx", true)) PayType.WECHAT else PayType.ALI_PAY
    val scanPackageList = MutableLiveData<List<ScanPackageEntity>?>()
    val selectPackage = MutableLiveData<ScanPackageEntity>()

    fun pay(packageId: Int, orderInfo: (OrderNo) -> Unit, fail: (String) -> Unit) {
        // A missing user id is sent as 0.
        http(apiStores.memberPay(UserUtil.get().getUser().id ?: 0, packageId, currentPayType.name)) {
            // A null order still reports through fail.
            setOnSuccessFun { t, s ->
                t?.apply {
                    orderInfo.invoke(this)
                } ?: fail("订单为null")
            }
            setOnFailFun { errMsg, errCode ->
                fail(errMsg)
            }
        }
    }

    fun scanPackageList() {
        http(apiStores.scanPackageList()) {
            setOnSuccessFun { t, s ->
                // 默认选中“一年”套餐
                scanPackageList.value = t?.map {
                    // With several matches the last one becomes selectPackage; with none it stays
                    // unset.
                    if (it.describe == "一年") {
                        it.select = true
                        selectPackage.value = it
                    }
                    it
                }?.toMutableList()
            }
            setOnFailFun { errMsg, errCode ->
                toast(errMsg)
            }
        }
    }
}
