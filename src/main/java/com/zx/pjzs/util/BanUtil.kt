/*
 * Tracks each day's total of imported phone numbers in a Room table keyed by the date string from
 * DateUtil, and keeps a daily ban flag there. checkCountLocalWarn adds each batch's count to
 * today's row, sends an early-warning report from 200 and sets the ban at 500. saveLocalWarn sets
 * the ban directly, and isBan reads today's flag. A new date has no row yet, so the ban no longer
 * applies on the next day. Once today's row is banned, further counts are neither added nor
 * reported.
 */
package com.zx.pjzs.util

import com.zx.pjzs.bean.BanPhoneDto
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.room.BanPhoneDao
import com.zx.pjzs.room.PjzsDatabase
import user.UserUtil
import util.DateUtil

class BanUtil {

    companion object {


        /**
         * 保存本地预警
         */
        fun saveLocalWarn() {
            val phoneTime = DateUtil.getSDFTimeYMd()
            val phoneDao: BanPhoneDao = PjzsDatabase.instance().banPhoneDao()
            val oldPhoneTime = phoneDao.getTodayBanInfo(phoneTime)
            // With no row for today, a new banned row with count 0 is inserted. An existing row is
            // written only if it is not already banned.
            if (oldPhoneTime == null) {
                val banItem = BanPhoneDto(0, phoneTime, true, 0)
                PjzsDatabase.instance().banPhoneDao().insetMessage(banItem)
            } else {
                if (oldPhoneTime.ban != true) {
                    oldPhoneTime.ban = true
                    PjzsDatabase.instance().banPhoneDao().updateMessage(oldPhoneTime)
                }
            }
        }

        /**
         * 检查，保存本地预警
         */
        fun checkCountLocalWarn(count: Int) {
            val phoneTime = DateUtil.getSDFTimeYMd()
            val phoneDao: BanPhoneDao = PjzsDatabase.instance().banPhoneDao()
            val oldPhoneTime = phoneDao.getTodayBanInfo(phoneTime)
            if (oldPhoneTime == null) {
                val banItem = BanPhoneDto(0, phoneTime, false, count)
                banItem.count = count
                // count is a non-null Int here, so ca always equals count; the fallback only
                // matters because the field type is nullable.
                val ca = banItem.count ?: 0
                // A first batch of 250 inserts a row with count 250 and ban false, and sends the
                // warning-only report. A first batch of 600 sets ban to true and sends the other
                // report.
                if (ca >= 500) {
                    banItem.ban = true
                    CrashService.earlyWarning(
                        "特殊预警：本日导入号码${banItem.count}用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意核查",
                        arrayListOf()
                    )
                } else if (ca >= 200) {
                    CrashService.earlyWarning(
                        "特殊预警：本日导入号码${banItem.count},仅预警用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意核查",
                        arrayListOf()
                    )
                }
                PjzsDatabase.instance().banPhoneDao().insetMessage(banItem)
            } else {
                // A banned row is left as it is, so counts stop adding up once the ban is set.
                if (oldPhoneTime.ban != true) {
                    // Running total: a stored 150 plus a batch of 100 gives 250, which is past 200
                    // and sends a report. Each later call also reports while the total stays
                    // between 200 and 499, because the check is on the total and not on crossing
                    // the line.
                    oldPhoneTime.count = (oldPhoneTime.count ?: 0) + count
                    val ca = oldPhoneTime.count ?: 0
                    if (ca >= 500) {
                        oldPhoneTime.ban = true
                        CrashService.earlyWarning(
                            "特殊预警：本日导入号码${oldPhoneTime.count}用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意核查",
                            arrayListOf()
                        )
                    } else if (ca >= 200) {
                        CrashService.earlyWarning(
                            "特殊预警：本日导入号码${oldPhoneTime.count},仅预警用户注册号码：${UserUtil.get().user.phoneNumber?.replace(" ", "")}，请注意核查",
                            arrayListOf()
                        )
                    }
                    PjzsDatabase.instance().banPhoneDao().updateMessage(oldPhoneTime)
                }
            }
        }

        /**
         * 是否封禁中
         */
        fun isBan(): Boolean {
            val phoneTime = DateUtil.getSDFTimeYMd()
            val phoneDao: BanPhoneDao = PjzsDatabase.instance().banPhoneDao()
            val oldPhoneTime = phoneDao.getTodayBanInfo(phoneTime)
            // A missing row and a null flag both read as not banned.
            return oldPhoneTime?.ban ?: false
        }

    }

}
