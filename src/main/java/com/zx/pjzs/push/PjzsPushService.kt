/*
 * Subclasses the igexin SDK PushService and passes start commands to it unchanged.
 */
package com.zx.pjzs.push

import android.content.Intent
import com.igexin.sdk.PushService

class PjzsPushService : PushService() {

    override fun onStartCommand(p0: Intent?, p1: Int, p2: Int): Int {
        return super.onStartCommand(p0, p1, p2)
    }
}
