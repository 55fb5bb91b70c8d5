/*
 * Hosts the app's bottom-tab screen. A four-item BottomNavigationView switches between cached
 * fragments in one container. Each select method hides every tagged fragment, then shows or adds
 * its own, restyles the status bar and records a tab number in the view model. That number is
 * saved on pause and read at start, so a saved 6 reopens the take-up tab. Text badges on bar items
 * are drawn by messageStr and are set or cleared by addHpDot, tab selection and event-bus
 * messages, while pushIntent turns notification intents into event-bus posts and click handling.
 */
package com.zx.pjzs.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.heytap.msp.push.HeytapPushManager
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.EventMessage
import com.zx.pjzs.bean.PushData
import com.zx.pjzs.bean.TemplateEventMessage
import com.zx.pjzs.ui.home.HomeFragment
import com.zx.pjzs.home.TakeUpFragment
import com.zx.pjzs.push.PushUtil
import com.zx.pjzs.ui.help.HelpFragment
import com.zx.pjzs.ui.invitation.InvitationActivity
import com.zx.pjzs.ui.mine.MineFragment
import com.zx.pjzs.ui.station.StationFragment
import com.zx.pjzs.ui.task.TaskFragment
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.util.LogcatHelper
import com.zx.pjzs.util.tts.SystemTTS
import com.azhon.appupdate.update
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.GsonUtil
import util.MMKVUtil
import util.extended.addFragment
import util.extended.gone
import util.extended.hideFragment
import util.extended.showFragment
import util.extended.tryCatch
import util.extended.toJson
import util.extended.visible

class MainActivity : MainBaseActivity<MainViewModel>(){

    private var helpFragment: HelpFragment? = null
    private var homeFragment: HomeFragment? = null
    private var hpFragment: StationFragment? = null
    private var mineFragment: MineFragment? = null
    private var takeUpFragment: TakeUpFragment? = null
    private var taskFragment: TaskFragment? = null

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun regObserver() {

        // Prompts an update only when isNeedUpdate is true; null or false skips it. Missing url,
        // version or text are passed as empty strings, and a null isMandatory means the update is
        // not forced.
        observe(mViewModel.updateLiveData) {
            isNeedUpdate?.run {
                if (this) {
                    update(
                        this@MainActivity,
                        downloadUrl ?: "",
                        newVersion ?: "",
                        content ?: ""
                    ) {
                        it.setForceUpdate(isMandatory ?: false)
                    }
                }
            }

        }

        // Shows the invitation icon while the app-wide status is true and hides it otherwise, so
        // the icon follows every change of that value.
        observe(BaseApp.get().invitationReceiveStatus) {
            if (this) {
                findViewById<ImageView>(R.id.ivInvitation).visible()
            } else {
                findViewById<ImageView>(R.id.ivInvitation).gone()
            }
        }

    }

    override fun getLayoutID(): Int {
        return R.layout.main_layout
    }

    override fun initViews() {
        val bottomBar = findViewById<BottomNavigationView>(R.id.bottomBar)
        bottomBar.menu.run {
            // The menu is rebuilt here, so the four items get positions 0 to 3 in this order; the
            // positions passed to messageStr refer to these.
            clear()
            add(Menu.NONE, R.id.tabHome, 0, "派件").setIcon(R.drawable.ic_tab_home)
            add(Menu.NONE, R.id.tabTakeUp, 1, "取件").setIcon(R.drawable.ic_tab_takeup)
            add(Menu.NONE, R.id.tabCourse, 2, "教程").setIcon(R.drawable.ic_tab_jc)
            add(Menu.NONE, R.id.tabMine, 3, "我的").setIcon(R.drawable.ic_tab_mine)
        }
        // Returning true marks the tapped item as selected; ids with no branch still return true.
        bottomBar.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.tabHome -> {
                    selectHomeTab()
                }
                R.id.tabTakeUp -> {
                    selectTakeUpTab()
                }
                R.id.tabCourse -> {
                    selectCourseTab()
                }
                R.id.tabMine -> {
                    selectMineTab()
                }
                R.id.tabMessage -> {
                    selectMessageTab()
                }
                R.id.tabHp -> {
                    selectHpTab()
                }
            }
            true
        }
        // onPause stores the view model's tab number, and 6 means the take-up tab was last shown.
        // Setting selectedItemId goes through the listener above, so it runs selectTakeUpTab. Any
        // other value, such as 5 left by the mine tab, opens home by calling selectHomeTab
        // directly.
        if (MMKVUtil.instance().getInt("currentTab", 1) == 6) {
            bottomBar.selectedItemId = R.id.tabTakeUp
        } else {
            selectHomeTab()
        }
        setOnClick(findViewById<ImageView>(R.id.ivInvitation)) {
            when (it.id) {
                R.id.ivInvitation -> {
                    startActivity(Intent(this@MainActivity, InvitationActivity::class.java))
                }
            }
        }

        // This must run before addHpDot, which skips the blacklist badge once this flag is true.
        if (!CommonUtil.isUpdate(applicationContext)) {
            MMKVUtil.instance().setBoolean("black_list_fun", true)
        }
        addHpDot()
    }

    /**
     * Routes through the bar's selection listener, so callers get the same fragment switch and tab
     * number as a tap.
     */
    fun changeTabToTakeUp() {
        findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tabTakeUp
    }

    fun hideBottomBottom() = findViewById<BottomNavigationView>(R.id.bottomBar).gone()

    fun showBottomBottom() = findViewById<BottomNavigationView>(R.id.bottomBar).visible()

    /**
     * Every badge here goes to position 3, so a later call replaces an earlier one: with hp
     * enabled and the blacklist flag false, the blacklist text overwrites the hp text.
     */
    private fun addHpDot() {
        if (mViewModel.switchHp()) {
            val hpDotTime = MMKVUtil.instance().getString("hp_dot_time", "")
            // hp_dot_time holds the millisecond time written by selectHpTab. If it was stored as
            // 1000, the badge shows only once the current time exceeds 86401000. An empty value
            // means the hp tab was never opened, so the first badge text is used.
            if (hpDotTime.isNotEmpty()) {
                // show the hint again once more than a day has passed since the tab was last opened
                if (System.currentTimeMillis() - hpDotTime.toLong() > 86400000) {
                    val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
                    messageStr(bnv, 3, "有新商品")
                }
            } else {
                val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
                messageStr(bnv, 3, "快递好评")
            }
            // The blacklist badge sits on the mine tab at position 3, the bar's last, with hp
            // enabled or not. onReceiveMsg clears the same slot.
            if (!MMKVUtil.instance().getBoolean("black_list_fun", false)) {
                val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
                messageStr(bnv, 3, "黑名单")
            }
        } else if (!MMKVUtil.instance().getBoolean("black_list_fun", false)) {
            val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
            messageStr(bnv, 3, "黑名单")
        }
    }

    /**
     * Hides all six tags used by the select methods, so whichever fragment is shown next is the
     * only visible one.
     */
    private fun hideFragment() {
        this@MainActivity.hideFragment("HOME_TAG")
        this@MainActivity.hideFragment("COURSE_TAG")
        this@MainActivity.hideFragment("MINE_TAG")
        this@MainActivity.hideFragment("MESSAGE_ATG")
        this@MainActivity.hideFragment("HP_ATG")
        this@MainActivity.hideFragment("TAKEUP_TAG")
    }

    private fun selectHomeTab() {
        hideFragment()
        // The fragment is kept in a field after the first add, so later selections show the same
        // instance instead of creating another; each select method follows this pattern.
        if (homeFragment != null) {
            this@MainActivity.showFragment(homeFragment!!)
        } else {
            homeFragment = HomeFragment()
            addFragment(R.id.flMainBg, homeFragment!!, "HOME_TAG")
        }
        // Home uses light status-bar text. Each select method re-inits the bar only to switch the
        // font colour.
        ImmersionBar.with(this).run {
            transparentBar()
            statusBarDarkFont(false)
            init()
        }
        // Tab numbers are 1 home, 2 course, 3 message, 4 hp, 5 mine and 6 take-up; only 6 changes
        // which tab opens at the next start.
        mViewModel.setCurrentTab(1)
    }

    private fun selectHpTab() {
        hideFragment()
        if (hpFragment != null) {
            this@MainActivity.showFragment(hpFragment!!)
        } else {
            hpFragment = StationFragment()
            addFragment(R.id.flMainBg, hpFragment!!, "HP_ATG")
        }
        ImmersionBar.with(this).run {
            transparentBar()
            statusBarDarkFont(true)
            init()
        }
        mViewModel.setCurrentTab(4)
        // Stores the open time that addHpDot compares against, then clears the position-3 badge.
        MMKVUtil.instance().setString("hp_dot_time", System.currentTimeMillis().toString())
        val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
        messageStr(bnv, 3, "")
    }

    private fun selectCourseTab() {
        hideFragment()
        if (helpFragment != null) {
            this@MainActivity.showFragment(helpFragment!!)
        } else {
            helpFragment = HelpFragment()
            addFragment(R.id.flMainBg, helpFragment!!, "COURSE_TAG")
        }
        ImmersionBar.with(this).run {
            transparentBar()
            statusBarDarkFont(true)
            init()
        }
        mViewModel.setCurrentTab(2)
    }

    private fun selectTakeUpTab() {
        hideFragment()
        if (takeUpFragment != null) {
            this@MainActivity.showFragment(takeUpFragment!!)
        } else {
            takeUpFragment = TakeUpFragment()
            addFragment(R.id.flMainBg, takeUpFragment!!, "TAKEUP_TAG")
        }
        ImmersionBar.with(this).run {
            transparentBar()
            statusBarDarkFont(false)
            init()
        }
        mViewModel.setCurrentTab(6)
    }

    private fun selectMessageTab() {

        hideFragment()

        if (taskFragment != null) {

            this@MainActivity.showFragment(taskFragment!!)

        } else {

            taskFragment = TaskFragment()

            addFragment(R.id.flMainBg, taskFragment!!, "MESSAGE_ATG")

        }

        ImmersionBar.with(this).run {

            transparentBar()

            statusBarDarkFont(true)

            init()

        }

        mViewModel.setCurrentTab(3)
        // Marks the task list as seen and clears the badge at position 2.
        MMKVUtil.instance().setBoolean("task_new", true)
        val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
        messageStr(bnv, 2, "")

    }

    private fun selectMineTab() {
        hideFragment()
        if (mineFragment != null) {
            this@MainActivity.showFragment(mineFragment!!)
        } else {
            mineFragment = MineFragment()
            addFragment(R.id.flMainBg, mineFragment!!, "MINE_TAG")
        }
        ImmersionBar.with(this).run {
            transparentBar()
            statusBarDarkFont(false)
            init()
        }
        mViewModel.setCurrentTab(5)
    }

    override fun initData() {
        // Logging and speech start inside tryCatch, so a failure there does not stop the update
        // check and push handling below.
        tryCatch {
            LogcatHelper.getInstance(this@MainActivity).start()
            SystemTTS.getInstance()
        }
        // Handles the intent the activity was started with; onNewIntent passes later intents
        // through the same path.
        pushIntent(intent)
        mViewModel.update()
        mViewModel.canReceive()
        requestOppoNotificationPermission()
    }

    private fun requestOppoNotificationPermission() {
        // The brand is compared exactly, so any other spelling skips the push setup.
        if (Build.BRAND == "OPPO") {
            HeytapPushManager.init(this.getApplication(), false)
            if (HeytapPushManager.isSupportPush()) {
                //开启通知条时调用请求通知权限接口
                HeytapPushManager.requestNotificationPermission()
            }
        }
    }

    /**
     * Sets the navigation bar colour and dark icons once; the tab methods later change only the
     * status bar font.
     */
    override fun setStartsBar() {
        ImmersionBar.with(this).run {
            transparentBar()
            navigationBarColorInt(ContextCompat.getColor(this@MainActivity, R.color.wx_color))
            fitsSystemWindows(false)
            navigationBarDarkIcon(true)
            init()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pushIntent(intent)
    }

    /**
     * Runs on the main thread because it changes views. A BlackListEvent clears the position-3
     * badge that addHpDot may have set, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(message: EventMessage<*>) {
        when (message.type) {
            "BlackListEvent" -> {
                val bnv = findViewById<BottomNavigationView>(R.id.bottomBar)
                messageStr(bnv, 3, "")
            }
        }
    }

    // Shows the text badge on the bottom bar item at mPosition, or hides it when message is empty
    @SuppressLint("RestrictedApi")
    fun messageStr(mBottomNavigationView: BottomNavigationView, mPosition: Int, message: String) {
        try {
            // A position outside the menu returns without touching the bar.
            if (mPosition >= mBottomNavigationView.menu.size() || mPosition < 0) {
                return
            }
            val bottomNavigationMenuView =
                mBottomNavigationView.getChildAt(0) as BottomNavigationMenuView
            val view = bottomNavigationMenuView.getChildAt(mPosition)
            val itemView = view as BottomNavigationItemView
            // When child index 2 is absent, the inflated badge is appended; later calls for the
            // same item read index 2 again to find and reuse it.
            var cartView = itemView.getChildAt(2)
            if (cartView == null) {
                cartView = LayoutInflater.from(mBottomNavigationView.context).inflate(R.layout.bottom_bar_item_message_str_count, null, false)
                itemView.addView(cartView)
            }
            val mMessageTextView = cartView?.findViewById<TextView>(R.id.tvMessageStr)
            // An empty message hides the badge instead of removing it, so the next non-empty
            // message only has to show it again.
            if (message.isEmpty()) {

                if (mMessageTextView != null) {
                    mMessageTextView?.setVisibility(View.GONE)
                }

            } else {
                mMessageTextView?.setVisibility(View.VISIBLE)
                mMessageTextView?.setText(message)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause, so initViews reads the tab that was showing when the activity last
        // left the foreground.
        MMKVUtil.instance().setInt("currentTab", mViewModel.getCurrentTab())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop errors are ignored so that teardown finishes.
        try {
            SystemTTS.getInstance().stop()
            LogcatHelper.getInstance(this@MainActivity).stop()
        }catch (t:Exception){}
    }

    private fun pushIntent(intent: Intent?) {
        if (null != intent) {
            val action = intent.action

            when (action) {
                "pjzs_notification_message" -> {

                    val body: String? = intent.getStringExtra("message")
                    if (body != null) {
                        // The message extra is JSON. If parsing it to PushData yields null,
                        // nothing further happens.
                        val bean = GsonUtil.GsonToBean(body, PushData::class.java)
                        if (bean != null) {
                            // For template notices, results are serialized back to JSON and read
                            // as TemplateEventMessage, then posted with the push type.
                            // PushUtil.click runs for every parsed payload, template or not.
                            if (bean.type == "TEMPLATE_NOTICE") {
                                EventBus.getDefault().post(EventMessage(bean.results?.toJson()?.let { GsonUtil.GsonToBean(it, TemplateEventMessage::class.java) },bean.type))
                            }
                            PushUtil.click(bean,true)
                        }
                    }
                }
            }
        }
    }

}
