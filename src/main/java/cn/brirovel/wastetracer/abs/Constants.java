/*
 * Holds the preference key under which App stores the login token.
 */
package cn.brirovel.wastetracer.abs;

/**
 * 公用参数配置
 */

public class Constants {
    public static String PREF_KEY_TOKEN = "token";

}
