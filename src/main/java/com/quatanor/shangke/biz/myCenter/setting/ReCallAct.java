/*
 * Collects feedback text and a contact from two fields, validates them, and sends them on a worker
 * thread through TyuRemoteDateAgent.doUserFeedback. The result comes back as a TYUStatusInfo
 * through the thread's Handler. A status of 0 shows the server message and closes the screen.
 */
package com.quatanor.shangke.biz.myCenter.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class ReCallAct extends BizBaseActivity 
{
	
	/**
	 * Both EditTexts are bound by ViewUtils.inject(this), which runs after addContentView so the
	 * ids can be found.
	 */
	@ViewInject(R.id.recall_edt)
	private EditText recall_edt;
	/**
	 * recall and contact are filled only by validate and then read by requestFeadBack, so validate
	 * must run first.
	 */
	private String recall;
	@ViewInject(R.id.recall_contact_edt)
	private EditText recall_contact_edt;
	private String contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addContentView(R.layout.re_call_act);
		ViewUtils.inject(this);
		setHeadTitle("意见反馈");
	}
	
	/**
	 * Both inputs are trimmed, so text of spaces only counts as empty. Content is checked before
	 * contact, so at most one toast appears per call.
	 */
	private boolean validate(){
		boolean isCanUse=false;
		recall=recall_edt.getText().toString().trim();
		contact=recall_contact_edt.getText().toString().trim();
		if ( recall.length() <= 0 )
		{
			ToastUtil.getInstance().toastInCenter(this, "请输入反馈内容");
		}
		else if(contact.length()<=0){
			ToastUtil.getInstance().toastInCenter(this, "请输入联系方式");
		}
		else
		{
			isCanUse=true;
		}
		return isCanUse;
	}

	@Override
	public boolean doSucess(Map<String, Object> resultMap, String method) 
	{
		// Only the feedback method closes the progress dialog and shows the server's "message";
		// all results go on to super.
		if (method.equals( "/user/feedback/"))
		{
			DialogManager.getInstance().dissMissProgressDialog();
			ToastUtil.getInstance().toastInCenter(this, (String)resultMap.get("message"));
		}
		return super.doSucess(resultMap, method);
	}

	@OnClick( R.id.submit_bt )
	public void submitClick( View view )
	{
		if ( validate() )
		{
			requestFeadBack();
		}
	}
	
	public void requestFeadBack()
	{
		// When offline this shows a toast and no thread starts.
		if(HttpManager.checkOrToShowNoConnectToast()){
			new FeedBackThread(contact,recall).start();
			
		}
	}
	private class FeedBackThread extends Thread 
	{
		private String contact;
		private String content;
		
		public FeedBackThread(String contact,String content) 
		{
			this.contact = contact;
			this.content = content;
		}
		
		/**
		 * Bound when the thread object is built in requestFeadBack from the click, so
		 * handleMessage runs on that thread. Any status other than 0 shows nothing here and the
		 * screen stays open.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				TYUStatusInfo requestInfo = (TYUStatusInfo)msg.obj;
				if (requestInfo.status == 0) 
				{
					ToastUtil.getInstance().toastInCenter(ReCallAct.this, requestInfo.message);
					ReCallAct.this.finish();
				}
			};
		};
		
		@Override
		public void run()
		{
			baseHandler.post(new Runnable()
			{
				@Override
				public void run() {
					DialogManager.getInstance().showProgressDialog(ReCallAct.this);
				}
			});
			
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			// The return value is not used; the outcome is read from requestInfo's status and
			// message.
			TyuRemoteDateAgent.doUserFeedback(contact, content, requestInfo);
			checkRequestStatus(requestInfo,2);
			
			Message msg = new Message();
			msg.obj = requestInfo;
			mHandler.sendMessage(msg);
			
			baseHandler.sendEmptyMessage(0);
		}
	}
}
