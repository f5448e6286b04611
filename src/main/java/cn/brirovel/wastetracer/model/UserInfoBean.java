/*
 * Builds the AccountInfo to be stored from a login answer's data object, copying nine string
 * fields.
 */
package cn.brirovel.wastetracer.model;

import com.llj.common.database.AccountInfo;

import org.json.JSONObject;

/**
 * 登录返回的机构信息
 */
public class UserInfoBean {

    /**
     * @param data the "data" object of a login answer
     */
    public static AccountInfo parse(Object data) {
        JSONObject json = (JSONObject) data;
        // Argument order must match AccountInfo's constructor; a missing key becomes an empty
        // string.
        return new AccountInfo(json.optString("id"), json.optString("name"), json.optString("bossname"),
                json.optString("operatorname"), json.optString("bossphone"), json.optString("city"),
                json.optString("district"), json.optString("town"), json.optString("address"));
    }
}
