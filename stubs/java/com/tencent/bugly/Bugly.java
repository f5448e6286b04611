/*
 * Stand-in for the Bugly crash reporting SDK, whose real one reports to its maker's servers, which
 * no machine here may contact. It reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
