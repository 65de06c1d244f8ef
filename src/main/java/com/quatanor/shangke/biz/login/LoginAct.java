/*
 * Login screen: the user types a name and password, the name is checked for emptiness, and a
 * background thread calls TyuRemoteDateAgent.doLogin. On success the User is stored in
 * UserService, BaseApplication.isLogin is set, offline course data is refreshed, RESULT_OK is set
 * and the screen finishes. Registration is opened with startActivityForResult under login_code,
 * and the forgotten-password link opens GetPassAct. The fields useName and pass are filled by
 * validate, so they hold usable values only after it has run.
 */
package com.quatanor.shangke.biz.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;

import java.util.Map;

import tyu.model.TyuDefine;
import tyu.model.TyuOfflineCourseManager;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class LoginAct extends BizBaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginAct";
    private EditText phone_edt;
    private EditText pass_edt;
    private TextView closeTv;
    private String useName, pass;
    /**
     * Request code for RegAct. It is static and non-final, so all instances share it, and
     * onActivityResult matches against it.
     */
    private static int login_code = 10000;
    /**
     * Caller tag read from the "from" extra in onCreate; it is null when the extra is absent,
     * which requestLogin allows for.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.login_act);
        initView();
        from = getIntent().getStringExtra("from");
    }

    private void initView() {
        setHeadTitle(R.string.login);
        setHeadTitleColor(getResources().getColor(R.color.yellow));
        setHeadBackground(R.color.white);
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        pass_edt = (EditText) findViewById(R.id.pass_edt);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_pass_tv).setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
        // The default back control is hidden and the close control is shown in its place; onClick
        // makes the close control finish the screen.
        findViewById(R.id.head_left_tv).setVisibility(View.GONE);
        closeTv = (TextView) findViewById(R.id.head_left_third_tv);
        closeTv.setVisibility(View.VISIBLE);
        closeTv.setOnClickListener(this);
    }

    /**
     * Copies the trimmed text into useName and pass for onClick to pass on. Only an empty name
     * blocks login, so an empty password is still sent.
     */
    private boolean validate() {
        useName = phone_edt.getText().toString().trim();
        pass = pass_edt.getText().toString().trim();
        if (TextUtils.isEmpty(useName)) {
            ToastUtil.getInstance().toastInCenter(this, "请输入用户名");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegAct sets RESULT_OK only after its own automatic login succeeds, so a finished
        // registration also closes this screen with the user already logged in.
        if (requestCode == login_code && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_third_tv:
                this.finish();
                break;
            case R.id.forget_pass_tv:
                startActivity(new Intent(this, GetPassAct.class));
                break;
            case R.id.reg_btn:
                startActivityForResult(new Intent(this, RegAct.class), login_code);
                break;
            case R.id.login_btn:
                if (validate()) {
                    requestLogin(useName, pass);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when HttpManager reports no connection. The network call runs on a new thread,
     * and the progress dialog is posted to baseHandler rather than shown from that thread.
     */
    public void requestLogin(final String userName, final String pass) {
        if (HttpManager.checkOrToShowNoConnectToast()) {

            new Thread() {
                @Override
                public void run() {

                    baseHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            DialogManager.getInstance().showProgressDialog(LoginAct.this);
                        }
                    });

                    TYUStatusInfo requestInfo = new TYUStatusInfo();
                    Map data = TyuRemoteDateAgent.doLogin(userName, pass, requestInfo);
                    checkRequestStatus(requestInfo, 2);
                    // A non-null result is the only success test. The User itself is built from
                    // the static TyuDefine.USER_INFO, not from data.
                    if (data != null) {
                        Map userMap = TyuDefine.USER_INFO;
                        User user = User.createUser(userMap);
                        UserService.getInstence().setLoginUser(user);
                        BaseApplication.isLogin = true;
                        TyuOfflineCourseManager.getInstance().getUserOffLineCrouseData();
                        setResult(RESULT_OK);
                        TyuOfflineCourseManager.getInstance().reSetUserOffLineCourse();
                        // The null check comes first, so a screen opened without the extra skips
                        // this step. Only a caller that passed "LessionInfoActivity" as from gets
                        // the static isLogInRefresh flag raised.
                        if (from != null && from.equals("LessionInfoActivity")) {
                            LessionInfoActivity.isLogInRefresh = true;
                        }
                        finish();
                    }
                    // Sent on both success and failure, after the result has been handled.
                    baseHandler.sendEmptyMessage(0);

                };
            }.start();
        }
    }

}
