/*
 * Home screen of the app: it lays out a header, a three-column feature grid and an ad banner, and
 * sends taps on header tiles and grid tiles to other activities. Startup runs in order: initViews
 * sizes views and attaches the grid adapter, then firstLaunch either shows a first-run notice or
 * goes straight to forceGuide, which picks between a forced SMS walkthrough and the normal config
 * load. initData wires the header clicks and asks the ViewModel for today's stats and the feature
 * list. regObserver turns each ViewModel LiveData into counters, tile badges, dialogs, a banner or
 * a guide overlay. The success, fail and reply guides share MMKV booleans and ViewModel LiveData
 * flags, and the fail and reply guides start each other when dismissed.
 */
package com.zx.pjzs.ui.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.guideview.GuideView
import com.guideview.GuideViewHelper
import com.guideview.LightType
import com.guideview.style.CenterBottomStyle
import com.guideview.style.LeftBottomStyle
import com.guideview.style.RightBottomStyle
import com.gyf.immersionbar.ImmersionBar
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.EventMessage
import com.zx.pjzs.bean.HomeFeaturesDto
import com.zx.pjzs.bean.HomeFeaturesEnum
import com.zx.pjzs.bean.TemplateEventMessage
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.advance.AdvanceActivity
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.guide.GroupSmsSendGuideActivity
import com.zx.pjzs.ui.invitation.InvitationActivity
import com.zx.pjzs.ui.invitation.InvitationDialog
import com.zx.pjzs.ui.message.MessageActivity
import com.zx.pjzs.ui.photograph_pickup.PhotographPickupActivity
import com.zx.pjzs.ui.privacy_express.send.PrivacyExpressActivity
import com.zx.pjzs.ui.reply.ReplyActivity
import com.zx.pjzs.ui.scan_dial.ScanDialPhoneActivity
import com.zx.pjzs.ui.search.QuickSearchActivity
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.ui.sms.GroupSmsSendActivity
import com.zx.pjzs.ui.template.TemplateActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.util.OnOcrInitListener
import com.zx.pjzs.view.CommonDialog
import com.zx.pjzs.view.FirstNotifyDialog
import com.zx.pjzs.view.TemplateSuccessDialog
import com.zx.pjzs.weight.ArcView
import com.zx.pjzs.weight.DinTextView
import com.zx.pjzs.weight.decoration.SpacesItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.DensityUtil
import util.DeviceUtil
import util.MMKVUtil
import util.ScreenUtils
import util.coroutines.doInIOThread
import util.coroutines.doInUIThread
import util.extended.activity
import util.extended.getApplication
import util.extended.getDp
import util.extended.gone
import util.extended.showDialog
import util.extended.visible
import util.rxpermissions.requestRxPermission
import util.toast
import widget.CardView
import widget.TipOneDialog
import java.net.URLDecoder

/**
 * Fragment bound to HomeViewModel through MainBaseFragment; mViewModel is accessed with ?.
 * everywhere, so a missing ViewModel turns each step into a no-op or an early return.
 */
@Suppress("SETTER_PROJECTED_OUT")
class HomeFragment : MainBaseFragment<HomeViewModel>() {
    /**
     * Created on first access in initViews, then shared by the grid's click handler and the
     * featureData observer, which swaps its data.
     */
    private val homeAdapter: HomeFeaturesAdapter by lazy {
        HomeFeaturesAdapter(this)
    }

    /**
     * Last badge URL applied to the tile titled "预存发送". It starts empty, so an empty first value
     * is dropped by the equality check in showAdvanceMask.
     */
    private var ycfsUrl: String = ""
    /**
     * Last badge URL applied to the tile titled "隐私面单". showPrivacyMask uses it in the same way as
     * ycfsUrl.
     */
    private var ysmdUrl: String = ""

    /**
     * 首次安装
     */
    private fun firstLaunch() {
        // With no ViewModel it returns and shows neither the notice nor a guide. On first login
        // the forced guide waits for the FirstNotifyDialog to be dismissed, so the two overlays
        // never stack.
        val isFirstLogin = mViewModel?.isFirstLogin() ?: return
        if (isFirstLogin) {
            //第一次启动app
            mViewModel?.getIndexConfig(true)
            showDialog {
                FirstNotifyDialog(this).apply {
                    // Marks the first login as finished before forceGuide runs, so forceGuide
                    // reads the updated ViewModel state.
                    setOnDismissListener {
                        mViewModel?.firstLoginDialogFinish()
                        forceGuide()
                    }
                }
            }
        } else {
            forceGuide()
        }
    }

    /**
     * 强制指引
     */
    fun forceGuide() {
        // A true flag leads to the SMS walkthrough with getIndexConfig(true). Otherwise it calls
        // getIndexConfig(false) and handles the one-time privacy tutorial tip.
        val isForceGuide = mViewModel?.isForceGuide() ?: return
        if (isForceGuide) {
            mViewModel?.getIndexConfig(true)
            // post waits until flSms has been laid out, so GuideViewHelper can highlight its real
            // bounds and not a zero-sized view.
            requireView().findViewById<CardView>(R.id.flSms)?.post {
                activity?.apply {
                    GuideViewHelper(this)
                        .addView(requireView().findViewById<CardView>(R.id.flSms), CenterBottomStyle(R.layout.home_sms_guide))
                        .showSkip {
                            // Skipping clears "forceGuide" for good and tells the ViewModel.
                            // Tapping the highlight only opens GroupSmsSendGuideActivity and does
                            // not write the flag here.
                            MMKVUtil.instance().setBoolean("forceGuide", false)
                            mViewModel?.skipExperience()
                        }
                        .OnHighlightsListener(object : GuideView.OnHighlightsListener {
                            override fun click() {
                                this@HomeFragment.startActivity(
                                    Intent(
                                        context,
                                        GroupSmsSendGuideActivity::class.java
                                    )
                                )
                            }
                        }).show()
                }
            }
        } else {
            mViewModel?.getIndexConfig(false)
            activity {
                // "show_privacy_dialog" defaults to true, and both branches set it to false. The
                // tip can only appear if the first pass through here finds CommonUtil.isUpdate
                // true; a later pass never shows it.
                if (CommonUtil.isUpdate(this)) {
                    if (MMKVUtil.instance().getBoolean("show_privacy_dialog", true)) {
                        MMKVUtil.instance().setBoolean("show_privacy_dialog", false)
                        this@HomeFragment.showDialog {
                            TipOneDialog(this) { dialog ->
                                dialog.setTitle("隐私面单发送方法")
                                dialog.setContent("新增后四位搜索匹配用户真实手机号功能，点击查看使用教程。")
                                dialog.setOkText("查看教程")
                                dialog.setOkFun {
                                    this@HomeFragment.activity {
                                        // The OK button opens the tutorial link through openWeb,
                                        // with the fragment as receiver.
                                        this@HomeFragment.openWeb("http://cdn.media-host.example/%E9%9A%90%E7%A7%81%E9%9D%A2%E5%8D%95%E5%8F%91%E9%80%81%E6%96%B9%E6%B3%95.mp4")
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (MMKVUtil.instance().getBoolean("show_privacy_dialog", true)) {
                        MMKVUtil.instance().setBoolean("show_privacy_dialog", false)
                    }
                }
            }
        }
    }

    /**
     * 未读消息数量
     */
    fun messageCount(size: Int) {
        // Zero hides the badge. Any other size is shown as plain text, so 3 shows "3", with no
        // upper cap.
        if (size == 0) {
            requireView().findViewById<TextView>(R.id.tvMessageCount).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvMessageCount).visible()
            requireView().findViewById<TextView>(R.id.tvMessageCount).text = size.toString()
        }
    }

    /**
     * Today's stats arrive later through todayLiveData. Both initData and onVisible call this, so
     * the counters reload whenever the tab is shown.
     */
    private fun refreshData() {
        mViewModel?.getTodayDetail()
    }

    override fun initData() {
        // Posts from an IO coroutine. The messageTabMark observer in regObserver recounts unread
        // messages when it receives true.
        doInIOThread {
            BaseApp.get().messageTabMark.postValue { true }
        }
        // One listener serves seven header views and picks the action by view id.
        setOnClick(requireView().findViewById<CardView>(R.id.flSms), requireView().findViewById<CardView>(R.id.flPhone), requireView().findViewById<LinearLayout>(R.id.llSend), requireView().findViewById<LinearLayout>(R.id.llFail), requireView().findViewById<LinearLayout>(R.id.llReply), requireView().findViewById<TextView>(R.id.tvSearch), requireView().findViewById<FrameLayout>(R.id.flMessage)) { v ->
            when (v.id) {
                R.id.flSms -> {
                    startActivity(Intent(context, GroupSmsSendActivity::class.java).apply {
                        // flSms and flPhone open the same GroupSmsSendActivity and differ only in
                        // the orderType TaskType and the SOURCE extra.
                        putExtra("orderType", TaskType.SMS)
                        putExtra("SOURCE", "SMS")
                    })
                }

                R.id.flPhone -> {
                    startActivity(Intent(context, GroupSmsSendActivity::class.java).apply {
                        putExtra("orderType", TaskType.REISSUE)
                        putExtra("SOURCE", "VOICE")
                    })
                }

                R.id.llFail -> {
                    startActivity(Intent(context, SendRecordActivity::class.java).apply {
                        // Passes index 2 to SendRecordActivity; llSend below passes 0 along with
                        // ENTRANCE "HOME".
                        putExtra("index", 2)
                    })
                }

                R.id.llReply -> {
                    startActivity(Intent(context, ReplyActivity::class.java).apply {
                        // The unread count is read back from tvReply, which the todayLiveData
                        // observer fills. Text that is not a number sends 0. After launch the
                        // label is reset to "0" until the next refresh writes it again.
                        putExtra("unread", requireView().findViewById<DinTextView>(R.id.tvReply).text.toString().toIntOrNull() ?: 0)
                    })
                    requireView().findViewById<DinTextView>(R.id.tvReply).text = "0"
                }

                R.id.llSend -> {
                    startActivity(Intent(context, SendRecordActivity::class.java).apply {
                        putExtra("index", 0)
                        putExtra("ENTRANCE", "HOME")
                    })
                }

                R.id.flMessage -> {
                    // Clears the ViewModel's mark and hides the local badge before the message
                    // list opens.
                    mViewModel?.clearMessageMask()
                    messageCount(0)
                    startActivity(Intent(context, MessageActivity::class.java))
                }

                R.id.tvSearch -> {
                    startActivity(Intent(context, QuickSearchActivity::class.java))
                }
            }
        }
        // Stats and features are requested first. showUserReplyGuide acts here only if
        // userReplyGuide is already true; otherwise its observer calls it once the value arrives.
        refreshData()
        mViewModel?.getFeatureData()
        showUserReplyGuide()
    }

    override fun initViews(view: View) {
        requireView().findViewById<LinearLayout>(R.id.llTitle).apply {
            // Top padding is the status bar height plus dip2px(40), plus dip2px(10) on full-screen
            // devices. With a status bar of 72 and dip2px results of 120 and 30, that gives 222
            // px.
            setPadding(
                0,
                ImmersionBar.getStatusBarHeight(this@HomeFragment) + DensityUtil.dip2px(40f).toInt() + (if (DeviceUtil.isAllScreenDevice(getApplication())) {
                    DensityUtil.dip2px(10f).toInt()
                } else {
                    0
                }),
                0,
                0
            )
        }
        //消息布局
        requireView().findViewById<FrameLayout>(R.id.flMessagePa).setPadding(0, ImmersionBar.getStatusBarHeight(this@HomeFragment), 0, 0)
        // The arc background height follows the same rule with 220 dp. A fresh
        // ConstraintLayout.LayoutParams replaces whatever params the layout file gave arcView.
        val arcView = requireView().findViewById<ArcView>(R.id.arcView)
        arcView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ImmersionBar.getStatusBarHeight(this@HomeFragment) + DensityUtil.dip2px(220f).toInt() + (if (DeviceUtil.isAllScreenDevice(getApplication())) {
                DensityUtil.dip2px(10f).toInt()
            } else {
                0
            })
        )
        //功能布局
        requireView().findViewById<RecyclerView>(R.id.recFeatures).apply {
            // Three columns per row. The spacing decoration is added only when a context is
            // present, because it needs it to resolve the color.
            layoutManager = GridLayoutManager(this@HomeFragment.context, 3)
            this@HomeFragment.context?.let {
                addItemDecoration(
                    SpacesItemDecoration(
                        1, 1, ContextCompat.getColor(
                            it, R.color.EDEDED
                        )
                    )
                )
            }
            (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
            // Change animations are turned off so rebinding a tile does not cross-fade. Nested
            // scrolling is off so the grid moves with its scrolling parent and does not scroll on
            // its own.
            isNestedScrollingEnabled = false
        }
        // Dispatches on the desc enum of the tapped HomeFeaturesDto. Enum values without a branch
        // do nothing.
        homeAdapter.setOnItemClickListener { adapter, _, position ->
            when ((adapter.data[position] as HomeFeaturesDto).desc) {
                // Same target and extras as the llSend header tile.
                HomeFeaturesEnum.QUICK_PICKUP -> {
                    startActivity(Intent(context, SendRecordActivity::class.java).apply {
                        putExtra("index", 0)
                        putExtra("ENTRANCE", "HOME")
                    })
                }

                HomeFeaturesEnum.PICKUP_MANAGEMENT -> {
                    // Only the first callback opens the activity. The two empty callbacks mean a
                    // refused camera permission does nothing visible.
                    this@HomeFragment.requireActivity().requestRxPermission(arrayOf(android.Manifest.permission.CAMERA), {
                        startActivity(Intent(context, PhotographPickupActivity::class.java))
                    }, {}, {})
                }

                HomeFeaturesEnum.PRIVACY_EXPRESS -> {
                    // The first tap ever sets "show_privacy_guide" and pushes "" into
                    // privacyTipLiveData. Its observer then calls showPrivacyMask(""): if ysmdUrl
                    // held "a", the tile's badge becomes null; if it was already "", nothing
                    // changes.
                    if (!MMKVUtil.instance().getBoolean("show_privacy_guide", false)) {
                        MMKVUtil.instance().setBoolean("show_privacy_guide", true)
                        mViewModel?.privacyTipLiveData?.setValue { "" }
                    }
                    startActivity(Intent(context, PrivacyExpressActivity::class.java))
                }

                HomeFeaturesEnum.NOTICE_TEMPLATE -> {
                    startActivity(Intent(context, TemplateActivity::class.java))
                }

                // After the camera is granted it waits for OCR setup. Fail code 204 shows
                // "204:请检查您的网络" and stays here, while any other fail code still opens
                // ScanDialPhoneActivity, just like success.
                HomeFeaturesEnum.SCAN_DIAL -> {
                    this@HomeFragment.requireActivity().requestRxPermission(arrayOf(android.Manifest.permission.CAMERA), {
                        BaseApp.get().isOcrInit(object : OnOcrInitListener {
                            override fun fail(result: Int) {
                                if (result == 204) {
                                    toast("$result:请检查您的网络")
                                } else {
                                    startActivity(Intent(context, ScanDialPhoneActivity::class.java))
                                }
                            }

                            override fun success() {
                                startActivity(Intent(context, ScanDialPhoneActivity::class.java))
                            }
                        })
                    }, {}, {})
                }

                HomeFeaturesEnum.PRESTORE -> {
                    startActivity(Intent(context, AdvanceActivity::class.java))
                }

                HomeFeaturesEnum.PURCHASES -> {
                    startActivity(Intent(context, BuySmsActivity::class.java))
                }

                // Same target as the tvSearch header view.
                HomeFeaturesEnum.SEARCH_PICKUP -> {
                    startActivity(Intent(context, QuickSearchActivity::class.java))
                }

                HomeFeaturesEnum.INVITE_FRIENDS -> {
                    startActivity(Intent(context, InvitationActivity::class.java))
                }
            }
        }
        // The adapter is attached after the layout manager and click listener are set. firstLaunch
        // then starts the dialog and guide chain once the views exist.
        requireView().findViewById<RecyclerView>(R.id.recFeatures).adapter = homeAdapter
        firstLaunch()
    }

    override fun getLayoutID(): Int
        = R.layout.home_layout

    /**
     * Each ViewModel LiveData is observed only if it is non-null. The observer lambdas run with
     * the emitted value as receiver.
     */
    override fun regObserver() {
        mViewModel?.todayLiveData?.let { liveData ->
            observe(liveData) {
                // Writes total, fail and reply from today's data into the three counters. tvReply
                // is the value the llReply click reads back.
                requireView().findViewById<DinTextView>(R.id.tvToDaySend).text = total.toString()
                requireView().findViewById<DinTextView>(R.id.tvToDayFail).text = fail.toString()
                requireView().findViewById<DinTextView>(R.id.tvReply).text = reply.toString()
            }
        }
        mViewModel?.featureData?.let { liveData ->
            observe(liveData) {
                // Each emission replaces the whole adapter list.
                homeAdapter.setNewData(this)
            }
        }
        mViewModel?.firstMarketingLiveData?.let { liveData ->
            observe(liveData) {
                val data = this
                // Every emission opens a new CommonDialog carrying the emitted data.
                showDialog {
                    CommonDialog(this, data)
                }
            }
        }
        mViewModel?.buySmsTipLiveData?.let { liveData ->
            observe(liveData) {
                val tip = this
                // Treats the last feature entry as the target. It removes it and appends a copy
                // with subscriptUrl set to the tip, so the entry stays last: [A, B, C] becomes [A,
                // B, C'].
                mViewModel?.featureData?.postValueProperty { val list = this
                    val data = list.last()
                    val newDto = data.copy(subscriptUrl = tip)
                    list.remove(data)
                    list.add(newDto)
                }
            }
        }
        mViewModel?.inviteDialog?.let { liveData ->
            observe(liveData) {
                showDialog {
                    InvitationDialog(this) {
                        this@HomeFragment.startActivity(Intent(context, InvitationActivity::class.java))
                    }
                }
            }
        }
        // Shows the success guide only when the emitted flag is true; showSuccessGuide checks its
        // own MMKV flag again.
        mViewModel?.senLogSuccessGuide?.let { liveData ->
            observe(liveData) {
                if (this) {
                    showSuccessGuide()
                }
            }
        }
        mViewModel?.senLogFailGuide?.let { liveData ->
            observe(liveData) {
                // The fail guide yields to the success guide: it shows only while
                // senLogSuccessGuide is not true.
                if (!(mViewModel?.senLogSuccessGuide?.value == true) && this) {
                    showFailGuide()
                }
            }
        }
        mViewModel?.userReplyGuide?.let { liveData ->
            observe(liveData) {
                // The reply guide is last in priority and runs only when neither the success nor
                // the fail flag is true.
                if (!(mViewModel?.senLogSuccessGuide?.value == true) && !(mViewModel?.senLogFailGuide?.value == true) && this) {
                    showUserReplyGuide()
                }
            }
        }
        mViewModel?.storageTipLiveData?.let { liveData ->
            observe(liveData) {
                // The ViewModel's storage tip drives the badge on the "预存发送" tile.
                showAdvanceMask(this)
            }
        }
        mViewModel?.privacyTipLiveData?.let { liveData ->
            observe(liveData) {
                // The privacy tip drives the badge on the "隐私面单" tile, including the "" pushed by
                // the PRIVACY_EXPRESS tap.
                showPrivacyMask(this)
            }
        }
        // On true it reads the mark row off the main thread. Only when unRead is true does it
        // count messages since the mark time, or since now in epoch seconds if the time is null,
        // and set the badge on the UI thread; a null count gives 0. A missing mark, or an unRead
        // that is not true, leaves the badge as it was.
        observe(BaseApp.get().messageTabMark) {
            if (this) {
                doInIOThread {
                    val markTime = PjzsDatabase.instance().messageMarkDao().getMark()
                    if (markTime?.unRead == true) {
                        PjzsDatabase.instance().messageDao().getUnreadCount(markTime.time
                            ?: (System.currentTimeMillis() / 1000))?.toInt()
                            ?.let { doInUIThread { messageCount(it) } } ?: doInUIThread { messageCount(0) }
                    }
                }
            }
        }
        // A non-null list reveals the ad card and sets up the Banner's loader, images and click
        // handling before start().
        mViewModel?.banner?.let { liveData ->
            observe(liveData) { list ->
                if (list != null) {
                    requireView().findViewById<CardView>(R.id.cardAd).visible()
                    requireView().findViewById<Banner>(R.id.adBanner).apply {
                        setImageLoader(HomeBannerImageLoader())
                        setImages(list)
                        setOnBannerListener(object : OnBannerListener {
                            override fun OnBannerClick(position: Int) {
                                try {
                                    val intent = Intent()
                                    // The click URL-decodes the item's action as UTF-8 and
                                    // launches it as an implicit intent from the application
                                    // context. NEW_TASK is required for a start from a
                                    // non-Activity context. Any exception, such as a missing
                                    // handler, is swallowed.
                                    intent.data = Uri.parse(URLDecoder.decode(list[position].action, "UTF-8"))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    getApplication().startActivity(intent)
                                } catch (_: Exception) {
                                }
                            }
                        })
                        start()
                    }
                }
            }
        }
    }

    /**
     * 展示预存发送角标
     */
    private fun showAdvanceMask(url: String) {
        // Repeats of the same URL are ignored. A non-empty URL sets the badge on matching tiles in
        // place; an empty one clears it to null.
        if (url == ycfsUrl) return
        ycfsUrl = url
        mViewModel?.featureData?.postValueProperty {
            forEach { dto ->
                if (dto.title == "预存发送") {
                    if (url.isNotEmpty()) {
                        dto.subscriptUrl = url
                    } else {
                        dto.subscriptUrl = null
                    }
                }
            }
        }
    }

    /**
     * 展示隐私面单角标
     */
    private fun showPrivacyMask(url: String) {
        // Same flow as showAdvanceMask, applied to the "隐私面单" tile and the ysmdUrl cache.
        if (url == ysmdUrl) return
        ysmdUrl = url
        mViewModel?.featureData?.postValueProperty {
            forEach { dto ->
                if (dto.title == "隐私面单") {
                    if (url.isNotEmpty()) {
                        dto.subscriptUrl = url
                    } else {
                        dto.subscriptUrl = null
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Only "TEMPLATE_NOTICE" is handled: it marks the payload as
     * shown and opens TemplateSuccessDialog with true only when status is "PASS". A null payload
     * is skipped by ?.apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(message: EventMessage<*>) {
        when (message.type) {
            "TEMPLATE_NOTICE" -> {
                (message.t as TemplateEventMessage?)?.apply {
                    show = true
                    TemplateSuccessDialog.show("PASS" == status)
                }
            }
        }
    }

    override fun isUseEventBus(): Boolean
        = true

    override fun onResume() {
        super.onResume()
        // Immediate config is requested again on every resume, not only on first creation.
        mViewModel?.getImmediateConfig()
    }

    override fun onStart() {
        super.onStart()
        // Autoplay starts only for a non-empty banner list. A null list or missing ViewModel
        // returns right after super.onStart.
        if ((mViewModel?.banner?.value ?: return).isNotEmpty()) {
            requireView().findViewById<Banner>(R.id.adBanner).startAutoPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart, so autoplay is paused only when it could have been started.
        if ((mViewModel?.banner?.value ?: return).isNotEmpty()) {
            requireView().findViewById<Banner>(R.id.adBanner).stopAutoPlay()
        }
    }

    /**
     * 展示失败指引
     */
    fun showFailGuide() {
        // Needs both the persistent "failGuide" flag, which defaults to true, and the LiveData
        // flag. A tap or a dismiss clears both, then tries the reply guide, so at most one of the
        // two is on screen at a time.
        if (MMKVUtil.instance().getBoolean("failGuide", true) && mViewModel?.senLogFailGuide?.value == true) {
            requireView().findViewById<LinearLayout>(R.id.llFail)?.post {
                activity?.apply {
                    GuideViewHelper(this)
                        .addView(requireView().findViewById<LinearLayout>(R.id.llFail), CenterBottomStyle(R.layout.home_fail_guide))
                        .type(LightType.Circle)
                        .OnHighlightsListener(object : GuideView.OnHighlightsListener {
                            override fun click() {
                                MMKVUtil.instance().setBoolean("failGuide", false)
                                mViewModel?.senLogFailGuide?.setValue { false }
                                showUserReplyGuide()
                            }
                        })
                        .onDismiss(object : GuideView.OnDismissListener {
                            override fun dismiss() {
                                MMKVUtil.instance().setBoolean("failGuide", false)
                                mViewModel?.senLogFailGuide?.setValue { false }
                                showUserReplyGuide()
                            }
                        })
                        .show()
                }
            }
        }
    }

    /**
     * 展示成功指引
     */
    private fun showSuccessGuide() {
        // The bubble's x offset is screenWidth/6 minus 32 dp. At 1080 px wide, with 32.getDp()
        // giving 96, that is 180 − 96 = 84 px. Clearing this guide does not start any other guide.
        if (MMKVUtil.instance().getBoolean("send_success_guide", true) && mViewModel?.senLogSuccessGuide?.value == true) {
            requireView().findViewById<LinearLayout>(R.id.llSend)?.post {
                activity?.apply {
                    GuideViewHelper(this)
                        .addView(requireView().findViewById<LinearLayout>(R.id.llSend), LeftBottomStyle(R.layout.home_success_guide, ScreenUtils.getScreenWidth() / 6 - 32.getDp().toInt(), 16.getDp().toInt()))
                        .type(LightType.Circle)
                        .OnHighlightsListener(object : GuideView.OnHighlightsListener {
                            override fun click() {
                                MMKVUtil.instance().setBoolean("send_success_guide", false)
                                mViewModel?.senLogSuccessGuide?.setValue { false }
                            }
                        })
                        .onDismiss {
                            MMKVUtil.instance().setBoolean("send_success_guide", false)
                            mViewModel?.senLogSuccessGuide?.setValue { false }
                        }
                        .show()
                }
            }
        }
    }

    /**
     * 展示回复指引
     */
    private fun showUserReplyGuide() {
        // Mirrors showFailGuide on llReply. Dismissing it calls showFailGuide, and the chain ends
        // once both pairs of flags are false.
        if (MMKVUtil.instance().getBoolean("user_reply_guide", true) && mViewModel?.userReplyGuide?.value == true) {
            requireView().findViewById<LinearLayout>(R.id.llReply)?.post {
                activity?.apply {
                    GuideViewHelper(this)
                        .addView(requireView().findViewById<LinearLayout>(R.id.llReply), RightBottomStyle(R.layout.home_use_reply_guide, ScreenUtils.getScreenWidth() / 6 - 32.getDp().toInt(), 16.getDp().toInt()))
                        .type(LightType.Circle)
                        .OnHighlightsListener(object : GuideView.OnHighlightsListener {
                            override fun click() {
                                MMKVUtil.instance().setBoolean("user_reply_guide", false)
                                mViewModel?.userReplyGuide?.setValue { false }
                                showFailGuide()
                            }
                        })
                        .onDismiss(object : GuideView.OnDismissListener {
                            override fun dismiss() {
                                MMKVUtil.instance().setBoolean("user_reply_guide", false)
                                mViewModel?.userReplyGuide?.setValue { false }
                                showFailGuide()
                            }
                        })
                        .show()
                }
            }
        }
    }

    /**
     * Reloads today's counters every time the fragment becomes visible again.
     */
    override fun onVisible() {
        refreshData()
    }
}
