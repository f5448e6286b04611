/*
 * Completes a login once JPush reports the alias result. On code 0 with a non-empty alias, it
 * stores the account row, sets the token to the account id, closes the dialog and replaces
 * ActLogin with the hub. These are the same steps as ActLogin's own success path. Any other result
 * goes to the listener's onError.
 */
package cn.brirovel.wastetracer;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.TagAliasCallback;
import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.abs.App;

import com.llj.common.database.AccountInfo;
import com.llj.common.manager.DBManager;

import java.util.Set;

class LoginTagCallback implements TagAliasCallback {
    final ActLogin mActivity;
    final Api.OnResponseListener mListener;
    final AccountInfo mAccountInfo;

    LoginTagCallback(ActLogin activity, Api.OnResponseListener onResponseListener, AccountInfo accountInfo) {
        mActivity = activity;
        mListener = onResponseListener;
        mAccountInfo = accountInfo;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // Both a zero code and a non-empty alias are required; failing either one counts as
        // failure.
        if (code == 0 && !TextUtils.isEmpty(alias)) {
            DBManager.getInstance().getDaoSession().getAccountInfoDao().insertOrReplace(mAccountInfo);
            // Set after the row is saved, so a lookup by token finds it.
            App.getApp().setToken(mAccountInfo.getAccountId());
            mActivity.dismissProgressDialog();
            mActivity.startActivity(new Intent(mActivity, ActFrame.class));
            mActivity.finish();
        } else {
            // The listener receives a fixed retry message instead of the code.
            mListener.onError("登录失败，请重试");
        }
    }
}
