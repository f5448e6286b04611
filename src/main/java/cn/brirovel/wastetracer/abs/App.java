/*
 * Application subclass that keeps a static reference to itself and at start-up sets up logging,
 * crash reporting, preferences, networking, the local database and push messaging. It also reads
 * and writes the login token in preferences, which Api sends with its requests.
 */
package cn.brirovel.wastetracer.abs;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.llj.common.manager.DBManager;
import com.llj.common.manager.SPManager;
import com.llj.common.manager.VolleyManager;
import com.llj.common.utils.Log;
import com.tencent.bugly.Bugly;

public class App extends Application{

    private static App sApp;

    public static App getApp() {
        return sApp;
    }

    /**
     * 获取用户登录信息
     * @return 用户ID
     */
    public String getToken() {
        return SPManager.getInstance().getString(Constants.PREF_KEY_TOKEN, null);
    }

    /**
     * 设置用户登录信息
     * @param token 用户ID
     */
    public void setToken(String token) {
        SPManager.getInstance().putString(Constants.PREF_KEY_TOKEN, token);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApp returns null until this line has run.
        sApp = this;
        Log.setLoggable(Configs.LOGABLE);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        SPManager.getInstance().init(this);
        VolleyManager.getInstance().init(this);
        DBManager.getInstance().initDaoSession(this, "wastemanager.db");
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }
}
