/*
 * Holds the home screen's state as observable live data, filled from server calls, the local Room
 * database and MMKV key-value flags. The banner list loads as soon as the model is created. The
 * screen then calls getTodayDetail, getIndexConfig and getImmediateConfig, which post results to
 * the live data fields it observes. Many prompts are shown only once or a limited number of times,
 * using MMKV booleans or counters that default to "show".
 */
package com.zx.pjzs.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseLiveData
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.BannerEntity
import com.zx.pjzs.bean.CommonDialogData
import com.zx.pjzs.bean.HomeFeaturesDto
import com.zx.pjzs.bean.HomeFeaturesEnum
import com.zx.pjzs.bean.SendExperience
import com.zx.pjzs.bean.TodayDetail
import com.zx.pjzs.bean.room.MessageMarkDto
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.util.CommonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import user.UserUtil
import util.MMKVUtil
import util.coroutines.doInIOThread

class HomeViewModel : MainBaseViewModel() {

    val todayLiveData = BaseLiveData<TodayDetail>()
    val featureData = BaseLiveData<MutableList<HomeFeaturesDto>>()
    val inviteDialog = BaseLiveData<Boolean>()
    val firstMarketingLiveData = BaseLiveData<CommonDialogData>()
    val buySmsTipLiveData = BaseLiveData<String>()
    val storageTipLiveData = BaseLiveData<String>()
    val privacyTipLiveData = BaseLiveData<String>()
    val senLogSuccessGuide = BaseLiveData<Boolean>()
    val senLogFailGuide = BaseLiveData<Boolean>()
    val userReplyGuide = BaseLiveData<Boolean>()
    val banner = MutableLiveData<List<BannerEntity>>()

    init {
        bannerList()
    }

    /**
     * Replaces the banner only when the server returns a non-empty list; an empty list or a
     * failure keeps the earlier value, which is null until the first success.
     */
    private fun bannerList() {
        http(this.apiStores.bannerList(), {

            onSuccessFun = { t, response ->
                if (t?.isEmpty() == false) {
                    banner.value = t
                }
            }

            onFailFun = { error, code -> }
        })
    }

    /**
     * Works only on the exact launch counts listed. For example, on launch 8 it reads
     * "checkInviteDialog8", which defaults to true. It stores false before posting, so that count
     * never shows the dialog again; launch 9 matches nothing.
     */
    private fun checkInviteDialog() {
        val count = CommonUtil.getLaunchCount()
        // The invite dialog is shown once for each of these launch counts
        val list = listOf(3, 8, 15, 33, 50, 70, 95, 120, 140, 160, 180, 210, 230, 250, 270, 290, 310, 330, 350, 370,
                390, 410, 430, 450, 470, 490)

        if (list.contains(count)) {
            if (MMKVUtil.instance().getBoolean("checkInviteDialog$count", true)) {

                MMKVUtil.instance().setBoolean("checkInviteDialog$count", false)

                inviteDialog.setValue { true }
            }
        }
    }

    /**
     * A null count is treated as 0. Each of the three guides is posted only while its MMKV flag is
     * still at its default of true. Several guides can fire from one detail.
     */
    internal fun showSendLogGuide(todayDetail: TodayDetail) {
        if (todayDetail.total ?: 0 > 0) {
            if (MMKVUtil.instance().getBoolean("send_success_guide", true)) {
                senLogSuccessGuide.setValue { true }
            }
        }

        if (todayDetail.fail ?: 0 > 0) {
            if (MMKVUtil.instance().getBoolean("failGuide", true)) {
                senLogFailGuide.setValue { true }
            }
        }

        if (todayDetail.reply ?: 0 > 0) {
            if (MMKVUtil.instance().getBoolean("user_reply_guide", true)) {
                userReplyGuide.setValue { true }
            }
        }
    }

    fun clearMessageMask() {
        doInIOThread {
            // Writes mark id 1 with the current time in seconds, not milliseconds, on the IO
            // thread, so the caller is not blocked.
            PjzsDatabase.instance().messageMarkDao().updateMark(MessageMarkDto(1, System.currentTimeMillis() / 1000, false))
        }
    }

    fun firstLoginDialogFinish() {
        // Clears only the local half of the isFirstLogin check. The server's firstLogin flag is
        // left as it is.
        MMKVUtil.instance().setBoolean("isFirstLogin", false)
    }

    fun getImmediateConfig() {
        http(this.apiStores.immediateConfig(), {

            onSuccessFun = { t, _ ->

                t?.storage_tips?.backgroundLink?.let {
                    // Posts an empty string when there is no link, so the observer always gets a
                    // value and can hide the tip.
                    storageTipLiveData.setValue { it }
                } ?: storageTipLiveData.setValue { "" }

                t?.phone_marketing_switch.also {
                    // Stores an empty string when the switch is null, so later reads never see a
                    // missing value.
                    MMKVUtil.instance().setString("RECHARGE_PHONE_BILL", it ?: "")
                }
            }

            onFailFun = { error, code ->
                storageTipLiveData.setValue { "" }
            }
        })

        // The database query runs on IO and the result is posted on Main. Any saved privacy
        // express row wins. Otherwise the new-feature image shows until "show_privacy_guide" is
        // set true, and after that an empty string is posted.
        viewModelScope.launch(Dispatchers.Main) {
            val value = withContext(Dispatchers.IO) {
                val allList = PjzsDatabase.instance().scanPrivacyExpress().getALl()
                if (!allList.isNullOrEmpty()) {
                    "http://cdn.app.example/privacy_tip.png"
                } else {
                    if (!MMKVUtil.instance().getBoolean("show_privacy_guide", false)) {
                        "http://cdn.app.example/new_feature.png"
                    } else {
                        ""
                    }
                }
            }
            this@HomeViewModel.privacyTipLiveData.setValue { value }
        }


    }

    fun getIndexConfig(forceGuide: Boolean) {
        http(this.apiStores.indexConfig(), {

            onSuccessFun = { t, response ->
                val userMarketing = t?.popup?.userMarketing
                if (userMarketing != null) {
                    // A user-specific marketing popup takes priority over the first-marketing one
                    // and is not counted, but it is held back while the forced guide runs.
                    if (!forceGuide) {
                        firstMarketingLiveData.setValue { userMarketing }
                    }
                } else {
                    val firstMarketing = t?.popup?.firstMarketing
                    if (firstMarketing != null) {
                        val tip = MMKVUtil.instance().getInt("firstMarketing_tip", 0)

                        // Allows at most three displays. For example, stored values 0, 1 and 2
                        // each show the popup and increment the counter, and 3 stops it. Under
                        // forceGuide the counter is left unchanged.
                        if (tip < 3 && !forceGuide) {
                            MMKVUtil.instance().setInt("firstMarketing_tip", tip + 1)
                            firstMarketingLiveData.setValue { firstMarketing }
                        }
                    }
                }

                t?.tips?.newUserDiscount?.backgroundLink?.let {
                    buySmsTipLiveData.setValue { it }
                }
            }

            onFailFun = { error, code -> }
        })

        // The invite check is skipped during the forced guide, so a matching launch count in that
        // session never sets its flag and the invite is not shown.
        if (!forceGuide) {
            checkInviteDialog()
        }
    }

    fun getTodayDetail() {

        this.http(this.apiStores.getTodayInfo(), {
            onSuccessFun = { t, res ->
                t?.let {
                    // The detail is posted before the guide check, and a null body posts nothing.
                    todayLiveData.setValue { it }
                    showSendLogGuide(it)
                }
            }
        })
    }

    fun isFirstLogin(): Boolean {
        // True only when the server marks the user as first-login and the local flag has not been
        // cleared by firstLoginDialogFinish.
        return (UserUtil.get().user.firstLogin ?: false) && MMKVUtil.instance().getBoolean("isFirstLogin", true)
    }


    fun isForceGuide(): Boolean {
        // A null experienced value counts as not experienced.
        return UserUtil.get().user.experienced != true && MMKVUtil.instance().getBoolean("forceGuide", true)
    }

    fun skipExperience() {
        // Sends the request with empty callbacks, so its result and any error are ignored.
        this.http(this.apiStores.sendExperience(SendExperience(true)), {})
    }


    /**
     * Builds a fixed list of six entries in this order, each with an icon, a label and the enum
     * value that identifies it.
     */
    fun getFeatureData() {
        featureData.setValue {
            arrayListOf<HomeFeaturesDto>().also { list ->
                list.add(HomeFeaturesDto(R.drawable.ic_home_feature_1, "预存发送", HomeFeaturesEnum.PRESTORE))
                list.add(HomeFeaturesDto(R.drawable.ic_home_privacy_express, "隐私面单", HomeFeaturesEnum.PRIVACY_EXPRESS))
                list.add(HomeFeaturesDto(R.drawable.ic_home_feature_5, "通知模板", HomeFeaturesEnum.NOTICE_TEMPLATE))
                list.add(HomeFeaturesDto(R.drawable.ic_home_feature_4, "发送记录", HomeFeaturesEnum.QUICK_PICKUP))
                list.add(HomeFeaturesDto(R.drawable.ic_home_feature_8, "搜索记录", HomeFeaturesEnum.SEARCH_PICKUP))
                list.add(HomeFeaturesDto(R.drawable.ic_home_feature_6, "充值次数", HomeFeaturesEnum.PURCHASES))
            }
        }
    }
}
