/*
 * Collects device and app facts such as brand, model, SDK level, Android ID, version code and
 * name, package name and app label, read from Build or the application's package manager.
 * getChannel reads the install channel with Walle once and caches it in MMKV. deviceToken hashes
 * the UTDevice id joined with the package name. isAllScreenDevice measures the real display size
 * once per process and keeps the answer in two volatile flags.
 */
package util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import com.meituan.android.walle.WalleChannelReader
import com.ut.device.UTDevice
import util.extended.getApplication

class DeviceUtil {
    companion object {


        fun getBrand():String{
            return Build.BRAND
        }

        fun getAppName(): String {
            // Any exception, such as a missing label resource, gives an empty string.
            return try {
                val packageManager = getApplication().packageManager
                val packageInfo = packageManager.getPackageInfo(getApplication().packageName, 0)
                val labelRes = packageInfo.applicationInfo.labelRes
                return getApplication().resources.getString(labelRes)
            } catch (e: java.lang.Exception) {
                ""
            }
        }
        fun getModel(): String {
            return Build.MODEL // 设备型号
        }

        fun getSDkVersion(): String {
            return Build.VERSION.SDK //  SDK版本
        }

        fun getUtdid(): String {
            return UTDevice.getUtdid(getApplication())
        }

        @JvmStatic
        val deviceToken: String
            get() = MD5Utils.MD5(getUtdid() + getPackageName())

        @SuppressLint("HardwareIds")
        fun getAndroidID(): String {
            // On Android 8.0 and later this value is scoped to the app's signing key and user, so
            // differently signed apps see different IDs.
            val ANDROID_ID: String = Settings.Secure.getString(getApplication().contentResolver, Settings.Secure.ANDROID_ID)
            return ANDROID_ID
        }

        fun getVersionCode(): Long {
            try {
                val pi = getApplication().packageManager.getPackageInfo(getPackageName(), 0)
                // longVersionCode exists only from API 28, so older levels widen the int
                // versionCode; a NameNotFoundException gives 0.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pi.longVersionCode
                } else pi.versionCode.toLong()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return 0
        }

        fun getVersionName(): String {
            var versionName: String = ""
            try {
                // Stays an empty string when the package lookup throws NameNotFoundException.
                versionName = getApplication().packageManager.getPackageInfo(getPackageName(), 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }

         fun getChannel(): String {
            // Walle is read only while no channel is stored; its result, or "app" when it finds
            // none, is saved so later calls return the stored value, and any exception gives
            // "release" without storing it.
            return try {
                //获取存储的渠道信息
                val channelStored = MMKVUtil.instance().getString("channel", "")
                //渠道信息为空
                if (channelStored.isEmpty()) {
                    //读取渠道信息
                    val channel = WalleChannelReader.getChannel(getApplication())
                    //解析渠道信息
                    val finalChannel = if (channel == null) "app" else channel
                    //存储渠道信息
                    MMKVUtil.instance().setString("channel", finalChannel)
                    finalChannel
                } else {
                    channelStored
                }
            } catch (e: Exception) {
                "release"
            }
        }

        fun getPackageName(): String {
            return getApplication().packageName
        }

        /**
         * A long side divided by a short side at or above this ratio counts as all-screen: 1080 by
         * 2160 gives 2.0, true; 1080 by 1920 gives about 1.78, false.
         */
        private const val PROPORTION_ALL_SCREEN = 1.97f
        @Volatile
        private var mIsAllScreenDevice = false
        @Volatile
        private var mHasCheckAllScreen: Boolean = false

        /**
         * 判断是否是全面屏手机
         */
        fun isAllScreenDevice(context: Context): Boolean {
            // The flag is set before measuring, so the first caller's result is reused for the
            // rest of the process whatever context later calls pass.
            if (mHasCheckAllScreen) {
                return mIsAllScreenDevice
            }
            mHasCheckAllScreen = true
            mIsAllScreenDevice = false
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val point = Point()
            // getRealSize includes system decoration such as the navigation bar, so the ratio
            // covers the full display.
            display.getRealSize(point)
            val width = point.x.toFloat()
            val height = point.y.toFloat()
            var maxSide = 0f
            var minSide = 0f
            // Sorting the two sides makes orientation irrelevant and keeps the ratio at least 1.
            if (width < height) {
                maxSide = height
                minSide = width
            } else {
                maxSide = width
                minSide = height
            }
            if (maxSide / minSide >= PROPORTION_ALL_SCREEN) {
                mIsAllScreenDevice = true
            }
            return mIsAllScreenDevice
        }


    }
}
