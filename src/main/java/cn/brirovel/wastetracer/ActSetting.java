/*
 * Shows the settings screen under a titled toolbar with a back arrow. Its logout button starts
 * ActFrame with the LOGOUT start type, and this screen does none of the logout work itself.
 */
package cn.brirovel.wastetracer;

import android.os.Bundle;
import android.view.View;

import cn.brirovel.wastetracer.abs.BaseActivity;

/**
 * Settings: logging out goes through ActFrame, which clears the token and opens ActLogin.
 */
public class ActSetting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_layout);
        initToolbar("设置");
        findViewById(R.id.act_setting_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActFrame.startActivity(ActSetting.this, ActFrame.StartType.LOGOUT);
            }
        });
    }
}
