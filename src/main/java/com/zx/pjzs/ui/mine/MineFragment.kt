/*
 * Builds the profile screen: a header with the user's balance, cumulative count and phone number,
 * plus a fixed seven-entry menu list. initData and onVisible ask the view model to refresh user
 * data, and the observer set in regObserver writes the results into the header views. onResume
 * rebuilds listData in place from persisted flags and notifies the shared adapter, so click
 * positions always match that build order. Event-bus messages flip the invitation-tip flag, and
 * header taps open screens or a user-data dialog that can lead to logout.
 */
package com.zx.pjzs.ui.mine

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.BlackListEvent
import com.zx.pjzs.bean.EventMessage
import com.zx.pjzs.bean.MyItem
import com.zx.pjzs.bean.ShowInvitationTip
import com.zx.pjzs.bean.hideInvitationTip
import com.zx.pjzs.ui.about.AboutActivity
import com.zx.pjzs.ui.about.CustomerServiceActivity
import com.zx.pjzs.ui.about.FeedbackActivity
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.blacklist.BlackListActivity
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.hp.ImageAct
import com.zx.pjzs.ui.input_pricy_phone.InputPricyPhone
import com.zx.pjzs.ui.invitation.InvitationActivity
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.view.UserDataDialog
import com.zx.pjzs.weight.DinTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import user.UserUtil
import util.MMKVUtil
import util.extended.showDialog
import widget.RoundDrawable
import widget.TipTwoDialog

class MineFragment : MainBaseFragment<MineViewModel>() {
    /**
     * Same list instance the adapter wraps; it is mutated in place and never replaced, so the
     * adapter and the click handler always read the current entries.
     */
    private val listData = ArrayList<MyItem>()
    /**
     * Built lazily on first use in initViews, wrapping the listData reference rather than a copy.
     */
    private val mineAdapter by lazy {
        MineAdapter(listData)
    }

    override fun getLayoutID(): Int {
        return R.layout.mine_layout
    }

    private fun refreshUserData() {
        // Does nothing if the view model is null; results arrive only through the userLiveData
        // observer set in regObserver.
        mViewModel?.refreshUserData()
    }

    override fun initData() {
        refreshUserData()
    }

    override fun initViews(view: View) {
        val clHeadData = requireView().findViewById<ConstraintLayout>(R.id.clHeadData)
        //头部下移状态栏高度
        clHeadData.layoutParams = (clHeadData.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Replaces any top margin set by the layout with the status bar height.
            topMargin = ImmersionBar.getStatusBarHeight(this@MineFragment)
        }

        val flTop = requireView().findViewById<FrameLayout>(R.id.flTop)
        flTop.background = RoundDrawable(8f, 0.1f)
        val flListBg = requireView().findViewById<FrameLayout>(R.id.FlListBg)
        flListBg.background = RoundDrawable(8f, 0.1f)

        val recMyList = requireView().findViewById<RecyclerView>(R.id.recMyList)
        // Stops the list from taking part in nested scrolling, so a scrolling parent handles the
        // scroll.
        recMyList.isNestedScrollingEnabled = false
        recMyList.layoutManager = LinearLayoutManager(recMyList.context, RecyclerView.VERTICAL, false)

        // Positions follow the order in which onResume adds items, so adding or reordering items
        // there must be matched here.
        mineAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {//软件设置, 黑名单, 邀请好友, 隐私号导入, 意见反馈, 联系客服, 关于我们
                0 -> {
                    startActivity(Intent(context, SoftSettingActivity::class.java))
                }
                1 -> {
                    startActivity(Intent(context, BlackListActivity::class.java))
                    // The count is -1 only while the black_list_fun flag is unset, which marks the
                    // feature as never opened. The first click saves the flag and posts the event,
                    // and the next onResume rebuilds this entry with 0.
                    if (listData[position].messageCount == -1) {
                        MMKVUtil.instance().setBoolean("black_list_fun", true)
                        EventBus.getDefault()
                            .post(EventMessage(BlackListEvent(true), "BlackListEvent"))
                    }
                }
                2 -> {
                    startActivity(Intent(context, InvitationActivity::class.java))
                }
                3 -> {
                    startActivity(Intent(context, InputPricyPhone::class.java))
                }
                4 -> {
                    startActivity(Intent(context, FeedbackActivity::class.java))
                }
                5 -> {
                    startActivity(Intent(context, CustomerServiceActivity::class.java))
                }
                6 -> {
                    startActivity(Intent(context, AboutActivity::class.java))
                }
            }
        }
        recMyList.adapter = mineAdapter
        setOnClick(
            requireView().findViewById<TextView>(R.id.tvBuy),
            requireView().findViewById<LinearLayout>(R.id.ly_remain_sms_count),
            requireView().findViewById<LinearLayout>(R.id.ly_use_sms_count),
            requireView().findViewById<ImageView>(R.id.ivInvite),
            clHeadData,
            requireView().findViewById<TextView>(R.id.tvMoreLogin)
        ) {
            // Both SMS count panels open the same screen, and the invite icon duplicates list
            // position 2.
            when (it.id) {
                R.id.ly_remain_sms_count -> {
                    startActivity(Intent(context, NotifyDataActivity::class.java))
                }
                R.id.ly_use_sms_count -> {
                    startActivity(Intent(context, NotifyDataActivity::class.java))
                }
                R.id.tvBuy -> {
                    startActivity(Intent(context, BuySmsActivity::class.java))
                }
                R.id.ivInvite -> {//邀请好友
                    startActivity(Intent(context, InvitationActivity::class.java))
                }
                R.id.tvMoreLogin -> {
                    startActivity(Intent(context, ImageAct::class.java))
                }
                R.id.clHeadData -> {
                    showDialog {
                        // Falls back to an empty string when the stored user has no phone number.
                        val phoneNumber = UserUtil.get().user.phoneNumber ?: ""
                        // The dialog reuses the text the observer last wrote into the header
                        // rather than fetching fresh values. A missing view or null text gives an
                        // empty string.
                        val cumulative =
                            findViewById<DinTextView>(R.id.tvCumulative)?.text?.toString()
                                ?: ""
                        val balance =
                            findViewById<DinTextView>(R.id.tvBalance)?.text?.toString()
                                ?: ""
                        UserDataDialog(
                            this,
                            phoneNumber,
                            cumulative,
                            balance,
                            {
                                // The first callback stacks a confirm dialog on top of the
                                // user-data dialog. Only its OK action triggers logout.
                                this@MineFragment.showDialog {
                                    TipTwoDialog(this) {
                                        it.setTitle("确认退出")
                                        it.setContent("亲，您是否要退出本次登录")
                                        it.setLeftText("取消")
                                        it.setRightText("退出")
                                        it.setOkFun {
                                            // The local user logout runs inside the callback
                                            // passed to the view model's logout, so it happens
                                            // only when the view model invokes that callback.
                                            mViewModel?.logout() { UserUtil.get().logout() }
                                        }
                                    }
                                }
                            }, {
                                // The second callback opens customer service, the same screen as
                                // list position 5.
                                this@MineFragment.startActivity(Intent(context, CustomerServiceActivity::class.java))
                            })
                    }
                }
            }
        }
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(message: EventMessage<*>) {
        // Only the INVITATION_TIP type is handled, and other message types are ignored.
        when (message.type) {
            "INVITATION_TIP" -> {
                message.t?.apply {
                    if (this is ShowInvitationTip) {//显示文案
                        // Calls onResume directly so the list is rebuilt at once and the
                        // invitation entry shows its red tip text.
                        MMKVUtil.instance().setBoolean("INVITATION_TIP", true)
                        onResume()
                    } else if (this is hideInvitationTip) {//隐藏文案
                        // Hiding only clears the flag without rebuilding the list, so the tip
                        // stays visible until the next onResume.
                        MMKVUtil.instance().setBoolean("INVITATION_TIP", false)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps the list at exactly seven entries however often onResume runs,
        // including the direct call from onReceiveMsg.
        listData.clear()
        listData.add(MyItem(R.drawable.ic_my_setting, "软件设置", 0, CommonUtil.currentModeDesc()))
        // The third argument is 0 once the blacklist has been opened and -1 before that; the click
        // handler checks this value.
        listData.add(
            MyItem(
                R.drawable.ic_my_black,
                "黑名单",
                if (MMKVUtil.instance().getBoolean(
                        "black_list_fun",
                        false
                    )
                ) 0 else -1
            )
        )
        // Shows the red text only while the INVITATION_TIP flag is true, and an empty string
        // otherwise.
        listData.add(
            MyItem(
                R.drawable.ic_my_share,
                "邀请好友",
                0,
                if (MMKVUtil.instance().getBoolean(
                        "INVITATION_TIP",
                        false
                    )
                ) "有新记录" else "", Color.parseColor("#ff0000")
            )
        )
        listData.add(MyItem(R.drawable.ic_my_input, "隐私号导入", 0))
        listData.add(MyItem(R.drawable.ic_my_fk, "意见反馈", 0))
        listData.add(MyItem(R.drawable.ic_my_kf, "联系客服", 0))
        listData.add(MyItem(R.drawable.ic_my_about, "关于我们", 0))
        // A full refresh is used because every entry is recreated on each rebuild.
        mineAdapter.notifyDataSetChanged()
    }

    /**
     * Refreshes again each time the fragment becomes visible, not only at initData, so the header
     * tracks changes made on other screens.
     */
    override fun onVisible() {
        refreshUserData()
    }

    override fun regObserver() {
        // If the view model or its live data is null, no observer is registered and the header is
        // never filled.
        mViewModel?.userLiveData?.apply {
            observe(this) {
                // Each update overwrites all three header texts, which the header dialog later
                // reads back as its cumulative and balance values.
                requireView().findViewById<DinTextView>(R.id.tvBalance).text = balance.toString()//余额
                requireView().findViewById<DinTextView>(R.id.tvCumulative).text =
                    cumulative.toString()//累计
                requireView().findViewById<TextView>(R.id.tvPhone).text = phoneNumber.toString() //手机号
            }
        }
    }
}
