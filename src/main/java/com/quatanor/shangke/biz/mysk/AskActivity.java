/*
 * Screen where the user types a question about one lesson and submits it. onCreate reads the
 * lesson id and title from the launching intent and shows the title. A text watcher enables the
 * submit button only while the trimmed input is non-empty. The button's listener checks for empty
 * input and a 200-character limit. requestAddAsk then sends the text on a background thread and,
 * on status 0, returns RESULT_OK and closes the screen.
 */
package com.quatanor.shangke.biz.mysk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.StringUtil;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class AskActivity extends BizBaseActivity implements View.OnClickListener {
	protected static final String TAG = "AskActivity";
	private EditText mAskContentView;
	private Button askSubmitView;
	private int lessonId;
	private String lessonTitle;
	private TextView lessonTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras give a lesson id of 0 and a null title.
		lessonId = getIntent().getIntExtra("lessionid", 0);
		lessonTitle = getIntent().getStringExtra("title");
		addContentView(R.layout.add_ask_layout);
		setHeadTitle("我要提问");
		mAskContentView = (EditText) findViewById(R.id.askcontent);
		lessonTitleText = (TextView) findViewById(R.id.tv_lesson_title);
		lessonTitleText.setVisibility(View.VISIBLE);
		lessonTitleText.setText("《"+lessonTitle+"》");
		mAskContentView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogGloble.d(TAG, "输入内容为： "+start);
				String editStr = s.toString().trim();
				// Whitespace-only input counts as empty because the text is trimmed first, and the
				// button is toggled only when its state has to change.
				if(editStr == null || editStr.length() <=0){
					if(askSubmitView.isEnabled()){
						setAskSubmitViewEnable(askSubmitView, false);
					}
				}else{
					if(!askSubmitView.isEnabled()){
						setAskSubmitViewEnable(askSubmitView, true);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		askSubmitView = (Button) findViewById(R.id.asksumit);
		// Starts disabled because the field starts empty; the watcher enables it once non-blank
		// text is typed.
		setAskSubmitViewEnable(askSubmitView, false);
		askSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String editTrimStr = mAskContentView.getText().toString().trim();
				if(StringUtil.isNullOrEmpty(editTrimStr)){
					ToastUtil.getInstance().toastInCenter(getApplicationContext(), "提问内容不能为空");
				}else if(editTrimStr.length() > 200){
					ToastUtil.getInstance().toastInCenter(getApplicationContext(), "限200字，精简一下吧~");
				}else{
					requestAddAsk(editTrimStr);
				}
			}
		});
	}
	
	public void requestAddAsk(final String editTrimStr){
		// Nothing is sent when this check returns false; otherwise the progress dialog is shown
		// before the worker starts, so it covers the whole request.
		if(HttpManager.checkOrToShowNoConnectToast()){
			DialogManager.getInstance().showProgressDialog(this);
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					// Runs on the worker thread and fills requestInfo, whose status is read once
					// the call returns.
					TyuRemoteDateAgent.doReplayQA(editTrimStr, 1, lessonId, 0, 0, requestInfo);
					checkRequestStatus(requestInfo, 2);
					// View changes and finish() must run on the UI thread, hence the post; a
					// non-zero status leaves the screen open with the typed text kept.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(requestInfo.status == 0){
								LogGloble.i(TAG, "提交提问成功");
								ToastUtil.getInstance().toastInCenter(AskActivity.this, "提交成功");
								LessionInfoActivity.isRrefresh = true;
								mAskContentView.setText("");
								setResult(RESULT_OK);
								finish();
							}
						}
					});
					// Sent after the result runnable is posted, on success and failure alike.
					baseHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}
	@Override
	public void onClick(View view) {
		
	}



}
