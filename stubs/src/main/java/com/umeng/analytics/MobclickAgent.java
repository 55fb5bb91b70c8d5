// Stand-in for Umeng analytics (com.umeng.analytics): no analytics service here, so nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import java.util.Map;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
