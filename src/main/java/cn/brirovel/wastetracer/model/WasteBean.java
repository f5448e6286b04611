/*
 * Parses one page of waste record JSON into WasteBean objects in array order, each holding code,
 * creation time, weight and location as strings.
 */
package cn.brirovel.wastetracer.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾记录
 */
public class WasteBean {

    public String mCode;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String mCreateTime;
    /**
     * Kept as the server's text; for example, an upload of 3.5 from the capture form comes back as
     * "3.5".
     */
    public String mWeight;
    public String mLocation;

    /**
     * @param data the "data" array of a record page
     */
    public static List<WasteBean> parsePro(Object data) {
        // An empty array gives an empty list; data that is not a JSONArray throws
        // ClassCastException.
        JSONArray array = (JSONArray) data;
        List<WasteBean> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            WasteBean bean = new WasteBean();
            bean.mCode = json.optString("code");
            bean.mCreateTime = json.optString("create_time");
            bean.mWeight = json.optString("weight");
            bean.mLocation = json.optString("location");
            beans.add(bean);
        }
        return beans;
    }
}
