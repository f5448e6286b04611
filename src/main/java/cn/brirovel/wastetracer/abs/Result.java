/*
 * Turns a raw response body into a status, a payload and an error message. A body counts as
 * successful only when it is JSON with status 1. An empty body, malformed JSON or any other status
 * sets mSuccess false with a message; for other statuses the message is taken from the data field,
 * or a default when that field is absent.
 */
package cn.brirovel.wastetracer.abs;

import com.llj.common.utils.Log;
import com.llj.common.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果解析类
 */

public class Result {

    public int mStatus;
    private boolean mSuccess;
    public String mErrMsg;
    public Object mData;
    public static Result parse(String resultString) {
        Log.w("Result", resultString);
        Result result = new Result();
        if (StringUtil.isEmpty(resultString)) {
            result.mSuccess = false;
            result.mErrMsg = "连接失败！";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                // A missing status reads as 0, which counts as a failure.
                result.mStatus = jsonObject.optInt("status");
                result.mData = jsonObject.opt("data");
                if (result.mStatus == 1) {
                    result.mSuccess = true;
                } else{
                    result.mSuccess = false;
                    result.mErrMsg = jsonObject.optString("data", "请求失败！");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                result.mSuccess = false;
                result.mErrMsg = "数据出错！";
            }
        }
        return result;
    }

    public boolean success() {
        return this.mSuccess;
    }
}
