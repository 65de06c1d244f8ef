/*
 * Lists the courses stored for offline study, read synchronously from TyuOfflineCourseManager
 * rather than requested over the network. The list carries a header view and has pulling disabled.
 * loadData fills the rows, switches between the list and a hint layout, and shows the edit text
 * only when rows exist. The screen reloads its rows on every restart, and the edit text opens
 * DelColletionActivity.
 */
package com.quatanor.shangke.biz.myCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.DelColletionActivity;
import com.quatanor.shangke.biz.myCenter.adapter.OffLineLessonAdapter;
import com.quatanor.shangke.lib.model.OfflinePageListHeader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuOfflineCourseManager;

public class OffLineCourseActivity extends BizBaseActivity {
    
    public PullToRefreshListView offLineLessonList;
    public List<Map<String, Object>> listData;
    public OffLineLessonAdapter offlineAdapter;
    
    private LinearLayout hintLayout;
    public TextView editTv;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.out_line_lesson_layout);
        setHeadTitle("离线学习");
        hintLayout = (LinearLayout)findViewById(R.id.off_line_hint_ll);
        offLineLessonList = (PullToRefreshListView)findViewById(R.id.off_line_lesson_list);
        ListView refreshableView = offLineLessonList.getRefreshableView();
        OfflinePageListHeader listHeader = new OfflinePageListHeader(this, R.layout.offline_page_list_header);
        // The header is added before setAdapter, the order older Android ListView versions require
        // for header views.
        refreshableView.addHeaderView(listHeader.getView());
        // Pulling is off; rows change only through loadData.
        offLineLessonList.setMode(PullToRefreshBase.Mode.DISABLED);
        offlineAdapter = new OffLineLessonAdapter(this);
        offLineLessonList.setAdapter(offlineAdapter);
        editTv = (TextView)findViewById(R.id.out_line_lesson_edit_tv);
        editTv.setOnClickListener(new ClickOutLineLessonEditHandle(this));
        listData = new ArrayList<Map<String, Object>>();
        loadData();
    }

    @Override
    protected void onRestart() {
        // loadData appends, so the rows are cleared first. Without this, 3 stored courses would
        // show as 6 after one return to the screen.
        listData.clear();
        loadData();
        super.onRestart();
    }
    
    private void loadData() {
        List<Map<String, Object>> list = TyuOfflineCourseManager.getInstance().getUserOffLineCrouseData();//取offLine数据
        listData.addAll(list);
        offlineAdapter.setData(listData);
        // An empty result shows the hint layout in place of the list. This checks the fresh result
        // and editTv checks listData, which agree because listData was empty before the append.
        if(list.size() <= 0){
            hintLayout.setVisibility(View.VISIBLE);
            offLineLessonList.setVisibility(View.GONE);
        } else {
            hintLayout.setVisibility(View.GONE);
            offLineLessonList.setVisibility(View.VISIBLE);
        }
        offlineAdapter.notifyDataSetChanged();
        offLineLessonList.onRefreshComplete();
        if (listData.size() > 0)
            editTv.setVisibility(View.VISIBLE);
        else 
            editTv.setVisibility(View.INVISIBLE);
    }
    
    private class ClickOutLineLessonEditHandle implements View.OnClickListener {
        private OffLineCourseActivity outLineLessonActivity;
        /**
         * The activity is kept as the context for the launch; 0 is passed as it stands.
         */
        public ClickOutLineLessonEditHandle(OffLineCourseActivity outLineLessonActivity) {
            this.outLineLessonActivity = outLineLessonActivity;
        }

        @Override
        public void onClick(View v) {
            DelColletionActivity.startActivity(outLineLessonActivity, 0);
        }
    }
}
