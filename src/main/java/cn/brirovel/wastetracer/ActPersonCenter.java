/*
 * Shows the logged-in institution's details from the local account table, loading the row keyed by
 * the current token. These values come from what the login stored, not from a fresh server call.
 * The toolbar's up arrow closes the screen.
 */
package cn.brirovel.wastetracer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.abs.App;
import cn.brirovel.wastetracer.abs.BaseActivity;

import com.llj.common.database.AccountInfo;
import com.llj.common.manager.DBManager;

public class ActPersonCenter extends BaseActivity {

    private TextView mTvHospital;
    private TextView mTvBossName;
    private TextView mTvOperator;
    private TextView mTvPhone;
    private TextView mTvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_center_layout);
        initView();
        // Precondition: a row must exist for the token, because setData reads its fields without a
        // null check.
        setData(DBManager.getInstance().getDaoSession().getAccountInfoDao().load(App.getApp().getToken()));
    }

    private void getData() {
        Api.getPersonInfo(new Api.OnResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("机构信息");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mTvHospital = findViewById(R.id.act_person_center_hospital);
        mTvBossName = findViewById(R.id.act_person_center_boss_name);
        mTvOperator = findViewById(R.id.act_person_center_operator);
        mTvPhone = findViewById(R.id.act_person_center_phone);
        mTvAddress = findViewById(R.id.act_person_center_address);
    }

    private void setData(AccountInfo accountInfo) {
        mTvHospital.setText(accountInfo.getName());
        mTvBossName.setText(accountInfo.getBossname());
        mTvOperator.setText(accountInfo.getOperatorname());
        mTvPhone.setText(accountInfo.getBossphone());
        // City, district, town and street are joined with no separators. By string concatenation,
        // a null part appears as the text "null".
        mTvAddress.setText(accountInfo.getCity() + accountInfo.getDistrict() + accountInfo.getTown() + accountInfo.getAddress());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
