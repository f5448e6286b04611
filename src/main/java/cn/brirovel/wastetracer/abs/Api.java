/*
 * Builds the backend requests for login, user info, the waste list, messages, cancelling and
 * uploading scanned records, and hands each one to a Volley queue. Each public call forms a URL
 * from getDomainName plus a path and adds the stored token where the endpoint needs it, either as
 * a query parameter or as a form field. It then goes through doPostRequest into doRequest.
 * doRequest wraps the call in a StringRequest whose callbacks pass the raw body, or a formatted
 * error text, to the caller's OnResponseListener.
 */
package cn.brirovel.wastetracer.abs;

import android.text.TextUtils;

import cn.brirovel.wastetracer.model.SerialResultBean;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.llj.common.manager.VolleyManager;
import com.llj.common.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Api {

    private static final String HOST = "203.0.113.10";
    private static final String HTTP_SCHEMA = "http";
    private static final String HTTP_SCHEMA_SUFFIX = "://";



    public static final String TAG = "Api";

    /**
     * The system property "wastetracer.host" (host[:port]) points the app at another backend.
     */
    public static String getDomainName(){
        // The property is read on each call, so changing it affects the next request without a
        // restart.
        return HTTP_SCHEMA + HTTP_SCHEMA_SUFFIX + System.getProperty("wastetracer.host", HOST);
    }

    /**
     * 获取个人信息
     *
     * @param listener 请求监听器
     */
    public static void  getPersonInfo(OnResponseListener listener) {
        String url = getDomainName() + "/App/User/userInfo";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The token is sent as the userId form field.
        hashMap.put("userId", App.getApp().getToken());
        doPostRequest(url, hashMap, listener);
    }

    /**
     * 登录接口
     *
     * @param username 用户名
     * @param pwd      密码
     * @param listener 请求监听器
     */
    public static void login(String username, String pwd, OnResponseListener listener) {
        String url = getDomainName() + "/App/User/login";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("account", username);
        hashMap.put("password", pwd);
        Api.doPostRequest(url, hashMap, listener);
        // Runs as soon as the request is queued, before any response arrives.
        Log.w("API.login", "function over!");
    }

    /**
     * 获取工程进展
     *
     * @param page     页码
     * @param listener 请求监听器
     */
    public static void  getProjectProgress(String  condition, int page, OnResponseListener listener) {
        String url = getDomainName() + "/App/Rubbish/rubbishFetchList";
        HashMap<String, String> hashMap = new HashMap<String, String>();

        // Parameters go in the query string, so the form map sent with the POST stays empty.
        url += ("?agencyId=" + App.getApp().getToken());
        url += ("&status=" + condition);
        url += ("&p=" + page);

        Api.doPostRequest(url, hashMap, listener);
    }

    /**
     *
     * @param page     页码
     * @param listener 请求监听器
     */
    public static void  getMsg( int page, OnResponseListener listener) {
        String url = getDomainName() + "/App/Message/fetchList";
        HashMap<String, String> hashMap = new HashMap<String, String>();

        url += ("?agencyId=" + App.getApp().getToken());
        url += ("&p=" + page);

        Api.doPostRequest(url, hashMap, listener);
    }

    /**
     * 作废单号
     *
     * @param dealId   订单号
     * @param listener 请求监听器
     */
    public static void  cancelRubbish(String dealId, OnResponseListener listener) {
        String url = getDomainName() + "/delapi.php";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The id travels only in the query string.
        url += ("?id=" + dealId);

        Api.doPostRequest(url, hashMap, listener);
    }


    /**
     *
     * @param code      二维码
     * @param serial    数据
     * @param listener 请求监听器
     */
    public static void uploadSerial(String code, SerialResultBean serial, OnResponseListener listener){
        String url = getDomainName() + "/App/Rubbish/saveRubbish";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("agencyId", App.getApp().getToken());
        hashMap.put("code", code);

        hashMap.put("type", serial.mWasteType);
        // Concatenating with an empty string turns the weight into its decimal text.
        hashMap.put("weight", (serial.mWeight + "") );
        Log.w("API.uploadSerial", hashMap.toString());
        Api.doPostRequest(url, hashMap, listener);
    }

    /**
     * get请求
     *
     * @param url      请求地址
     * @param listener 请求监听器
     * @return Request
     */
    private static Request doGetRequest(String url, OnResponseListener listener) {
        return doRequest(Request.Method.GET, url, null, listener);
    }

    /**
     * get请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param listener 请求监听器
     * @return Request
     */
    private static Request doGetRequest(String url, Map<String, String> params, OnResponseListener listener) {
        // Joins entries as key=value pairs separated by '&' and drops the trailing '&', so {a=1,
        // b=2} becomes a=1&b=2 in the map's iteration order, appended after '?'; a null or empty
        // map leaves the URL unchanged.
        String urlParams = "";
        if (params != null && params.size() != 0) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                urlParams += (entry.getKey() + "=" + entry.getValue() + "&");
            }
            urlParams = urlParams.substring(0, urlParams.length() - 1);
            url += "?" + urlParams;
        }
        return doGetRequest(url, listener);

    }

    /**
     * post请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param listener 请求监听器
     * @return Request
     */
    private static Request doPostRequest(String url, Map<String, String> params, OnResponseListener listener) {
        return doRequest(Request.Method.POST, url, params, listener);
    }

    /**
     * 请求处理
     *
     * @param method   请求方式
     * @param url      请求地址
     * @param params   请求参数
     * @param listener 请求回调监听器
     * @return Request
     */
    private static Request doRequest(int method, String url, final Map<String, String> params, final OnResponseListener listener) {
        StringRequest request = null;
        // An empty or null URL returns null without queuing anything, so the listener is never
        // called.
        if (TextUtils.isEmpty(url)) {
            return request;
        }

        // the parameters may carry credentials, so only the path and their names are logged
        Log.w("RequestUrl", url.split("\\?")[0]);
        Log.w("RequestUrl", String.valueOf(params == null ? null : params.keySet()));

        request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("Response", response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("Error.Response", error.getMessage());
                if (listener != null) {
                    listener.onError(parseVolleyError(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null map falls back to the base class's parameters; otherwise the given map is
                // used as the form fields.
                return params != null ? params : super.getParams();
            }
        };
        // The request runs asynchronously, and its callbacks fire later, after this method has
        // returned.
        VolleyManager.getInstance().getRequestQueue().add(request);
        return request;
    }

    /**
     * 获取请求错误信息
     *
     * @param error 网络错误
     * @return String
     */
    private static String parseVolleyError(VolleyError error) {
        // Appends the HTTP status when the server answered: a 500 response gives the fixed prefix,
        // two spaces and 500, while a failure with no response gives the prefix with one trailing
        // space.
        error.printStackTrace();
        String result = "";
        if (error.networkResponse != null) {
            result += " " + error.networkResponse.statusCode;
        }
        return "连接失败 " + result;
    }

    /**
     * onError receives formatted error text, and onResponse receives the raw response body.
     */
    public interface OnResponseListener {
        void onError(String errorMsg);

        void onResponse(String responseResult);
    }
}
