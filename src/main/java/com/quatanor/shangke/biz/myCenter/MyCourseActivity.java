/*
 * Shows the user's courses in three tabbed pull-to-refresh lists, each with its own rows, adapter,
 * page counter and empty-hint frame. The first load, a tab switch or a pull calls a request
 * method, which checks the connection and starts a worker thread. The thread shows the progress
 * dialog, fetches one page and passes the result to its own Handler, which merges the rows on the
 * UI thread and sets the list's pull mode. Pull-down restarts at page 1, and pull-up asks for the
 * page after the loaded rows. currentButtonPage records the visible tab so that onRestart redraws
 * only that list.
 */
package com.quatanor.shangke.biz.myCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.MyCourseOfflineLabelAdapter;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.utils.Util;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class MyCourseActivity extends BizBaseActivity {
    /**
     * Each frame becomes its list's empty view once a load returns no rows; initView hides all
     * three until then.
     */
    private FrameLayout studingHintFL, studiedHintFL, teacherHintFL;
    private SegmentedRadioGroup mSegmentedView;
    /**
     * Tab codes stored in currentButtonPage; onRestart compares against them to pick which adapter
     * to redraw.
     */
    private static final int STUDING_PAGE = 1;
    private static final int STUDIED_PAGE = 2;
    private static final int TEACHER_PAGE = 3;
    public PullToRefreshListView studingList,studiedList,teacherList;
    /**
     * Rows of the three lists, kept for the activity's life. The response handlers append to them
     * and hand them to the adapters, and the tab listener treats an empty list as not yet loaded.
     */
    public List<Map<String, Object>> studingData,studiedData, teacherData;
    private MyCourseOfflineLabelAdapter studingAdapter, studiedAdapter, teacherAdapter;

    /**
     * Page that each list's next request asks for. The worker thread reads it when fetching, and
     * the response handler clears the rows before appending only when it is 1.
     */
    private int studingPage = 1,studiedPage = 1, teacherPage = 1;
    
    protected int currentButtonPage = STUDING_PAGE;//默认第一个按钮被选中

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.mylession_layout);
        setHeadTitle("我的课程");
        findViewById(R.id.head_left_tv).setVisibility(View.VISIBLE);
        // initData must run first: it creates the adapters that initView attaches to the lists,
        // and setAdapter would otherwise receive null.
        initData();
        initView();
        // Example: position 1 checks the second tab, whose change listener shows the studied list,
        // finds studiedData empty and requests it. Any other value loads the first list directly,
        // because it is the one initView leaves visible.
        int position = getIntent().getIntExtra("position", 0);
        if (position == 1) {
            RadioButton studiedRBtn = (RadioButton)findViewById(R.id.product_info_detail_tab_two);
            studiedRBtn.setChecked(true);
        } else 
            requestStudingLesson();
    }
    
    /**
     * Only the first list stays visible here; the other two are revealed by the tab listener.
     */
    private void initView(){
        studingHintFL = (FrameLayout)findViewById(R.id.my_lesson_hint_studing_fl);
        studingHintFL.setVisibility(View.INVISIBLE);
        
        studiedHintFL = (FrameLayout)findViewById(R.id.my_lesson_hint_studied_fl);
        studiedHintFL.setVisibility(View.INVISIBLE);
        
        teacherHintFL = (FrameLayout)findViewById(R.id.my_lesson_hint_teacher_fl);
        teacherHintFL.setVisibility(View.INVISIBLE);
        
        mSegmentedView = (SegmentedRadioGroup) findViewById(R.id.segmented);
        mSegmentedView.setOnCheckedChangeListener(new ClickMyLessonSegmentedHandle());
        
        studingList = (PullToRefreshListView)findViewById(R.id.my_lesson_studing_list);
        // BOTH enables pull-down to reload and pull-up for the next page; the response handler
        // narrows this to PULL_FROM_START while the list is empty.
        studingList.setMode(Mode.BOTH);
        studingList.setAdapter(studingAdapter);
        studingList.setOnRefreshListener(addStudingLesson);
        
        studiedList = (PullToRefreshListView)findViewById(R.id.my_lesson_studied_list);
        studiedList.setMode(Mode.BOTH);
        studiedList.setAdapter(studiedAdapter);
        studiedList.setOnRefreshListener(addStudiedLesson);
        studiedList.setVisibility(View.INVISIBLE);
        
        teacherList = (PullToRefreshListView)findViewById(R.id.my_lesson_teacher_list);
        teacherList.setMode(Mode.BOTH);
        teacherList.setAdapter(teacherAdapter);
        teacherList.setOnRefreshListener(addTeacherLesson);
        teacherList.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onRestart() {
        // No request is made here: only the visible tab's current rows are rebound, so new server
        // data appears only after a pull or a tab load.
        super.onRestart();
        if (currentButtonPage == STUDING_PAGE) {
            if (studingAdapter != null)
                studingAdapter.notifyDataSetChanged();
        } else if(currentButtonPage == STUDIED_PAGE) {
            if (studiedAdapter != null)
                studiedAdapter.notifyDataSetChanged();
        }else if(currentButtonPage == TEACHER_PAGE) {
            if (teacherAdapter != null)
                teacherAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Pull-down clears these lists in place rather than replacing them, so the adapters keep the
     * same list objects they were given.
     */
    private void initData() {
        studingData = new ArrayList<Map<String, Object>>();
        studiedData = new ArrayList<Map<String, Object>>();
        teacherData = new ArrayList<Map<String, Object>>();
        studingAdapter = new MyCourseOfflineLabelAdapter(MyCourseActivity.this);
        studiedAdapter = new MyCourseOfflineLabelAdapter(MyCourseActivity.this);
        teacherAdapter = new MyCourseOfflineLabelAdapter(MyCourseActivity.this);
    }
    
    /**
     * A position of 1 opens the screen on the second tab; any other value opens it on the first.
     */
    public static void actionStart(Context context, int position) {
        Intent intent = new Intent(context, MyCourseActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
   
    /**
     * When the connection check fails, no thread starts and onRefreshComplete ends the pull
     * indicator, which would otherwise keep spinning. The other two request methods follow the
     * same rule for their own lists.
     */
    public void requestStudingLesson() {
        if (HttpManager.checkOrToShowNoConnectToast()) 
            new GetStudingLesson().start();
        else
            studingList.onRefreshComplete();
    }
    
    public void requestTeacherLesson() {
        if (HttpManager.checkOrToShowNoConnectToast()) 
            new GetTeacherLesson().start();
        else
            teacherList.onRefreshComplete();
    }
    
    public void requestStudiedLesson() {
        if (HttpManager.checkOrToShowNoConnectToast()) 
            new GetStudiedLesson().start();
        else
            studiedList.onRefreshComplete();
    }
    
    /**
     * Pull listener for the first list; the two listeners below repeat it with their own page,
     * rows and adapter.
     */
    private OnRefreshListener2<ListView> addStudingLesson = new OnRefreshListener2<ListView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts from page 1 and drops the loaded rows, so the response replaces
            // the list instead of being appended to it. Without a connection the rows stay and the
            // request only ends the pull.
            if (HttpManager.isNetworkConnected()) {
                studingPage = 1;
                studingData.clear();
                dismissNoMoreDataView(studingList, Mode.BOTH, studingAdapter);
            }
            requestStudingLesson();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is computed from the rows already loaded rather than by incrementing
            // studingPage, and the rows are kept so that the handler appends the new page.
            studingPage = Util.getNextRequestPage(studingData);
            requestStudingLesson();
        }
    };
    
    private OnRefreshListener2<ListView> addStudiedLesson = new OnRefreshListener2<ListView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (HttpManager.isNetworkConnected()) {
                studiedPage = 1;
                studiedData.clear();
                dismissNoMoreDataView(studiedList, Mode.BOTH, studiedAdapter);
            }
            requestStudiedLesson();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            studiedPage = Util.getNextRequestPage(studiedData);
            requestStudiedLesson();
        }
    };
    
    private OnRefreshListener2<ListView> addTeacherLesson = new OnRefreshListener2<ListView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (HttpManager.isNetworkConnected()) {
                teacherPage = 1;
                teacherData.clear();
                dismissNoMoreDataView(teacherList, Mode.BOTH, teacherAdapter);
            }
            requestTeacherLesson();
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            teacherPage = Util.getNextRequestPage(teacherData);
            requestTeacherLesson();
        }
    };
    
    /**
     * Its Handler is created when the thread object is constructed, which happens on the UI thread
     * inside requestStudingLesson, so handleMessage runs there and may update views and the rows.
     */
    private class GetStudingLesson extends Thread {
        private Handler mHandler = new Handler(){
            public void handleMessage(Message msg) {
                // A null result adds no rows, but the pull is still completed and the mode updated
                // below. Page 1 replaces the rows, so a second load of it started meanwhile (a tab
                // switch away and back) does not add them twice.
                if (msg.obj != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
                    if (studingPage == 1)
                        studingData.clear();
                    studingData.addAll(list);
                    studingAdapter.setData(studingData);
                    studingAdapter.notifyDataSetChanged();
                }
                // An empty result, including a null first page, makes the hint frame the list's
                // empty view and allows only pull-down, since there are no rows to page past.
                if (studingData.size() == 0) {
                    studingList.setEmptyView(studingHintFL);
                    studingList.setMode(Mode.PULL_FROM_START);
                }
                
                studingList.onRefreshComplete();
                // With rows present, both pulls are re-enabled. The row count, the page and
                // PULL_FROM_START are then passed to the inherited no-more-data check.
                if (studingData.size() > 0) {
                    studingList.setMode(Mode.BOTH);
                    checkAndShowListViewNoMoreDataView(studingData.size(), studingPage, studingList, Mode.PULL_FROM_START);
                }
            };
        };
        @Override
        public void run() {
            // run executes off the UI thread, so the progress dialog is posted to baseHandler
            // instead of being shown directly.
            baseHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(
                            MyCourseActivity.this);
                }
            });
            TYUStatusInfo requestInfo = new TYUStatusInfo();
            // Blocking call. studingPage is read at this moment on the worker thread, so a pull
            // that changes it afterwards does not affect this request.
            List<Map<String, String>> data = TyuRemoteDateAgent.doGetUserCourse(1,
                    studingPage, Constant.PAGE_SIZES, requestInfo);// 正在学习传1
            // The status filled in by the request is checked before the result is delivered. data
            // may be null and is forwarded unchanged, and the handler then treats it as adding no
            // rows.
            MyCourseActivity.this.checkRequestStatus(requestInfo, 2);
            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Same flow as GetStudingLesson for the second list, passing 2 as the course type and
     * studiedPage as the page.
     */
    private class GetStudiedLesson extends Thread {
        private Handler mHandler = new Handler(){
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>)msg.obj;
                    if (studiedPage == 1)
                        studiedData.clear();
                    studiedData.addAll(list);
                    studiedAdapter.setData(studiedData);
                    studiedAdapter.notifyDataSetChanged();
                }
                if (studiedData.size() == 0) {
                    studiedList.setEmptyView(studiedHintFL);
                    studiedList.setMode(Mode.PULL_FROM_START);
                }
                
                studiedList.onRefreshComplete();
                if (studiedData.size() > 0) {
                    studiedList.setMode(Mode.BOTH);
                    checkAndShowListViewNoMoreDataView(studiedData.size(), studiedPage, studiedList, Mode.PULL_FROM_START);
                }
            };
        };
        @Override
        public void run() {
            baseHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(MyCourseActivity.this);
                }
            });
            TYUStatusInfo requestInfo = new TYUStatusInfo();
            List<Map<String, Object>> data = TyuRemoteDateAgent.doGetUserCourse(2,
                    studiedPage, Constant.PAGE_SIZES, requestInfo);//学习过传2
            MyCourseActivity.this.checkRequestStatus(requestInfo, 2);
            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Same flow for the third list, but fetched with doGetTeacherRecommend, which takes no
     * course-type argument.
     */
    private class GetTeacherLesson extends Thread {
        private Handler mHandler = new Handler(){
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
                    if (teacherPage == 1)
                        teacherData.clear();
                    teacherData.addAll(list);
                    teacherAdapter.setData(teacherData);
                    teacherAdapter.notifyDataSetChanged();
                }
                if (teacherData.size() == 0) {
                    teacherList.setEmptyView(teacherHintFL);
                    teacherList.setMode(Mode.PULL_FROM_START);
                }
                
                teacherList.onRefreshComplete();
                if (teacherData.size() > 0) {
                    teacherList.setMode(Mode.BOTH);
                    checkAndShowListViewNoMoreDataView(teacherData.size(), teacherPage, teacherList, Mode.PULL_FROM_START);
                }
            };
        };
        @Override
        public void run() {
            baseHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(MyCourseActivity.this);
                }
            });
            TYUStatusInfo requestInfo = new TYUStatusInfo();
            List<Map<String, String>> data = TyuRemoteDateAgent.doGetTeacherRecommend(
                    teacherPage, Constant.PAGE_SIZES, requestInfo);
            MyCourseActivity.this.checkRequestStatus(requestInfo, 2);
            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }
    }
    
    private class ClickMyLessonSegmentedHandle implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // All lists are hidden first so that at most one is visible after the match below; an
            // id matching no tab leaves all three hidden.
            studingList.setVisibility(View.GONE);
            studiedList.setVisibility(View.GONE);
            teacherList.setVisibility(View.GONE);
            if (checkedId == R.id.product_info_detail_tab_one) {
                studingList.setVisibility(View.VISIBLE);
                // A tab is fetched only while its rows are empty, so switching back to a loaded
                // tab shows the kept rows without a request. currentButtonPage is then set for
                // onRestart.
                if (studingData.size() == 0) 
                    requestStudingLesson();
                currentButtonPage = STUDING_PAGE;
            }else if (checkedId == R.id.product_info_detail_tab_two) {
                studiedList.setVisibility(View.VISIBLE);
                if (studiedData.size() == 0)
                    requestStudiedLesson();
                currentButtonPage = STUDIED_PAGE;
            }else if (checkedId == R.id.product_info_detail_tab_three) {
                teacherList.setVisibility(View.VISIBLE);
                if (teacherData.size() == 0)
                    requestTeacherLesson();
                currentButtonPage = TEACHER_PAGE;
            }
        }
    }
}
