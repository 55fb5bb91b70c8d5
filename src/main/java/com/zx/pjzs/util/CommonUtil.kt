package com.zx.pjzs.util

import android.content.Context
import com.zx.pjzs.base.Constants
import util.MMKVUtil
import util.extended.getApplication
import util.extended.isPackageInstall

/**
 * Install facts and the send mode (单号/普通) read by the screens; Java calls CommonUtil.Companion.
 */
class CommonUtil {
    companion object {
        /** MMKV key of the launch counter that the launcher screen raises on each start. */
        const val LAUNCH_COUNT = "LAUNCH_COUNT"
        private const val PIGEON_PACKAGE = "com.example.pigeon"

        /** True when this install replaced an older version, false on a fresh install. */
        fun isUpdate(context: Context): Boolean =
            context.packageManager.getPackageInfo(context.packageName, 0).let { it.firstInstallTime != it.lastUpdateTime }

        /** 单号模式, switched in the software settings. */
        fun currentIsOddNumberMode() =
            MMKVUtil.instance().getBoolean(Constants.SWITCH_KEY.OPEN_ODD_NUMBER_PHONE, false)

        /** 1 = 单号模式, 0 = 普通模式 */
        fun currentModeInt() = if (currentIsOddNumberMode()) 1 else 0

        fun currentModeStr() = if (currentIsOddNumberMode()) "单号模式" else "普通模式"

        fun currentModeDesc() = "当前${currentModeStr()}"

        fun getLaunchCount() = MMKVUtil.instance().getInt(LAUNCH_COUNT, 0)

        fun isInstallPigeon() = getApplication().isPackageInstall(PIGEON_PACKAGE)
    }
}
