/*
 * Holds two pieces of screen data: a fixed feature list built once when the model is created, and
 * a package index fetched from the server on request. The adapter renders featureData, while
 * takePackageIndex stays empty until a caller invokes loadTakePackageIndex and the request
 * succeeds.
 */
package com.zx.pjzs.home

import base.BaseLiveData
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.TakePackageIndex
import com.zx.pjzs.bean.TakeUpFeaturesDto
import com.zx.pjzs.bean.TakeUpFeaturesEnum
import util.toast

class TakeUpModel : MainBaseViewModel() {
    /**
     * The order of the adds is the order the entries appear on screen; only the custom statistics
     * entry passes an extra URL argument, so it alone has a non-null subscript URL.
     */
    val featureData = BaseLiveData<List<TakeUpFeaturesDto>>().apply {
        this.setValue {
            val data = mutableListOf<TakeUpFeaturesDto>()
            data.add(
                TakeUpFeaturesDto(
                    R.drawable.ic_takeup_feature_2,
                    "每日报表",
                    TakeUpFeaturesEnum.DAILY_REPORT
                )
            )
            data.add(
                TakeUpFeaturesDto(
                    R.drawable.ic_takeup_feature_3,
                    "每月报表",
                    TakeUpFeaturesEnum.MONTHLY_REPORT
                )
            )
            data.add(
                TakeUpFeaturesDto(
                    R.drawable.ic_home_feature_2,
                    "扫描拨号",
                    TakeUpFeaturesEnum.SCAN_DIAL
                )
            )
            data.add(
                TakeUpFeaturesDto(
                    R.drawable.ic_home_feature_4,
                    "最近记录",
                    TakeUpFeaturesEnum.RECENT_RECORDS
                )
            )
            data.add(
                TakeUpFeaturesDto(
                    R.drawable.ic_takeup_feature_5,
                    "自定义统计",
                    TakeUpFeaturesEnum.CUSTOM_STATISTICS,
                    "https://cdn.example/takeup_express_icon.png"
                )
            )
            data.add(
                TakeUpFeaturesDto(
                    R.drawable.ic_takeup_feature_6,
                    "充值次数",
                    TakeUpFeaturesEnum.RECHARGE_TIMES
                )
            )
            data
        }
    }

    val takePackageIndex = BaseLiveData<TakePackageIndex>()


    /**
     * Success with a null payload leaves takePackageIndex unchanged, so observers keep the
     * previous value; failure only shows the server message as a toast.
     */
    fun loadTakePackageIndex() {
        http(apiStores.takePackageIndex()) {
            this.setOnSuccessFun { data, msg ->
                data?.let {
                    takePackageIndex.setValue { data }
                }
            }
            this.setOnFailFun { msg, code ->
                toast(msg)
            }
        }
    }
}
