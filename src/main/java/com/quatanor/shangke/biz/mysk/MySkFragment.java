/*
 * Shows a pull-to-refresh list of read items under a header that holds an auto-scrolling
 * focus-picture pager, two collection tiles and a sign-in label. requestData starts several
 * background threads for user info, focus pictures, the first page of the list, the collection
 * tiles and the sign state. Each thread fetches through TyuRemoteDateAgent and hands its result to
 * the UI thread with runOnUiThread. Pulling down reruns requestData and pulling up appends the
 * next page to mLessonList. Scroll events are debounced through tyuHandler to show or hide a
 * back-to-top button from cached row heights.
 */
package com.quatanor.shangke.biz.mysk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseFragment;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.favorite.FavoritService;
import com.quatanor.shangke.biz.lession.LessionReadAdapter;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;
import com.quatanor.shangke.biz.lession.LessonCenterFrg;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.utils.Util;
import com.quatanor.shangke.lib.widget.scrollviewpager.adapter.ImagePagerAdapter;
import com.quatanor.shangke.lib.widget.scrollviewpager.widget.indicator.AutoScrollViewPager;
import com.quatanor.shangke.lib.widget.scrollviewpager.widget.indicator.CirclePageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tyu.common.adpter.TyuHeightCacheAdpter;
import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class MySkFragment extends BizBaseFragment implements View.OnClickListener
{
	private static final String TAG = "MySkFragment";
	private PullToRefreshListView pullLlistView;
	private ImageButton ib_back_top;
	/**
	 * Page size passed to doGetReadList for every list request.
	 */
	private static final int PAGE_COUNT = 20;
	
	/**
	 * Holds every page loaded so far and is handed to the adapter and to FavoritService; setView
	 * clears it when page 1 arrives.
	 */
	private List<Map<String, Object>> mLessonList;		// 列表数据源

	private User mUser;

	private LessionReadAdapter readListAdapter;

	private boolean isLoading = false;

	/**
	 * Stays true until the first requestData passes its connection check, so the first
	 * requestReadList skips its own progress dialog because requestData has already shown one.
	 */
	private boolean isInit = true;

	/**
	 * 1-based page of the latest list request; it is set on the UI thread before the worker
	 * starts, and both the worker and setView read it.
	 */
	private int page = 0;
	
	protected static final int MSG_ALL_BACK_TOP = 1000;
	
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; only
	 * MSG_ALL_BACK_TOP is handled, and its obj carries the boxed firstVisibleItem from onScroll.
	 */
	final Handler tyuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ALL_BACK_TOP){
				int firstVisibleItem = (Integer)msg.obj; 
				showOrDismissBackTop(pullLlistView.getRefreshableView(), readListAdapter, firstVisibleItem);
			}
		};
	};
	
	private LinearLayout headerView;
	private TextView dayView ;
	private Context context;

	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private List<Map> focusPictureList;
	private ImagePagerAdapter imagePagerAdapter;

	private RelativeLayout rl_more_topic_layout;
	/**
	 * 合集
	 */
	private RelativeLayout rl_left_topic_layout;
	private RelativeLayout rl_right_topic_layout;

	private TextView tv_left_topic_title;
	private TextView tv_right_topic_title;

	private ImageView iv_left_topic_picture;

	private ImageView iv_right_topic_picture;
	
	/**
	 * Page number of the previous collection request, always in 1..10; because it starts at 1, the
	 * first random pick comes from 2..10.
	 */
	private int firstIndex = 1;
	
	/**
	 * Items for the two collection tiles, where index 0 feeds the left tile and index 1 the right;
	 * a worker thread replaces it wholesale.
	 */
	private List<Map<String, Object>> specialList; 

	// 跳转到登录页面
	public View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), LoginAct.class);
			startActivity(it);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout must be inflated before findView looks up views in it, and mLessonList must
		// exist before findView builds the adapter over it.
		addContentView(R.layout.my_shangke_layout0000);
		headLeftTvSecond.setVisibility(View.VISIBLE);
		context = getActivity();
		mLessonList = new ArrayList<Map<String, Object>>();
		specialList = new ArrayList<Map<String, Object>>();
		findView();
		initSearchBtn();
		getUser();
		requestData();
		return mMainView;
	}

	/**
	 * Each request runs only if the connection check passes; otherwise the pull-refresh spinner is
	 * stopped so it does not hang. The single progress dialog shown here covers the first list
	 * load.
	 */
	private void requestData() 
	{
		if (HttpManager.checkOrToShowNoConnectToast())
		{
			DialogManager.getInstance().showProgressDialog(getActivity());
			requestUserInfo();
			requestMainFocusPictures();
			requestReadList(true);
			requestSpecialList();
			initSignData();
			// From here on, requestReadList shows its own dialog for later refreshes and page
			// loads.
			isInit = false;
		}
		else
		{
			pullLlistView.onRefreshComplete();
		}
	}
	
	/**
	 * Fetches the focus pictures on a worker thread and, when the data is non-null, rebinds the
	 * adapter, pager and indicator on the UI thread so the pager rebuilds its pages.
	 */
	public void requestMainFocusPictures()
	{
		if (HttpManager.checkOrToShowNoConnectToast())
		{
			Thread requestThread = new Thread()
			{
				@Override
				public void run()
				{
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List<Map> data = TyuRemoteDateAgent.doGetMainFocus(requestInfo);
					
					checkRequestStatus(requestInfo, 2);
					if (data != null)
					{
						LogGloble.i(TAG, "请求获取焦点图列表");								
						focusPictureList = data;
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imagePagerAdapter.setData(focusPictureList);
								viewPager.setAdapter(imagePagerAdapter);
								indicator.setViewPager(viewPager);
								// Only a list of exactly one picture hides the dots; empty and
								// larger lists keep them visible.
								if(focusPictureList != null && focusPictureList.size() == 1){
									indicator.setVisibility(View.GONE);									
								}else{									
									indicator.setVisibility(View.VISIBLE);
								}
								indicator.notifyDataSetChanged();
								imagePagerAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			};
			requestThread.start();
		}
	}
	
	/**
	 * Auto-scroll stops while the fragment is paused, and onResume starts it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	/**
	 * With isRrefresh true it resets to page 1, restores both pull modes and removes the
	 * no-more-data view so that pulling up works again. Otherwise it asks Util.getNextRequestPage
	 * for the page after what mLessonList already holds.
	 */
	private void requestReadList(final boolean isRrefresh)
	{
		if (HttpManager.checkOrToShowNoConnectToast())
		{
			// On the first load, requestData has already shown the dialog.
			if(!isInit){
				DialogManager.getInstance().showProgressDialog(getActivity());
			}
			
			if (isRrefresh)
			{
				page = 1;
				pullLlistView.setMode(PullToRefreshBase.Mode.BOTH);
				dismissNoMoreDataView(pullLlistView, PullToRefreshBase.Mode.BOTH, readListAdapter);
			}
			else
			{
				page = Util.getNextRequestPage(mLessonList);
			}
			Thread requestThread = new Thread()
			{
				@Override
				public void run()
				{
					final TYUStatusInfo requestInfo = new TYUStatusInfo();

					// 获取读刻列表数据
					final List<Map<String, Object>> data = TyuRemoteDateAgent.doGetReadList(page, PAGE_COUNT, requestInfo);
					checkRequestStatus(requestInfo, 2);

					// getActivity() returns null once the fragment is detached, so a late response
					// then updates nothing.
					final FragmentActivity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								pullLlistView.onRefreshComplete();
								// The pull animation ends regardless of outcome, but only status 0
								// merges data and re-evaluates the no-more-data state.
								if (requestInfo.status == 0)
								{
									if (data != null)
									{
										LogGloble.i(TAG, "获取读刻列表");								
										setView(data);
									}
									// 判断是否有更多数据
									checkIsShowListViewNoMoreDataView(mLessonList.size(), page, pullLlistView,
											PullToRefreshBase.Mode.PULL_FROM_START);
								}
								// Sent after every response, including failures.
								baseHandler.sendEmptyMessageDelayed(0, 50);
							}
						});
					}
				}
			};
			requestThread.start();
		}
		else
		{
			pullLlistView.onRefreshComplete();
		}
	}

	/**
	 * Posts today's sign-in; on status 0 with data it updates the label with the day count and
	 * shows a dialog naming the credit added and the server's reminder text.
	 */
	private void requestSign()
	{
		if (HttpManager.checkOrToShowNoConnectToast())
		{
			DialogManager.getInstance().showProgressDialog(getActivity());
			Thread requestThread = new Thread()
			{
				@Override
				public void run()
				{
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					// 获取签到数据 --> Map
					final Map data = TyuRemoteDateAgent.doUserSign(requestInfo);
					checkRequestStatus(requestInfo, 2);
					if (data != null) {
						LogGloble.i(TAG, "签到");								
						final FragmentActivity activity = getActivity();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() { //UI界面更新处理
								@Override
								public void run()
								{
									// The day count is read before the status check, but it is
									// used only on success.
									String days = TyuDataBinder.TyuUserSignBinder.getDays(data) +"";
									if (requestInfo.status == 0)
									{
										String message = TyuDataBinder.TyuUserSignBinder.getRemind(data);
										String remindMoney = TyuDataBinder.TyuUserSignBinder.getAddCredit(data)+"";
										setSignDateView(days);
										DialogManager.getInstance().showMessageDialogWithSingleButton(getActivity(),"送"+remindMoney +"商豆, 每天签到都有哦~", message, null, 1);
										
									}
								}
							});
						}
					}
					// Sent from the worker thread whether or not data came back.
					baseHandler.sendEmptyMessage(0);									
				}
			};
			requestThread.start();
		}
	}
	
	/**
	 * 请求当前用户是否已经 签到
	 */
	private void requestIsSign()
	{
		if (HttpManager.checkOrToShowNoConnectToast()) 
		{
			Thread requestThread = new Thread() 
			{
				@Override
				public void run() 
				{
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					// 获取签到数据 --> Map
					final Map data = TyuRemoteDateAgent.doUserIsSign(requestInfo);
					final FragmentActivity activity = getActivity();
					if (activity != null) 
					{
						activity.runOnUiThread(new Runnable() 
						{ // UI界面更新处理
							@Override
							public void run() 
							{
								String days = null;
								if (requestInfo.status == 0) 
								{
									dayView.setText("签到领商豆");
								}
								else if (requestInfo.status == 2 && data != null)
								{
									days = TyuDataBinder.TyuUserSignBinder.getDays(data) + "";
									if (!StringUtil.isNullOrEmpty(days))
									{
										setSignDateView(days);
									}
								}
							}
						});
					}
				}
			};
			requestThread.start();
		}
	}
	
	/**
	 * 请求合集，专辑列表
	 */
	private void requestSpecialList() 
	{
		if (HttpManager.checkOrToShowNoConnectToast())
		{
			Thread requestThread = new Thread() {
				@Override
				public void run()
				{
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					
					Random random = new Random();
					int rand = random.nextInt(10) + 1;
					
					// 避免与上一次请求的页码相同
					while (rand == firstIndex) 
					{
						rand = random.nextInt(10) + 1;
					}
					firstIndex = rand;
					
					// Two items per page, one for each tile.
					final List<Map<String, Object>> data = TyuRemoteDateAgent.doGetCollectList(firstIndex, 2, requestInfo);
					checkRequestStatus(requestInfo, 2);
					if (data != null)
					{
						LogGloble.i(TAG, "请求获取了专题列表");								
						specialList = data;
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() 
							{
								setSpecialViewData();
							}
						});
					}
				}
			};
			requestThread.start();
		}
	}

	/**
	 * Page 1 replaces the list, and any later page appends to it; for example, a second page of 20
	 * added to 20 items gives 40. findView always creates the adapter first, so normally the else
	 * branch rebinds it to the accumulated list.
	 */
	private void setView(List<Map<String, Object>> data)
	{
		if (page == 1)
		{
			mLessonList.clear();
		}
		mLessonList.addAll(data);
		if (readListAdapter == null)
		{
			readListAdapter = new LessionReadAdapter(getActivity(), data);
			pullLlistView.setAdapter(readListAdapter);
		}
		else
		{
			readListAdapter.setData(mLessonList);
			readListAdapter.notifyDataSetChanged();
		}
		// FavoritService receives the full accumulated list, not just the new page.
		FavoritService.getInstance().setLessionReads(mLessonList);
		isLoading = false;
	} 
	
	
	/**
	 * Reads the cached login user; no network call is made.
	 */
	private void getUser()
	{
		mUser = UserService.getInstence().getLoginUser();
	}

	/**
	 * 刚一进入 要获取登录用户信息
	 */
	private void requestUserInfo()
	{
		if(HttpManager.checkOrToShowNoConnectToast() && mUser != null){
			LogGloble.i(TAG, "requestUserInfo 获取用户信息");
			Thread requestThread = new Thread()
			{
				@Override
				public void run()
				{
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map data = TyuRemoteDateAgent.doGetUserInfo(true, requestInfo);
					checkRequestStatus(requestInfo, 2);
					if (data != null){
						LogGloble.i(TAG, "获取到了用户信息，data = " + data.toString());
						final FragmentActivity activity = getActivity();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() { //UI界面更新处理
								@Override
								public void run()
								{
									mUser = User.createUser(data);
									UserService.getInstence().setLoginUser(mUser);
								}
							});
						}
					}
				}
			};
			requestThread.start();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		LogGloble.i(TAG, "onStart");
	}

	/**
	 * headerView must be inflated before initScrollPager and initSpecial, because both look up
	 * their views inside it.
	 */
	private void findView()
	{
		pullLlistView = (PullToRefreshListView) findViewById(R.id.lv_read_list);
		readListAdapter = new LessionReadAdapter(getActivity(), mLessonList);
		pullLlistView.setAdapter(readListAdapter);
		ib_back_top = (ImageButton) findViewById(R.id.ib_back_top);
		ib_back_top.setOnClickListener(this);
		
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.my_shangke_layout_header, null);
		dayView = (TextView) this.headerView.findViewById(R.id.day);
		dayView.setOnClickListener(this);
		
		initScrollPager();
		initSpecial();
		
		ListView mListView = pullLlistView.getRefreshableView();
		mListView.addHeaderView(headerView);
		pullLlistView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pulling down reloads everything, including the header sections, while pulling up loads
		// only the next list page.
		pullLlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestReadList(false);
			}
		});
		pullLlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogGloble.e(TAG, "position = " + scrollState);
			}
			
			// Each scroll drops the pending message and posts a new one 10 ms later, so a burst of
			// scroll callbacks is handled once with the latest position.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				tyuHandler.removeMessages(MSG_ALL_BACK_TOP);
				Message msg = tyuHandler.obtainMessage();
				msg.what = MSG_ALL_BACK_TOP;
				msg.obj = firstVisibleItem;
				tyuHandler.sendMessageDelayed(msg, 10);
			}
		});
	}
	private void initSpecial()
	{
		rl_more_topic_layout = (RelativeLayout) this.headerView.findViewById(R.id.rl_more_topic_layout);
		rl_left_topic_layout = (RelativeLayout) this.headerView.findViewById(R.id.rl_left_topic_layout);
		rl_right_topic_layout = (RelativeLayout) this.headerView.findViewById(R.id.rl_right_topic_layout);
		tv_left_topic_title = (TextView) this.headerView.findViewById(R.id.tv_left_topic_title);
		tv_right_topic_title = (TextView) this.headerView.findViewById(R.id.tv_right_topic_title);
		iv_left_topic_picture = (ImageView) this.headerView.findViewById(R.id.iv_left_topic_picture);
		iv_right_topic_picture = (ImageView) this.headerView.findViewById(R.id.iv_right_topic_picture);
		
		rl_more_topic_layout.setOnClickListener(this);
		rl_left_topic_layout.setOnClickListener(this);
		rl_right_topic_layout.setOnClickListener(this);
	}

	/**
	 * Starts the pager on an empty list that requestMainFocusPictures fills later. The dot radius
	 * is 3 dp in pixels, for example 6 px at density 2.0.
	 */
	private void initScrollPager()
	{
		viewPager = (AutoScrollViewPager)  this.headerView.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator)  this.headerView.findViewById(R.id.indicator);
		focusPictureList = new ArrayList<Map>();
		imagePagerAdapter = new ImagePagerAdapter(context, focusPictureList);
		viewPager.setAdapter(imagePagerAdapter);
		
		indicator.setViewPager(viewPager);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setStrokeWidth(0.0f);
		final float density = getResources().getDisplayMetrics().density;
	    indicator.setRadius(3 * density);
	    indicator.setPageColor(getResources().getColor(R.color.white_alph));
		indicator.setFillColor(getResources().getColor(R.color.white));
		
		// The pager auto-advances every 3000 ms, and cycle mode wraps from the last page back to
		// the first.
		viewPager.setInterval(3000);// 设置轮播间隔
		viewPager.setSlideBorderMode(0);// 设置边缘滑动模式
		viewPager.setCycle(true);// 使用无限轮播模式
		viewPager.setBorderAnimation(true);// 设置边框动画

	}

	/**
	 * Fills the sign_in_succeful string resource with the day count.
	 */
	private void setSignDateView(String days) 
	{
		dayView.setText(getResources().getString(R.string.sign_in_succeful, days));
	}

	/**
	 * Does nothing unless at least two items exist; a blank title or image URL leaves that tile's
	 * previous content in place.
	 */
	private void setSpecialViewData() 
	{
		if (specialList != null && specialList.size() > 1) 
		{
			Map<String, Object> leftLessonSpecial = specialList.get(0); 
			String leftTitle = TyuDataBinder.TyuCollectBinder.getTitle(leftLessonSpecial);
			String leftImgUrl = TyuDataBinder.TyuCollectBinder.getImageUrl(leftLessonSpecial);
			if (!StringUtil.isNullOrEmpty(leftTitle)) {
				tv_left_topic_title.setText(leftTitle);
			}
			if (!StringUtil.isNullOrEmpty(leftImgUrl)) {
				TyuBaseUtils.displayImageUrl(leftImgUrl, iv_left_topic_picture, null);
			}
			Map<String, Object> rightLessonSpecial = specialList.get(1);
			String rightTitle = TyuDataBinder.TyuCollectBinder.getTitle(rightLessonSpecial);
			String rightImgUrl = TyuDataBinder.TyuCollectBinder.getImageUrl(rightLessonSpecial);
			if (!StringUtil.isNullOrEmpty(rightTitle)) {
				tv_right_topic_title.setText(rightTitle);
			}
			if (!StringUtil.isNullOrEmpty(rightImgUrl)) {
				TyuBaseUtils.displayImageUrl(rightImgUrl, iv_right_topic_picture, null);
			}
		}
	}

	/**
	 * On first display this runs after onCreateView, so the sign state is requested both from
	 * requestData and from here.
	 */
	@Override
	public void onResume()
	{
		LogGloble.i(TAG, "onResume ");
		super.onResume();
		viewPager.startAutoScroll();
		mUser = UserService.getInstence().getLoginUser();
		initSignData();
	}

	/**
	 * A logged-in user gets a network check; otherwise the prompt is shown. The null check covers
	 * calls made before the views exist.
	 */
	public void initSignData() 
	{
		if (BaseApplication.isLogin)
		{
			requestIsSign();
		}else if (dayView!=null) 
		{
			dayView.setText("签到领商豆");
		}
	}
	
	/**
	 * The host is cast to MainAct for every click. The day label starts a sign-in only when
	 * BaseActivity.checkIsLoginOrLogin(mainAct) returns true.
	 */
	@Override
	public void onClick(View view)
	{
		MainAct mainAct = (MainAct) getActivity();
		if (view.getId() == R.id.day && BaseActivity.checkIsLoginOrLogin(mainAct))
		{
			requestSign();
		}
		else if (view.getId()==R.id.ib_back_top) 
		{
			// The fling is stopped before the jump to row 0, and the button is hidden right away
			// rather than waiting for the next scroll check.
			LessonCenterFrg.stopListViewFling(pullLlistView.getRefreshableView());
			ib_back_top.setVisibility(View.GONE);
			readListAdapter.notifyDataSetChanged();
			pullLlistView.getRefreshableView().setSelection(0);
		}
		else if (view.getId() == R.id.rl_more_topic_layout) 
		{
			// Switches MainAct to the lesson tab in collection mode.
			mainAct.setCurrentCheckedView(MainAct.CHECKED_LESSON_MODE);
			mainAct.addLessonCenterFragment(LessonCenterFrg.MODE_SEPCIAL);
		}
		else if (view.getId() == R.id.rl_left_topic_layout)
		{
			// Each tile opens the detail screen with that collection's id and title, and only if
			// the list reaches that index.
			if (specialList != null && specialList.size() > 0) 
			{
				Map<String, Object> leftLessonSpecial = specialList.get(0);
				LessionSpecialInfoActivity.actionStart(context, TyuDataBinder.TyuCollectBinder.getCollectId(leftLessonSpecial), TyuDataBinder.TyuCollectBinder.getTitle(leftLessonSpecial));
			}
		}
		else if (view.getId() == R.id.rl_right_topic_layout) 
		{
			if (specialList != null && specialList.size() > 1) 
			{
				Map<String, Object> rightLessonSpecial = specialList.get(1);
				LessionSpecialInfoActivity.actionStart(context, TyuDataBinder.TyuCollectBinder.getCollectId(rightLessonSpecial), TyuDataBinder.TyuCollectBinder.getTitle(rightLessonSpecial));
			}
		}
	}
	
	/**
	 * Measures the view with no size limits and returns its measured height; a null view gives 0.
	 * MeasureSpec value 0 is UNSPECIFIED with size 0, so both measure calls pass the same specs.
	 */
	public static int getItemViewHeight(View aItemView)
	{
		int result = 0;
		if (aItemView != null)
		{
			//Calling Measure to force onMeasure method call
			aItemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			aItemView.measure(0, 0);
			result = aItemView.getMeasuredHeight();
		}

		return result;
	}

	/**
	 * Sums the cached heights of the rows before position, stopping at the end of the cache; any
	 * adapter other than TyuHeightCacheAdpter gives 0. Example: position 3 with cached heights
	 * 100, 120 and 80 gives 300.
	 */
	public static int getTotalHeightofListView(ListView aListView, BaseAdapter aAdpter, int position) {
		int totalHeight = 0;
		 if (aAdpter != null && aAdpter instanceof TyuHeightCacheAdpter) 
		 {
			TyuHeightCacheAdpter loc_adapter = (TyuHeightCacheAdpter) aAdpter;
			for (int i = 0; i < position && i < loc_adapter.heightCache.size(); i++) {
				totalHeight += loc_adapter.heightCache.get(i);
			}
			return totalHeight;
		}
		return totalHeight;
	}
	
	/**
	 * Shows the button once the rows above the first visible one exceed two screen heights, and
	 * hides it below that. A total exactly equal to the threshold leaves the button unchanged; for
	 * example, with a 1920 px screen the threshold is 3840.
	 */
	public void showOrDismissBackTop(ListView refreshableView, BaseAdapter aAdapter, int position){
		int totalHeightofListView = getTotalHeightofListView(refreshableView, aAdapter, position);
		if(totalHeightofListView > LayoutValue.SCREEN_HEIGHT * 2){
			if(ib_back_top.getVisibility() != View.VISIBLE){
				ib_back_top.setVisibility(View.VISIBLE);
			}
		}
		
		if(totalHeightofListView < LayoutValue.SCREEN_HEIGHT * 2){
			if(ib_back_top.getVisibility() == View.VISIBLE){
				ib_back_top.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hiding records the time. Showing again re-reads the user and reloads only if
	 * isNeedRefreshFrgData agrees, then resets hiddenTime to NO_NEED_REFRESH.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		LogGloble.i(TAG, "hidden = " + hidden);
		if (hidden)
		{
			hiddenTime = System.currentTimeMillis();
		}
		else
		{
			getUser();	// 获取登录用户
			boolean isNeedRefresh = isNeedRefreshFrgData();
			if(isNeedRefresh) // 判断是否需要刷新
			{
				LogGloble.i(TAG, "onHiddenChanged requestdata  hidden = "+ hidden);
				requestData();
			}
			hiddenTime = NO_NEED_REFRESH;
		}
	}
}
