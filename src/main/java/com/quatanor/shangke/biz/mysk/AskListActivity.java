/*
 * Lists the questions of one lesson, loaded a page at a time on a background thread and collected
 * into mAskData, which QuizMainAdapter displays. Pull-down reloads page 1, while pull-up asks for
 * the next page. Tapping a question opens AskDetailActivity with its id and text. Page 1 is
 * reloaded after a new question is added through AskActivity, or when another screen sets the
 * static isRrefresh flag before onResume.
 */
package com.quatanor.shangke.biz.mysk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseSAActivity;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 问答主页
 */
public class AskListActivity extends BizBaseSAActivity  {

	protected static final String TAG = "AskListActivity";
	private PullToRefreshListView mAskPullListView;
	private QuizMainAdapter mAskAdapter;
	/**
	 * Holds the question rows of every loaded page; the adapter gets this same list.
	 */
	private List mAskData;
	private int lessonId;
	private  int indexPage = 1;
	private View mEmptyView;
	private Button tv_quiz_ask;
	protected static final int ADD_ASK_QUESTION_REQUEST_CODE = 0;
	private String lessonTitle;
	/**
	 * Set by other screens, such as after a delete in AskDetailActivity; onResume clears it and
	 * reloads.
	 */
	public static boolean isRrefresh =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addContentView(R.layout.activity_quiz_main);
		this.setHeadTitle("本课问答");
		lessonId = getIntent().getIntExtra("lessionid",0);
		lessonTitle = getIntent().getStringExtra("title");
		// Inflated once and attached with setEmptyView only when a load leaves the list empty.
		mEmptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
		((TextView)mEmptyView.findViewById(R.id.empty_view)).setText("没人提问，快来抢沙发~");
		mAskPullListView = (PullToRefreshListView) findViewById(R.id.pulllist);
		mAskPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAskPullListView.getRefreshableView().setSelector(R.drawable.transparent);
		
		tv_quiz_ask = (Button) findViewById(R.id.tv_quiz_ask);
		tv_quiz_ask.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskListActivity.this,AskActivity.class);
				intent.putExtra("lessionid", lessonId);
				intent.putExtra("title", lessonTitle);
				// This request code makes onActivityResult reload the list once the question is
				// saved.
				startActivityForResult(intent, ADD_ASK_QUESTION_REQUEST_CODE);
			}
		});
		
		mAskData = new ArrayList();
		initAsk();
		initListView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isRrefresh){
			isRrefresh =false;
			requestAskList(true);
		}
	}
	private void initAsk() {
	}

	private void initListView() {
		// The adapter is null only before the first load, so this starts the initial page-1
		// request.
		if (mAskAdapter == null) {
			requestAskList(true);
		}
		
		mAskPullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestAskList(true);
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestAskList(false);
				
			}
			
		});
		mAskPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts the list's header row: the first question arrives as 1 and
				// maps to index 0.
				Map askQuestion = (Map) mAskData.get(position-1);
				AskDetailActivity.actionStart(AskListActivity.this, lessonId, TyuDataBinder.TyuQuestionBinder.getAskID(askQuestion), TyuDataBinder.TyuQuestionBinder.getAskContent(askQuestion));
			}
		});
		
	}

	/**
	 * true resets to page 1 and both pull directions; false takes the next page from the rows
	 * held. With no connection nothing is requested.
	 */
	private void requestAskList(boolean isRefsh) {
		
		if(HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			if (isRefsh) {
				indexPage = 1;
				mAskPullListView.setMode(PullToRefreshBase.Mode.BOTH);
				dismissNoMoreDataView(mAskPullListView, PullToRefreshBase.Mode.BOTH, mAskAdapter);
			} else {
				indexPage = Util.getNextRequestPage(mAskData);
			}
			
			new Thread() {
				@Override
				public void run() {
							
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List data = TyuRemoteDateAgent.doGetCourseQAList(lessonId, indexPage, Constant.PAGE_SIZES, requestInfo);
					checkRequestStatus(requestInfo, 2);
					
					runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							// Stops the pull indicator even when data is null.
							mAskPullListView.onRefreshComplete();
							if(data != null){
								refreshAskListView(data);
								
							}
							if (mAskData.size() > 0) {
								checkAndShowListViewNoMoreDataView(mAskData.size(),indexPage, 
										mAskPullListView, PullToRefreshBase.Mode.PULL_FROM_START);
							} 
							
							// An empty result leaves only pull-down and shows the empty view.
							if (mAskData == null || mAskData.size() < 1) {
								mAskPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								mAskPullListView.setEmptyView(mEmptyView);
							} 
						}
					});
					
					
					baseHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads. Both branches hide the empty view and fetch page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_ASK_QUESTION_REQUEST_CODE:
				mEmptyView.setVisibility(View.GONE);
				requestAskList(true);
				break;

			default:
				mEmptyView.setVisibility(View.GONE);
				requestAskList(true);
				break;
			}
		}
		
	}


	private void refreshAskListView(List data) {
		
		// Page 1 replaces the rows and later pages append; the adapter is built on the first call
		// and refreshed after that.
		if (indexPage == 1) {
			mAskData.clear();
		}
		
		mAskData.addAll(data);
		if (mAskAdapter == null) {
			mAskAdapter = new QuizMainAdapter(this,mAskData);
			mAskPullListView.setAdapter(mAskAdapter);
		} else {
			mAskAdapter.setData(mAskData);
			
			mAskAdapter.notifyDataSetChanged();
		}
		
	}

	
	/**
	 * Writes the extras onCreate reads, then runs the base class transition.
	 */
	public static void actionStart(Context context ,int lessionId, String title){
		Intent it = new Intent(context,AskListActivity.class);
		it.putExtra("lessionid", lessionId);
		it.putExtra("title", title);
		context.startActivity(it);
		BizBaseSAActivity.runAniamtion(context);
	}
}
