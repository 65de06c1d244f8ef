/*
 * Shows the outcome of a quiz that was not fully correct. Each wrong question title, passed as the
 * "error" string list inside the intent's "bundle" extra, becomes its own single-line row. One
 * button just closes the screen; the other opens MyCourseActivity with 0 and then closes.
 */
package com.quatanor.shangke.biz.lession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.MyCourseActivity;

import java.util.ArrayList;

public class LessionFailActivity extends BizBaseActivity {
    private Button mMainView, mOtherView;
    private TextView mContentView;
    private LinearLayout mContentViewLayout;
    private int lessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_lession_fail);
        lessionId = getIntent().getIntExtra("lessionid", 0);
        setHeadTitle(R.string.quiz_title);
        findView();
    }

    private void findView() {
        mMainView = (Button) findViewById(R.id.main);
        mOtherView = (Button) findViewById(R.id.other);
        mContentView = (TextView) findViewById(R.id.content);
        mContentViewLayout = (LinearLayout) findViewById(R.id.content_layout);
        mMainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOtherView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCourseActivity.actionStart(LessionFailActivity.this, 0);
                finish();
            }
        });
        // Expects the caller to supply a "bundle" extra, as LessionQuizActivity.openLessionFail
        // does.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ArrayList<String> list = bundle.getStringArrayList("error");
        // An empty or absent list adds no rows and hides the content text view.
        if (list != null && list.size() > 0) {
            for (String item : list) {
                TextView textView = new TextView(this);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(
                        R.color.color_3_7d7d7d));
                // Each title is prefixed with a dot so the rows read as a bulleted list under
                // content_layout.
                textView.setText(" · " + item);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // Titles longer than one line are cut with an ellipsis at the end. The 10 px top
                // padding spaces the rows apart.
                textView.setPadding(0, 10, 0, 0);
                mContentViewLayout.addView(textView);
            }
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }
    }

}
