// Stand-in for the app's update helper in the AppUpdate package (no update service here): asks the user,
// then opens the download URL in a viewer (ACTION_VIEW). A forced update can't be dismissed.
package com.azhon.appupdate

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class UpdateConfig {
    var force = false
    fun setForceUpdate(force: Boolean) { this.force = force }
}

fun update(activity: Activity, downloadUrl: String, newVersion: String, content: String, config: (UpdateConfig) -> Unit) {
    val c = UpdateConfig().also(config)
    AlertDialog.Builder(activity).setTitle(newVersion).setMessage(content).setCancelable(!c.force)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        }
        .apply { if (!c.force) setNegativeButton(android.R.string.cancel, null) }
        .show()
}
