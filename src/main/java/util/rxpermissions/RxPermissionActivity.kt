/*
 * Requests CALL_PHONE when the activity is created. If it is granted, the number from the
 * "phoneNumber" extra is dialled. If it is refused but may be asked again, a toast is shown.
 * Otherwise the app's settings page opens. Every branch finishes the activity.
 */
package util.rxpermissions

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import util.IntentUtils
import util.toast

class RxPermissionActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val phoneNumber = intent?.getStringExtra("phoneNumber")
        requestRxPermission(
            arrayOf(Manifest.permission.CALL_PHONE),
            {
                //授予过权限 可直接打电话
                val phoneIntent = Intent(Intent.ACTION_CALL)
                // The call is started through util.extended.application rather than this activity,
                // so the intent carries FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs
                // to start an activity.
                phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val data = Uri.parse("tel:$phoneNumber")
                phoneIntent.data = data
                util.extended.application.startActivity(phoneIntent)
                finish()
            },
            {
                //拒绝过权限 不去授权 不走下个页面
                "允许权限后才能拨打电话奥".toast()
                finish()
            },
            {
                //去设置页面授予权限 并关闭当前页面
                IntentUtils.goToAppSetting(this, 0)
                finish()
            }
        )
    }
}
