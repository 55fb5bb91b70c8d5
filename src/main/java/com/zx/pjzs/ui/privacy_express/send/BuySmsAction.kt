/*
 * Opens the SMS purchase screen from the owning callback's activity, tagging the launch with an
 * "entrance" extra of "send".
 */
package com.zx.pjzs.ui.privacy_express.send

import android.content.Intent
import com.zx.pjzs.ui.buy_sms.BuySmsActivity

class BuySmsAction(private val owner: SendCountCallback) : () -> Unit {
    override fun invoke() {
        val intent = Intent(owner.activity, BuySmsActivity::class.java)
        intent.putExtra("entrance", "send")
        owner.activity.startActivity(intent)
    }
}
