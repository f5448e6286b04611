/*
 * Turns one page of message JSON into MsgBean objects, one per array element in order, keeping
 * title, creation time and content as strings.
 */
package cn.brirovel.wastetracer.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MsgBean {

    public String mTitle;
    public String mCreateTime;
    public String mContent;

    /**
     * @param data the "data" array of a message page
     */
    public static List<MsgBean> parsePro(Object data) {
        // Any data that is not a JSONArray throws ClassCastException.
        JSONArray array = (JSONArray) data;
        List<MsgBean> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            MsgBean bean = new MsgBean();
            // optString gives an empty string rather than null for a missing key.
            bean.mTitle = json.optString("title");
            bean.mCreateTime = json.optString("create_time");
            bean.mContent = json.optString("content");
            beans.add(bean);
        }
        return beans;
    }
}
