/*
 * Styles the status and navigation bars of one activity, the class named in onActivityCreated, as
 * it is created, using ImmersionBar; BaseApp.onCreate registers this callback, and its other
 * lifecycle hooks do nothing.
 */
package com.zx.pjzs.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R

class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The activity's localClassName is compared to a full class name, so only that one
        // activity gets the white status bar and dark icons.
        if ("com.meiqia.meiqiasdk.activity.MQConversationActivity" == activity.localClassName) {
            ImmersionBar.with(activity)
                /** 状态栏颜色 */
                .statusBarColor(R.color.white)
                /** 状态栏字体和图标颜色 */
                .statusBarDarkFont(true)
                /** 解决view重叠 */
                .fitsSystemWindows(true)
                /** 键盘模式 */
                .keyboardEnable(true)
                .navigationBarColor(R.color.wx_color)
                .navigationBarDarkIcon(true)
                .init()
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
