// Stand-in for MobSDK (com.mob), which no registry serves: init has nothing to set up here.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context ctx) {
    }
}
