/*
 * Builds the pickup home screen and sends each tap to the matching activity. initViews sizes the
 * header for the status bar, sets up a three-column feature grid that routes taps by
 * TakeUpFeaturesEnum, and wires the shortcut views. regObserver binds two view-model streams: one
 * replaces the grid items, the other fills the counters, sets isPaid (read later by the
 * photo-pickup tap) and may show one reminder dialog a day. initData marks the first run and opens
 * the introduction, and onResume reloads the index so the counters refresh each time the screen
 * returns.
 */
package com.zx.pjzs.home

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.TakeUpFeaturesDto
import com.zx.pjzs.bean.TakeUpFeaturesEnum
import com.zx.pjzs.ui.new_takeup.IntroduceActivity
import com.zx.pjzs.ui.new_takeup.TakeUpRechargeActivity
import com.zx.pjzs.ui.new_takeup.TakeUpSearchActivity
import com.zx.pjzs.ui.new_takeup.TakeUpStatisticalActivity
import com.zx.pjzs.ui.new_takeup.TakeUpVipDialog
import com.zx.pjzs.ui.photograph_pickup.PhotographPickupActivity
import com.zx.pjzs.ui.photograph_pickup.record.RecordActivity
import com.zx.pjzs.ui.scan_dial.ScanDialPhoneActivity
import com.zx.pjzs.util.OnOcrInitListener
import com.zx.pjzs.weight.decoration.SpacesItemDecoration
import kotlinx.android.synthetic.main.take_up_fragment_layout.*
import util.DateUtil
import util.DensityUtil
import util.DeviceUtil
import util.MMKVUtil
import util.extended.application
import util.extended.setOnClick
import util.extended.showDialog
import util.rxpermissions.requestRxPermission
import util.toast

class TakeUpFragment : MainBaseFragment<TakeUpModel>() {

    /**
     * Created lazily on first use in initViews; the featureData observer later swaps its whole
     * item list, so both must use this same instance.
     */
    private val homeAdapter by lazy { TakeUpFeaturesAdapter(this) }

    /**
     * Set only in initData from the stored flag, so it is true only if the introduction was shown
     * in an earlier session; in the session that first opens it, reminder dialogs stay off.
     */
    private var isShowFirstPage: Boolean = false  // 引导页是否已展示过

    override fun getLayoutID() = R.layout.take_up_fragment_layout

    override fun initViews(view: View) {
        // Top padding is the status bar height plus 32dp, plus 10dp more when
        // DeviceUtil.isAllScreenDevice is true; e.g. a 60px status bar with 32dp as 96px and 10dp
        // as 30px gives 186px.
        llTitle.setPadding(
            0, ImmersionBar.getStatusBarHeight(this) + DensityUtil.dip2px(32f).toInt() + if (DeviceUtil.isAllScreenDevice(application)) DensityUtil.dip2px(
                10f
            ).toInt() else 0, 0, 0
        )
        // The arc height uses the same status bar and 10dp terms as the title padding, with 185dp
        // in place of 32dp, so both grow by the same amount on full-screen devices.
        arcView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ImmersionBar.getStatusBarHeight(this) + DensityUtil.dip2px(185f).toInt() + if (DeviceUtil.isAllScreenDevice(application)) DensityUtil.dip2px(
                10f
            ).toInt() else 0
        )

        //功能列表
        recFeatures.layoutManager = GridLayoutManager(context, 3)
        // context can be null while the fragment is detached; in that case no divider decoration
        // is added.
        context?.let {
            recFeatures.addItemDecoration(
                SpacesItemDecoration(
                    1, 1, ContextCompat.getColor(
                        it, R.color.EDEDED
                    )
                )
            )
        }
        (recFeatures.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Turned off so the grid does not take scroll gestures for itself inside a scrolling
        // parent.
        recFeatures.isNestedScrollingEnabled = false
        recFeatures.adapter = homeAdapter.apply {
            // Routes by the clicked item's desc. Daily and monthly reports open the same search
            // screen and differ only in the "type" extra (0 or 1). Values with no branch fall to
            // the empty else and do nothing.
            setOnItemClickListener { adapter, view, position ->
                when ((adapter.data[position] as TakeUpFeaturesDto).desc) {
                    TakeUpFeaturesEnum.DAILY_REPORT -> {
                        val intent = Intent(context, TakeUpSearchActivity::class.java)
                        intent.putExtra("type", 0)
                        startActivity(intent)
                    }
                    TakeUpFeaturesEnum.MONTHLY_REPORT -> {
                        val intent = Intent(context, TakeUpSearchActivity::class.java)
                        intent.putExtra("type", 1)
                        startActivity(intent)
                    }
                    TakeUpFeaturesEnum.SCAN_DIAL -> {
                        // Camera access is needed first; once it is granted, the scanner opens
                        // only after BaseApp reports OCR setup through the listener.
                        requestRxPermission(
                            this@TakeUpFragment,
                            "扫描拨号需要使用相机权限进行拍照识别，请允许使用",
                            "scan_dial_phone",
                            permission = arrayOf(Manifest.permission.CAMERA),
                            onAllowed = {
                                BaseApp.get().isOcrInit(object : OnOcrInitListener {
                                    override fun success() {
                                        startActivity(
                                            Intent(
                                                context,
                                                ScanDialPhoneActivity::class.java
                                            )
                                        )
                                    }

                                    override fun fail(result: Int) {
                                        // Only code 204 blocks the scanner with a network toast;
                                        // any other failure code still opens it, the same as
                                        // success.
                                        if (result == 204) {
                                            toast("${result}:请检查您的网络")
                                        } else {
                                            startActivity(
                                                Intent(
                                                    context,
                                                    ScanDialPhoneActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                })
                            },
                            onDenied = {
                                if (it) {
                                    toast("请先授权相机权限")
                                } else {
                                    // When onDenied's flag is false, the same request is made once
                                    // more with the same arguments; in this second round a denial
                                    // or never-ask only shows a toast, so there is no third
                                    // attempt.
                                    requestRxPermission(
                                        this@TakeUpFragment,
                                        "扫描拨号需要使用相机权限进行拍照识别，请允许使用",
                                        "scan_dial_phone",
                                        permission = arrayOf(Manifest.permission.CAMERA),
                                        onAllowed = {
                                            BaseApp.get().isOcrInit(object : OnOcrInitListener {
                                                override fun success() {
                                                    startActivity(
                                                        Intent(
                                                            context,
                                                            ScanDialPhoneActivity::class.java
                                                        )
                                                    )
                                                }

                                                override fun fail(result: Int) {
                                                    if (result == 204) {
                                                        toast("${result}:请检查您的网络")
                                                    } else {
                                                        startActivity(
                                                            Intent(
                                                                context,
                                                                ScanDialPhoneActivity::class.java
                                                            )
                                                        )
                                                    }
                                                }
                                            })
                                        },
                                        onDenied = {
                                            toast("请先授权相机权限")
                                        }, onNeverAsk = {
                                            toast("请先授权相机权限")
                                        })
                                }
                            },
                            onNeverAsk = {
                                toast("请先授权相机权限")
                            })
                    }
                    TakeUpFeaturesEnum.NEW_FEATURES -> {
                        startActivity(Intent(context, IntroduceActivity::class.java))
                    }
                    TakeUpFeaturesEnum.CUSTOM_STATISTICS -> {
                        startActivity(Intent(context, TakeUpStatisticalActivity::class.java))
                    }
                    TakeUpFeaturesEnum.RECHARGE_TIMES -> {
                        startActivity(Intent(context, TakeUpRechargeActivity::class.java))
                    }
                    TakeUpFeaturesEnum.RECENT_RECORDS -> {
                        startActivity(Intent(context, RecordActivity::class.java))
                    }
                    else -> {
                    }
                }
            }
        }

        //拍照取件
        flSms.setOnClick {
            // The photo-pickup screen needs the camera; it receives isPaid as it stands at tap
            // time.
            requestRxPermission(
                this@TakeUpFragment,
                "拍照取件需要使用相机权限进行拍照识别，请允许使用",
                "photograph_pickup",
                permission = arrayOf(Manifest.permission.CAMERA),
                onAllowed = {
                    startActivity(Intent(context, PhotographPickupActivity::class.java).apply {
                        // isPaid is true until the first takePackageIndex result arrives, then
                        // follows vt_day.
                        putExtra("isPaid", isPaid)
                    })
                },
                onDenied = {
                    if (it) {
                        toast("允许权限后才能取件管理奥")
                    } else {
                        // Re-runs this same click handler, so the permission request repeats for
                        // as long as denials come with a false flag.
                        flSms.performClick()
                    }
                }, onNeverAsk = {
                    toast("允许权限后才能取件管理奥")
                })
        }
        //取件管理
        flPhone.setOnClick {
            // Opens the same record screen as the RECENT_RECORDS grid item.
            startActivity(Intent(context, RecordActivity::class.java))
        }
        //今日已通知
        llSend.setOnClick {
            // Same target and "type" 0 as the DAILY_REPORT grid item.
            val intent = Intent(context, TakeUpSearchActivity::class.java)
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        //本周已通知
        llFail.setOnClick {
            // Same target and "type" 1 as the MONTHLY_REPORT grid item.
            val intent = Intent(context, TakeUpSearchActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
    }

    override fun regObserver() {
        // Each emission replaces every grid item rather than merging.
        mViewModel?.featureData?.observe {
            homeAdapter.setNewData(this)
        }
        mViewModel?.takePackageIndex?.observe {
            // vt_day null or ≤ 0 gives true; e.g. vt_day 5 gives false, and so does any positive
            // value.
            isPaid = if ((vt_day ?: 0) <= 0) true else false
            tvRemain.text = "${balance}张"
            tvToDaySend.text = today_count.toString()
            tvWeekSend.text = week_count.toString()
            // The vt_day reminder takes priority: when vt_day is above 0, the balance branch is
            // not checked even if balance is 0.
            if (isShowFirstPage) {
                if ((vt_day ?: 0) > 0) {
                    val today = DateUtil.getSDFTimeYMd()
                    // Today's date is saved before the dialog opens, so the dialog appears at most
                    // once per calendar day even though this observer fires after every onResume
                    // reload.
                    if (MMKVUtil.instance()
                            .getString("showUpdateDateVt", "") != today
                    ) {
                        MMKVUtil.instance()
                            .setString("showUpdateDateVt", today)
                        showDialog {
                            // Passes the remaining vt_day count (0 when null); confirming opens
                            // the recharge screen.
                            TakeUpVipDialog(this, this@observe.vt_day ?: 0, false, okBlock = {
                                startActivity(Intent(this, TakeUpRechargeActivity::class.java))
                            })
                        }
                    }
                } else if (balance == 0) {
                    // Reached only when balance equals exactly 0 and vt_day is not positive; it
                    // keeps its own date key, separate from the vt_day one.
                    val today = DateUtil.getSDFTimeYMd()
                    if (MMKVUtil.instance().getString(
                            "showUpdateDateBalance", ""
                        ) != today
                    ) {
                        MMKVUtil.instance().setString(
                            "showUpdateDateBalance", today
                        )
                        showDialog {
                            // Passes 0 days to the same dialog; confirming opens the recharge
                            // screen.
                            TakeUpVipDialog(this, 0, false, okBlock = {
                                startActivity(Intent(this, TakeUpRechargeActivity::class.java))
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Public and mutable; rewritten on every takePackageIndex emission and read when the
     * photo-pickup intent is built.
     */
    var isPaid = true

    /**
     * Runs the first-run step: when the stored flag is false, it sets the flag and opens the
     * introduction.
     */
    override fun initData() {
        isShowFirstPage =
            MMKVUtil.instance().getBoolean("isShowFirstPage", false)
        if (!isShowFirstPage) {
            // Storing today under the balance key keeps the zero-balance reminder from firing on
            // the first day.
            MMKVUtil.instance()
                .setString("showUpdateDateBalance", DateUtil.getSDFTimeYMd())
            // Only the stored flag is set here, not the field, which is why reminders wait until a
            // later session.
            MMKVUtil.instance().setBoolean("isShowFirstPage", true)
            startActivity(Intent(context, IntroduceActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the counters on every return to this screen; the takePackageIndex observer then
        // updates the views and may show a reminder.
        mViewModel?.loadTakePackageIndex()
    }
}
