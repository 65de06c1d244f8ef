/*
 * Lets the user post an answer to a question, or a reply to another user, tied to a lesson.
 * actionStart packs the lesson, question and parent ids, the question text and an optional reply
 * name into the Intent, and onCreate reads them back. onClick checks the text and hands it to
 * requestAddAsk, which sends it on a worker thread. On success it returns RESULT_OK and marks the
 * lesson and question screens to refresh.
 */
package com.quatanor.shangke.biz.mysk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseSAActivity;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.StringUtil;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 提交提问和回复
 */
public class AskReplyActivity extends BizBaseSAActivity implements
		View.OnClickListener {
	protected static final String TAG = "AskReplyActivity";
	protected static final int ASK_REPLY_ACTIVITY_REQUEST = 0;
	private TextView mContentView;
	private EditText mAskContent;
	private LinearLayout mEmptyView;
	private LinearLayout ask_header_layout;

	/**
	 * Submit control, enabled only while the trimmed input is non-empty.
	 */
	private View mAsksumit;
	/**
	 * Read from the Intent in onCreate; an id not passed defaults to 0 and is sent as 0.
	 */
	private int lessonId;
	private int askId;
	private int parentId;
	private RelativeLayout asktip_layout;
	private TextView askShowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_askreply);

		askShowView = (TextView) findViewById(R.id.asktip);
		askShowView.setText("解答？吐槽？畅所欲言吧～");

		asktip_layout = (RelativeLayout) findViewById(R.id.asktip_layout);
		mContentView = (TextView) findViewById(R.id.content);

		ask_header_layout = (LinearLayout) findViewById(R.id.ask_header_layout);
		mAskContent = (EditText) findViewById(R.id.askcontent);
		mAsksumit = findViewById(R.id.asksumit);
		// Starts disabled because the field is empty, so the watcher below only has to flip the
		// state when the trimmed text changes between empty and non-empty.
		setAskSubmitViewEnable(mAsksumit, false);
		mAskContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int befroe, int count) {
				LogGloble.d(TAG, "输入内容为： " + start);
				// Trimming means input of only spaces or newlines keeps submit disabled.
				String editStr = s.toString().trim();
				if (editStr == null || editStr.length() <= 0) {
					if (mAsksumit.isEnabled()) {
						setAskSubmitViewEnable(mAsksumit, false);
					}
				} else {
					if (!mAsksumit.isEnabled()) {
						setAskSubmitViewEnable(mAsksumit, true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEmptyView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.empty_view, null);
		((TextView) mEmptyView.findViewById(R.id.empty_view))
				.setText("还没有人回答\n等一等吧~");
		mAsksumit.setOnClickListener(this);
		lessonId = getIntent().getIntExtra("lessionid", 0);
		askId = getIntent().getIntExtra("askid", 0);
		parentId = getIntent().getIntExtra("parentid", 0);
		String askContent = getIntent().getStringExtra("askcontent");
		String replyName = getIntent().getStringExtra("replyname");

		// With no reply name the screen is in answer mode and shows the question header and tip.
		// With a name it is in reply mode: those views are hidden and the hint becomes "@" plus
		// the name.
		if (StringUtil.isNullOrEmpty(replyName)) {
			setHeadTitle("我来回答");
			mAskContent.setHint("字数不超过500字");
			ask_header_layout.setVisibility(View.VISIBLE);
			asktip_layout.setVisibility(View.VISIBLE);

		} else {
			ask_header_layout.setVisibility(View.GONE);
			asktip_layout.setVisibility(View.GONE);
			setHeadTitle("回复");
			mAskContent.setHint("@"+replyName);
		}
		mContentView.setText(askContent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asksumit:
			// Checked again on click, since the watcher only drives the enabled state. Length is
			// counted after trimming, so 501 characters plus trailing spaces is rejected, while
			// exactly 500 is sent.
			String replyContent = mAskContent.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(replyContent)) {
				ToastUtil.getInstance().toastInCenter(getApplicationContext(),
						"提问内容不能为空");
			} else {
				if (replyContent.length() > 500) {
					ToastUtil.getInstance().toastInCenter(
							getApplicationContext(), "限500字，精简一下吧~");
				} else {
					requestAddAsk(replyContent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The extra keys must match the ones onCreate reads. The caller gets the result through
	 * requestCode in onActivityResult.
	 */
	public static void actionStart(Activity activity, int lessionid,
			int askId, int parentid, int requestCode, String askcontent,
			String replyname) {
		Intent it = new Intent(activity, AskReplyActivity.class);
		it.putExtra("lessionid", lessionid);
		it.putExtra("askid", askId);
		it.putExtra("parentid", parentid);
		it.putExtra("askcontent", askcontent);
		it.putExtra("replyname", replyname);
		activity.startActivityForResult(it, requestCode);
		BizBaseSAActivity.runAniamtion(activity);
	}

	public void requestAddAsk(final String editTrimStr) {
		// Nothing is sent and no dialog is shown when the connectivity check returns false.
		if (HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			// The network call runs off the UI thread, and every view change is posted back
			// through runOnUiThread.
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					TyuRemoteDateAgent.doReplayQA(editTrimStr, 1, lessonId,
							askId, parentId, requestInfo);
					checkRequestStatus(requestInfo, 2);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only status 0 counts as success. Any other status leaves the text in
							// place and the screen open.
							if (requestInfo.status == 0) {
								ToastUtil.getInstance().toastInCenter(
										AskReplyActivity.this, "提交成功");
								mAskContent.setText("");
								setResult(RESULT_OK);
								// These static flags tell the lesson, question detail and question
								// list screens to reload the new post.
								LessionInfoActivity.isRrefresh = true;
								AskDetailActivity.isRrefresh = true;
								AskListActivity.isRrefresh = true;
								finish();
							}

						}
					});
					// Sent whatever the status, after the success runnable has been queued.
					baseHandler.sendEmptyMessage(0);
				}
			}.start();
		}

	}
}
