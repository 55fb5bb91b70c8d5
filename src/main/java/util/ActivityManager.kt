/*
 * Tracks open activities in named groups, each key mapping to a LinkedList in insertion order, so
 * callers can finish one group or all of them. addActivity registers an activity and the
 * two-argument delActivity unregisters it. The finishing methods call finish() on tracked
 * activities, and only the key-taking variants also drop the group from the map. getTaskActivity
 * reads only the ACTIVITY_ALL group. One shared instance comes from get() through a lazily built
 * holder.
 */
package util

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import java.util.LinkedList
import kotlin.system.exitProcess

class ActivityManager private constructor() {


    /**
     * 动态化
     * String：可用字符串填充隔离不同界面的acvitivity栈
     * LinkedList<Activity>：同类界面保存栈、方便finish所有操作
     */
    private val activityList = LinkedHashMap<String, LinkedList<FragmentActivity>>()

    /**
     * 返回当前栈中的最后一个Activity
     */
    fun getTaskActivity(): FragmentActivity? {
        // Gives the most recently added activity of ACTIVITY_ALL, or null when that key has no
        // list; delActivity(key, activity) drops a group once it empties.
        val list = activityList["ACTIVITY_ALL"]
        return if (list == null) null else list.last
    }

    private object ActivityManagerHolder {
        private val lazyManager: ActivityManager by lazy { ActivityManager() }
        fun getActivityManager(): ActivityManager {
            return lazyManager
        }
    }

    fun addActivity(key: String, activity: FragmentActivity) {
        //如果当前界面堆栈为空，则创建个空栈，并添加到map中
        if (activityList[key] == null)
            activityList[key] = LinkedList<FragmentActivity>()
        activityList[key]?.add(activity)
    }


    /**
     *指定模块启动新的activity，之前的activity栈中的activity全部finish
     */
    fun comeActivity(activity: AppCompatActivity, cls: Class<*>) {
        // Earlier activities are only asked to finish and stay in the map; the new screen is then
        // started from the passed activity.
        finishAllActivity()
        activity.startActivity(Intent(activity, cls))
    }

    /**
     * 指定模块启动新的activity，之前的activity栈中的activity全部finish
     */
    fun comeActivity(context: Application, cls: Class<*>) {
        finishAllActivity()
        // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from it.
        context.startActivity(Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


    /**
     * 使栈中保留包含cls的Activity, 全部销毁其余所有的acviity
     */
    fun comeBackActivity(cls: Class<AppCompatActivity>) {
        activityList.forEach { it ->
            val acvList: LinkedList<FragmentActivity> = it.value
            val iterator: MutableIterator<FragmentActivity> = acvList.iterator()
            while (iterator.hasNext()) {
                val comeClazz = iterator.next()
                // Compares exact runtime class names, so a subclass of cls is finished too;
                // finished and kept entries both stay in their lists.
                if (comeClazz::class.java.name != cls.name) {
                    comeClazz.finish()
                }
            }
        }

    }

    /**
     * 检查栈中是否存在相同类型的Activity
     * 存在返回 true, 否则 false
     */
    fun containActivity(cls: Class<*>): Boolean {
        var isExist = false
        activityList.forEach { it ->
            it.value.forEach {
                // return@forEach ends only this inner lambda call, so the scan goes on, but
                // isExist stays true once any class name matches.
                if (it::class.java.name == cls.name) {
                    isExist = true
                    return@forEach
                }
            }
        }
        return isExist
    }

    /**
     * 删除这个activity
     */
    fun delActivity(key: String, activity: AppCompatActivity) {
        val activityStack = activityList[key]
        activityStack?.run {
            // Once the group is empty its key is removed, which keeps getTaskActivity from reading
            // an empty list.
            if (contains(activity)) {
                remove(activity)
            }
            if (isEmpty()) {
                activityList.remove(key)
            }
        }
    }

    /**
     * 删除这个界面下的的所有的activity
     */
    fun delActivity(key: String) {
        val activityStack = activityList[key]
        // Finishes every tracked activity of the group, even ones already finishing, then forgets
        // the key; an unknown key changes nothing.
        activityStack?.forEach { it.finish() }
        activityList.remove(key)
    }


    /**
     * 退出
     */
    fun exit() {
        finishAllActivity()
        // Status 0 ends the process right after the finish() requests, which do not wait for the
        // activities to be destroyed.
        exitProcess(0)
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        activityList.forEach { acvmap ->
            acvmap.value.forEach { acv ->
                if (!acv.isFinishing) {
                    acv.finish()
                }
            }
        }
    }

    /**
     * 结束指定模块的Activity
     */
    fun finishAllActivity(key: String) {
        activityList[key]?.run {
            this.forEach { acv ->
                if (!acv.isFinishing) {
                    acv.finish()
                }
            }
            // Unlike the no-argument version, this removes the group from the map after finishing
            // it.
            activityList.remove(key)
        }
    }

    companion object {
        @JvmStatic
        fun get(): ActivityManager {
            return ActivityManagerHolder.getActivityManager()
        }
    }
}
