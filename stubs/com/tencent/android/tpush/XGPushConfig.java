// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves:
// keeps the push settings the app gives in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("other_push", enable).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        prefs(context).edit().putString("mipush_app_id", appId).apply();
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString("mipush_app_key", appKey).apply();
    }
}
