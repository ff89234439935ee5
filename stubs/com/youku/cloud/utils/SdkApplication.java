// Stand-in for the Youku cloud player SDK (com.youku.cloud.utils), which no registry serves:
// the application context, recorded when the first YoukuPlayerView is made.
package com.youku.cloud.utils;

import android.content.Context;

public class SdkApplication {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
