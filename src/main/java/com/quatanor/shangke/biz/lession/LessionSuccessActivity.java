/*
 * Screen with two buttons. The main button calls ActivityManager.clearOtherNOMainAndThis, opens
 * MyCourseActivity with 1, then closes this screen. The other button sets
 * LessionInfoActivity.isFinsh to true and closes this screen.
 */
package com.quatanor.shangke.biz.lession;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quatanor.R;
import com.quatanor.shangke.base.ActivityManager;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.MyCourseActivity;

public class LessionSuccessActivity extends BizBaseActivity
{
    private Button mMainView;
    private Button mOtherView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_lession_succes);
        setHeadTitle(R.string.quiz_title);
        findView();
    }
    
    private void findView()
    {
        mMainView = (Button)findViewById(R.id.main);
        mOtherView = (Button)findViewById(R.id.other);
        mMainView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Runs before MyCourseActivity is started, so the new screen is started after the
                // clear.
                ActivityManager.getInstance().clearOtherNOMainAndThis(LessionSuccessActivity.this);
                MyCourseActivity.actionStart(LessionSuccessActivity.this, 1);
                finish();
            }
        });
        
        mOtherView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The flag is static, so it stays true on the class after this screen finishes.
                LessionInfoActivity.isFinsh = true;
                finish();
            }
        });
    }
}
