/*
 * Password-recovery screen with two forms chosen by a segmented tab: by phone, where the user
 * enters the number, an SMS code and a new password, and by email, where only the address is sent.
 * Each submit first validates its inputs, which also stores them in the matching fields, then
 * requestGetUserPwd posts them on a background thread with type 0 for phone or 1 for email and
 * returns to the UI thread to react. A status of 0 shows the server message and closes the screen.
 * The SMS button requests a code through requestPhoneCode after validateMobile accepts the number.
 */
package com.quatanor.shangke.biz.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.regexp.RegexpBean;
import com.quatanor.shangke.lib.regexp.RegexpUtils;
import com.quatanor.shangke.lib.widget.SMSButton;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 *获取密码
 */
public class GetPassAct extends BizBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.pass_edt)
	private EditText pass_edt;
	
	@ViewInject(R.id.sms_edt)
	private EditText sms_edt;
	
	@ViewInject(R.id.mobileEdt)
	private EditText mobileEdt;
	
	@ViewInject(R.id.emailEdt)
	private EditText emailEdt;
	
	@ViewInject(R.id.segmented)
	private SegmentedRadioGroup mSegmentedView;//标签
	
	@ViewInject(R.id.tab_2_left)
	private RadioButton  tab_2_left;
	
	@ViewInject(R.id.tab_2_right)
	private RadioButton   tab_2_right;
	
	@ViewInject(R.id.reg_btn)
	private  Button  reg_btn;//按钮
	
	@ViewInject(R.id.smsButton)
	private  SMSButton smsButton;
	
	@ViewInject(R.id.btnPassVisisble)
	private  Button passWordShow;
	
	
	@ViewInject(R.id.mobile_view)
	private View mobile_view;
	
	@ViewInject(R.id.email_view)
	private View email_view;
	
	
	private String mobile;//手机
	
	private String smsStr;//验证码
	
	private String pass;//密码
	
	private String emailStr;//邮箱

	/**
	 * True when the next tap of passWordShow will reveal the password as plain text; each tap
	 * flips it.
	 */
	private boolean phonePassShowFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.get_pass_act);
		 ViewUtils.inject(this);//回调注解初始化
		 setHeadTitle("找回密码");
		 initView();
		 
		
	}
	/**
	 * 邮箱提交
	 */
	@OnClick(R.id.submite_button)
	public void  emailSubmitOnclick(View v) {
		// Email mode sends empty phone, code and password with type 1.
		if(emailValidate()) {
			//请求接口
			
			requestGetUserPwd("","","",emailStr, 1);
		}
	}
	
	/**
	 * 邮箱验证
	 */
	private boolean  emailValidate() {
		boolean flag = false;
		emailStr = emailEdt.getText().toString().trim();
		if(isEmpty(emailStr)) {
			ToastUtil.getInstance().toastInCenter(this, "邮箱不能为空");
		} else  if( ! isRightEmail(emailStr)) {
			ToastUtil.getInstance().toastInCenter(this, "请输入正确的邮箱地址");
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 设置标签值
	 */
	private void initView() {
		// The listener is registered before the left tab is checked so that this check, when it
		// changes the selection, shows the phone form and hides the email form.
		mSegmentedView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_2_left:
					mobile_view.setVisibility(View.VISIBLE);
					email_view.setVisibility(View.GONE);
					
					break;
				case R.id.tab_2_right:
					mobile_view.setVisibility(View.GONE);
					email_view.setVisibility(View.VISIBLE);
					break;
					
				default:
					break;
				}
			}
		});
		tab_2_left.setChecked(true);
		
		reg_btn.setOnClickListener(this);//提交找回密码
		
		
		smsButton.setSMSOnClickListener(new SMSButton.SMSOnClickListener() {
			
			// Sends the number last stored in mobile, which validateMobile refreshes from the
			// input.
			@Override
			public void onClick() {
				//请求验证码
				requestPhoneCode(mobile,RegAct.SENDCODEREQUEST_GETPASS);
			}

			@Override
			public boolean validate() {
				return validateMobile();
			}
		});
		
		//密码可显隐
		passWordShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  LogGloble.i("AndroidTest", "mbDisplayFlg = "+phonePassShowFlag);
					if (phonePassShowFlag) {
						passWordShow.setText("隐藏");
						pass_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						passWordShow.setText("显示");
						pass_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
                   phonePassShowFlag = !phonePassShowFlag;
					emailEdt.postInvalidate();
			}
		});
		
		
	}
	
	
	private boolean validate(){
		boolean flag = false;
		// Reads all three inputs before checking, so requestGetUserPwd sees current values; checks
		// stop at the first failure, which gets its own toast, in the order phone empty, phone
		// format, code, password empty, password length.
		smsStr = sms_edt.getText().toString().trim();
		pass = pass_edt.getText().toString().trim();
		mobile = mobileEdt.getText().toString().trim();
		if(isEmpty(mobile)) {
			ToastUtil.getInstance().toastInCenter(this, "手机号不能为空");
		} else  if( ! isRightPhone(mobile)) {
			ToastUtil.getInstance().toastInCenter(this, "请输入正确的手机号码");
		} else if(isEmpty(smsStr)) {
			ToastUtil.getInstance().toastInCenter(this, "验证码不能为空");
		} else if(isEmpty(pass)) {
			ToastUtil.getInstance().toastInCenter(this, "密码不能为空");
		} else if(!isRightPwd(pass)) {
			ToastUtil.getInstance().toastInCenter(this, "请输入6-16位密码");
		} else {
			flag = true;
		}
		return flag;
		
	}
	/**
	 * 验证电话号码
	 */
	private boolean validateMobile() {
		// Unlike validate, this checks the number through RegexpUtils with the pattern from the
		// mobile string resource rather than isRightPhone.
		mobile = mobileEdt.getText().toString().trim();
		RegexpBean mobileRegBean = new RegexpBean(getString(R.string.mobile),
				mobile, "mobile");
		return RegexpUtils.regeData(this, mobileRegBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn:
			if(validate()) {
				//请求接口
				requestGetUserPwd(mobile,smsStr,pass,"", 0);
			}
			break;	
		default:
			break;
		}
	}


	
	/**
	 * 请求获取密码
	 */
	public void requestGetUserPwd(final String phone,final String pcode,final String pwd,final String email, final int typeId) {
		
		// With no connection the method returns before any dialog is shown or thread started.
		if( ! HttpManager.checkOrToShowNoConnectToast()) {
			return;
		}
		DialogManager.getInstance().showProgressDialog(this);
			
		new Thread() {
			@Override
			public void run() {
				final TYUStatusInfo requestInfo = new TYUStatusInfo();

				Map<String, Object> postData = new HashMap<String, Object>();
				// Every key is sent in both modes; the unused mode's values are empty strings, and
				// type carries 0 or 1 as text.
				postData.put("phone", phone);
				postData.put("pcode", pcode);
				postData.put("pwd", pwd);
				postData.put("type", typeId + "");
				postData.put("email", email);
				TyuRemoteDateAgent.doGetPwd(postData, requestInfo);
				checkRequestStatus(requestInfo, 2);

				
				GetPassAct.this.runOnUiThread(new Runnable() {
					public void run() {
						DialogManager.getInstance().dissMissProgressDialog();
						String message = requestInfo.message;
						Integer statusValue = requestInfo.status;
						// Only status 0 shows the message and finishes the activity; any other
						// status only dismisses the progress dialog here.
						if (statusValue == 0) {
							ToastUtil.getInstance().toastInCenter(GetPassAct.this, 
									message);
							GetPassAct.this.finish();

						}
					}
				});

				baseHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	
	/**
	 * 请求验证码
	 */
	private void requestPhoneCode(final String phone, final String isreg) {
		
		if( ! HttpManager.checkOrToShowNoConnectToast()) {
			return;
		}
		DialogManager.getInstance().showProgressDialog(this);
			
		new Thread() {
			@Override
			public void run() {
				final TYUStatusInfo requestInfo = new TYUStatusInfo();

				
				TyuRemoteDateAgent.doGetSendCode(phone, isreg,requestInfo);
				checkRequestStatus(requestInfo, 2);

				
				GetPassAct.this.runOnUiThread(new Runnable() {
					public void run() {
						if ((requestInfo.status) == 0) {
							smsButton.start();
							ToastUtil.getInstance().toastInCenter(GetPassAct.this, 
									requestInfo.message);

						}
					}
				});
				baseHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	

	/**
	 * @param phoneNum
	 * @return 验证手机号格式
	 */
	public static boolean isRightPhone(String phoneNum) {
		if (isEmpty(phoneNum))
			return false;
		else {
			// String.matches needs the whole string to match: 11 digits starting with 1, so
			// 12345678901 passes and 1234567890 (10 digits) fails.
			String phoneReg = "1\\d{10}";
			return phoneNum.matches(phoneReg);
		}
	}
	/**
	 * @param email
	 * @return  //验证邮箱格式
	 */
	public static boolean isRightEmail(String email) {
		if (isEmpty(email))
			return false;
		else {
			String emailFilter = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
			return email.matches(emailFilter);
		}
	}
	
	public static boolean isRightPwd(String pass) {
		if (isEmpty(pass))
			return false;
		else {
			// Bounds are inclusive and spaces count: abcde (5) fails, abcdef (6) passes, 17
			// characters fail.
			if(pass.length()<6 || pass.length()>16) {
				return  false  ;
			}
		}
		return  true;
	}

	
	/**
	 * 验证为空
	 */
	public static boolean isEmpty(String value) {
		// Null, blank, or the literal text null in any letter case all count as empty, so an email
		// field holding NULL is rejected as empty.
		if (value == null || value.trim().length() == 0
				|| value.equalsIgnoreCase("null"))
			return true;
		else
			return false;
	}
	
	

}
