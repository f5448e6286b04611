/*
 * Stand-in for the JPush push SDK, which no package registry here serves. It keeps the calls that
 * the app makes and receives no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
