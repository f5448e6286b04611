/*
 * Hub screen shown after login. Its five tiles each open another screen and show a short toast.
 * Back must be pressed twice within three seconds to close it. A launch intent carrying the logout
 * type clears the stored token and sends the user to the login screen instead of wiring the tiles.
 * checkStartType runs both in onCreate and in onNewIntent, so a logout request also reaches an
 * instance that is already running. JPush is told of every resume and pause.
 */
package cn.brirovel.wastetracer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.brirovel.wastetracer.abs.App;
import cn.brirovel.wastetracer.abs.BaseActivity;
import cn.brirovel.wastetracer.zxing.CheckCaptureActivity;

public class ActFrame extends BaseActivity {

    /**
     * Intent extra key written by startActivity and read by checkStartType. When the extra is
     * absent it reads as 0, which matches no StartType.
     */
    public static final String EXTRA_START_TYPE = "type";

    /**
     * Launch modes carried as integer extras. Only LOGOUT (10) exists, so any other value opens
     * the normal hub.
     */
    public enum StartType {
        LOGOUT(10),
        ;
        private int mType;

        StartType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mPressedBackTime;

    @Override
    public void onBackPressed() {
        long currTime = System.currentTimeMillis();
        // Example: presses at 10000 ms and 12000 ms are 2000 ms apart, so the second press
        // finishes the screen. A press at 16000 ms instead would only show the hint again and
        // re-arm it.
        if (currTime - mPressedBackTime > 3000) {
            showLongToast("再次轻触返回键退出程序");
            mPressedBackTime = currTime;
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_frame_layout);
        // On logout the activity is already finishing, so the tile handlers are never wired.
        if (checkStartType(getIntent()))
            return;
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result is ignored here. The views set up in onCreate stay as they are.
        checkStartType(intent);
    }

    /**
     * Returns true once it has handled a logout. The token is cleared before ActLogin starts, so
     * its onCreate finds no saved session and stays on the login form.
     */
    private boolean checkStartType(Intent intent) {
        if (intent.getIntExtra(EXTRA_START_TYPE, 0) == StartType.LOGOUT.getType()) {
            App.getApp().setToken(null);
            ActLogin.startActivity(this);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Each tile opens its screen first and then shows a toast with the tile's label.
     */
    private void initView() {
        findViewById(R.id.act_frame_frame_person_center)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ActFrame.this, ActPersonCenter.class));
                        showShortToast("机构信息");
                    }
                });
        findViewById(R.id.act_frame_frame_setting)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ActFrame.this, ActSetting.class));
                        showShortToast("设置");
                    }
                });
        findViewById(R.id.act_frame_frame_new)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ActFrame.this, CheckCaptureActivity.class));
                        showShortToast("新垃圾");
                    }
                });
        findViewById(R.id.act_frame_frame_history)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ActFrame.this, CommonTabActivity.class));
                        showShortToast("历史垃圾");
                    }
                });
        findViewById(R.id.act_frame_frame_msg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ActFrame.this, ActMsg.class));
                        showShortToast("信息");
                    }
                });
    }

    /**
     * Always attaches a start type, so every caller chooses the mode. Passing LOGOUT triggers the
     * logout branch in checkStartType.
     */
    public static void startActivity(Context context, StartType startType) {
        Intent intent = new Intent(context, ActFrame.class);
        intent.putExtra(EXTRA_START_TYPE, startType.getType());
        context.startActivity(intent);
    }
}
