/*
 * Binds each feature entry to a home grid cell: its icon and title, vertical padding chosen from
 * the device's screen type and navigation bar, and an optional badge image loaded from the entry's
 * URL. The fragment is kept only to measure its navigation bar height.
 */
package com.zx.pjzs.home

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.bean.TakeUpFeaturesDto
import util.DensityUtil
import util.DeviceUtil
import util.extended.application
import util.extended.loadUrl

class TakeUpFeaturesAdapter(private val homeFragment: Fragment) :
    BaseQuickAdapter<TakeUpFeaturesDto, BaseViewHolder>(R.layout.home_feature_dto) {

    override fun convert(helper: BaseViewHolder, item: TakeUpFeaturesDto) {
        helper.setImageResource(R.id.ivFeature, item.icon)
        helper.setText(R.id.tvTitle, item.title)
        // Full-screen devices and devices with a zero navigation bar height get 15dp above and
        // below; only a non-full-screen device with a navigation bar height above zero shrinks it
        // to 6dp.
        val dip = if (DeviceUtil.isAllScreenDevice(application)) {
            DensityUtil.dip2px(15f).toInt()
        } else {
            if (ImmersionBar.getNavigationBarHeight(homeFragment) > 0) {
                DensityUtil.dip2px(6f).toInt()
            } else {
                DensityUtil.dip2px(15f).toInt()
            }
        }
        helper.getView<LinearLayout>(R.id.llItem).setPadding(0, dip, 0, dip)


        val subscriptUrl = item.subscriptUrl
        if (subscriptUrl != null) {
            helper.setGone(R.id.ivSubscript, true)
            helper.loadUrl(R.id.ivSubscript, subscriptUrl)
            // A non-null setTag result returns early and skips the final setGone(false); a null
            // subscriptUrl always reaches that call.
            if (helper.setTag(R.id.ivSubscript, subscriptUrl) != null) return
        }
        helper.setGone(R.id.ivSubscript, false)
    }
}
