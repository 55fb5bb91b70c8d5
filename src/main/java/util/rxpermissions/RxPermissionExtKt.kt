package util.rxpermissions

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Process
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import util.MMKVUtil
import util.extended.application
import util.extended.showDialog
import widget.TipOneDialog

const val zero = 0

/**
 * 检查是否有权限
 * @receiver String 权限
 * @return Boolean 是否有权限
 */
fun String.checkPermission(): Boolean {
    // Checks this process's own pid and uid against the application context, so no activity is
    // involved.
    return PermissionChecker.checkPermission(
        application,
        this,
        Process.myPid(),
        Process.myUid(),
        application.packageName
    ) == PermissionChecker.PERMISSION_GRANTED
}

/**
 * 定位服务是否开启 (gps或网络定位)
 * @return Boolean 是否开启
 */
fun isLocationEnabled(): Boolean {
    var gps = false
    var network = false
    val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    //gps定位
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        gps = true
    }
    //网络定位
    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        network = true
    }
    return gps || network
}

/**
 * 开启Rx权限集合
 * @receiver FragmentActivity
 * @param permissions Array<String> 权限列表
 * @param granted Function0<Unit> 授予
 * @param again Function0<Unit> 再次申请
 * @param toSetting Function0<Unit> 不再弹框提示
 * @return Disposable
 */
fun FragmentActivity.requestRxPermission(
    permissions: Array<String>,
    granted: () -> Unit,
    again: () -> Unit,
    toSetting: () -> Unit
): Disposable {
    // Emits one combined result: granted only if every permission is granted, and rationale if any
    // denied permission may still be asked. Otherwise at least one permission was denied for good.
    return RxPermissions(this)
        .requestEachCombined(
            *permissions
        )
        .subscribe {
            //是否全部授权 如果有任一未授权 该参数为false
            if (it.granted) {
                //继续操作
                granted()
            } else if (it.shouldShowRequestPermissionRationale) {
                // 拒绝权限，但允许下次再次请求
                again()
            } else {
                //Never ask again 被拒绝
                toSetting()
            }
        }
}

/**
 * 开启Rx权限集合
 * @receiver Fragment
 * @param sp String? 第一次申请前弹框提示的内容 需要结合key使用
 * @param key String? 保存是否已提示过的key
 * @param permissions Array<String> 申请的权限
 * @param granted Function0<Unit> 授权成功后的操作
 * @param again Function1<Boolean, Unit> 拒绝但可再次请求时的函数 提示框确定时传入false
 * @param toSetting Function0<Unit> 拒绝且不再询问时的函数
 * @return Disposable? 订阅者 弹出提示框时为null
 */
fun Fragment.requestRxPermission(
    sp: String? = null,
    key: String? = null,
    permissions: Array<String>,
    granted: () -> Unit,
    again: (next: Boolean) -> Unit,
    toSetting: () -> Unit
): Disposable? {
    // The tip shows at most once per key, because the flag is stored before the dialog appears. An
    // empty sp or a missing key goes straight to the request.
    if (sp != null && key != null && sp.isNotEmpty() && MMKVUtil.instance().getInt(key, 0) == 0) {
        MMKVUtil.instance().setInt(key, 1)
        // 如果是第一次进入按钮,添加提示框 然后返回null 不继续获取权限了
        showDialog {
            TipOneDialog(this) {
                it.setTitle("温馨提示")
                it.setContent(sp)
                it.setOkText("知道了")
                it.setOkFun {
                    // false means the dialog, not a denial, led here, and no permission has been
                    // requested yet.
                    again(false)
                }
            }
        }
        // Nothing was requested this time. The next call with the same key requests directly.
        return null
    } else {
        //不是第一次,直接请求权限
        return RxPermissions(this)
            .requestEachCombined(
                *permissions
            )
            .subscribe {
                //是否全部授权 如果有任一未授权 该参数为false
                if (it.granted) {
                    //继续操作
                    granted()
                } else if (it.shouldShowRequestPermissionRationale) {
                    // 拒绝权限，但允许下次再次请求
                    again(true)
                } else {
                    //Never ask again 被拒绝
                    toSetting()
                }
            }
    }
}

@JvmName("requestRxPermissionFor")
fun requestRxPermission(
    fragment: Fragment,
    sp: String?,
    key: String?,
    permission: Array<String>,
    onAllowed: () -> Unit,
    onDenied: (next: Boolean) -> Unit,
    onNeverAsk: () -> Unit
) = fragment.requestRxPermission(sp, key, permission, onAllowed, onDenied, onNeverAsk)


/**
 * 检查是否有该权限
 * @receiver Context
 * @param permission String 权限
 * @return Boolean 是否有
 */
fun Context.checkPermission(permission: String): Boolean {
    // Unlike String.checkPermission, this uses the given context and compares only against
    // PERMISSION_GRANTED.
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}
