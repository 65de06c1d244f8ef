/*
 * Shows one category's courses in a pull-to-refresh list, loading pages of the remote course list
 * on a background thread. actionStart stores the category id and title in static fields before
 * adding a new fragment, and onCreateView and every request read them, so they must be set first.
 * Pulling down reloads page one. Pulling up asks Util for the next page number based on the rows
 * already held. Scroll events are debounced through tyuHandler, which shows a back-to-top button
 * once the measured height passes three screen heights.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseFragment;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.biz.mysk.SearchView;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class LessionChapterFrg extends BizBaseFragment {
    protected static final String TAG = "LessionChapterActivity";
    // 主要获取服务器上的列表数据
    private PullToRefreshListView allLessonPullListView;
    private LessonCenterAllAdapter allLessonAdapter;
    private List<Map<String, Object>> allLessonData;
    /**
     * Page sent with the current request. A value of 1 makes refreshCourseListView replace the
     * held rows instead of appending to them.
     */
    private int allLessonPage = 1;

    private ImageButton ib_back_top;
    public static final int MSG_SPECIAL_BACK_TOP = 10087;
    /**
     * These two are static, so any later actionStart call overwrites them, and the new values are
     * used by later requests of any fragment still shown.
     */
    public static String classifyTitle = "";
    public static int collectCateId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.activity_lesson_categry);
        setHeadTitle(classifyTitle);
        initSearchBtn();
        allLessonData = new ArrayList<Map<String, Object>>();
        allLessonPullListView = (PullToRefreshListView) findViewById(R.id.lesson_special);
        // BOTH is needed because the pull-down listener below reloads the list and the pull-up
        // listener loads the next page.
        allLessonPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        allLessonPullListView.getRefreshableView().setSelector(
                R.drawable.transparent);
        // 底部滚回顶部
        ib_back_top = (ImageButton) findViewById(R.id.ib_back_top);
        ib_back_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Halts the list's fling through LessonCenterFrg before jumping to row 0. The
                // button is hidden at once rather than waiting for the next scroll check.
                LessonCenterFrg
                        .stopListViewFling((AbsListView) allLessonPullListView
                                .getRefreshableView());
                ib_back_top.setVisibility(View.GONE);
                allLessonAdapter.notifyDataSetChanged();
                allLessonPullListView.getRefreshableView()
                        .setSelection(0);
            }
        });
        allLessonPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Each scroll event cancels the pending check and posts a new one 10 ms later, so
                // during a fast scroll only the last first-visible position in that window is
                // measured.
                tyuHandler.removeMessages(MSG_SPECIAL_BACK_TOP);
                Message msg = tyuHandler.obtainMessage();
                msg.what = MSG_SPECIAL_BACK_TOP;
                msg.obj = firstVisibleItem;
                tyuHandler.sendMessageDelayed(msg, 10);
            }
        });

        // 刷新
        allLessonPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        requestLessonAll(true);
                    }

                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        requestLessonAll(false);
                    }
                });
        // list数据在数据获取赋值
        requestLessonAll(true);
        return mMainView;
    }

    /**
     * handleMessage runs on the Looper of the thread that built the fragment, and unboxes the
     * first-visible position posted from onScroll.
     */
    final Handler tyuHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_SPECIAL_BACK_TOP) {
                int aFitstPostion = (Integer) msg.obj;
                showOrDismissBackTop(allLessonPullListView
                        .getRefreshableView(), allLessonAdapter, aFitstPostion);
            }
        };
    };

    /**
     * MySkFragment supplies a height for the list up to the first visible row. Example: with a
     * screen height of 1920 the limit is 5760, so a height of 6000 shows the button and 5000 hides
     * it. A height of exactly 5760 leaves the button as it is. The visibility checks skip calls
     * that would change nothing.
     */
    public void showOrDismissBackTop(ListView aPullListView,
            BaseAdapter aAdpter, int aFirstVisiblePostion) {
        int aTotalHeight = MySkFragment.getTotalHeightofListView(aPullListView, aAdpter,
                aFirstVisiblePostion);
        if (aTotalHeight > LayoutValue.SCREEN_HEIGHT * 3
                && ib_back_top.getVisibility() != View.VISIBLE) {
            ib_back_top.setVisibility(View.VISIBLE);
        }
        if (aTotalHeight < LayoutValue.SCREEN_HEIGHT * 3
                && ib_back_top.getVisibility() == View.VISIBLE) {
            ib_back_top.setVisibility(View.GONE);
        }
    }

    /**
     * Page 1 clears the rows before adding; any later page appends. The adapter is built once over
     * allLessonData, and afterwards setData is handed that same list before the redraw.
     */
    private void refreshCourseListView(List<Map<String, Object>> data) {
        if (allLessonPage == 1) {
            allLessonData.clear();
        }
        allLessonData.addAll(data);

        if (allLessonAdapter == null) {
            allLessonAdapter = new LessonCenterAllAdapter(getActivity(),
                    allLessonData);
            allLessonPullListView.setAdapter(allLessonAdapter);
        } else {
            allLessonAdapter.setData(allLessonData);
            allLessonAdapter.notifyDataSetChanged();
        }
    }

    // 查询课程数据
    private void requestLessonAll(final boolean aIsRefresh) {
        // Without a connection this only ends the pull and returns before the page number changes.
        if (!HttpManager.checkOrToShowNoConnectToast()) {
            allLessonPullListView.onRefreshComplete();
            return;
        }
        // The progress dialog is shown only after the connection check, so a check that fails
        // never opens it.
        DialogManager.getInstance().showProgressDialog(getActivity());
        if (aIsRefresh) {
            // A refresh passes Mode.BOTH to dismissNoMoreDataView. This is the counterpart of the
            // PULL_FROM_START mode given to checkIsShowListViewNoMoreDataView after a load.
            allLessonPage = 1;
            dismissNoMoreDataView(allLessonPullListView, PullToRefreshBase.Mode.BOTH,
                    allLessonAdapter);
        } else {
            // A load-more derives its page from the number of rows already in allLessonData,
            // through Util.
            allLessonPage = Util.getNextRequestPage(allLessonData);
            LogGloble.i(TAG, "allLessonPage = " + allLessonPage);
        }
        // The worker reads allLessonPage and collectCateId when it runs. It sleeps 400 ms before
        // posting the result to the UI thread through mActivity.
        new Thread() {
            @Override
            public void run() {

                final TYUStatusInfo requestInfo = new TYUStatusInfo();
                final List<Map<String, Object>> data = TyuRemoteDateAgent
                        .doGetCourseList(allLessonPage, Constant.PAGE_SIZES,
                                collectCateId, requestInfo);
                checkRequestStatus(requestInfo, 2);

                SystemClock.sleep(400);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pull spinner is ended first, so it closes even when the status is
                        // invalid and the step returns early.
                        allLessonPullListView.onRefreshComplete();
                        if (requestInfo.status == TYUStatusInfo.TYU_INVALID_STATUS_CODE) {
                            return;
                        }

                        // The toast appears only when nothing came back and no rows are held. An
                        // empty later page, with rows already shown, shows no toast.
                        if ((data == null || data.size() == 0)
                                && allLessonData.size() == 0) {
                            ToastUtil
                                    .getInstance()
                                    .toastInCenter(getActivity(), "没有您要找的“分类”课程！");
                        }

                        // Only status 0 updates the list. A null page skips the row update but
                        // still runs the no-more-data check with the current row count and page.
                        if (requestInfo.status == 0) {
                            if (data != null) {
                                refreshCourseListView(data);
                            }
                            checkIsShowListViewNoMoreDataView(
                                    allLessonData.size(), allLessonPage,
                                    allLessonPullListView, PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
                // Sent from the worker thread after the UI step is posted, whatever the status
                // was.
                baseHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Sets the static category and title before creating the fragment, because onCreateView reads
     * them.
     */
    public static void actionStart(MainAct aMainAct, int aCateID, String aTitle) {
        collectCateId = aCateID;
        classifyTitle = aTitle;
        aMainAct.addFragment(new LessionChapterFrg());
    }

    @Override
    public void initSearchBtn() {
        setHeadLeftMod(0);
        setHeadRightImage(R.drawable.home_search);
        setHeadRightClicker(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent aIntent = new Intent(getActivity(), SearchView.class);
                getActivity().startActivity(aIntent);
            }
        });
    }
}
