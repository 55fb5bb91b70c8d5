/*
 * Builds banner image views that keep the picture's aspect ratio and crop to fill, then loads each
 * BannerEntity's picture URL into them.
 */
package com.zx.pjzs.ui.home

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader
import com.zx.pjzs.bean.BannerEntity
import util.extended.loadUrl

/**
 * 在App首页Banner里面加载网络图片
 */
class HomeBannerImageLoader : ImageLoader() {

    override fun createImageView(context: Context?): ImageView {
        //自定义 ImageView
        val imageView = super.createImageView(context)
        imageView.adjustViewBounds = true //调整宽高，保持宽高的比例
        // Set after adjustViewBounds, which resets the scale type to FIT_CENTER.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun displayImage(context: Context?, item: Any?, view: ImageView?) {
        // Null or non-BannerEntity items return early, so the view keeps whatever it already
        // showed.
        if (item !is BannerEntity) return
        view?.apply {
           loadUrl(item.picture)
        }

    }
}
