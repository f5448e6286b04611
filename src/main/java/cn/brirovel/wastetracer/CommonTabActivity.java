/*
 * Hosts the waste history list: a titled toolbar above one CommonListFragment in the tab
 * container.
 */
package cn.brirovel.wastetracer;

import android.os.Bundle;

import cn.brirovel.wastetracer.abs.BaseActivity;

/**
 * Waste history: holds one CommonListFragment.
 */
public class CommonTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tab_layout);
        initToolbar("历史垃圾");
        // Skipped on recreation, when the fragment manager restores the earlier fragment; adding
        // it again would stack a second list.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_tab_container, new CommonListFragment()).commit();
    }
}
