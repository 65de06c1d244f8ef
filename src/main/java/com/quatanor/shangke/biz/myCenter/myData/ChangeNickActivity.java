/*
 * Lets the signed-in user edit their nickname. onCreate fills the field with the current nick and
 * puts the cursor at its end. The confirm click trims and validates the text, and a worker thread
 * sends it to the server. The thread posts a progress dialog to baseHandler, calls the remote
 * agent synchronously, then hands the status to a Handler bound to the UI thread. On status 0 that
 * Handler writes the nick into TyuDefine.USER_INFO, saves the user locally and closes the screen;
 * mNickName carries the accepted value from the click to requestChangeNickName.
 */
package com.quatanor.shangke.biz.myCenter.myData;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;

import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class ChangeNickActivity extends BizBaseActivity {

    /**
     * Set only after validation passes, and read by requestChangeNickName, so it must be assigned
     * before that call.
     */
    private String mNickName;
    private EditText contentView;
    private Button confirmView;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_changenick);
        setHeadTitle("修改昵称");

        contentView = (EditText) findViewById(R.id.content);
        confirmView = (Button) findViewById(R.id.confirm);
        user = UserService.getInstence().getLoginUser();
        String nickName = user.getNick();
        contentView.setText(nickName);
        // Places the cursor after the existing nick; for example, a nick of 5 characters puts it
        // at index 5.
        contentView.setSelection(nickName.length());

        contentView.addTextChangedListener(textChangeWatcher);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = contentView.getText().toString();
                // Trimming first means input of only spaces counts as empty, and "  Tom " is
                // compared with the stored nick as "Tom".
                content = content.trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().toastInCenter(ChangeNickActivity.this, "昵称不允许为空");
                } else if (user.getNick().equals(content)) {
                    ToastUtil.getInstance().toastInCenter(ChangeNickActivity.this, "昵称还未修改哦~");
                } else {
                    mNickName = content;
                    requestChangeNickName();
                }
            }
        });
    }

    public void requestChangeNickName() {
        // The thread is started only when the connectivity check passes; otherwise nothing is
        // sent.
        if (HttpManager.checkOrToShowNoConnectToast()) {
            new ChangeNickNameThread(mNickName).start();
        }
    }

    private class ChangeNickNameThread extends Thread {
        private String nickName;

        public ChangeNickNameThread(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Built in the field initializer while the thread object is constructed on the UI thread,
         * so this Handler is bound to the main looper and handleMessage may touch views and finish
         * the activity.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TYUStatusInfo requestInfo = (TYUStatusInfo) msg.obj;
                // Only status 0 updates the cached and stored user; any other status leaves the
                // screen open with the old nick.
                if (requestInfo.status == 0) {
                    TyuDefine.USER_INFO.put("nick", nickName);
                    UserService.getInstence().saveUserToLocal();
                    ToastUtil.getInstance().toastInCenter(ChangeNickActivity.this, "修改昵称成功");
                    ChangeNickActivity.this.finish();
                }
            }
        };

        @Override
        public void run() {
            baseHandler.post(new Runnable() {

                @Override
                public void run() {
                    DialogManager.getInstance().showProgressDialog(ChangeNickActivity.this);
                }
            });

            TYUStatusInfo requestInfo = new TYUStatusInfo();
            TyuRemoteDateAgent.doSetUserNickName(nickName, requestInfo);
            checkRequestStatus(requestInfo, 2);
            Message msg = new Message();
            msg.obj = requestInfo;
            mHandler.sendMessage(msg);
            baseHandler.sendEmptyMessage(0);
        }
    }

    private TextWatcher textChangeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String nickText = contentView.getText().toString();

            if (nickText.length() == 0) {
                contentView.setHint("请输入昵称");
            }

        }
    };
}
