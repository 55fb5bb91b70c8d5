/*
 * Shows the station screen; in initData the iv1 image is made to open a fixed download link in
 * whatever app handles it, while initViews and regObserver do nothing.
 */
package com.zx.pjzs.ui.station

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import base.BaseFragment
import com.zx.pjzs.R
import util.extended.setOnClick

class StationFragment : BaseFragment<StationViewModel>() {
    override fun getLayoutID(): Int = R.layout.station_layout
    override fun initViews(view: View) {
    }

    override fun regObserver() {
    }

    // 打开浏览器进行升级
    private fun openBrowserUpdate(apkUrl: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(apkUrl)
            // If no app can handle the URI, startActivity throws ActivityNotFoundException, which
            // the catch below prints instead of crashing.
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        requireView().findViewById<ImageView>(R.id.iv1).setOnClick {
            openBrowserUpdate("http://cdn2.update-host.example/apk%2F1.2.0-release%203.apk")
        }
    }
}
