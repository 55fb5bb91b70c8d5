/*
 * Runs one-shot location requests through the Baidu location client and also computes distances
 * between coordinates. start queues a caller's listener, builds the client the first time, and
 * registers one shared SDK listener. That listener sends each result to all queued callers on the
 * UI thread and then calls dispose. dispose cancels the timeout, clears the queue, unregisters,
 * stops and drops the client. A timeout armed by each start call sends a failure to every waiting
 * caller if no result ends the session first.
 */
package com.zx.pjzs.util

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import io.reactivex.disposables.Disposable
import kotlin.math.PI
import kotlin.math.roundToInt
import rx.delay
import util.coroutines.doInIOThread
import util.coroutines.doInUIThread
import util.extended.getApplication

/**
 * LBS定位
 */
class LbsUtil {

    /**
     * Turns the SDK's locType into one of two callbacks. GPS, network and offline fixes go to the
     * success callback with a source label. Every other type goes to the fail callback with a
     * message, and an unknown type also carries its numeric code.
     */
    open class MyLocationListener(val onReceiveFailSuccess: (BDLocation, String) -> Unit, val onReceiveFail: (String) -> Unit) : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            when (location.locType) {
                // GPS定位结果，GPS定位成功
                BDLocation.TypeGpsLocation -> {
                    onReceiveFailSuccess.invoke(location, "GPS")
                }
                // 网络定位结果，网络定位成功
                BDLocation.TypeNetWorkLocation -> {
                    onReceiveFailSuccess.invoke(location, "网络定位")
                }
                // 离线定位结果，离线定位成功
                BDLocation.TypeOffLineLocation -> {
                    onReceiveFailSuccess.invoke(location, "离线定位")
                }
                // 服务端网络定位失败
                BDLocation.TypeServerError -> {
                    onReceiveFail.invoke("服务端定位失败,请您检查是否禁用获取位置信息权限，尝试重新请求定位")
                }
                // 服务端请求串密文解析失败
                BDLocation.TypeServerDecryptError -> {
                    onReceiveFail.invoke("请求串密文解析失败")
                }
                // 无法获取有效定位依据导致定位失败
                BDLocation.TypeCriteriaException -> {
                    onReceiveFail.invoke("无法获取有效定位依据，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位")
                }
                // 网络不通导致定位失败
                BDLocation.TypeNetWorkException -> {
                    onReceiveFail.invoke("没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位")
                }
                // AK校验失败
                BDLocation.TypeServerCheckKeyError -> {
                    onReceiveFail.invoke("AK不存在或者非法")
                }
                // 离线定位失败
                BDLocation.TypeOffLineLocationFail -> {
                    onReceiveFail.invoke("离线定位失败")
                }
                else -> {
                    onReceiveFail.invoke("未知结果，请联系开发人员：" + location.locType)
                }
            }
        }
    }


    /**
     * start replaces this timeout handle and dispose cancels it, so at most one timeout is
     * pending.
     */
    var delay: Disposable? = null // 定位超时任务
    /**
     * This is the one listener registered with the SDK. It stays non-null for the whole session,
     * so repeated start calls do not register a second copy.
     */
    private var baiduListener: MyLocationListener? = null
    private var locationClient: LocationClient? = null

    /**
     * 百度定位参数设置
     */
    private fun initLocationOption(): LocationClient {
        // The client is built from the application context, not from an activity.
        val locationClient = LocationClient(getApplication())
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Device_Sensors//定位模式：仅使用设备
        option.setCoorType("gcj02")//返回经纬度坐标类型：国测局坐标
        option.setIsNeedAddress(true)//需要地址信息
        option.setIsNeedLocationDescribe(true)//需要地址描述
        option.setNeedDeviceDirect(false)//不需要设备方向结果
        option.isLocationNotify = true//GPS有效时按照1S/1次频率输出GPS结果
        option.isIgnoreKillProcess = true//stop的时候不杀死定位进程
        option.setIsNeedLocationDescribe(true)//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true)//需要POI结果，可以在BDLocation.getPoiList里得到
        option.SetIgnoreCacheException(false)
        option.setOpenGps(true)//开启Gps定位
        option.setIsNeedAltitude(false)//定位时不需要海拔信息
        locationClient.locOption = option
        return locationClient
    }

    /**
     * 结束定位
     */
    fun dispose() {
        // The timeout is cancelled first so it cannot fire after the session has been torn down.
        delay?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        delay = null
        // Clearing the queue means callers added before this point get nothing more from this
        // session.
        synchronized(listener) { listener.clear() }
        // The listener is unregistered before stop. Setting it to null lets the next start
        // register a new one.
        baiduListener?.let {
            locationClient?.unRegisterLocationListener(it)
            baiduListener = null
        }
        locationClient?.stop()
        // With the client set to null, the next start builds a fresh client with the options
        // above.
        locationClient = null
    }

    // 监听者
    private val listener: MutableList<MyLocationListener> = mutableListOf()

    companion object {

        // This makes instance() callable from Java as a static method.
        @JvmStatic
        fun instance(): LbsUtil {
            return LbsUtilHolder.INSTANCE
        }

    }

    private object LbsUtilHolder {

        /**
         * The shared object is created on the first instance() call. Kotlin's lazy is synchronized
         * by default.
         */
        val INSTANCE: LbsUtil by lazy {
            LbsUtil()
        }

    }

    // 地球赤道半径
    private val EARTH_RADIUS = 6378.137


    /**
     * 转化为弧度(rad)
     */
    private fun toRadians(d: Double): Double {
        // For example, 180 degrees becomes PI.
        return d * PI / 180
    }

    /**
     * 计算两点间距离（单位：米）
     */
    fun getDistance(lng1: Double, lat1: Double, lng2: Double, lat2: Double):Double {
        val radLat1 = toRadians(lat1)
        val radLat2 = toRadians(lat2)
        // a is the latitude difference and b is the longitude difference, both in radians. The
        // haversine formula on the next line turns them into the central angle s.
        val a = radLat1 - radLat2
        val b = toRadians(lng1) - toRadians(lng2)
        //距离精确到小数点后4位
        val s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2.0) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2.0)))
        // s times the radius in kilometres gives kilometres. Scaling by 10000, rounding, and
        // dividing back keeps four decimals, and the final factor of 1000 gives metres. For
        // example, 1.23456789 km becomes 12346, then 1.2346, then 1234.6 m.
        val distance = s * EARTH_RADIUS * 10000
        return distance.roundToInt() / 10000.0 * 1000
    }

    /**
     * 启动定位
     */
    fun start(myLocationListener: MyLocationListener) {
        // A new client is built only when none is running; later calls reuse it.
        if (locationClient == null) locationClient = initLocationOption()
        // The setup runs on the IO thread. The queue is changed only while holding its lock.
        doInIOThread {
            synchronized(listener) { listener.add(myLocationListener) }
            if (baiduListener == null) {
                locationClient?.let {
                    // The empty body makes this an anonymous subclass of the open listener class.
                    // Its two lambdas send results to everyone in the queue.
                    baiduListener = object : MyLocationListener({ loc, type ->
                        if (listener.isNotEmpty()) {
                            // Results are delivered on the UI thread. Every queued caller gets the
                            // same fix, and then dispose ends the session, so later fixes (notify
                            // mode repeats every second) are not delivered.
                            doInUIThread {
                                synchronized(listener) {
                                    listener.forEach { myLocationListener ->
                                        myLocationListener.onReceiveFailSuccess(loc, type)
                                    }
                                    dispose()
                                }
                            }
                        }
                    }, { str ->
                        if (listener.isNotEmpty()) {
                            doInUIThread {
                                synchronized(listener) {
                                    listener.forEach { myLocationListener ->
                                        myLocationListener.onReceiveFail(str)
                                    }
                                    dispose()
                                }
                            }
                        }
                    }) {

                    }
                    it.registerLocationListener(baiduListener)
                }
            }
            // start is called on every request, even when a session is already active.
            locationClient?.start()
            // Any earlier timeout is cancelled, so each start call restarts the timer.
            delay?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            // If nothing has ended the session when delay(5) fires, every waiting caller gets a
            // timeout failure and the session is torn down.
            delay = delay(5) { // 超时释放监听和定位
                synchronized(listener) {
                    listener.forEach { myLocationListener ->
                        myLocationListener.onReceiveFail("定位超时！")
                    }
                    dispose()
                }
            }
        }
    }
}
