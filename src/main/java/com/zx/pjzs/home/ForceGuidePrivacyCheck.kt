/*
 * Shows the privacy waybill tutorial tip at most once, tracked by the persisted
 * "show_privacy_dialog" flag, which defaults to true when unset.
 */
package com.zx.pjzs.home

import androidx.fragment.app.FragmentActivity
import com.zx.pjzs.ui.home.HomeFragment
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.CommonUtil
import util.MMKVUtil
import util.extended.activity
import util.extended.showDialog
import widget.TipOneDialog

private class ForceGuidePrivacyCheck(
    private val homeFragment: HomeFragment
) : (FragmentActivity) -> Unit {
    override fun invoke(host: FragmentActivity) {
        when {
            // The tip is shown only when CommonUtil.isUpdate is true and the flag is still set.
            // The flag is cleared before the dialog is built, so later calls skip this branch.
            CommonUtil.isUpdate(host) && MMKVUtil.instance().getBoolean("show_privacy_dialog", true) ->
            {
                /** 隐私面单教程弹框只显示一次 */
                MMKVUtil.instance().setBoolean("show_privacy_dialog", false)
                homeFragment.showDialog {
                    TipOneDialog(this) {
                        it.setTitle("隐私面单发送方法")
                        it.setContent("新增后四位搜索匹配用户真实手机号功能，点击查看使用教程。")
                        it.setOkText("查看教程")
                        // The OK action opens the tutorial video in the web page screen.
                        it.setOkFun {
                            homeFragment.activity {
                                homeFragment.openWeb("http://cdn.example/%E9%9A%90%E7%A7%81%E9%9D%A2%E5%8D%95%E5%8F%91%E9%80%81%E6%96%B9%E6%B3%95.mp4")
                            }
                        }
                    }
                }
            }
            // If there is no update, a still-set flag is cleared anyway, so a later update will
            // not show the tip either.
            MMKVUtil.instance().getBoolean("show_privacy_dialog", true) ->
            {
                MMKVUtil.instance().setBoolean("show_privacy_dialog", false)
            }
        }
    }
}
