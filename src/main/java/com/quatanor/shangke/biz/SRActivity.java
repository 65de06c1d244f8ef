/*
 * Shows one checkbox that is stored in shared preferences under IS_DEMO, with false as the
 * default, and is mirrored into the static SystemConfig.READ_SDCARD. Each toggle writes both
 * places.
 */
package com.quatanor.shangke.biz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quatanor.R;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;

/**
 * <p>
 * Description:配置阅读load方式和数据加载方式
 *
 */
public class SRActivity extends Activity {
    private static String IS_DEMO = "IS_DEMO";

    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        boolean isDemo = SharedPreferencesUtil.getBooleanValue(this, IS_DEMO, false);
        checkBox.setChecked(isDemo);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferencesUtil.saveValue(SRActivity.this, IS_DEMO, isChecked);
                SystemConfig.READ_SDCARD = isChecked;

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the static flag from storage each time the screen is shown, so it matches the
        // saved value.
        SystemConfig.READ_SDCARD = SharedPreferencesUtil.getBooleanValue(this, IS_DEMO, false);
    }
}
