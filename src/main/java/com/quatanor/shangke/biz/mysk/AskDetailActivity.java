/*
 * Shows one question with its replies, loaded a page at a time on a background thread from
 * TyuRemoteDateAgent and collected into mReplyData, which AskAdapter displays. Pull-down reloads
 * page 1, while pull-up asks Util.getNextRequestPage for the next page. Each request applies its
 * result inside runOnUiThread and then sends message 0 to baseHandler. Per-reply actions start in
 * showMoreDialog: it stores the tapped reply in tempCache, and the delete, reply and report
 * handlers read it later. Coming back from the reply screen sets the static isRrefresh flag, and
 * onResume then reloads page 1.
 */
package com.quatanor.shangke.biz.mysk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseSAActivity;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.CustomDialog;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 问题回复页
 */
public class AskDetailActivity extends BizBaseSAActivity implements OnClickListener {

	protected static final String TAG = "AskDetailActivity";
	private PullToRefreshListView mPullListView;
	private Button mSendView;
	private LinearLayout mEmptyView;
	private int lessonId;
	private int askId;
	private String askContent;
	private AskAdapter mAskAdapter;
	private TextView mContentView;
	private View mHeadView;
	/**
	 * Holds the reply rows of every loaded page; the adapter gets this same list, so clearing or
	 * removing rows here changes what is shown.
	 */
	private List<Map<String, Object>> mReplyData;
	private int indexPage;
	private View layoutView;
	/**
	 * Last full response from doGetQAInfo; refreshAskListView reads the question text from it.
	 */
	private Map<String, Object> questionData;
	private static final int ASK_REPLY_ACTIVITY_REQUEST = 0;
	/**
	 * Static so other screens can mark this one as stale; onResume reads the flag and clears it.
	 */
	public static boolean isRrefresh =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_ask);
		this.setHeadTitle("问答详情");
		
		// The keys must match the ones actionStart writes; an int extra that is missing reads as
		// 0.
		lessonId = getIntent().getIntExtra("lessionid",0);
		askId = getIntent().getIntExtra("askid",0);
		askContent = getIntent().getStringExtra("askcontent");
		layoutView = findViewById(R.id.ask_layout);
		mHeadView = findViewById(R.id.ll_ask_detail_header);
		// The empty note and the question text sit inside the header view, which showEmptyNote and
		// hideEmptyNote show and hide as a whole.
		mEmptyView = (LinearLayout) mHeadView.findViewById(R.id.empty_view);
		mContentView = (TextView) mHeadView.findViewById(R.id.content);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pulllist);
		ListView list = mPullListView.getRefreshableView();
		mSendView = (Button) findViewById(R.id.send);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		list.setSelector(R.drawable.transparent);

		mSendView.setOnClickListener(this);
		layoutView.setOnClickListener(this);
		
		mReplyData = new ArrayList<Map<String,Object>>();
		initListView();
	}
	
	private void initListView(){
		mPullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestReplyList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestReplyList(false);
			}
		});
		// The listener is set first, then page 1 is requested once on creation.
		requestReplyList(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isRrefresh){
			// The flag is cleared before the request, so a later onResume does not load the list
			// again.
			isRrefresh=false;
			requestReplyList(true);
		}
	}

	/**
	 * true starts again at page 1 and restores both pull directions; false takes the next page
	 * from the rows already held. With no connection nothing is requested.
	 */
	private void requestReplyList(boolean isRefsh){
		if(HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			
			if (isRefsh) {
				indexPage = 1;
				mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
				dismissNoMoreDataView(mPullListView, PullToRefreshBase.Mode.BOTH, mAskAdapter);
			} else {
				indexPage = Util.getNextRequestPage(mReplyData);
			}
			
			new Thread() {
				@Override
				public void run() {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					// This runs off the UI thread; views and lists are touched only in the
					// runOnUiThread block below.
					final Map<String, Object> data = TyuRemoteDateAgent.doGetQAInfo(indexPage, Constant.PAGE_SIZES, askId, requestInfo);
					checkRequestStatus(requestInfo, 2);
					
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							if(data != null){
								questionData = data;
								List<Map<String, Object>> replyArray = TyuDataBinder.TyuQAInfo.getReplyArray(data);
								 // lessonId is replaced with the course id from the response, so
								 // later reply screens get that id and not the intent extra.
								 lessonId = TyuDataBinder.TyuCourseBinder.getCourseId(data);
								refreshAskListView(replyArray);
							}
							
							// Called whether or not data came back, so the pull indicator always
							// stops.
							mPullListView.onRefreshComplete();
							// If rows exist, the row count and page decide the pull mode. If none
							// exist, only pull-down is left, because there is nothing to page
							// through.
							if (mReplyData != null&&mReplyData.size()>0) {
								checkAndShowListViewNoMoreDataView(mReplyData.size(), indexPage, mPullListView, PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								if (mPullListView != null) {
									mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							} 
						}});
					
					baseHandler.sendEmptyMessage(0);
					
				}
			}.start();
		}
	}
	
	/**
	 * Page 1 replaces the rows and later pages append. The adapter is built on the first call,
	 * using the response's question text when it is non-empty and the intent's askcontent
	 * otherwise.
	 */
	private void refreshAskListView(List<Map<String, Object>> data) {
		
		if (indexPage == 1) {
			mReplyData.clear();
		}
		
		mReplyData.addAll(data);
		if (mAskAdapter == null) {
			mAskAdapter = new AskAdapter(this,mReplyData);
			if (questionData != null) {
				String AskContent = TyuDataBinder.TyuQuestionBinder.getAskContent(questionData);
				if (!StringUtil.isNullOrEmpty(AskContent)) {
					askContent = AskContent;
				}
			}
			mAskAdapter.setQuestionText(askContent);
			mContentView.setText(askContent);
			mPullListView.setAdapter(mAskAdapter);
		} else {
			mAskAdapter.setData(mReplyData);
			mAskAdapter.notifyDataSetChanged();
		}
		
		// The header with its empty note shows only when there are no replies; otherwise the list
		// alone shows.
		if (mReplyData == null || mReplyData.size() < 1) {
			showEmptyNote();
		} else {
			hideEmptyNote();
		}
	}
	
	private void hideEmptyNote() {
		if (mAskAdapter != null) {
			
				if (mReplyData != null){
					mReplyData.size();
				}
			
		}
		mHeadView.setVisibility(View.GONE);
		mPullListView.setVisibility(View.VISIBLE);
	}

	private void showEmptyNote() {
		mEmptyView.setVisibility(View.VISIBLE);
		mHeadView.setVisibility(View.VISIBLE);
		// The header is registered as the list's empty view, so the list shows it while the
		// adapter has no rows.
		mPullListView.setEmptyView(mHeadView);
	}


	@Override
	public void onClick(View v) {
		// A tap while the report dialog is open only closes that dialog.
		if(bottomDialog!= null && bottomDialog.isShowing())
		{
			bottomDialog.dismiss();
		}
		else{
			if (v.getId() == R.id.send) {
			// Passes reply id 0 and an empty user name, where requestAnswerReply passes the tapped
			// reply's id and name.
			AskReplyActivity.actionStart(AskDetailActivity.this,lessonId,askId,0,ASK_REPLY_ACTIVITY_REQUEST,askContent,"");
		
			
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sets the flag for any request code and result. onResume runs after this callback and
		// reloads page 1.
		isRrefresh = true;
	}
	
	Button cancelBtn ;
	Button deleteBtn ;
	LinearLayout deleteView ;
	LinearLayout reportView ;
	Button replyBtn ;
	Button reportBtn ;
	/**
	 * The reply from the latest showMoreDialog call. Handlers created earlier read it when
	 * clicked, so opening the menu for another reply changes their target.
	 */
	Map<String, Object> tempCache = null;
	/**
	 * A new menu dialog is built on every call.
	 */
	public void showMoreDialog(final Map<String, Object> askReply) {
		final CustomDialog popDialog = new CustomDialog(this, R.style.Theme_Dialog);
		tempCache = askReply;
		View view = getLayoutInflater().inflate(R.layout.dialog_check_new_version_layout, null);
		cancelBtn = (Button) view.findViewById(R.id.ask_item_more_cancel);
		deleteView = (LinearLayout) view.findViewById(R.id.ll_delete_reply);
		reportView = (LinearLayout) view.findViewById(R.id.ll_report_reply);
		deleteBtn  = (Button) view.findViewById(R.id.ask_item_more_delete);
		replyBtn = (Button) view.findViewById(R.id.ask_item_more_reply);
		reportBtn = (Button) view.findViewById(R.id.ask_item_more_report);
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popDialog.dismiss();
			}
		});
		
		
		deleteBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(AskDetailActivity.this,
						"确定", "取消", "", "删除这条内容？", new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId()==R.id.btn_confirm_on_dialog) {
									requestDelteSelfReply();
								}
							}
						});
			}
			
		});
		
		replyBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				requestAnswerReply(tempCache);
			}
			
		});
		reportBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popDialog.dismiss();
				showBottomDialog(tempCache);
			
			}
			
		});
		popDialog.setContentView(view);
		popDialog.setCancelable(true);
		popDialog.setCanceledOnTouchOutside(true);
		
		// Delete is offered only when the reply's user id is positive and equals the current
		// user's id; otherwise report is offered. For example, 42 and 42 gives delete, while a
		// reply user id of 0 gives report.
		int selfId = TyuDataBinder.TyuUserInfoBinder.getUserId(TyuDefine.USER_INFO);
		int askUserId = TyuDataBinder.TyuQuestionBinder.getUserId(askReply);
		boolean isSelfReply = false;
		if(askUserId>0&&selfId ==askUserId){
			isSelfReply = true;
		}
		if(isSelfReply){
			deleteView.setVisibility(View.VISIBLE);
			reportView.setVisibility(View.GONE);
		}else{
			deleteView.setVisibility(View.GONE);
			reportView.setVisibility(View.VISIBLE);
		}
		popDialog.show();
		
	}
	
	/**
	 * Built on first use and then reused for later reports.
	 */
	private CustomDialog bottomDialog;
	private Button firstBtn ;
	private Button secondBtn ;
	private Button thirdBtn ;
	private Button fourthBtn ;
	private Button bottomCancel ;
	
	/**
	 * The buttons are wired once, so they read tempCache at click time, not askReply. A later
	 * report therefore targets the most recently chosen reply.
	 */
	private void showBottomDialog(final Map<String, Object> askReply){
		LogGloble.i(TAG, "showBottomDialog");
		if(bottomDialog == null){
			View view = getLayoutInflater().inflate(R.layout.dialog_report_content_layout, null);
			
			firstBtn = (Button) view.findViewById(R.id.btn_dialog_first);
			secondBtn = (Button) view.findViewById(R.id.btn_dialog_second);
			thirdBtn = (Button) view.findViewById(R.id.btn_dialog_third);
			fourthBtn = (Button) view.findViewById(R.id.btn_dialog_fourth);
			bottomCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
			
			firstBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
					// Each of the four buttons sends its own Constant report category.
					requestReport(tempCache,Constant.REPORT_TYPE_AD);
				}
				
			});
			secondBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
					requestReport(tempCache,Constant.REPORT_TYPE_ILLEGAL);
				}
				
			});
			thirdBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
					requestReport(tempCache,Constant.REPORT_TYPE_QUARREL);
				}
				
			});
			fourthBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
					requestReport(tempCache,Constant.REPORT_TYPE_OTHER);
				}
				
			});
			bottomCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
				}
			});
			
			bottomDialog = new CustomDialog(this, R.style.Theme_Dialog);

			bottomDialog.setContentView(view);
			
			bottomDialog.setCancelable(true);
			bottomDialog.setCanceledOnTouchOutside(true);
			
		}
		bottomDialog.show();
		
	}
	@Override
	public void onBackPressed() {
		// Back closes the report dialog first and leaves the screen only when that dialog is not
		// showing.
		if(bottomDialog != null && bottomDialog.isShowing()){
			bottomDialog.dismiss();
		}else{
		super.onBackPressed();
		}
	}
	
	/**
	 * Writes the three extras that onCreate reads, then runs the base class transition.
	 */
	public static void actionStart(Context context ,int lessionId ,int askId, String askContent){
		Intent it = new Intent(context,AskDetailActivity.class);
		it.putExtra("lessionid", lessionId);
		it.putExtra("askid", askId);
		it.putExtra("askcontent", askContent);
		context.startActivity(it);
		BizBaseSAActivity.runAniamtion(context);
	}
	
	/**
	 * Deletes the reply held in tempCache; the user confirms in the dialog before this is called.
	 */
	public void  requestDelteSelfReply(){
		
		if(HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			
			
			new Thread() {
				@Override
				public void run() {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					// This local shadows the field and holds the selected reply's id, not the
					// question's.
					int askId = TyuDataBinder.TyuQuestionBinder.getAskID(tempCache);
					TyuRemoteDateAgent.doDeleteQA(askId, requestInfo);
					checkRequestStatus(requestInfo,2);
					
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// Only status 0 changes the list: the same map object is removed from
							// mReplyData, and the empty note shows after the last row is removed.
							// LessionInfoActivity and AskListActivity are then flagged so that
							// their onResume reloads.
							if(requestInfo.status==0){
							mReplyData.remove(tempCache);
							if(mReplyData.size()>0){
								
							}else{
								showEmptyNote();
							}
							mAskAdapter.notifyDataSetChanged();
							// The toast text is the delete label followed by the server's message.
							ToastUtil.getInstance().toastInCenter(getApplicationContext(), "删除"+requestInfo.message);
							LessionInfoActivity.isRrefresh=true;
							AskListActivity.isRrefresh =true;
							}
							
						}});
					
					baseHandler.sendEmptyMessage(0);
					
				}
			}.start();
		}
	}
	
	/**
	 * Opens the reply screen aimed at the given reply's id and user name. It uses the same request
	 * code, so onActivityResult marks this screen for reload.
	 */
	public void requestAnswerReply(Map<String, Object> askReply){
		TyuDataBinder.TyuReplyBinder.getReplyName(askReply);
		AskReplyActivity.actionStart(AskDetailActivity.this,lessonId,askId,TyuDataBinder.TyuQuestionBinder.getAskID(askReply),ASK_REPLY_ACTIVITY_REQUEST,askContent,TyuDataBinder.TyuReplyBinder.getUserName(askReply));
	}
	
	/**
	 * Unlike the other requests, this one runs without a connection check. It sends the reply's
	 * id, the fixed value 2 and the chosen category, and shows a toast only for status 0.
	 */
	public void requestReport(final Map<String, Object> askReply,final int cateValue ){
		
		DialogManager.getInstance().showProgressDialog(this);
		
		new Thread() {
			@Override
			public void run() {
				TYUStatusInfo requestInfo = new TYUStatusInfo();
				int askId = TyuDataBinder.TyuQuestionBinder.getAskID(askReply);
				TyuRemoteDateAgent.doReportQA(askId, 2, cateValue , requestInfo);
				checkRequestStatus(requestInfo,2);
				
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if(requestInfo.status==0){
						ToastUtil.getInstance().toastInCenter(AskDetailActivity.this, "举报成功！我们会尽快处理你举报的内容。商刻因你会更好~");
						}
						
					}});
				
				baseHandler.sendEmptyMessage(0);
				
			}
		}.start();
	}



}
