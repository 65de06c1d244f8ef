/*
 * Registration screen with two modes, phone plus SMS code or email, switched by a segmented
 * control that shows one input panel and hides the other. The visibility of mobile_view then
 * decides which fields validate checks, which arguments onClick passes to requestRegistUser, and
 * which credentials are used afterwards. Registration runs doRegister on a worker thread, and a
 * non-negative status leads straight into requestLogin, which stores the user, sets RESULT_OK and
 * finishes. The SMS button checks the phone number and asks for a code through requestPhoneCode.
 * The format checks are public static methods.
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
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.widget.SMSButton;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class RegAct extends BizBaseActivity implements View.OnClickListener {

    protected static final String TAG = "RegAct1";

    @ViewInject(R.id.segmented)
    private SegmentedRadioGroup mSegmentedView;
    @ViewInject(R.id.phone_reg_btn)
    private Button phone_reg_btn;
    @ViewInject(R.id.reg_btn)
    private Button reg_btn;
    @ViewInject(R.id.email_view)
    private View email_view;
    @ViewInject(R.id.mobile_view)
    private View mobile_view;
    @ViewInject(R.id.mobileEdt)
    private EditText mobileEdt;
    @ViewInject(R.id.sms_edt)
    private EditText sms_edt;
    @ViewInject(R.id.pass_edt)
    private EditText pass_edt;
    @ViewInject(R.id.tab_2_left)
    private RadioButton tab_2_left;
    @ViewInject(R.id.tab_2_right)
    private RadioButton tab_2_right;
    @ViewInject(R.id.smsButton)
    private SMSButton smsButton;
    private String mobile;
    private String pass;
    private String smsStr;
    private String emailStr;
    private String mail_pass;
    private EditText mail_pass_edt, emailEdt;
    @ViewInject(R.id.btnPassVisisble)
    private Button passWordShow;
    @ViewInject(R.id.btnMailPassShoW)
    private Button mailPassShoW;
    /**
     * Both flags start true, meaning the field is masked. Each tap flips its flag, so the next tap
     * reverses the change.
     */
    private boolean phonePassShowFlag = true, mailPassShowFlag = true;
    /**
     * Passed as the isreg argument of doGetSendCode; this screen only ever sends
     * SENDCODEREQUEST_REG.
     */
    public static final String SENDCODEREQUEST_REG = "1"; //注册
    public static final String SENDCODEREQUEST_GETPASS = "0"; //找回密码

    public static final String GETPWD_EMAIL = "1"; //邮箱找回
    public static final String GETPWD_MOBILE = "0"; //手机找回

    /**
     * Sent as the type_id post field after conversion to the strings "0" and "1".
     */
    public static final int REGIST_TYPE_PHONE = 0;
    public static final int REGIST_TYPE_EMAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.reg_act);
        // Fills the @ViewInject fields, so it must run before initView dereferences them.
        // mail_pass_edt and emailEdt have no annotation and are looked up by hand in initView.
        ViewUtils.inject(this);
        setHeadTitle("注册");
        initView();
    }

    private void initView() {
        // The segmented control is the only switch between modes. Later code reads the visibility
        // of mobile_view to tell which mode is active.
        mSegmentedView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_2_left: // 电话注册
                        mobile_view.setVisibility(View.VISIBLE);
                        email_view.setVisibility(View.GONE);
                        break;
                    case R.id.tab_2_right: // 邮箱注册
                        mobile_view.setVisibility(View.GONE);
                        email_view.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        });
        // Checking the phone tab after the listener is installed makes phone registration the
        // starting mode.
        tab_2_left.setChecked(true);
        reg_btn.setOnClickListener(this);
        phone_reg_btn.setOnClickListener(this);
        // The SMS button's validate stores the trimmed number in mobile, and its onClick sends
        // that stored value, so the code request uses the number that passed the check.
        smsButton.setSMSOnClickListener(new SMSButton.SMSOnClickListener() {

            @Override
            public boolean validate() {
                mobile = mobileEdt.getText().toString().trim();
                LogGloble.e(TAG, mobile);
                if (!isRightPhone(mobile)) {
                    ToastUtil.getInstance().toastInCenter(RegAct.this, "请输入正确的手机号码");
                    return false;
                }
                return true;
            }

            @Override
            public void onClick() {
                requestPhoneCode(mobile, SENDCODEREQUEST_REG);
            }
        });
        mail_pass_edt = (EditText) findViewById(R.id.mail_pass_edt);
        emailEdt = (EditText) findViewById(R.id.emailEdt);

        passWordShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogGloble.e("AndroidTest", "mbDisplayFlg = " + phonePassShowFlag);
                // A true flag means the text is masked. The first tap shows plain text and
                // relabels the button 隐藏; the next tap restores masking and the label 显示.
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

        mailPassShoW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogGloble.e("AndroidTest", "mbDisplayFlg = " + phonePassShowFlag);
                // Same toggle as the phone password, but it uses its own flag and acts on the
                // email password field.
                if (mailPassShowFlag) {
                    mailPassShoW.setText("隐藏");
                    mail_pass_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mailPassShoW.setText("显示");
                    mail_pass_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mailPassShowFlag = !mailPassShowFlag;
                emailEdt.postInvalidate();
            }
        });
    }

    /**
     * 验证用户输入合法性
     *
     * @return 验证合法性通过返回true 否则返回false
     */
    private boolean validate() {
        // All five fields are read on every call, whichever panel is shown. onClick and the login
        // after registration then use these fields.
        mobile = mobileEdt.getText().toString().trim();
        smsStr = sms_edt.getText().toString().trim();
        pass = pass_edt.getText().toString().trim();
        emailStr = emailEdt.getText().toString().trim();
        mail_pass = mail_pass_edt.getText().toString().trim();
        // Checks stop at the first failure and show a single toast, in field order, so the user
        // sees one problem at a time.
        if (mobile_view.getVisibility() == View.VISIBLE) {
            if (isEmpty(mobile)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "手机号不能为空");
                return false;
            }
            if (!isRightPhone(mobile)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "请输入正确的手机号码");
                return false;
            }
            if (isEmpty(smsStr)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "验证码不能为空");
                return false;
            }
            if (isEmpty(pass)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "密码不能为空");
                return false;
            }
            if (!isRightPwd(pass)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "请输入6-16位密码");
                return false;
            }
        } else {
            if (isEmpty(emailStr)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "邮箱不能为空");
                return false;
            }
            if (!isRightEmail(emailStr)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "请输入正确的邮箱地址");
                return false;
            }
            if (isEmpty(mail_pass)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "密码不能为空");
                return false;
            }
            if (!isRightPwd(mail_pass)) {
                ToastUtil.getInstance().toastInCenter(RegAct.this, "请输入6-16位密码");
                return false;
            }
        }
        return true;
    }

    /**
     * Requires exactly 11 digits starting with 1, because matches tests the whole string. For
     * example, 12345678901 passes, while 2345678901 (10 digits) and +12345678901 fail.
     */
    public static boolean isRightPhone(String phoneNum) {
        if (isEmpty(phoneNum)) {
            return false;
        } else {
            String phoneReg = "1\\d{10}";
            return phoneNum.matches(phoneReg);
        }
    }

    public static boolean isRightEmail(String email) {
        if (isEmpty(email)) {
            return false;
        } else {
            String emailFilter = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
            return email.matches(emailFilter);
        }
    }

    /**
     * Bounds are inclusive and count every character. abc123 (6 characters) passes; abc12 (5) and
     * any 17-character string fail.
     */
    public static boolean isRightPwd(String pwd) {
        return !isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * Treats null, blank text and the word null in any letter case as empty, so a typed NULL fails
     * the required-field checks.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons take the same path. The visible panel, not the button pressed, decides
            // between phone and email registration.
            case R.id.reg_btn:
            case R.id.phone_reg_btn:
                if (validate()) {
                    if (mobile_view.getVisibility() == View.VISIBLE) {
                        requestRegistUser(mobile/* 用户名 */, smsStr/* 验证码 */, pass/* 密码 */, ""/* 邮箱 */, REGIST_TYPE_PHONE/* 手机注册 */);
                    } else {
                        // Email mode sends empty phone and code strings, and phone mode sends an
                        // empty email, so the post always carries all five keys.
                        requestRegistUser(""/* 用户名 */, ""/* 验证码 */, mail_pass/* 密码 */, emailStr/* 邮箱 */, REGIST_TYPE_EMAIL/* 邮箱注册 */);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     *
     * @param phone  用户手机
     * @param pcode  验证码
     * @param pwd    用户密码
     * @param email  用户邮箱
     * @param typeId 注册类型 0是手机注册 1是邮箱注册
     */
    public void requestRegistUser(final String phone, final String pcode, final String pwd, final String email, final int typeId) {
        // The progress dialog is shown on the UI thread before the worker starts. It is dismissed
        // in the callback only when doRegister returns a map.
        if (HttpManager.checkOrToShowNoConnectToast()) {
            DialogManager.getInstance().showProgressDialog(this);
            new Thread() {
                @Override
                public void run() {
                    final TYUStatusInfo requestInfo = new TYUStatusInfo();
                    Map<String, Object> postData = new HashMap<String, Object>();
                    postData.put("phone", phone);
                    postData.put("pcode", pcode);
                    postData.put("pwd", pwd);
                    postData.put("type_id", typeId + "");
                    postData.put("email", email);
                    Map map = TyuRemoteDateAgent.doRegister(postData, requestInfo);
                    checkRequestStatus(requestInfo, 2);
                    // A null result skips the callback, so neither the status check nor the
                    // follow-up login runs.
                    if (map != null) {
                        LogGloble.i(TAG, "注册");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                LogGloble.e(TAG, "doSucess = ");
                                DialogManager.getInstance().dissMissProgressDialog();
                                String message = requestInfo.message;
                                Integer statusValue = requestInfo.status;
                                // A negative status counts as failure and shows the server message
                                // when there is one. Zero or above starts an automatic login with
                                // the credentials last read by validate.
                                if (statusValue < 0) {
                                    if (!StringUtil.isNullOrEmpty(message)) {
                                        ToastUtil.getInstance().toastInCenter(RegAct.this, message);
                                    }
                                } else {
                                    if (mobile_view.getVisibility() == View.VISIBLE) {
                                        requestLogin(mobile, pass);
                                    } else {
                                        // In email mode, the email address is used as the login
                                        // user name.
                                        requestLogin(emailStr, mail_pass);
                                    }
                                }
                            }
                        });
                    }
                    baseHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * On success it sets RESULT_OK before finishing, which lets LoginAct close itself in
     * onActivityResult. Unlike the LoginAct version, it shows the dialog directly and does no
     * offline-course work.
     */
    public void requestLogin(final String userName, final String pass) {
        if (HttpManager.checkOrToShowNoConnectToast()) {
            DialogManager.getInstance().showProgressDialog(this);
            new Thread() {
                @Override
                public void run() {
                    TYUStatusInfo requestInfo = new TYUStatusInfo();
                    Map data = TyuRemoteDateAgent.doLogin(userName, pass, requestInfo);

                    checkRequestStatus(requestInfo, 2);
                    if (data != null) {
                        // The User is built from the static TyuDefine.USER_INFO; the returned data
                        // only signals success.
                        Map userMap = TyuDefine.USER_INFO;
                        User user = User.createUser(userMap);
                        UserService.getInstence().setLoginUser(user);
                        BaseApplication.isLogin = true;
                        setResult(RESULT_OK);
                        finish();
                    }
                    baseHandler.sendEmptyMessage(0);

                };
            }.start();
        }
    }

    private void requestPhoneCode(final String phone, final String isreg) {
        if (HttpManager.checkOrToShowNoConnectToast()) {

            DialogManager.getInstance().showProgressDialog(this);
            new Thread() {
                public void run() {
                    final TYUStatusInfo requestInfo = new TYUStatusInfo();
                    TyuRemoteDateAgent.doGetSendCode(phone, isreg, requestInfo);
                    checkRequestStatus(requestInfo, 2);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only a status of exactly 0 starts the SMS button and shows the
                            // message, whereas registration treats any non-negative status as
                            // success.
                            if (requestInfo.status == 0) {
                                smsButton.start();
                                ToastUtil.getInstance().toastInCenter(RegAct.this, requestInfo.message);
                            }
                        }
                    });
                    // Sent whatever the outcome, after the UI callback has been queued.
                    baseHandler.sendEmptyMessage(0);
                };
            }.start();
        }
    }
}
