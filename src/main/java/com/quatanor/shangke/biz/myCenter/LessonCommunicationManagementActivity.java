package com.quatanor.shangke.biz.myCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.MyAnswerAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.MyQuestionAdapter;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpCallBack;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.utils.Util;
import com.quatanor.shangke.lib.widget.NoDataEmptyView;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 我的学习问答
 */
public class LessonCommunicationManagementActivity extends BizBaseActivity{

	/**
	 * Rows are appended page by page and never replaced. A fresh load must clear this list and
	 * reset questionPgae to 1 first, as onRestart does.
	 */
	public List<Map<String, Object>> questionData;
	private MyQuestionAdapter questionAdapter;
	private int questionPgae = 1;
	public RadioButton questionRb;
	public List<Map<String, Object>> answerData;
	private MyAnswerAdapter answerAdapter;
	private int answerPage = 1;
	/**
	 * Page size sent with both the question and the answer request.
	 */
	private int pageSize = 20;
	public PullToRefreshListView questionPullListView;
	public PullToRefreshListView answerPullListView;
	public RadioButton answerRB;
	public NoDataEmptyView emptyView;
	public TextView hintTextView;
	public SegmentedRadioGroup srg;
	/**
	 * True while the question tab is shown and false for the answer tab. checkPage sets it, and
	 * onRestart reads it to reload only that tab.
	 */
	private boolean isQuestionPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.lesson_communication_management);
		setHeadTitle("我的问答");
		emptyView = (NoDataEmptyView) findViewById(R.id.nodata_empty_view);
		emptyView.setImageIconLayoutParams(136, 122);
		emptyView.setEmptyIconBackground(R.drawable.offline_no);
		emptyView.setEmptyTextNote("暂无内容");
		this.questionPullListView = (PullToRefreshListView) this.findViewById(R.id.l_c_m_question_list);
		this.answerPullListView = (PullToRefreshListView) this.findViewById(R.id.l_c_m_answer_list);
		// Only a pull up from the end loads more rows; both pull-down callbacks are empty.
		questionPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		answerPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.srg = (SegmentedRadioGroup) this.findViewById(R.id.segmented);
		answerData = new ArrayList<Map<String, Object>>();
		questionData = new ArrayList<Map<String, Object>>();
		srg.setOnCheckedChangeListener(new ClickSrgHandle(this));
		answerAdapter = new MyAnswerAdapter(LessonCommunicationManagementActivity.this);
		questionAdapter = new MyQuestionAdapter(LessonCommunicationManagementActivity.this);
		answerPullListView.setAdapter(answerAdapter);
		answerPullListView.setOnRefreshListener(addanswer);
		questionPullListView.setAdapter(questionAdapter);
		questionPullListView.setOnRefreshListener(addQuestion);
		// Only the question tab loads at start. The answer tab loads on its first selection,
		// through setData.
		this.requestMyQuestion();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the visible tab is cleared and reloaded. The other tab keeps its rows until it is
		// next selected while empty.
		if (isQuestionPage) {
			questionData.clear();
			questionPgae = 1;
			questionPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			dismissNoMoreDataView(questionPullListView, PullToRefreshBase.Mode.PULL_FROM_END, questionAdapter);
			this.requestMyQuestion();

		} else {
			answerData.clear();
			answerPage = 1;
			answerPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			dismissNoMoreDataView(answerPullListView, PullToRefreshBase.Mode.PULL_FROM_END, answerAdapter);
			this.requestMyAnswer();

		}
	}

	/**
	 * Requests a tab only when its list is empty, so returning to a loaded tab shows the rows it
	 * holds without a network call.
	 */
	public void setData(boolean isLeft) {
		if (isLeft) {
			if (questionData.size() == 0) {
				emptyView.setVisibility(View.GONE);
				this.requestMyQuestion();
			}
		} else {
			if (answerData.size() == 0) {
				emptyView.setVisibility(View.GONE);
				this.requestMyAnswer();
			}
		}
	}

	/**
	 * Hides everything first. A list is shown again only if it has rows, and the empty view stays
	 * hidden until a load finishes.
	 */
	public void checkPage(boolean isLeft) {
		this.isQuestionPage = isLeft;
		questionPullListView.setVisibility(View.GONE);
		answerPullListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if (isLeft) {
			if (questionData.size() != 0) {
				questionPullListView.setVisibility(View.VISIBLE);

			}
		} else {
			if (answerData.size() != 0) {
				answerPullListView.setVisibility(View.VISIBLE);
			}
		}
	}

	public class ClickSrgHandle implements RadioGroup.OnCheckedChangeListener, HttpCallBack {
		private LessonCommunicationManagementActivity lcmf;

		public ClickSrgHandle(LessonCommunicationManagementActivity lcmf) {
			this.lcmf = lcmf;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == R.id.my_question_rb) {
				lcmf.setData(true);
				lcmf.checkPage(true);
			} else if (checkedId == R.id.my_answer_rb) {
				lcmf.setData(false);
				lcmf.checkPage(false);
			}
		}

		@Override
		public boolean doSucess(Map<String, Object> resultMap, String method) {
			return false;
		}

		@Override
		public boolean doFailure(HttpException error, String msg, String method) {
			return false;
		}

		@Override
		public boolean httpCallBackPreFilter(String result, String method) {
			return false;
		}

	}

	private PullToRefreshBase.OnRefreshListener2<ListView> addQuestion = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is derived from the rows already held. It is set before start(), so
			// the request thread reads the new value.
			questionPgae = Util.getNextRequestPage(questionData);
			requestMyQuestion();
		}
	};
	private PullToRefreshBase.OnRefreshListener2<ListView> addanswer = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			answerPage = Util.getNextRequestPage(answerData);
			requestMyAnswer();
		}
	};

	private void requestMyAnswer() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			new GetAnswer().start();
		}
	}

	private void requestMyQuestion() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			new GetQuestion().start();
		}
	}

	private class GetQuestion extends Thread {
		/**
		 * Created when GetQuestion is constructed, so it binds to that thread's looper.
		 * requestMyQuestion runs on the main thread, so handleMessage runs there and may touch
		 * views.
		 */
		private Handler mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				List<Map<String, Object>> datas = null;
				// A null result counts as an empty page, so addAll never receives null.
				if (msg.obj != null) {
					datas =  (List<Map<String, Object>>) msg.obj;
				} else {
					datas = new ArrayList<Map<String, Object>>();
				}
				questionData.addAll(datas);
				questionAdapter.setData(questionData);
				questionAdapter.notifyDataSetChanged();
				questionPullListView.onRefreshComplete();
				// Only called with a non-empty list.
				if (questionData.size() > 0) {
					checkAndShowListViewNoMoreDataView(questionData.size(), questionPgae, questionPullListView, PullToRefreshBase.Mode.DISABLED);
				}
				// The answer tab, when chosen meanwhile, keeps its own list and empty view.
				if (!isQuestionPage) {
					return;
				}
				checkPage(true);
				if (questionData.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}

		};

		@Override
		public void run() {
			// run() is on a worker thread, so the progress dialog is shown through baseHandler.
			baseHandler.post(new Runnable() {

				@Override
				public void run() {
					DialogManager.getInstance().showProgressDialog(LessonCommunicationManagementActivity.this);
				}
			});

			TYUStatusInfo requestInfo = new TYUStatusInfo();
			// Blocking network call that reads questionPgae as it was when the thread started.
			List<?> datas = TyuRemoteDateAgent.doGetMyQuestions(questionPgae, pageSize, requestInfo);
			checkRequestStatus(requestInfo, 2);

			Message msg = new Message();
			msg.obj = datas;
			mHandler.sendMessage(msg);

			baseHandler.sendEmptyMessage(0);
		}
	}

	private class GetAnswer extends Thread {
		/**
		 * Bound to the main looper for the same reason as in GetQuestion, so the views below may
		 * be updated here.
		 */
		private Handler mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				List<Map<String, Object>> datas = null;
				if (msg.obj != null) {
					datas =  (List<Map<String, Object>>) msg.obj;
				} else {
					datas = new ArrayList<Map<String, Object>>();
				}
				answerData.addAll(datas);

				answerAdapter.setData(answerData);
				answerAdapter.notifyDataSetChanged();
				answerPullListView.onRefreshComplete();
				if (answerData.size() > 0) {
					checkAndShowListViewNoMoreDataView(answerData.size(), answerPage, answerPullListView, PullToRefreshBase.Mode.DISABLED);
				}
				if (isQuestionPage) {
					return;
				}
				checkPage(false);
				if (answerData == null || answerData.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		};

		@Override
		public void run() {
			baseHandler.post(new Runnable() {

				@Override
				public void run() {
					// Hides the empty view ahead of the new load, on the main thread.
					emptyView.setVisibility(View.GONE);
					DialogManager.getInstance().showProgressDialog(LessonCommunicationManagementActivity.this);
				}
			});

			TYUStatusInfo requestInfo = new TYUStatusInfo();
			List<?> datas = TyuRemoteDateAgent.doGetMyAnswers(answerPage, pageSize, requestInfo);
			checkRequestStatus(requestInfo, 2);

			Message msg = new Message();
			msg.obj = datas;
			mHandler.sendMessage(msg);

			baseHandler.sendEmptyMessage(0);
		}
	}
}
