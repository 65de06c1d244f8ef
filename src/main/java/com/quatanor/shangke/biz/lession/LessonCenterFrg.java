/*
 * Shows the lesson center: two paged pull-to-refresh lists, all courses and specials, switched by
 * a segmented control, plus a drawer holding the course category list and one shared back-to-top
 * button. Each list loads the same way: a request method checks the connection and sets the page,
 * fetches on a worker thread, then on the UI thread merges rows into a long-lived data list and
 * creates or notifies its adapter. The static currentMode and specialCate carry the entry state
 * from actionStart into the new fragment. onCreateView must run initView before initData. Scroll
 * events reach the back-to-top check through tyuHandler.
 */
package com.quatanor.shangke.biz.lession;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseFragment;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.Util;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 课程中心
 *
 */
@SuppressLint("NewApi")
public class LessonCenterFrg extends  BizBaseFragment {

	private static String TAG = "LessonCenterFrg";

	/**
	 * The drawer's sliding view is categryListView, which every open, close and visibility test
	 * passes.
	 */
	private DrawerLayout mDrawerLayout;

	/* 全部课程与专题模式 */
	public static final int MODE_ALL = 0;

	public static final int MODE_SEPCIAL = 1;

	/**
	 * Static so actionStart can set it before the fragment exists; initData reads it to pick the
	 * tab, the segmented listener rewrites it on each switch, and a fragment shown again in
	 * special mode always reloads.
	 */
	public static int currentMode = MODE_ALL;

	/**
	 * What codes for tyuHandler, one per list; they only need to differ from each other.
	 */
	public static final int MSG_ALL_BACK_TOP = 10086;
	public static final int MSG_SPECIAL_BACK_TOP = 10087;

	/*** 课程分类列表 **/
	private PullToRefreshListView categryListView;

	/**
	 * One button serves both lists; on a click, whichever list is visible is the one scrolled to
	 * the top.
	 */
	private ImageButton ib_back_top;

	/*** whether the back-to-top button is shown for each list **/
	private boolean isAllBackTopShow = false;
	/**
	 * Each flag copies the button's visibility after that list's last scroll check, so switching
	 * tabs can restore the button for the list shown.
	 */
	private boolean isSpecialBackTopShow = false;

	/**
	 * Page of the last request per list: set to 1 on refresh, otherwise taken from the rows held;
	 * page 1 results replace the rows, later pages append.
	 */
	private int allLessonPage = 1;
	private int specialLessonPage = 1;

	/**
	 * Page for the category request; every call here passes a refresh, so it stays 1 and each
	 * result replaces the categories.
	 */
	private int indexPage;
	/** 课程分类数据 */

	List<Map<String, Object>> data;

	// 课程分类Adapter
	private LessonClassifyQueryAdapter classifyAdapter;

	/* 专题 */
	private static int specialCate = 0;

	private PullToRefreshListView specialLessonPullListView;

	/**
	 * Created on the first successful special result; null means the list has not loaded yet,
	 * which the tab switch and initData test.
	 */
	private LessonCenterSpecialAdapter specialLessonAdapter;

	/**
	 * The same list object is kept and mutated, so later pages append to the rows already on
	 * screen.
	 */
	private List<Map<String, Object>> specialLessonData;

	/* 全部 */
	private PullToRefreshListView allLessonPullListView;

	/**
	 * Created on the first successful result; while null, switching to the all tab loads the list.
	 */
	private LessonCenterAllAdapter allLessonAdapter;

	private List<Map<String, Object>> allLessonData;

	/**
	 * 课程列表>>> 上方"全部"和"专题"的切换按钮
	 */
	private SegmentedRadioGroup mSegmentedView;


	private RadioButton specialRBtn;


	private TextView oPenMenuTv;

	/**
	 * Runs on the main thread; each message carries the first visible row of one list and rechecks
	 * the back-to-top button for it.
	 */
	final Handler tyuHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == MSG_ALL_BACK_TOP) {
				int position = (Integer) msg.obj;
				showOrDismissBackTop(
						allLessonPullListView.getRefreshableView(),
						allLessonAdapter, position);
				// Read back from the button, since showOrDismissBackTop only changes it when the
				// height crosses the three-screen threshold.
				isAllBackTopShow = ib_back_top.getVisibility() == View.VISIBLE ? true
						: false;
			} else if (msg.what == MSG_SPECIAL_BACK_TOP) {
				int position = (Integer) msg.obj;
				showOrDismissBackTop(
						specialLessonPullListView.getRefreshableView(),
						specialLessonAdapter, position);
				isSpecialBackTopShow = ib_back_top.getVisibility() == View.VISIBLE ? true
						: false;
			}
		}

		;
	};

	/**
	 * Header title shown only while the drawer is open.
	 */
	private TextView menuTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content layout must be added before initView looks up its views, and initView must
		// run before initData, which checks radio buttons whose listener initView registers.
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.frg_lesson_center);
		setHeadTitle("课程中心");
		initView();
		initData();
		return mMainView ;
	}

	private void initView() {
		initSearchBtn();
		findViewById(R.id.head_left_tv).setVisibility(View.GONE);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {


			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening and closing both rebuild the options menu and swap the header between
				// the menu title and the normal controls.
				getActivity().invalidateOptionsMenu();
				showMenuTitle(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				getActivity().invalidateOptionsMenu();
				showMenuTitle(false);
			}
		});

		/* 课程分类列表 */
		categryListView = (PullToRefreshListView) findViewById(R.id.my_scroll_view);

		categryListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both pull directions reload the whole category list from its first page.
						requestLessonClassifyCates(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestLessonClassifyCates(true);
					}

				});

		categryListView.setMode(PullToRefreshBase.Mode.BOTH);
		categryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id_) {
				LogGloble.e(TAG,
						"categryListView onItemClick position = " + position);
				mDrawerLayout.closeDrawer(categryListView);
				// Click positions run one ahead of the category rows, so the first category
				// arrives as position 1 and maps to data.get(0).
				Map<String, Object> category = data.get(position - 1);
				int cateId = TyuDataBinder.TyuCourseCategoryBinder.getCategoryId(category);
				String title = TyuDataBinder.TyuCourseCategoryBinder.getCategoryName(category);
				LessionChapterFrg.actionStart((MainAct)mActivity, cateId,
						title);
			}
		});
		oPenMenuTv = (TextView) findViewById(R.id.head_left_fourth_tv);
		oPenMenuTv.setVisibility(View.VISIBLE);

		menuTitle = (TextView) findViewById(R.id.head_left_fifth_tv);

		oPenMenuTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the drawer with no categories loaded also starts a request; the drawer
				// opens at once and the rows arrive later.
				boolean isShowing = mDrawerLayout
						.isDrawerVisible(categryListView);
				if (isShowing) {
					mDrawerLayout.closeDrawer(categryListView);
				} else {
					if (data == null || data.size() == 0) {
						requestLessonClassifyCates(true);
					}
					mDrawerLayout.openDrawer(categryListView);
				}
			}
		});

		/* 课程模块，上方切换 */
		mSegmentedView = (SegmentedRadioGroup) findViewById(R.id.segmented);
		specialRBtn = (RadioButton) findViewById(R.id.message_station_rb);

		// 全部
		allLessonPullListView = (PullToRefreshListView) findViewById(R.id.lesson_all);
		// 专题
		specialLessonPullListView = (PullToRefreshListView) findViewById(R.id.lesson_special);

		// Both lists can be pulled either way until a request reports no more data; the all list
		// starts visible and the special list hidden.
		allLessonPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		specialLessonPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		allLessonPullListView.getRefreshableView().setSelector(
				R.drawable.transparent);
		specialLessonPullListView.getRefreshableView().setSelector(
				R.drawable.transparent);
		allLessonPullListView.setVisibility(View.VISIBLE);
		specialLessonPullListView.setVisibility(View.GONE);

		ib_back_top = (ImageButton) findViewById(R.id.ib_back_top);
		ib_back_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ib_back_top.setVisibility(View.GONE);
				if (allLessonPullListView.getVisibility() == View.VISIBLE) {
					// The fling is stopped before setSelection(0) so that a fling still running
					// does not carry the list away from the top again.
					allLessonAdapter.notifyDataSetChanged();
					stopListViewFling((AbsListView) allLessonPullListView
							.getRefreshableView());
					allLessonPullListView.getRefreshableView()
							.setSelection(0);
				} else {
					specialLessonAdapter.notifyDataSetChanged();
					stopListViewFling((AbsListView) specialLessonPullListView
							.getRefreshableView());
					specialLessonPullListView.getRefreshableView()
							.setSelection(0);
				}
			}
		});

		allLessonPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Drops the pending check and posts a new one 10 ms later, so a burst of scroll
				// events yields one height check for the last first-visible row.
				tyuHandler.removeMessages(MSG_ALL_BACK_TOP);
				Message msg = tyuHandler.obtainMessage();
				msg.what = MSG_ALL_BACK_TOP;
				msg.obj = firstVisibleItem;
				tyuHandler.sendMessageDelayed(msg, 10);
			}
		});

		specialLessonPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				tyuHandler.removeMessages(MSG_SPECIAL_BACK_TOP);
				Message msg = tyuHandler.obtainMessage();
				msg.what = MSG_SPECIAL_BACK_TOP;
				msg.obj = firstVisibleItem;
				tyuHandler.sendMessageDelayed(msg, 10);
			}
		});

		mSegmentedView
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Shows the chosen list, loads it only if it has no adapter yet, and
						// restores the button state remembered for that list.
						if (checkedId == R.id.message_system_rb) {
							currentMode = MODE_ALL;
							allLessonPullListView.setVisibility(View.VISIBLE);
							specialLessonPullListView.setVisibility(View.GONE);

							if (allLessonAdapter == null) {
								requestLessonAll(true);
							}
							if (isAllBackTopShow) {
								ib_back_top.setVisibility(View.VISIBLE);
							} else {
								ib_back_top.setVisibility(View.GONE);
							}

						} else if (checkedId == R.id.message_station_rb) {
							currentMode = MODE_SEPCIAL;
							specialLessonPullListView.setVisibility(View.VISIBLE);
							allLessonPullListView.setVisibility(View.GONE);
							if (specialLessonAdapter == null) {
								requestLessonSpecial(true);
							}
							if (isSpecialBackTopShow) {
								ib_back_top.setVisibility(View.VISIBLE);
							} else {
								ib_back_top.setVisibility(View.GONE);
							}
						}
					}
				});

		allLessonPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull down reloads from page 1; pull up asks for the page after the rows
						// held.
						requestLessonAll(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestLessonAll(false);
					}
				});

		specialLessonPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestLessonSpecial(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						requestLessonSpecial(false);
					}
				});

	}

	public void initData() {

		// setChecked fires the segmented listener only when the checked state changes. In special
		// mode that listener loads the special list when it has no adapter yet; a reshow with an
		// adapter reloads it here.
		switch (currentMode) {
		case MODE_ALL:
			((RadioButton) findViewById(R.id.message_system_rb)).setChecked(true);
			requestLessonAll(true);
			break;
		case MODE_SEPCIAL:
			specialRBtn.setChecked(true);
			if (specialLessonAdapter != null) {
				requestLessonSpecial(true);
			}
			break;
		default:
			break;
		}

		// The lists are made on the first call, after the requests start, but the request results
		// are posted to the UI thread, so they land in these lists. A reshow keeps the lists the
		// adapters hold, so a later page still follows the rows shown.
		if (allLessonData == null) {
			allLessonData = new ArrayList<Map<String, Object>>();
			specialLessonData = new ArrayList<Map<String, Object>>();
		}

        // The category list and its adapter are rebuilt on every call, then reloaded.
        data = new ArrayList<Map<String, Object>>();
        classifyAdapter = new LessonClassifyQueryAdapter(getActivity(), data);
        categryListView.setAdapter(classifyAdapter);
        requestLessonClassifyCates(true);
	}

	private void requestLessonAll(boolean isRefsh) {
		// When the connection check fails, nothing is requested and no progress dialog is shown.
		if (HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(getActivity());
			if (isRefsh) {
				allLessonPage = 1;
				// A refresh resets to page 1 and calls dismissNoMoreDataView with Mode.BOTH before
				// requesting.
				dismissNoMoreDataView(allLessonPullListView, PullToRefreshBase.Mode.BOTH,
						allLessonAdapter);
			} else {
				// Loading more takes the next page from the rows already in allLessonData.
				allLessonPage = Util.getNextRequestPage(allLessonData);
			}
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List<Map<String, Object>> data = TyuRemoteDateAgent
							.doGetCourseList(allLessonPage, Constant.PAGE_SIZES, specialCate,
									requestInfo);
					checkRequestStatus(requestInfo, 2);
					// The worker waits 450 ms after the response before posting, so results are
					// applied no sooner than that.
					SystemClock.sleep(450);
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The pull indicator is always reset, but rows and the no-more-data
							// check are applied only when the status is 0.
							allLessonPullListView.onRefreshComplete();
							if (requestInfo.status == 0) {
								refreshAllCourseView(data);
								checkIsShowListViewNoMoreDataView(allLessonData
										.size(), allLessonPage,
										allLessonPullListView,
										PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					});

					// Sent after the UI runnable is posted, whether or not the request succeeded.
					baseHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	private void requestLessonSpecial(boolean isRefsh) {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(getActivity());
			if (isRefsh) {
				specialLessonPage = 1;
				dismissNoMoreDataView(specialLessonPullListView, PullToRefreshBase.Mode.BOTH,
						specialLessonAdapter);
			} else {
				specialLessonPage = Util
						.getNextRequestPage(specialLessonData);
			}
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List<Map<String, Object>> data = TyuRemoteDateAgent
							.doGetCollectList(specialLessonPage, Constant.PAGE_SIZES, requestInfo);
					checkRequestStatus(requestInfo, 2);
					SystemClock.sleep(450);
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							specialLessonPullListView.onRefreshComplete();
							if (requestInfo.status == 0) {
								LogGloble.i(TAG, "请求获取了专题列表");
								// A null special result leaves the rows as they were, yet the
								// no-more-data check still runs on the current count.
								if (data != null) {
									refreshSpecialLessonView(data);
								}
								checkIsShowListViewNoMoreDataView(
										specialLessonData.size(),
										specialLessonPage,
										specialLessonPullListView,
										PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					});

					baseHandler.sendEmptyMessage(0);
				}

			}.start();
		}
	}

	private void refreshAllCourseView(List<Map<String, Object>> data) {
		// Page 1 replaces the rows and later pages append: with 20 rows shown, a page 2 of 20
		// makes 40, and a later pull-down refresh returning 20 brings it back to 20.
		if (allLessonPage == 1) {
			allLessonData.clear();
		}
		allLessonData.addAll(data);
		// The adapter is created only here, so its existence marks a loaded list; afterwards the
		// same list is handed back and redrawn.
		if (allLessonAdapter == null) {
			allLessonAdapter = new LessonCenterAllAdapter(getActivity(), allLessonData);
			allLessonPullListView.setAdapter(allLessonAdapter);
		} else {
			allLessonAdapter.setData(allLessonData);
			allLessonAdapter.notifyDataSetChanged();
		}

	}

	private void refreshSpecialLessonView(List<Map<String, Object>> data) {
		if (specialLessonPage == 1) {
			specialLessonData.clear();
		}
		specialLessonData.addAll(data);
		if (specialLessonAdapter == null) {
			specialLessonAdapter = new LessonCenterSpecialAdapter(
					getActivity(), specialLessonData);
			specialLessonPullListView.setAdapter(specialLessonAdapter);
		} else {
			specialLessonAdapter.setData(specialLessonData);
			specialLessonAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * @param activity
	 * @param couseCate
	 *            课程专题id
	 * @param currentMode_
	 *            MODE_ALL 代表全部课程
	 *            MODE_SEPCIAL 代表专题
	 */
	public static void actionStart(MainAct activity, int couseCate,
			int currentMode_) {
		// Selects tab 1 in the activity and clears its fragments, then stores mode and category in
		// the statics before adding a new instance, which reads them in initData.
		activity.setCurrentCheckedView(1);
		activity.cleanFragments();
		currentMode = currentMode_;
		specialCate = couseCate;
		activity.addFragment(new LessonCenterFrg());
	}

	/**
	 * Looked up once when the class loads: AbsListView's private fling runnable field and that
	 * runnable's endFling method. If any lookup fails, the method is left null and
	 * stopListViewFling does nothing.
	 */
	private static Field mFlingEndField = null;
	private static Method mFlingEndMethod = null;
    static
    {
    	try
        {
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod(
                    "endFling");
            mFlingEndMethod.setAccessible(true);
        }
        catch (Exception noSuchField)
        {
        	mFlingEndMethod = null;
        }
    }

    public static void stopListViewFling(AbsListView list)
    {
        // Any failure while invoking, such as a null runnable in the field, is swallowed, so
        // stopping the fling is best-effort.
        if (mFlingEndMethod != null)
            try
            {
                mFlingEndMethod.invoke(mFlingEndField.get(list));
            }
            catch (Exception _ex)
            {
            }
    }

	private void setClassifyListView(List<Map<String, Object>> classifyInfoList) {
        // Page 1 clears the rows first, so a refresh replaces rather than appends.
        if (indexPage == 1) {
            if (data != null) {
                data.clear();
            } else {
                data = new ArrayList<Map<String, Object>>();
            }
        }
        if (classifyInfoList != null) {
            data.addAll(classifyInfoList);
        }
        classifyAdapter.setData(data);
        classifyAdapter.notifyDataSetChanged();
    }

	private void requestLessonClassifyCates(boolean isRefsh) {

		if (HttpManager.checkOrToShowNoConnectToast()) {
            if (isRefsh) {
                indexPage = 1;
            } else {
                indexPage += 1;
            }
            new Thread() {

                @Override
                public void run() {
                    TYUStatusInfo requestInfo = new TYUStatusInfo();
                    final List<Map<String, Object>> data = TyuRemoteDateAgent
                            .doGetCourseCategory(requestInfo);
                    checkRequestStatus(requestInfo, 2);
                    SystemClock.sleep(450);
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The progress dialog is dismissed here only when data is non-null,
                            // and an empty result leaves the current categories in place.
                            categryListView.onRefreshComplete();
                            if (data != null) {
                                if (data.size() > 0) {
                                    setClassifyListView(data);
                                }

                                DialogManager.getInstance().dissMissProgressDialog();
                            }
                        }
                    });
                }
            }.start();
        }
	}

	public void showOrDismissBackTop(ListView refreshableView,
			BaseAdapter adapter, int position) {
		Log.v("tyu_tag", "11");
		// The height MySkFragment reports for this list at the given first visible row is compared
		// with three screen heights: with SCREEN_HEIGHT 2000 the button shows above 6000 and hides
		// below, and exactly 6000 leaves it as it was.
		int totalHeightofListView = MySkFragment
				.getTotalHeightofListView(refreshableView, adapter, position);
		Log.v("tyu_tag", "12");
		if (totalHeightofListView > LayoutValue.SCREEN_HEIGHT * 3
				&& ib_back_top.getVisibility() != View.VISIBLE) {
			ib_back_top.setVisibility(View.VISIBLE);
		}
		if (totalHeightofListView < LayoutValue.SCREEN_HEIGHT * 3
				&& ib_back_top.getVisibility() == View.VISIBLE) {
			ib_back_top.setVisibility(View.GONE);
		}
	}

	/**
	 * While the drawer is open, the menu title replaces the user name, the right header view and
	 * the menu opener; closing the drawer restores them.
	 */
	private void showMenuTitle(boolean Showing) {
		if (Showing) {
			menuTitle.setVisibility(View.VISIBLE);
			userName_tv.setVisibility(View.GONE);
			oPenMenuTv.setVisibility(View.GONE);
			head_Right_tv.setVisibility(View.GONE);
		} else {
			menuTitle.setVisibility(View.GONE);
			head_Right_tv.setVisibility(View.VISIBLE);
			userName_tv.setVisibility(View.VISIBLE);
			oPenMenuTv.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding stores the time; when shown again, it reloads if the base class reports stale
		// data, and always in special mode, then clears the stored time.
		LogGloble.i(TAG, "hidden = "+hidden);
 		if(hidden){
			hiddenTime = System.currentTimeMillis();
		}else{

			boolean isNeedRefresh = isNeedRefreshFrgData();
			if(isNeedRefresh || currentMode == MODE_SEPCIAL){
				LogGloble.i(TAG, "onHiddenChanged requestdata  hidden = "+hidden);
				initData();
			}
			hiddenTime = NO_NEED_REFRESH;
		}
	}
}
