package com.quatanor.shangke.biz.myCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.MessageAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.StationMessageAdapter;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.utils.Util;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 我的消息
 */
public class MessageView extends BizBaseActivity {

	/**
	 * Tab indices for checkNoMessage. Any other value hides both lists and the hint and shows
	 * nothing.
	 */
	private static final int PAGE_INDEX = 0;
	private static final int PAGE_ANNOUN = 1;
	private static final String NO_SYSTEM_MESSAGE = "暂无系统消息";
	private static final String NO_STATION_MESSAGE = "暂无站内公告";
	private SegmentedRadioGroup mSegmentedView;
	private PullToRefreshListView mIndexPullListView;
	private PullToRefreshListView mAnnouncePullListView;
	/**
	 * Like mAnnounceData, this list only grows: each page load appends to it.
	 */
	private List<Map<String, String>> mIndexData;
	private MessageAdapter mIndexAdapter;
	private TextView mIndexCountView;
	private TextView mAnnounCountView;
	private List<Map<String, String>> mAnnounceData;
	private StationMessageAdapter mAnnounceAdapter;
	private int indexPage = 1;
	private int announcePage = 1;
	private MyBroadcastReceiver mMessageReceiver;
	private LinearLayout messageHintLL;
    private TextView messageHintTv;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    addContentView(R.layout.my_message_layout);
	    setHeadTitle("我的消息");
	    
	    mSegmentedView = ((SegmentedRadioGroup) findViewById(R.id.segmented));
	    mSegmentedView.setOnCheckedChangeListener(msClickHandle);
	    mIndexPullListView = (PullToRefreshListView)findViewById(R.id.pulllist1);
	    mAnnouncePullListView = (PullToRefreshListView)findViewById(R.id.pulllist2);
	    mIndexPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    	
	    	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// The next page is derived from the rows already held. GetIndex reads it when it
				// runs.
				indexPage = Util.getNextRequestPage(mIndexData);
				requestIndex();
			}
	    });
	    
	    mAnnouncePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    	
	    	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				announcePage  = Util.getNextRequestPage(mAnnounceData);
		    	requestAnnouce();
			}
	    });
	    
	    mAnnouncePullListView.setVisibility(View.GONE);
	    mIndexCountView = (TextView) findViewById(R.id.message_count);
	    mAnnounCountView = (TextView) findViewById(R.id.announce_count);
	    messageHintLL = (LinearLayout) findViewById(R.id.message_hint_ll);
	    messageHintTv = (TextView) findViewById(R.id.message_hint_tv);
	    
	    // Only a pull up from the end loads more rows; the pull-down callbacks are empty.
	    mIndexPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    mAnnouncePullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    
	    mIndexPullListView.getRefreshableView().setSelector(R.drawable.transparent);
	    mAnnouncePullListView.getRefreshableView().setSelector(R.drawable.transparent);
	    
	    mIndexPullListView.getRefreshableView().setSelector(R.drawable.transparent);
	    mAnnouncePullListView.getRefreshableView().setSelector(R.drawable.transparent);

	    this.mIndexData = new ArrayList<Map<String, String>>();
	    this.mIndexAdapter = new MessageAdapter(this);
	    mIndexPullListView.setAdapter(mIndexAdapter);
	    
	    this.mAnnounceData = new ArrayList<Map<String, String>>();
	    this.mAnnounceAdapter = new StationMessageAdapter(this);
	    mAnnouncePullListView.setAdapter(mAnnounceAdapter);
	    mMessageReceiver = new MyBroadcastReceiver();
	    Intent intent = getIntent();
	    // Field initializers run at construction, so both counts are still 0 here.
	    intent.putExtra("messageCount", messageCount);
	    intent.putExtra("announcecount", announcecount);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.Message");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver outlives the activity.
        this.registerReceiver(mMessageReceiver, filter);
        // Shows the "no system messages" hint until the first page arrives. GetIndex hides it
        // again before loading.
        checkNoMessage(PAGE_INDEX);
	    requestIndex();
    }
	
	private int messageCount = 0;
	private int announcecount = 0;
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Counts arrive as strings. A value that is not a decimal integer makes
			// Integer.valueOf throw NumberFormatException.
			String announce = intent.getStringExtra("announcecount");
		    String message = intent.getStringExtra("messagecount");
		    if (announce != null) {
				// This local variable shadows the field announcecount, so the field keeps its
				// value. The same holds for messagecount below.
				int	announcecount = Integer.valueOf(announce);
				if (announcecount > 0) {
					mAnnounCountView.setVisibility(View.VISIBLE);
					mAnnounCountView.setText(announce);
				} else {
					// The text is set even while hidden, so the badge holds the last value
					// received.
					mAnnounCountView.setVisibility(View.GONE);
					mAnnounCountView.setText(announce);
				}
			}
		    if (message != null) {
				int messagecount = Integer.valueOf(message);
				if (messagecount > 0) {
					mIndexCountView.setVisibility(View.VISIBLE);
					mIndexCountView.setText(message);
				} else {
					mIndexCountView.setVisibility(View.GONE);
					mIndexCountView.setText(message);
				}
			}
		}
		
	}
	
	/**
	 * Hides the hint and both lists, then shows the given tab's list, or its hint when that tab
	 * has no rows.
	 */
	private void checkNoMessage(int pageIndex) {
		messageHintLL.setVisibility(View.GONE);
		mIndexPullListView.setVisibility(View.GONE);
		mAnnouncePullListView.setVisibility(View.GONE);
		if (pageIndex == PAGE_INDEX) {
			if (mIndexData.size() == 0) {
				messageHintLL.setVisibility(View.VISIBLE);
		        messageHintTv.setText(NO_SYSTEM_MESSAGE);
			} else {
				mIndexPullListView.setVisibility(View.VISIBLE);
			}
		} else if(pageIndex == PAGE_ANNOUN){
			if (mAnnounceData.size() == 0) {
				messageHintLL.setVisibility(View.VISIBLE);
	        	messageHintTv.setText(NO_STATION_MESSAGE);
			} else {
				mAnnouncePullListView.setVisibility(View.VISIBLE);
			}
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mMessageReceiver);
	}

	private RadioGroup.OnCheckedChangeListener msClickHandle = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the system-message button is treated as the announcement
			// tab.
			if (checkedId == R.id.message_system_rb) {
				// A tab is requested only while it holds no rows. A loaded tab only switches
				// views.
				if (mIndexData.size() == 0) {
					dismissEmptyView();
					requestIndex();
				}
				checkNoMessage(PAGE_INDEX);
			} else {
				if (mAnnounceData.size() == 0) {
					dismissEmptyView();
					requestAnnouce();
				}
				checkNoMessage(PAGE_ANNOUN);
			}
		}
	};

	public void dismissEmptyView() {
		if(messageHintLL != null && 
				messageHintLL.getVisibility() == View.VISIBLE) {
			messageHintLL.setVisibility(View.GONE);
		}
	}
	public void requestIndex() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			new GetIndex().start();
		}
	}

	public void requestAnnouce() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			new GetAnnounce().start();
		}
	}

	@SuppressWarnings("unchecked")
	private class GetIndex extends Thread{
		/**
		 * Created when GetIndex is constructed on the main thread, so handleMessage runs there and
		 * may update views.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				List<Map<String, String>> data = null;
				// A null result counts as an empty page, so addAll never receives null.
				if(msg.obj == null ) {
					data = new ArrayList<Map<String, String>>();
				} else {
					data = (List<Map<String, String>>) msg.obj;
				}
				mIndexData.addAll(data);
				mIndexAdapter.setData(mIndexData);
				mIndexAdapter.notifyDataSetChanged();
				mIndexPullListView.onRefreshComplete();
				// Only called with a non-empty list.
				if(mIndexData.size()>0){
					checkAndShowListViewNoMoreDataView(mIndexData.size(),indexPage,mIndexPullListView,PullToRefreshBase.Mode.DISABLED);
				}
				// The announcement tab, when checked meanwhile, keeps its own list or hint.
				if (mSegmentedView.getCheckedRadioButtonId() != R.id.message_system_rb) {
					return;
				}
				checkNoMessage(PAGE_INDEX);
				if (mIndexData.size() == 0) {
					messageHintLL.setVisibility(View.VISIBLE);
	        		messageHintTv.setText(NO_SYSTEM_MESSAGE);
	        		mAnnouncePullListView.setVisibility(View.GONE);
				} else {
					mIndexPullListView.setVisibility(View.VISIBLE);
				}
			}
		};

		public void run()
		{
			// run() is on a worker thread, so the hint and dialog changes go through baseHandler.
			baseHandler.post(
				new Runnable()
				{
					public void run()
					{
						dismissEmptyView();
						DialogManager.getInstance().showProgressDialog(MessageView.this);
					}
				}
				);
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			List<Map<String, String>> data = null;
			// Blocking call for 20 rows per page. It reads indexPage as it was when the thread
			// started.
			data = TyuRemoteDateAgent.doGetSystemMessage(indexPage, Constant.PAGE_SIZES, requestInfo);
			checkRequestStatus(requestInfo, 2);
		
			Message msg = new Message();
			msg.obj = data;
			this.mHandler.sendMessage(msg);
			
			baseHandler.sendEmptyMessage(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	private class GetAnnounce extends Thread{
		/**
		 * Bound to the main looper like GetIndex's handler, so the view updates below are allowed.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				List<Map<String, String>> data = null;
				if(msg.obj == null ) {
					data = new ArrayList<Map<String, String>>();
				} else {
					data = (List<Map<String, String>>) msg.obj;
				}
				mAnnounceData.addAll(data);
				mAnnounceAdapter.setData(mAnnounceData);
				mAnnounceAdapter.notifyDataSetChanged();
				mAnnouncePullListView.onRefreshComplete();
				// Only called with a non-empty list.
				if(mAnnounceData.size()>0){
					checkAndShowListViewNoMoreDataView(mAnnounceData.size(),announcePage,mAnnouncePullListView,PullToRefreshBase.Mode.DISABLED);
				}
				// The system tab, when checked meanwhile, keeps its own list or hint.
				if (mSegmentedView.getCheckedRadioButtonId() == R.id.message_system_rb) {
					return;
				}
				checkNoMessage(PAGE_ANNOUN);
				if (mAnnounceData.size() == 0) {
					messageHintLL.setVisibility(View.VISIBLE);
	        		messageHintTv.setText(NO_STATION_MESSAGE);
					mIndexPullListView.setVisibility(View.GONE);
				} else {
					mAnnouncePullListView.setVisibility(View.VISIBLE);
				}
			}
		};

		public void run()
		{
			baseHandler.post(
				new Runnable()
				{
					public void run()
					{
						dismissEmptyView();
						DialogManager.getInstance().showProgressDialog(MessageView.this);
					}
				}
				);
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			List data = null;
			// Same page size of 20 as the system messages. It reads announcePage as set before
			// start().
			data = TyuRemoteDateAgent.doGetAnnounce(announcePage, Constant.PAGE_SIZES, requestInfo);
		    checkRequestStatus(requestInfo, 2);
			Message msg = new Message();
			msg.obj = data;
			this.mHandler.sendMessage(msg);
			baseHandler.sendEmptyMessage(0);
		}
	}
}
