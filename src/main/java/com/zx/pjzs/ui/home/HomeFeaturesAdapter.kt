/*
 * Binds each HomeFeaturesDto to a feature cell: its icon and title, vertical padding chosen by
 * screen type and navigation bar, and an optional subscript image loaded from a URL.
 */
package com.zx.pjzs.ui.home

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.bean.HomeFeaturesDto
import util.DensityUtil
import util.DeviceUtil
import util.extended.application
import util.extended.loadUrl

class HomeFeaturesAdapter(private val homeFragment: Fragment) : BaseQuickAdapter<HomeFeaturesDto, BaseViewHolder>(
    R.layout.home_feature_dto) {

    override fun convert(helper: BaseViewHolder, item: HomeFeaturesDto) {
        helper.setImageResource(R.id.ivIcon,item.icon)
        helper.setText(R.id.tvTitle,item.title)
        // Full-screen devices and devices without a visible navigation bar get 15dp top and
        // bottom; only a non-full-screen device with a navigation bar taller than zero gets 6dp.
        val navgation = if(DeviceUtil.isAllScreenDevice(application))DensityUtil.dip2px(15f).toInt()
        else if(ImmersionBar.getNavigationBarHeight(homeFragment)>0)DensityUtil.dip2px(6f).toInt()
        else DensityUtil.dip2px(15f).toInt()
        helper.getView<LinearLayout>(R.id.llItem).setPadding(0,navgation,0,navgation)
        val url = item.subscriptUrl
        // A null subscript URL hides the subscript view and skips loading.
        if(url==null){
            helper.setGone(R.id.ivSubscript,false)
            return
        }
        helper.setGone(R.id.ivSubscript,true)
        helper.loadUrl(R.id.ivSubscript,url)
        helper.setTag(R.id.ivSubscript,url)?:let {
            helper.setGone(R.id.ivSubscript,false)
        }
    }

}
