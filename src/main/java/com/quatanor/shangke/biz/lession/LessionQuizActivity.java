/*
 * Walks the user through a lesson's quiz one question at a time. The caller passes a list in which
 * each element is a list of maps, and the first map of each becomes a Quiz. Every previous or next
 * press first saves the shown view's selections into its Quiz. On the last question, next either
 * submits or asks whether to submit with questions unanswered. Submitting opens the fail screen
 * with the wrong titles, or, when all answers are right, reports the lesson end to the server and
 * then opens the success screen.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.Quiz;
import com.quatanor.shangke.lib.model.QuizItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class LessionQuizActivity extends BizBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "LessionQuizActivity";

	public LessionQuizActivity() {
	}

	private TextView emptyView;
	private TextView titleView;
	private View dataView;
	private Button previouView;
	private Button nextView;
	private ViewGroup layou;
	private QuizView mQuizView;

	private int lessionId;
	private List<Quiz> quizs;
	/**
	 * Zero-based index of the shown quiz; the title displays it plus one.
	 */
	private int currentNum;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_lession);
		setHeadTitle(R.string.quiz_title);
		layou = (ViewGroup) findViewById(R.id.lessionView);
		emptyView = (TextView) findViewById(R.id.empty_view);
		dataView = findViewById(R.id.ll_data_view);
		titleView = (TextView) findViewById(R.id.titleView);
		previouView = (Button) findViewById(R.id.previou);
		nextView = (Button) findViewById(R.id.next);
		previouView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		initView();
	}

	private void initView() {
		Intent it = getIntent();
		// Keys match those written by actionStart: "lessionId" and "qList".
		lessionId = it.getIntExtra("lessionId", 0);
		ArrayList<CharSequence> list = it
				.getCharSequenceArrayListExtra("qList");
		currentNum = 0;
		requestLessionQuiz(list);
	}

	/**
	 * Builds a new QuizView on each call, so selections must already be saved into their Quiz
	 * before calling. quizs stays null when no list or an empty list was passed. In that case the
	 * dialog's button reports the lesson end, sets LessionInfoActivity.isNoQuizData and closes.
	 */
	private void refresh() {
		layou.removeAllViews();
		if (quizs == null) {
			LogGloble.e(TAG, "quizs = " + quizs);
			DialogManager
					.getInstance()
					.showMessageDialogWithSingleButton(
							this,
							"",
							"哎呀，导师忘记出课后题了。悄悄学完这门课，不告诉他~",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									requestLessionEnd();
									LessionInfoActivity.isNoQuizData = true;
									finish();
								}
							});

			emptyView.setVisibility(View.VISIBLE);
			dataView.setVisibility(View.GONE);
		} else {
			dataView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// Total comes before position. Example: 5 quizzes with currentNum 2 fill the format
			// with "5" and "3".
			String titleTip = String.format(getText(R.string.quiz_tip)
					.toString(), String.valueOf(quizs.size()),
					String.valueOf(currentNum + 1));
			titleView.setText(titleTip);
			mQuizView = new QuizView(this);
			mQuizView.setQuiz(quizs.get(currentNum));
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mQuizView.setLayoutParams(lp);
			layou.addView(mQuizView);
			// The last question relabels next as finish, and the next branch of onClick then
			// submits instead of advancing.
			if (currentNum == quizs.size() - 1) {
				nextView.setText(R.string.finish_job);
			} else {
				nextView.setText(R.string.next);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			// Saving happens before the branch, so a press on the last question also keeps its
			// answers before the check.
			List<QuizItem> selectQuizItem = mQuizView.getSelectQuizs();
			Quiz quiz = mQuizView.getQuiz();
			quiz.setSelect(selectQuizItem);
			if (currentNum < quizs.size() - 1) {
				currentNum++;
				refresh();
			} else {// 是否完成了所有的quiz答题 包括没有答题的题所对应的quiz
				if (checkIsAnsweredAll()) {
					submitQuiz();
				} else {
					showNoAnswerdAllQuizDialog();
				}

			}
		} else if (v.getId() == R.id.previou) {
			List<QuizItem> selectQuizItem = mQuizView.getSelectQuizs();
			Quiz quiz = mQuizView.getQuiz();
			quiz.setSelect(selectQuizItem);
			// On the first question, previous only saves the selections and stays put.
			if (currentNum > 0) {
				currentNum--;
				refresh();
			}
		}

	}

	/**
	 * Stops at the first unanswered quiz. Example: answered, unanswered, answered returns false
	 * after the second one.
	 */
	private boolean checkIsAnsweredAll() {
		boolean isAnswered = true;
		for (Quiz q : quizs) {
			isAnswered = q.isAnswerd();
			if (!isAnswered) {
				break;
			}
		}
		return isAnswered;
	}

	private void showNoAnswerdAllQuizDialog() {
		DialogManager
				.getInstance()
				.showMessageDialogWithDoubleButtonSelf(
						this,
						"坚持交卷",
						"继续答题",
						"",
						getResources().getString(
								R.string.not_complete_quiz_tip),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only the confirm button submits. The other button does nothing
								// here, so answering continues.
								switch (v.getId()) {
								case R.id.btn_confirm_on_dialog:
									submitQuiz();
									break;
								default:
									break;
								}
							}
						});
	}

	/**
	 * Collects the trimmed titles of wrong answers. If none are wrong, the lesson end is
	 * requested, and the success screen opens only after the server returns status 0.
	 */
	private void submitQuiz() {
		ArrayList<String> quizsTitles = new ArrayList<String>();
		for (Quiz q : quizs) {
			if (!q.isRight()) {
				quizsTitles.add(q.getTitle().trim());
			}
		}

		if (quizsTitles.size() == 0) {
			requestLessionEnd();
		} else {
			openLessionFail(quizsTitles);
		}
	}

	/**
	 * 打开成功界面
	 */
	private void openLessionSuccess() {
		Intent it = new Intent(this, LessionSuccessActivity.class);
		it.putExtra("lessionid", lessionId);
		startActivity(it);
		// Raises LessionInfoActivity's refresh flag before this screen closes.
		LessionInfoActivity.isRrefresh = true;
		finish();
	}

	/**
	 * 打开再试一次界面
	 * 
	 * @param list
	 */
	private void openLessionFail(ArrayList<String> list) {
		Intent it = new Intent(this, LessionFailActivity.class);
		it.putExtra("lessionid", lessionId);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("error", list);
		it.putExtra("bundle", bundle);
		startActivity(it);
		finish();
	}

	/**
	 * 打开测试页面
	 * 
	 * @param context
	 */
	public static void actionStart(Context context, int lessionId,
			ArrayList list) {
		// Clears LessionInfoActivity.isFinsh before launching. The list travels as the "qList"
		// extra that initView reads back.
		LessionInfoActivity.isFinsh = false;
		Intent it = new Intent(context, LessionQuizActivity.class);
		it.putExtra("lessionId", lessionId);
		it.putStringArrayListExtra("qList", list);
		context.startActivity(it);
	}

	/**
	 * 根据传入的数据生成试题列表
	 */
	private void requestLessionQuiz(ArrayList data) {
		if (data != null && data.size() > 0) {
			quizs = new ArrayList<Quiz>();
			for (int i = 0; i < data.size(); i++) {
				// Only the first map of each element is used. setNum gets the zero-based index as
				// a string, so the first quiz is "0".
				Quiz quiz = Quiz.createQuiz(((List<Map<String, Object>>) data
						.get(i)).get(0));
				quiz.setNum(String.valueOf(i));
				quizs.add(quiz);
			}
			if (quizs != null) {
				for (Quiz q : quizs) {
					// Every quiz starts with an empty selection list, so answers can be saved into
					// it and checked later.
					q.setSelect(new ArrayList<QuizItem>());
				}
			}
		}

		refresh();
	}

	/**
	 * 请求完成课程
	 */
	private void requestLessionEnd() {
		// Without a connection this returns before the progress dialog. In the no-quiz path the
		// dialog button still sets its flag and closes.
		if (!HttpManager.checkOrToShowNoConnectToast()) {
			return;
		}
		DialogManager.getInstance().showProgressDialog(this);
		LogGloble.i(TAG, "requestLessionEnd");
		new Thread() {
			@Override
			public void run() {
				TYUStatusInfo requestInfo = new TYUStatusInfo();
				TyuRemoteDateAgent
						.doLessionStudyEnd(lessionId, requestInfo);
				checkRequestStatus(requestInfo, 2);
				if (requestInfo.status == 0) {
	                runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        // A null quizs means the no-quiz dialog started this request, and that
	                        // path has already closed the screen, so no success screen opens.
	                        if (quizs != null) {
	                            openLessionSuccess();
	                        }
	                    }
	                });
	            }
				// Sent whatever the status was, after any UI step has been posted.
				baseHandler.sendEmptyMessage(0);
			}
		}.start();
	}
}
