/*
 * Shows help tutorials as a fixed list of titled links, rendered by HelpRecAdapter, plus four
 * tiles that each map to a page under ApiStores.HOST; every entry opens through openWeb. The isAct
 * argument set by newInstance decides the header. Inside HelpActivity the fragment's own toolbar
 * is hidden; otherwise the layout is padded down by the status bar height. initViews sets up the
 * header and tiles, and initData builds the list. Both read requireView(), so they need the
 * fragment's view to exist.
 */
package com.zx.pjzs.ui.help

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.HelpDto
import com.zx.pjzs.ui.web.openWeb

import util.extended.gone
import util.extended.vertical

import widget.BaseToolBar

class HelpFragment : MainBaseFragment<HelpViewModel>() {

    companion object {
        /**
         * The flag defaults to false, so callers that omit it get the standalone layout with its
         * toolbar and status-bar padding.
         */
        fun newInstance(isAct: Boolean = false) = HelpFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isAct", isAct)
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.help_layout
    override fun initData() {
        val rec = requireView().findViewById<RecyclerView>(R.id.helpRec)
        rec.vertical()
        // The order here is the display order. The adapter rounds the first and last rows, and it
        // colors the first title red by matching its exact text, so editing that string drops the
        // highlight.
        val list = arrayListOf<HelpDto>()
        list.add(HelpDto("隐私面单匹配用户真实号码教程", "http://cdn.media.example/%E9%9A%90%E7%A7%81%E9%9D%A2%E5%8D%95%E5%8F%91%E9%80%81%E6%96%B9%E6%B3%95.mp4"))
        list.add(HelpDto("扫描录入号码 示范教程", "${ApiStores.HOST}/web/course_scanner_input_phone.html"))
        list.add(HelpDto("语音识别号码 示范教程", "${ApiStores.HOST}/web/voice_input_code.html"))
        list.add(HelpDto("群呼电话后，用户收到的是什么？", "${ApiStores.HOST}/web/group_send_phone_result.html"))
        list.add(HelpDto("群发短信后，用户收到的是什么？", "${ApiStores.HOST}/web/group_send_sms_result.html"))
        list.add(HelpDto("预存发送，流动派件好助手", "${ApiStores.HOST}/web/prestore.html"))
        list.add(HelpDto("扫描拨号，快速拨打电话", "${ApiStores.HOST}/web/scan_play_phone.html"))
        list.add(HelpDto("取件码使用教程视频", "${ApiStores.HOST}/web/user_code.html"))
        list.add(HelpDto("派件助手，费用说明", "${ApiStores.HOST}/web/cost_explain.html"))
        val adapter = HelpRecAdapter(list)
        // The listener's adapter parameter shadows the local adapter, and the cast expects every
        // row to be a HelpDto.
        adapter.setOnItemClickListener { adapter, _, position ->
            openWeb((adapter.data[position] as HelpDto).url)
        }
        rec.adapter = adapter
    }

    override fun initViews(view: View) {
        if (arguments?.getBoolean("isAct") == true) {
            requireView().findViewById<BaseToolBar>(R.id.helpToolBar).gone()
        } else {
            // 作为独立页面时为状态栏留出空间
            requireView().findViewById<LinearLayout>(R.id.llBg).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        }
        setOnClick(arrayOf<View>(requireView().findViewById<FrameLayout>(R.id.flFive), requireView().findViewById<FrameLayout>(R.id.flScanner), requireView().findViewById<FrameLayout>(R.id.flVoice), requireView().findViewById<FrameLayout>(R.id.flCreateTemplate))) {
            when (it.id) {
                R.id.flCreateTemplate -> openWeb("${ApiStores.HOST}/web/create_template.html")
                R.id.flFive -> openWeb("${ApiStores.HOST}/web/group_send_sms.html")
                R.id.flScanner -> openWeb("${ApiStores.HOST}/web/group_send_phone.html")
                R.id.flVoice -> openWeb("${ApiStores.HOST}/web/group_send_phone_result.html")
            }
        }
    }

    override fun onVisible() {
    }

    override fun regObserver() {
    }
}
