package com.llj.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's SharedPreferences. init must be called first, from Application.onCreate.
 */
public class SPManager {

    private static final SPManager sInstance = new SPManager();
    private SharedPreferences mPreferences;

    public static SPManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
