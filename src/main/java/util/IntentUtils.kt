/*
 * Starts the system settings page for this app's package, with a package: Uri; the result comes
 * back to the activity's onActivityResult under requestCode.
 */
package util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentUtils {
    /**
     * Opens this app's page in the system settings.
     */
    fun goToAppSetting(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)),
            requestCode
        )
    }
}
