/*
 * Builds the personal-center screen: the user's avatar and nickname, a points label, a message
 * badge, a six-button panel that opens other screens, and a pull-to-refresh list of recommended
 * lessons. Each resume or pull-down calls requestData, which refreshes the user header from the
 * login service and, when the network is connected, starts three worker threads. Each thread does
 * its remote call off the UI thread and posts the result to its own Handler, which updates the
 * views. The threads share the fragment's fields: credit, the message counts, the lesson list and
 * the refresh flags.
 */
package com.quatanor.shangke.biz.myCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseFragment;
import com.quatanor.shangke.biz.lession.LessonRecommendAdapter;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.biz.myCenter.myData.MyDataView;
import com.quatanor.shangke.biz.myCenter.setting.SettingActivity;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.dialog.CustomDialog;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.model.XMLView;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * Also registered as a sensor listener type; onSensorChanged only sets isLoading and starts no
 * request.
 */
public class MyCenterFragment extends BizBaseFragment implements View.OnClickListener, SensorEventListener {
	private static final String TAG = "tag";
	/** 用户头像 **/
	private CircleImageView headImage;
	/** 用户姓名 **/
	private TextView nameView;
	private CustomDialog mYCenterProgressDialog = null;
	private LessonRecommendAdapter adapter;
	private PullToRefreshListView listView;
	/** 六按钮板块的listView头布局的操作句柄 */
	private XMLView sixButtonPanel;
	/** 用户积分TextView */
	private TextView shangPointTextView;
	/** 猜你喜欢数据 */
	private List<Map<String, String>> mLessionData;
	private String credit;//积分
	TextView mCount;
	private LinearLayout myLesson,offLineLesson,myQA,myCollection,myMessage,mySetting;
	
	/**
	 * Set only when the recommendation request returns status 0; from then on GetGuessUserInterest
	 * skips the network, so the lessons already appended to mLessionData are not fetched again.
	 */
	private boolean guessUserInterestIsLoaded = false;//猜你喜欢数据是否请求过,登录后只加载一次，不刷新
	/**
	 * Set to true by onSensorChanged when an accelerometer reading passes the threshold.
	 */
	private boolean isLoading = false;//是否正在刷新
	/**
	 * True only between a pull-down and dismissPullRefreshHeader, so onRefreshComplete is called
	 * for a pull and not for a plain resume.
	 */
	private boolean isPullRefreshing = false;//是否下拉刷新
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		goneHeadVisible();
		LogGloble.i(TAG, "onCreateView");
		addContentView(R.layout.my_shangke_layout);
		findView();
		// Closes any progress dialog shown through DialogManager once this screen's view exists.
		DialogManager.getInstance().dissMissProgressDialog();
		return mMainView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header, credit and badge are refreshed each time the screen
		// comes back.
		requestData();
	}
	
	private void findView(){
		headImage = (CircleImageView) findViewById(R.id.img_head);
		headImage.setOnClickListener(myDataClickListener);
		// Starts the header from the cached user info; requestData later overwrites it from the
		// logged-in User when there is one.
		TyuBaseUtils.displayImageUrl(TyuDataBinder.TyuUserInfoBinder.getHeadImg(TyuDefine.USER_INFO),headImage, null);
		nameView = (TextView) findViewById(R.id.name);
		nameView.setText(TyuDataBinder.TyuUserInfoBinder.getNickName(TyuDefine.USER_INFO));
		nameView.setOnClickListener(myDataClickListener);
		nameView.setOnClickListener(myDataClickListener);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_lv);
		// Only pulling from the top is enabled, so onPullUpToRefresh below is never triggered and
		// stays empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只允许下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// The flag is raised before requesting so that whichever path ends the refresh
            	// (offline, or the recommendation handler) knows to close the pull header.
            	isPullRefreshing = true;
            	requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
        });
		sixButtonPanel = new XMLView(getActivity(), R.layout.six_button_panel, null);
		// The panel is added as a list header before setAdapter, which ListView requires on older
		// Android versions.
		listView.getRefreshableView().addHeaderView(sixButtonPanel.getView());//六按钮板块加入ListView头位置
		// One list that keeps growing across loads; the adapter is given this same list each time
		// data arrives.
		mLessionData = new ArrayList<Map<String, String>>();
		adapter = new LessonRecommendAdapter(getActivity());//listView暂时不响应点击事件
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		shangPointTextView = (TextView) findViewById(R.id.shang_point_tv);
		shangPointTextView.setOnClickListener(myDataClickListener);
		mCount = (TextView) findViewById(R.id.m_count);
		
		// 六按钮部分操作按钮初始化
		myLesson = (LinearLayout) findViewById(R.id.my_lesson_fl);
		myLesson.setOnClickListener(new ClickMyLessonHandle());
		offLineLesson = (LinearLayout) findViewById(R.id.out_line_lesson_fl);
		offLineLesson.setOnClickListener(new ClickOutLineLessonHandle());
		myQA = (LinearLayout) findViewById(R.id.my_q_a_fl);
		myQA.setOnClickListener(new ClickMyQAHandle());
		myCollection = (LinearLayout) findViewById(R.id.my_collection_fl);
		myCollection.setOnClickListener(new ClickMyCollectionHandle());
		myMessage = (LinearLayout) findViewById(R.id.my_message_fl);
		// The counts are copied when the listener is built here; GetMessageCount sets a new listener
		// with the counts it fetches.
		myMessage.setOnClickListener(new ClickMyMessageHandle(messageCount, announceCount));
		mySetting = (LinearLayout) findViewById(R.id.my_profile_fl);
		mySetting.setOnClickListener(new ClickMySettingHandle());
	}
	
	@SuppressLint("NewApi")
	private void refreshUserView() {
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float a_x=event.values[0];
			float a_y=event.values[1];
			float a_z=event.values[2];
			// Gravity alone reads about 9.8 on the downward axis, so a phone at rest (for example
			// 0, 0, 9.8) stays under 14 and only a sharp shake on some axis sets the flag.
			if ((a_x>14||a_y>14||a_z>14)&&!isLoading) {
				isLoading = true;
			}
		}
	}
	
	@Override
	public void onClick(View view) {
	}
	
	public View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), LoginAct.class);
			startActivity(it);
		}
	};
	
	/**
	 * Filled by the GetMessageCount handler from the server's numbers; the two counts are passed
	 * to MessageView.
	 */
	private int messageCount = 0;
	private int announceCount = 0;
	private int count = 0;
	@Override
	public void onHiddenChanged(boolean hidden) {
		LogGloble.i(TAG, "hidden = " + hidden);
		if (hidden){
			hiddenTime = System.currentTimeMillis();
		} else {
			boolean isNeedRefresh = isNeedRefreshFrgData();
			if (isNeedRefresh){
				LogGloble.i(TAG, "onHiddenChanged requestdata "+" hidden = " + hidden);
				requestCredit();
				requestMessageCount(); // 请求消息数量
			}
			hiddenTime = NO_NEED_REFRESH;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Passes credit as an extra; it is still null if GetCredit has not delivered a value yet.
	 */
	private View.OnClickListener myDataClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity ba = (BaseActivity) v.getContext();
			Intent it = new Intent(ba, MyDataView.class);
			it.putExtra("credit", credit);
			ba.startActivity(it);
		}
	};
	
	/**
	 * Only one dialog is kept: an open one is dismissed and its pending HTTP request stopped
	 * before a new one is built. The window is non-focusable and undimmed; with SCREEN_WIDTH 1080
	 * it is 540 wide and 360 high. Cancelling by back or an outside touch also stops the current
	 * request.
	 */
	private void showMyCenterProgressBar(Context context) {
		// 判断是否存在正在请求的对话框
		if (mYCenterProgressDialog != null && mYCenterProgressDialog.isShowing()) {
			// 存在则关闭
			mYCenterProgressDialog.dismiss();
			mYCenterProgressDialog = null;
			// 取消正在进行的请求
			HttpManager.stopCurrentRequest();
			Log.e("lsl", "正在进行的加载取消");
		}
		mYCenterProgressDialog = new CustomDialog(context,
				R.style.Theme_Progress);
		mYCenterProgressDialog.setCancelable(true);
		mYCenterProgressDialog.setCanceledOnTouchOutside(true);
		Window window = mYCenterProgressDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.0f;// 除去进去框背景灰色部分
		window.setAttributes(params);
		// 设置窗口的内容页面
		View view = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		mYCenterProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// 取消对话框时终止请求
				HttpManager.stopCurrentRequest();
			}
		});
		window.setContentView(view);

		WindowManager.LayoutParams lp = mYCenterProgressDialog.getWindow()
				.getAttributes();
		lp.width = LayoutValue.SCREEN_WIDTH * 2 / 4;
		lp.height = LayoutValue.SCREEN_WIDTH / 3;
		window.setAttributes(lp);
		mYCenterProgressDialog.show();
	}

	/**
	 * Clears the field as well, so a later show call starts without an old dialog to close.
	 */
	private void dimissMyCenterProgressBar() {
		if (mYCenterProgressDialog != null && mYCenterProgressDialog.isShowing()) {
			mYCenterProgressDialog.dismiss();
			mYCenterProgressDialog = null;
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData(){
		User user = UserService.getInstence().getLoginUser();
		if(user != null){
			// 用户头像缓存现场加载
			String nickName = user.getNick();
			if(nameView != null && nickName != null){
				nameView.setText(nickName);
			}
			TyuBaseUtils.displayImageUrl(user.getHeadimg(), headImage, null);
		}
		// The remote requests are started only when the network is connected; otherwise a
		// no-connection toast is shown and a pull's header is dismissed.
		if (HttpManager.checkOrToShowNoConnectToast()) {//网络已连接
			requestMessageCount(); // 请求消息数量
			requestCredit(); // 请求积分
			requestGuessUserInterest();// 请求猜你喜欢
		} else {
			dismissPullRefreshHeader();
		}
	}
	
	/***
	 * 请求标记重置并刷新完成列表
	 */
	public void dismissPullRefreshHeader(){
		if (isPullRefreshing){
			isPullRefreshing = false;
			if (listView != null){
				listView.onRefreshComplete();
			}
    	}
	}

	/***请求消息数量***/
	public void requestMessageCount(){
		// Each request method checks the connection itself, since onHiddenChanged calls two of
		// them without going through requestData.
		if (HttpManager.checkOrToShowNoConnectToast()){
			new GetMessageCount().start();
		}
	}
	
	/***请求积分***/
	public void requestCredit(){
		if (HttpManager.checkOrToShowNoConnectToast()){
			new GetCredit().start();
		}
	}
	
	/**** 请求猜你喜欢 */
	public void requestGuessUserInterest(){
		if (HttpManager.checkOrToShowNoConnectToast()){
			new GetGuessUserInterest().start();
		}
	}
	
	/**
	 * Like the other panel handlers, it casts the view's context to BaseActivity, so the hosting
	 * activity must be one.
	 */
	private class ClickMyLessonHandle implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			BaseActivity ba = (BaseActivity) v.getContext();
			Intent it = new Intent(ba, MyCourseActivity.class);
			ba.startActivity(it);
		}
	}
	
	/**
	 * 点击处理器(离线课程)
	 * */
	private class ClickOutLineLessonHandle implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			BaseActivity ba = (BaseActivity) v.getContext();
			Intent it = new Intent(ba, OffLineCourseActivity.class);
			ba.startActivity(it);
		}
	}
	
	/**
	 * 点击处理器(课程问答)
	 * */
	private class ClickMyQAHandle implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			BaseActivity ba = (BaseActivity) v.getContext();
			Intent it = new Intent(ba, LessonCommunicationManagementActivity.class);
			ba.startActivity(it);
		}
	}
	
	/**
	 * 点击处理器(我的收藏)
	 * */
	private class ClickMyCollectionHandle implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			BaseActivity ba = (BaseActivity) v.getContext();
			Intent intent = new Intent(ba,StudyHelpView.class);
			ba.startActivity(intent);
		}
	}
	
	/**
	 * 点击处理器(消息)
	 * */
	 private class ClickMyMessageHandle implements View.OnClickListener{
		/**
		 * Copies of the counts taken when the handler was built; later changes to the fragment's
		 * fields do not reach this instance.
		 */
		private int messageCount,announcecount;
		
		 public ClickMyMessageHandle(int messageCount,int announcecount){
			 this.messageCount = messageCount;
			 this.announcecount = announcecount;
		 }
		@Override
		public void onClick(View v) {
			BaseActivity ba = (BaseActivity) v.getContext();
			Intent intent = new Intent(ba,MessageView.class);
			intent.putExtra("messageCount", messageCount);
			intent.putExtra("announcecount", announcecount);
			ba.startActivity(intent);
		}
	}
	 
	 private class ClickMySettingHandle implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				BaseActivity ba = (BaseActivity) v.getContext();
				Intent it = new Intent(ba, SettingActivity.class);
				ba.startActivity(it);
			}
		}
	 
	/**
	 * The Handler is built when the thread object is built, so it belongs to the creating thread's
	 * Looper (the UI thread for these callers) and handleMessage may touch views while run does
	 * the network call. Nothing is sent when the user is not logged in.
	 */
	private class GetCredit extends Thread{
		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A missing or empty result sends a null obj, which leaves the label and the
				// stored credit unchanged.
				if (msg.obj != null) {
					String str = (String) msg.obj;
					shangPointTextView.setText(str);
					credit = str;
				}
			}
		};
		
		@Override
		public void run() {
			if (BaseApplication.isLogin) {
				TYUStatusInfo requestInfo = new TYUStatusInfo();
				List<Map<String,String>> list = TyuRemoteDateAgent.doGetUserCredit(1, 1, requestInfo);
				checkRequestStatus(requestInfo,2);
				Message msg = new Message();
				if (list != null && !list.isEmpty()) {
					// Only the first row's t_credit value is used, as a string.
					msg.obj = list.get(0).get("t_credit");
				}else{
					msg.obj = null;
				}
				mHandler.sendMessage(msg);
			}
		}
	}
	
	private class GetGuessUserInterest extends Thread{
		private Handler mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// A null obj (no login, already loaded, or no data) becomes an empty list, so the
				// adapter refresh and header dismissal still happen.
				List<Map<String,String>> nlist = (List<Map<String,String>>)msg.obj;
				if (nlist == null){
					nlist = new ArrayList<Map<String,String>>();
				}
				// Appends rather than replaces; repeated loads add to the rows already shown.
				mLessionData.addAll(nlist);
				// 更新适配器数据
				adapter.setData(mLessionData);
				adapter.notifyDataSetChanged();
				dismissPullRefreshHeader();
			}
		};

		@Override
		public void run() {
			// Once data has loaded, or with no login, an empty message is still sent so that a
			// pull-to-refresh gets its header dismissed.
			if (guessUserInterestIsLoaded){
				Message msg = new Message();
				mHandler.sendMessage(msg);
			}else{
				if (BaseApplication.isLogin) {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					List<Map<String,String>> data = TyuRemoteDateAgent.doGuessUserInterest(1,10, requestInfo);
					checkRequestStatus(requestInfo,2);
					// A failed status leaves the flag false, so the next resume or pull fetches
					// the recommendations again.
					if (requestInfo.status == 0){
						guessUserInterestIsLoaded = true;
					}
					SystemClock.sleep(400);
					Message msg = new Message();
					if (data != null) {
						msg.obj = data;
					}else{
						msg.obj = null;
					}
					mHandler.sendMessage(msg);
				} else {
					// With no login an empty message is still posted so that a pending pull header
					// gets closed.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}
	
	/**
	 * Runs whether or not the user is logged in; when the remote call returns null nothing is
	 * posted and the badge keeps its old state.
	 */
	private class GetMessageCount extends Thread{
		
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				Object o = map.get("count");
				// Values are parsed as doubles and truncated, so a server value such as "3.0"
				// becomes 3; a missing key would make o null here.
				count = (int) Double.parseDouble(o.toString());
				o = map.get("messagecount");
				messageCount = (int) Double.parseDouble(o.toString());
				o = map.get("announcecount");
				announceCount = (int) Double.parseDouble(o.toString());
				// A new click handler replaces the old one because each ClickMyMessageHandle holds
				// fixed copies of the counts.
				myMessage.setOnClickListener(new ClickMyMessageHandle(messageCount, announceCount));
				// Badge rule: 0 or less hides it, 1 to 9 shows the digit, and anything above 9
				// (for example 12) shows "N".
				if(count>0){
					mCount.setVisibility(View.VISIBLE);
					if(count>9){
						mCount.setText("N");
					}else{
					mCount.setText(""+count);
					}
				}else{
					mCount.setVisibility(View.INVISIBLE);
				}
			}
		};

		@Override
		public void run() {
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			Map<String,String> data = TyuRemoteDateAgent.doGetMessageCount(requestInfo);
			if (data != null) {
				Message msg = new Message();
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}
	}
}
