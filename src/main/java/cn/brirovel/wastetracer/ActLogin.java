/*
 * Login screen. On creation it jumps to the hub when a token is stored and the local account table
 * has a row under that token. Otherwise the user enters a name and password. The server reply is
 * parsed into an account row and saved under its account id. That id then becomes the token and
 * the hub opens. Back works as in ActFrame: a second press within three seconds closes the screen.
 */
package cn.brirovel.wastetracer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.abs.App;
import cn.brirovel.wastetracer.abs.BaseActivity;
import cn.brirovel.wastetracer.abs.Result;
import cn.brirovel.wastetracer.model.UserInfoBean;

import com.llj.common.database.AccountInfo;
import com.llj.common.manager.DBManager;
import com.llj.common.utils.StringUtil;

public class ActLogin extends BaseActivity {

    private EditText mEtPhone;
    private EditText mEtPwd;
    private long mPressedBackTime;

    @Override
    public void onBackPressed() {
        long currTime = System.currentTimeMillis();
        if (currTime - mPressedBackTime > 3000) {
            showLongToast("再次轻触返回键退出程序");
            mPressedBackTime = currTime;
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_layout);

        //判断是否已经登录过
        String token = App.getApp().getToken();
        // The token doubles as the account table key. A token with no matching row falls through
        // to the login form.
        if (!StringUtil.isEmpty(token)) {
            AccountInfo accountInfo = DBManager.getInstance().getDaoSession().getAccountInfoDao().load(token);
            if (accountInfo != null) {
                Intent intent = new Intent(this, ActFrame.class);
                startActivity(intent);
                // The method does not return here, so initView still runs on the finishing
                // activity.
                finish();
            }
        }
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        mEtPhone = findViewById(R.id.act_login_et_phone);
        mEtPwd = findViewById(R.id.act_login_et_pwd);
        findViewById(R.id.act_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, so an empty name is reported before the
                // password is looked at.
                if (StringUtil.isEmpty(mEtPhone)) {
                    showLongToast("请输入用户名");
                    return;
                }
                if (StringUtil.isEmpty(mEtPwd)) {
                    showLongToast("请输入密码");
                    return;
                }
                // The dialog is closed on success and on every failure, because server errors are
                // routed through onError.
                showProgressDialog();

                Api.login(mEtPhone.getText().toString(), mEtPwd.getText().toString(), new Api.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Result result = Result.parse(response);
                        // The row is saved before the token is set, so screens that load the
                        // account by token find it.
                        if (result.success()) {
                            final AccountInfo accountInfo = UserInfoBean.parse(result.mData);
                            DBManager.getInstance().getDaoSession().getAccountInfoDao()
                                    .insertOrReplace(accountInfo);
                            App.getApp().setToken(accountInfo.getAccountId());
                            dismissProgressDialog();
                            startActivity(new Intent(ActLogin.this, ActFrame.class));
                            finish();
                        } else {
                            onError(result.mErrMsg);
                        }
                    }

                    @Override
                    public void onError(String err) {
                        dismissProgressDialog();
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than passing null.
                        showTipDialog("" + err);
                    }
                });
            }
        });

    }

    /**
     * Static launcher; ActFrame uses it for logout.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ActLogin.class));
    }
}
