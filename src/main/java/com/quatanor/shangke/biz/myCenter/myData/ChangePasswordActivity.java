/*
 * Changes the signed-in user's password. The confirm click trims both fields, checks that the new
 * password is 6 to 16 characters, and passes both through RegexpUtils under the "password" rule. A
 * worker thread then posts a progress dialog to baseHandler, runs the remote request synchronously
 * and sends the returned map to a UI-thread Handler. A non-null map counts as success, so its
 * scode is stored in TyuDefine.USER_INFO, the user is saved locally and the screen finishes. A
 * separate listener toggles both fields between plain and masked text, tracked by masked.
 */
package com.quatanor.shangke.biz.myCenter.myData;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.regexp.RegexpBean;
import com.quatanor.shangke.lib.regexp.RegexpUtils;
import com.quatanor.shangke.lib.service.UserService;

import java.util.Map;

import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class ChangePasswordActivity extends BizBaseActivity {

    private EditText mPasswordView;
    private EditText mOldPasswordView;
    private String rPwd;
    private String useName;
    private TextView showHidden;
    /**
     * Tracks whether both fields are currently masked; because it starts true, the first tap on
     * the toggle unmasks them.
     */
    private boolean masked = true;
    private Button confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_updatepwd);
        setHeadTitle("修改密码");

        showHidden = (TextView) findViewById(R.id.show_hidden_tv);
        showHidden.setOnClickListener(showHiddenHandle);
        mOldPasswordView = (EditText) findViewById(R.id.opwd);
        mPasswordView = (EditText) findViewById(R.id.pwd);

        confirmView = (Button) findViewById(R.id.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPwd = mOldPasswordView.getText().toString().trim();
                String pwd = mPasswordView.getText().toString().trim();

                rPwd = pwd;
                if (TextUtils.isEmpty(rPwd)) {
                    ToastUtil.getInstance().toastInCenter(ChangePasswordActivity.this, "密码不允许为空");
                } else if (rPwd.length() > 5 && rPwd.length() < 17) {
                    // If regeData rejects the old password, the new one is not checked and no
                    // request is made.
                    if (RegexpUtils.regeData(ChangePasswordActivity.this,
                            new RegexpBean("密码", oldPwd, "password"))) {
                        if (pwd.equals(rPwd)) {
                            if (RegexpUtils.regeData(ChangePasswordActivity.this,
                                    new RegexpBean("密码", pwd, "password"))) {
                                requestChangePsw(oldPwd, pwd);
                            }
                        } else {
                            ToastUtil.getInstance().toastInCenter(ChangePasswordActivity.this, "新密码与确认密码不一致");
                        }

                    }
                } else {
                    ToastUtil.getInstance().toastInCenter(ChangePasswordActivity.this, "请输入6-16位密码");
                }
            }
        });
    }

    public void requestChangePsw(String oldPwd, String pwd) {
        if (HttpManager.checkOrToShowNoConnectToast()) {
            new ChangePasswordThread(oldPwd, pwd).start();
        }
    }

    private class ChangePasswordThread extends Thread {
        private String opwd;
        private String pwd;

        public ChangePasswordThread(String opwd, String pwd) {
            this.opwd = opwd;
            this.pwd = pwd;
        }

        /**
         * Created while the thread is constructed on the UI thread, so messages are handled on the
         * main looper, where the toast and finish are allowed.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null map from doSetNewPwd is treated as failure and leaves the screen open;
                // the scode from a successful reply replaces the cached one before the user is
                // saved.
                if (msg.obj != null) {
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    String scode = (String) data.get("scode");
                    TyuDefine.USER_INFO.put("scode", scode);
                    UserService.getInstence().saveUserToLocal();

                    ToastUtil.getInstance().toastInCenter(ChangePasswordActivity.this, "密码修改成功");
                    ChangePasswordActivity.this.finish();
                }
            }
        };

        @Override
        public void run() {
            baseHandler.post(new Runnable() {

                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(ChangePasswordActivity.this);
                }
            });

            TYUStatusInfo requestInfo = new TYUStatusInfo();
            Map<String, Object> data = TyuRemoteDateAgent.doSetNewPwd(opwd, pwd, requestInfo);
            checkRequestStatus(requestInfo, 2);
            Message msg = new Message();
            msg.obj = data;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }
    }

    private View.OnClickListener showHiddenHandle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the password variation shows the text. The else branch restores
            // TYPE_CLASS_TEXT with the password variation on both fields together, so the two
            // fields always match.
            if (masked) {
                masked = false;
                showHidden.setText("隐藏");

                mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT);
                mOldPasswordView.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                masked = true;
                showHidden.setText("显示");

                mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mOldPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

    };
}
