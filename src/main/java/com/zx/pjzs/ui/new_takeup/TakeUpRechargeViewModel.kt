/*
 * Loads recharge package data for a recharge screen and places payment orders. On creation it
 * requests the index data and the package list, marks the first package selected and stores its
 * id. pay sends the given package id and the current pay type and reports the result through its
 * callbacks.
 */
package com.zx.pjzs.ui.new_takeup

import base.BaseLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.OrderNo
import com.zx.pjzs.bean.PayType
import com.zx.pjzs.bean.TakePackage
import com.zx.pjzs.bean.TakePackageIndex
import util.DeviceUtil
import util.MMKVUtil
import util.toast

class TakeUpRechargeViewModel:MainBaseViewModel() {
    val packageList = BaseLiveData<List<TakePackage>?>()
    val takePackageIndex = BaseLiveData<TakePackageIndex?>()
    var currentPackageId = 0
    /**
     * Defaults to WeChat unless the stored "isWx" flag is false.
     */
    var currentPayType: PayType =
        if (MMKVUtil.instance().getBoolean("isWx", true)) PayType.WECHAT else PayType.ALI_PAY

    init {
        getTakePackageIndex()
        http(getApiStores().takePackageList()){
            // With a null or empty list, currentPackageId stays 0 and nothing is selected.
            setOnSuccessFun { it, _ ->
                it?.firstOrNull()?.let { it.select = true
                currentPackageId = it.id }
                packageList.setValue{ it }
            }
            setOnFailFun { error, _ ->
                toast(error)
            }
        }

    }

    /**payType以枚举名传给后台 */
    fun pay(packageId: Int, orderInfo: (OrderNo)->Unit, fail: (String)->Unit){
        http(getApiStores().takeUpPay(packageId, currentPayType.name, DeviceUtil.getPackageName())){
            // A successful response without an order still goes to fail.
            setOnSuccessFun { orderNo,s ->
                orderNo?.let {
                    orderInfo(it)
                } ?: fail("订单为null")
            }
            setOnFailFun { error, s ->
                fail(error)
            }
        }
    }

    /**获取套餐首页数据*/
    fun getTakePackageIndex(){
        http(getApiStores().takePackageIndex()){
            setOnSuccessFun { it,_->
                it?.let { takePackageIndex.setValue { it } }
            }
            // On failure, takePackageIndex keeps its previous value.
            setOnFailFun { error, code ->
                toast(error)
            }
        }
    }
}
