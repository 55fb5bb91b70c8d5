/*
 * Lazily created singleton that keeps the Application, builds the common headers and parameters
 * for requests, and passes data between activities. Data passing goes through a key-based table of
 * OnActivityResult entries. startActForResult stores an entry and starts the target activity. The
 * target reads the entry's param with getDataTable, and setActivityResult delivers the result to
 * the entry and then removes the key.
 */
package base

import android.app.Application
import android.content.Context
import android.content.Intent
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import util.DeviceUtil
import util.MMKVUtil
import java.util.Hashtable

class CommApplication : ApplicationService {

    /**
     * Set by initApplication; reading it before that throws.
     */
    lateinit var application: Application
        private set

    var loginSuccess: (() -> Unit)? = null


    override fun initApplication(application: Application) {
        this.application = application
        initLogger()
    }


    /**
     * log日志
     */
    private fun initLogger() {
        Logger.addLogAdapter(object : AndroidLogAdapter() {})
    }

    /**
     * 添加公共头
     */
    fun getCommonHeads(): HashMap<String, String> {
        val headsParams = HashMap<String, String>()
        // The token is read on every call, so a newly saved token is used by the next request.
        headsParams["Authorization"] = "Bearer " + MMKVUtil.instance().token
        return headsParams
    }

    /**
     * 添加公共参数
     */
    fun getCommonParams(): HashMap<String, String> {
        val commonParams = HashMap<String, String>()
        commonParams["device_token"] = DeviceUtil.deviceToken
        //添加utdid
        commonParams["device_unique_code"] = DeviceUtil.getUtdid()
        commonParams["app_package"] = DeviceUtil.getPackageName()
        commonParams["app_version"] = DeviceUtil.getVersionName()
        commonParams["android_id"] = DeviceUtil.getAndroidID()
        commonParams["brand"] = DeviceUtil.getBrand()
        commonParams["sdk_version"] = DeviceUtil.getSDkVersion()
        commonParams["model"] = DeviceUtil.getModel()
        commonParams["operation_system"] = "ANDROID"
        commonParams["cid"] = MMKVUtil.instance().getString("cid", "")
        //添加渠道号
        commonParams["channel"] = DeviceUtil.getChannel()
        return commonParams
    }

    /**
     * 界面间传值代码。
     */
    private val dataTable = Hashtable<String, OnActivityResult<Any?, Any?>>()

    fun <T, R> setDataTable(key: String, baseOnActivityResult: OnActivityResult<T, R>) {
        // The unchecked cast erases the types, so a mismatch only shows up when param or the
        // result is used.
        this.dataTable[key] = baseOnActivityResult as OnActivityResult<Any?, Any?>
    }

    fun <T> getDataTable(key: String, removeKey: Boolean): T? {
        // Returns the entry's param, not the callback; it returns null when the key is absent, and
        // also when param itself is null.
        return this.dataTable[key]?.let {
            if (removeKey) {
                this.dataTable.remove(key)
            }
            it.param as T
        }
    }

    fun <T, R> startActForResult(
        cls: Class<*>,
        context: Context,
        key: String,
        baseOnActivityResult: OnActivityResult<T, R>
    ) {
        setDataTable(key, baseOnActivityResult)
        // A plain startActivity call: the result comes back through the table, not through
        // onActivityResult.
        context.startActivity(Intent().setClass(context, cls))
    }


    fun removeDataTable(key: String) {
        dataTable[key]?.also {
            dataTable.remove(key)
        }
    }

    fun <R> setActivityResult(key: String, result: R?) {
        // The callback runs only if the key is still present, and the entry is removed afterwards,
        // so a second call with the same key does nothing.
        dataTable[key]?.let {
            it.onReceived(result)
        }
        removeDataTable(key)
    }


    companion object {

        @JvmStatic
        fun get(): CommApplication {
            return SingletonHolder.instance
        }
    }

    private object SingletonHolder {
        /**
         * Kotlin's lazy is synchronized by default, so only one instance is created.
         */
        val instance: CommApplication by lazy { CommApplication() }
    }
}
