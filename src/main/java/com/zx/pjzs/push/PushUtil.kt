/*
 * Routes parsed PushData by its type string: show handles a push's arrival and click handles a
 * user's tap on it. For MESSAGE_CENTER, show stores the message as unread on an IO coroutine and
 * raises the stored mark, while click stores it as read. INVITATION_TIP and TEMPLATE_NOTICE
 * arrivals are broadcast over EventBus. For MESSAGE_CENTER, PUSH and TEMPLATE_NOTICE taps, a
 * non-empty action is opened through startAction. Types that match no branch are ignored by both
 * methods.
 */
package com.zx.pjzs.push

import android.content.Intent
import android.net.Uri
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.bean.EventMessage
import com.zx.pjzs.bean.PushData
import com.zx.pjzs.bean.ShowInvitationTip
import com.zx.pjzs.bean.TemplateEventMessage
import com.zx.pjzs.bean.room.MessageDto
import com.zx.pjzs.bean.room.MessageMarkDto
import com.zx.pjzs.room.PjzsDatabase
import java.net.URLDecoder
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import util.GsonUtil
import util.coroutines.doInIOThread
import util.extended.Otherwise
import util.extended.WithData
import util.extended.application
import util.extended.toJson

class PushUtil {

    companion object {
        fun show(pushData: PushData<*>) {
            when (pushData.type) {
                "MESSAGE_CENTER" -> {
                    // results is generic, so it is serialized back to JSON and reparsed as
                    // MessageDto. A null results value or a failed parse skips the branch.
                    pushData.results?.toJson()?.let { mResult ->
                        GsonUtil.GsonToBean(mResult, MessageDto::class.java)?.also {
                            // A missing id becomes 0.
                            it.id = pushData.id?.toInt() ?: 0
                            it.unRead = true
                            // Times are in seconds. Without a pushed time, the current
                            // milliseconds are divided by 1000, so 5_500 ms becomes 5.
                            it.time = pushData.time?.toLong() ?: System.currentTimeMillis() / 1000
                            //插入数据库
                            doInIOThread {
                                PjzsDatabase.instance().messageDao().insetMessage(it)
                                // The mark is rewritten only when none exists or the current one
                                // is already read. An existing unread mark keeps its earlier time.
                                val mark = PjzsDatabase.instance().messageMarkDao().getMark()
                                if (mark == null || mark.unRead == false) {
                                    PjzsDatabase.instance()
                                        .messageMarkDao()
                                        .updateMark(MessageMarkDto(1, it.time, true))
                                }
                                // This runs inside the IO block, so the tab signal follows the
                                // database writes.
                                BaseApp.get().messageTabMark.postValue { true }
                            }
                        }
                    }
                }

                "INVITATION_TIP" -> {
                    // Carries the ShowInvitationTip object, with the type string as its tag.
                    EventBus.getDefault().post(
                        EventMessage(
                            ShowInvitationTip,
                            "INVITATION_TIP"
                        )
                    )
                }

                "TEMPLATE_NOTICE" -> {
                    // The payload is null when results is missing or does not parse, but the event
                    // is still posted with the type tag.
                    EventBus.getDefault().post(EventMessage(
                        pushData.results?.toJson()?.let {
                            GsonUtil.GsonToBean(it,TemplateEventMessage::class.java)
                        },
                        pushData.type.orEmpty()))
                }

                else -> {

                }
            }
        }

        /**
         * offline true inserts the message as a new row. Otherwise the existing row, such as one
         * show inserted, is updated to read.
         */
        fun click(pushData: PushData<*>, offline: Boolean) {
            when (pushData.type) {
                "MESSAGE_CENTER" -> {
                    pushData.results?.toJson()?.let { mResult ->
                        GsonUtil.GsonToBean(mResult, MessageDto::class.java)?.also {
                            // The action is launched before the database write is queued. A null
                            // or empty action just skips the launch.
                            it.action?.let { mAction ->
                                if (mAction.length > 0) {
                                    startAction(mAction)
                                    WithData(Unit)
                                } else {
                                    Otherwise
                                }
                            }
                            it.id = pushData.id?.toInt() ?: 0
                            it.unRead = false
                            it.time = pushData.time?.toLong() ?: System.currentTimeMillis() / 1000
                            //插入数据库
                            doInIOThread {
                                if (offline) {
                                    PjzsDatabase.instance().messageDao().insetMessage(it)
                                } else {
                                    PjzsDatabase.instance().messageDao().updateMessage(it)
                                }
                            }
                            // Unlike in show, this runs on the caller's thread without waiting for
                            // the IO write to finish.
                            BaseApp.get().messageTabMark.postValue { true }
                        }
                    }
                }
                "PUSH" -> {
                    pushData.results?.toJson()?.let { mResult ->
                        GsonUtil.GsonToBean(mResult, MessageDto::class.java)?.also {
                            it.action?.let { mAction ->
                                if (mAction.length > 0) {
                                    startAction(mAction)
                                    WithData(Unit)
                                } else {
                                    Otherwise
                                }
                            }
                        }
                    }
                }
                "TEMPLATE_NOTICE"->{
                    pushData.results?.toJson()?.let { mResult ->
                        GsonUtil.GsonToBean(mResult, TemplateEventMessage::class.java)?.also {
                            // Here action is read with no null check, unlike MessageDto's nullable
                            // action.
                            if (it.action.length > 0) {
                                startAction(it.action)
                                WithData(Unit)
                            } else {
                                Otherwise
                            }
                        }
                    }
                }
                else -> {

                }
            }
        }

        fun startAction(action: String?) {
            action?.let {
                if (it.length > 0) {
                    try {
                        Intent().apply {
                            data = Uri.parse(URLDecoder.decode(it, "UTF-8"))
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }.also { intent ->
                            application.startActivity(intent)
                        }
                    } catch (e: Exception) {
                    }
                    WithData(Unit)
                } else {
                    Otherwise
                }
            }
        }

        /**
         * Returns the single lazily created PushUtil; the companion functions above do not need
         * it.
         */
        @JvmStatic
        fun get(): PushUtil {
            return PushUtilHolder.INSTANCE
        }
    }

    /**
     * The instance is created on first access, and lazy's default synchronization makes that
     * creation happen once.
     */
    private object PushUtilHolder {
        val INSTANCE: PushUtil by lazy { PushUtil() }
    }

}
