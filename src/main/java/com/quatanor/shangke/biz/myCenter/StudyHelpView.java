/*
 * Shows the user's saved favorites in three pull-to-refresh lists (courses, specials, reads), with
 * one list visible at a time under a segmented selector. Each tab keeps its own row list and page
 * counter. A request method starts a worker thread that fetches one page and posts the result to a
 * Handler on the UI thread, which appends the rows, refreshes the adapter and adjusts the pull
 * modes. The edit button stores the current tab in this activity's intent before opening the
 * deletion screen, and onRestart reads it back to reload only that tab from page one.
 */
package com.quatanor.shangke.biz.myCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.DelColletionActivity;
import com.quatanor.shangke.biz.myCenter.adapter.LCMLessonListAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMReadListAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMSpecialListAdapter;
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

/**
 * Course rows load on creation; the other two tabs load the first time they are chosen while still
 * empty.
 */
public class StudyHelpView extends BizBaseActivity {

    /**
     * Each row list is created once in onCreate and afterwards only cleared or appended to, so
     * each adapter's setData always receives the same instance.
     */
    public List<Map<String, Object>> lessonData;
    public List<Map<String, Object>> specialData;
    public List<Map<String, Object>> readData;
    public PullToRefreshListView lcmLessonList;
    private LCMLessonListAdapter lcmLessonListAdapter;
    public PullToRefreshListView lcmSpecialList;
    private LCMSpecialListAdapter lcmSpecialListAdapter;
    public PullToRefreshListView lcmReadList;
    private LCMReadListAdapter lcmReadListAdapter;
    public View hintTextView;
    /**
     * Index of the tab last chosen, one of COURSE_PAGE, SPECIAL_PAGE or READ_PAGE. The worker
     * handlers check it so that a load finishing in a hidden tab does not reveal the edit button.
     */
    public int srgIndex = 0;

    public static final int COURSE_PAGE = 0;
    public static final int SPECIAL_PAGE = 1;
    public static final int READ_PAGE = 2;
    /**
     * Intent extra key that holds the chosen tab index while the deletion screen is open.
     */
    private static final String DEL_PAGE_INDEX = "delPageIndex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.study_help_view);
        setHeadTitle("我的收藏");
        editTv = (TextView) findViewById(R.id.out_line_lesson_edit_tv);
        editTv.setOnClickListener(gotoDelete);
        hintTextView = findViewById(R.id.hint_view);
        lcmLessonList = (PullToRefreshListView) findViewById(R.id.l_c_m_lesson_list);
        lcmSpecialList = (PullToRefreshListView) findViewById(R.id.l_c_m_project_list);
        lcmReadList = (PullToRefreshListView) findViewById(R.id.l_c_m_read_list);

        // Both pull directions start enabled; a handler narrows a list to pull-down only when its
        // load leaves it empty.
        lcmLessonList.setMode(Mode.BOTH);
        lcmSpecialList.setMode(Mode.BOTH);
        lcmReadList.setMode(Mode.BOTH);

        // 数据初始化
        lessonData = new ArrayList<Map<String, Object>>();
        readData = new ArrayList<Map<String, Object>>();
        specialData = new ArrayList<Map<String, Object>>();

        // 初始化 适配器
        lcmLessonListAdapter = new LCMLessonListAdapter(this);
        lcmSpecialListAdapter = new LCMSpecialListAdapter(this);
        lcmReadListAdapter = new LCMReadListAdapter(this);

        // 绑定 适配器
        lcmLessonList.setAdapter(lcmLessonListAdapter);
        lcmSpecialList.setAdapter(lcmSpecialListAdapter);
        lcmReadList.setAdapter(lcmReadListAdapter);

        lcmLessonList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and drops the held rows first, because the
                // handler appends rows rather than replacing them.
                lessonPage = 1;
                lessonData.clear();
                dismissNoMoreDataView(lcmLessonList, Mode.BOTH, lcmLessonListAdapter);
                requestMyLesson();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks Util for the next page from the rows already held, and the handler
                // appends that page to them.
                lessonPage = Util.getNextRequestPage(lessonData);
                requestMyLesson();
            }
        });

        lcmLessonList.setAdapter(lcmLessonListAdapter);
        lcmSpecialList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                specialPage = 1;
                specialData.clear();
                dismissNoMoreDataView(lcmSpecialList, Mode.BOTH, lcmSpecialListAdapter);
                requestMySpecial();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                specialPage = Util.getNextRequestPage(specialData);
                requestMySpecial();
            }
        });

        lcmReadList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                readPage = 1;
                readData.clear();
                dismissNoMoreDataView(lcmReadList, Mode.BOTH, lcmReadListAdapter);
                requestMyRead();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                readPage = Util.getNextRequestPage(readData);
                requestMyRead();
            }
        });

        segmentes = (SegmentedRadioGroup) findViewById(R.id.segmented);
        segmentes.setOnCheckedChangeListener(clickSHVSegmentesHandle);
        // srgIndex starts at COURSE_PAGE, so the course tab is the one loaded up front.
        requestMyLesson();
    }

    @Override
    protected void onRestart() {
        // Falls back to srgIndex when no extra is present, for example after returning from a
        // screen other than deletion.
        int pageIndex = getIntent().getIntExtra(DEL_PAGE_INDEX, srgIndex);
        // Removing the key means a later restart that did not pass through the edit button uses
        // srgIndex instead of an old value.
        getIntent().removeExtra(DEL_PAGE_INDEX);
        if (pageIndex == COURSE_PAGE) {
            lessonData.clear();
            lessonPage = 1;
            dismissNoMoreDataView(lcmLessonList, Mode.BOTH, lcmLessonListAdapter);
            lcmLessonListAdapter.setData(lessonData);
            lcmLessonListAdapter.notifyDataSetChanged();
            // Calling the listener directly (it never reads group, hence null) shows this tab.
            // Because the tab's rows were just cleared, its size check starts a fresh page-1
            // request. This call does not change which button the segmented control shows as
            // checked.
            clickSHVSegmentesHandle.onCheckedChanged(null, R.id.my_lesson_rb);
        } else if (pageIndex == SPECIAL_PAGE) {
            specialData.clear();
            specialPage = 1;
            dismissNoMoreDataView(lcmSpecialList, Mode.BOTH, lcmSpecialListAdapter);
            lcmSpecialListAdapter.setData(specialData);
            lcmSpecialListAdapter.notifyDataSetChanged();
            clickSHVSegmentesHandle.onCheckedChanged(null, R.id.my_special_rb);
        } else if (pageIndex == READ_PAGE) {
            readData.clear();
            readPage = 1;
            dismissNoMoreDataView(lcmReadList, Mode.BOTH, lcmReadListAdapter);
            lcmReadListAdapter.setData(readData);
            lcmReadListAdapter.notifyDataSetChanged();
            clickSHVSegmentesHandle.onCheckedChanged(null, R.id.my_read_rb);
        }
        super.onRestart();
    }

    private RadioGroup.OnCheckedChangeListener clickSHVSegmentesHandle = new ClickSHVSegmentesHandle();

    public class ClickSHVSegmentesHandle implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Every list and the edit button are hidden first, then only the chosen tab's list is
            // revealed.
            lcmLessonList.setVisibility(View.GONE);
            lcmSpecialList.setVisibility(View.GONE);
            lcmReadList.setVisibility(View.GONE);
            editTv.setVisibility(View.INVISIBLE);
            if (checkedId == R.id.my_lesson_rb) {
                lcmLessonList.setVisibility(View.VISIBLE);
                srgIndex = COURSE_PAGE;
                // An empty tab triggers a fetch, and the edit button stays hidden until the
                // handler sees rows; a tab that already holds rows shows the button at once
                // without refetching.
                if (lessonData.size() == 0) {
                    requestMyLesson();
                } else {
                    editTv.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.my_special_rb) {
                lcmSpecialList.setVisibility(View.VISIBLE);
                srgIndex = SPECIAL_PAGE;
                if (specialData.size() == 0) {
                    requestMySpecial();
                } else {
                    editTv.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.my_read_rb) {
                lcmReadList.setVisibility(View.VISIBLE);
                srgIndex = READ_PAGE;
                if (readData.size() == 0) {
                    requestMyRead();
                } else {
                    editTv.setVisibility(View.VISIBLE);

                }
            }
        }

    }

    public void requestMySpecial() {
        // When HttpManager reports no connection, no thread starts and the list keeps whatever it
        // already holds.
        if (HttpManager.checkOrToShowNoConnectToast()) {
            new GetMySpecialThread().start();
        }
    }

    public void requestMyRead() {
        if (HttpManager.checkOrToShowNoConnectToast()) {
            new GetMyReadThread().start();
        }
    }

    public void requestMyLesson() {
        if (HttpManager.checkOrToShowNoConnectToast()) {
            new GetMyLessonThread().start();
        }
    }

    /**
     * The worker threads share one flow: post a progress dialog to the UI thread, fetch
     * synchronously, check the status, then hand the rows to their own handler.
     */
    private class GetMySpecialThread extends Thread {
        @Override
        public void run() {
            // The dialog is posted to baseHandler because this code runs off the UI thread.
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(StudyHelpView.this);
                }
            });

            TYUStatusInfo requestInfo = new TYUStatusInfo();
            // specialPage is read on this worker thread. The caller set it just before start(),
            // for example to 1 after a pull-down.
            List<Map<String, String>> data = TyuRemoteDateAgent.doGetFavoriteCollect(specialPage, Constant.PAGE_SIZES,
                    requestInfo);
            // The remote call fills requestInfo, which is then passed with code 2 to the
            // base-class status check.
            checkRequestStatus(requestInfo, 2);

            // The rows are handed over in a message and not touched here, because the adapters and
            // views belong to the UI thread.
            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            // Message 0 goes to baseHandler after the data message has been queued.
            baseHandler.sendEmptyMessage(0);
        }

        /**
         * Field initializers run inside the thread's constructor, which executes on the calling
         * thread. The no-argument Handler binds to that thread's Looper, so when a request starts
         * from a UI callback, handleMessage runs on the UI thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<Map<String, Object>> list;
                // A null result is treated as an empty page so the size checks below still run.
                // The cast from String-valued maps to Object-valued maps works because of generic
                // erasure.
                if (msg.obj != null) {
                    list = (List<Map<String, Object>>) msg.obj;
                } else {
                    list = new ArrayList<Map<String, Object>>();
                }
                // Pages accumulate until a pull-down clears the list; for example, two full pages
                // give twice Constant.PAGE_SIZES rows.
                specialData.addAll(list);

                lcmSpecialListAdapter.setData(specialData);
                // With nothing loaded, the hint view is shown and pull-up is disabled. Pull-down
                // refresh restores Mode.BOTH through dismissNoMoreDataView. The edit button shows
                // only while this tab is the one chosen.
                if (specialData.size() == 0) {
                    lcmSpecialList.setEmptyView(hintTextView);
                    lcmSpecialList.setMode(Mode.PULL_FROM_START);
                } else if (srgIndex == SPECIAL_PAGE) {
                    editTv.setVisibility(View.VISIBLE);
                }
                lcmSpecialListAdapter.notifyDataSetChanged();
                // Ends the pull animation whether or not any rows arrived.
                lcmSpecialList.onRefreshComplete();

                // The no-more-data helper receives the running total and the page just requested.
                // It is skipped for an empty list, whose mode the branch above has already set.
                if (specialData.size() > 0) {
                    checkAndShowListViewNoMoreDataView(specialData.size(), specialPage, lcmSpecialList, Mode.PULL_FROM_START);
                }
            }
        };
    }

    /**
     * Same flow as the special tab, using readPage, readData, the read list and the read adapter.
     */
    private class GetMyReadThread extends Thread {
        @Override
        public void run() {
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(StudyHelpView.this);
                }
            });

            TYUStatusInfo requestInfo = new TYUStatusInfo();
            List<Map<String, String>> data = TyuRemoteDateAgent.doGetFavoriteRead(readPage, Constant.PAGE_SIZES, requestInfo);
            checkRequestStatus(requestInfo, 2);

            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }

        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<Map<String, Object>> list;
                if (msg.obj != null) {
                    list = (List<Map<String, Object>>) msg.obj;
                } else {
                    list = new ArrayList<Map<String, Object>>();
                }
                readData.addAll(list);
                lcmReadListAdapter.setData(readData);
                if (readData.size() == 0) {
                    lcmReadList.setEmptyView(hintTextView);
                    lcmReadList.setMode(Mode.PULL_FROM_START);
                } else if (srgIndex == READ_PAGE) {
                    editTv.setVisibility(View.VISIBLE);
                }
                lcmReadListAdapter.notifyDataSetChanged();
                lcmReadList.onRefreshComplete();

                if (readData.size() > 0) {
                    checkAndShowListViewNoMoreDataView(readData.size(), readPage, lcmReadList, Mode.PULL_FROM_START);
                }
            }
        };
    }

    /**
     * Same flow as the special tab, using lessonPage, lessonData, the lesson list and the lesson
     * adapter.
     */
    private class GetMyLessonThread extends Thread {
        @Override
        public void run() {
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(StudyHelpView.this);
                }
            });

            TYUStatusInfo requestInfo = new TYUStatusInfo();
            List<Map<String, String>> data = TyuRemoteDateAgent.doGetFavoriteCourse(lessonPage, Constant.PAGE_SIZES, requestInfo);
            checkRequestStatus(requestInfo, 2);

            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }

        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<Map<String, Object>> list;
                if (msg.obj != null) {
                    list = (List<Map<String, Object>>) msg.obj;
                } else {
                    list = new ArrayList<Map<String, Object>>();
                }
                lessonData.addAll(list);
                lcmLessonListAdapter.setData(lessonData);
                if (lessonData.size() == 0) {
                    lcmLessonList.setEmptyView(hintTextView);
                    lcmLessonList.setMode(Mode.PULL_FROM_START);
                } else if (srgIndex == COURSE_PAGE) {
                    editTv.setVisibility(View.VISIBLE);
                }
                lcmLessonListAdapter.notifyDataSetChanged();
                lcmLessonList.onRefreshComplete();

                if (lessonData.size() > 0) {
                    checkAndShowListViewNoMoreDataView(lessonData.size(), lessonPage, lcmLessonList, Mode.PULL_FROM_START);
                }
            }
        };
    }

    /**
     * Page counters, one per tab, counted from 1. Each is reset to 1 on pull-down or restart and
     * read by the matching worker thread.
     */
    private int lessonPage = 1;
    private int specialPage = 1;
    private int readPage = 1;
    private SegmentedRadioGroup segmentes;
    /**
     * Opens the deletion screen for the tab currently shown.
     */
    private View.OnClickListener gotoDelete = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int index;
            // DelColletionActivity takes a tab number counted from 1, one above srgIndex:
            // COURSE_PAGE 0 becomes 1, SPECIAL_PAGE 1 becomes 2, READ_PAGE 2 becomes 3.
            if (srgIndex == COURSE_PAGE) {
                index = 1;
            } else if (srgIndex == SPECIAL_PAGE) {
                index = 2;
            } else if (srgIndex == READ_PAGE) {
                index = 3;
            } else {
                // Any other srgIndex stops with an Error instead of opening the deletion screen.
                throw new Error("范围超出索引");
            }
            // Stored in this activity's own intent so that onRestart knows which tab to reload on
            // return. The extra holds the index counted from 0, not the number counted from 1 that
            // is passed on.
            getIntent().putExtra(DEL_PAGE_INDEX, srgIndex);
            DelColletionActivity.startActivity(StudyHelpView.this, index);
        }
    };
    /**
     * Assigned in onCreate. Each tab switch hides it, and it is shown again only when the chosen
     * tab holds rows.
     */
    public TextView editTv;

}
