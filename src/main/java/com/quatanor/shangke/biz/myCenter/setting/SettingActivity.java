/*
 * Builds the settings screen and binds each row of its layout to a listener: clear cached files,
 * open a share dialog, open the help and recall screens, open the app's store page, log in or log
 * out. The shared flag BaseApplication.isLogin decides whether the login row or the exit row is
 * shown, and it is re-read on create and on every resume. Version-check responses are handled by
 * doSucess both in the activity and in the share row's handler, which is also an HttpCallBack.
 * Each compares the first three dotted parts of two version strings and offers a download link
 * when the server's version is higher.
 */
package com.quatanor.shangke.biz.myCenter.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.server.LessionServer;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpCallBack;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.http.jsonUtil.MyJSON;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.FileUtils;
import com.quatanor.shangke.lib.utils.ShareManagerUmeng;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDefine;
import tyu.model.TyuOfflineCourseManager;

/**
 * 设置界面
 */
public class SettingActivity extends BizBaseActivity {

	/**
	 * Clickable rows looked up from setting_view; each gets its own listener in onCreate.
	 */
	private LinearLayout clearCache, share, commInfo, exit, login;
	private LinearLayout reCall, evaluation;
	private String TAG = "SettingView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The row lookups below depend on setting_view having been added first.
		addContentView(R.layout.setting_view);
		setHeadTitle(R.string.menu_title_setting);

		clearCache = (LinearLayout) findViewById(R.id.clear_cache);

		clearCache.setOnClickListener(new ClickSettingClearCacheHandle(this));

		share = (LinearLayout) findViewById(R.id.share);
		// The share row's handler opens the share dialog on click and also implements the HTTP
		// callbacks.
		share.setOnClickListener(new ClickSettingCheckVersionHandle(this));

		commInfo = (LinearLayout) findViewById(R.id.commInfo);
		commInfo.setOnClickListener(new ClickSettingCommInfoHandle(this));

		reCall = (LinearLayout) findViewById(R.id.reCall);
		reCall.setOnClickListener(new ClickSettingReCallHandle(this));

		exit = (LinearLayout) findViewById(R.id.exit);
		exit.setOnClickListener(new ClickSettingExitHandle(this));

		login = (LinearLayout) findViewById(R.id.login);
		login.setOnClickListener(new ClickSettingLoginHandle(this));

		evaluation = (LinearLayout) findViewById(R.id.evaluation);
		evaluation.setOnClickListener(new ClickSettingEvaluationHandle(this));

		// Sets the first visibility here; onResume repeats it because the login state may have
		// changed while another activity was in front.
		setLoginBtnOrExitBtnVisibility();
		
	}
	
	/**
	 * Exactly one of the login and exit rows is visible: exit when logged in, login otherwise.
	 */
	private void setLoginBtnOrExitBtnVisibility(){
		if(BaseApplication.isLogin){
			login.setVisibility(View.GONE);
			exit.setVisibility(View.VISIBLE);
		}else{
			exit.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean doSucess(Map<String, Object> resultMap, String method) {
		// The progress dialog is dismissed for every response, not only the version check; every
		// response is then passed on to super.doSucess.
		DialogManager.getInstance().dissMissProgressDialog();
		if ("/system/checknewversion".equals(method)) {
			try {
				// A missing data map, a missing version, or a version with non-numeric or fewer
				// than three parts throws here or in checkIsNeedUpdate. The catch below only logs,
				// so the user sees no dialog in that case.
				final Map<String, String> map = (Map<String, String>) resultMap
						.get("data");
				final String url = map.get("url");
				String lineVersion = map.get("version");
				String currentVersion = SystemConfig.APP_VERSION;
				boolean isNeedUpdate = checkIsNeedUpdate(lineVersion, currentVersion);
				if (!isNeedUpdate) {
					DialogManager.getInstance().showMessageDialogWithSingleButton(this,
							"当前已是最新版本",
							null);
				} else {
					// Only the confirm button reacts: it opens the server's url with ACTION_VIEW,
					// and any other button id falls through the switch doing nothing.
					DialogManager.getInstance().showMessageDialogWithDoubleButton(
							this, "当前最新版本号为：" + lineVersion + "\n点击确定下载更新",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btn_confirm_on_dialog:
										Uri uri = Uri.parse(url);
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(it);
										break;
									}

								}
							});
				}
			} catch (Exception e) {
				LogGloble.exceptionPrint(e);
				LogGloble.e(TAG, "版本号不符合规范");
			}
		}
		return super.doSucess(resultMap, method);
	}

	/**
	 * 服务器返回版本和当前版本判断哪个大
	 * 
	 * @param lineVersion 服务器上的最新版本
	 * @param currentVersion 当前版本
	 * @return 是否需要更新
	 */
	private boolean checkIsNeedUpdate(String lineVersion, String currentVersion) {
		boolean isNeedUpdate = false;
		String[] currentVerArr = currentVersion.split("\\.");
		String[] lineVerArr = lineVersion.split("\\.");
		LogGloble.i(TAG, "lineVersion = " + lineVersion + "   currentVersion = "
				+ currentVersion);
		for (int i = 0; i < 3; i++) {
			int lineVerVal = Integer.valueOf(lineVerArr[i]);
			int currentVerVal = Integer.valueOf(currentVerArr[i]);
			if (lineVerVal > currentVerVal) {
				isNeedUpdate = true;
				LogGloble.i(TAG, "当前版本号第" + (i + 1) + "位低于新版本");
				break;
			} else if (lineVerVal == currentVerVal) {
				// Equal parts keep false, so three equal parts mean no update.
				isNeedUpdate = false;
			} else {
				isNeedUpdate = false;
				break;
			}

		}
		return isNeedUpdate;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    setLoginBtnOrExitBtnVisibility();
	}

	/**
	 * Asks for confirmation before clearing. On confirm it deletes the HTTP save path, and also
	 * clears local lessons and offline courses when logged in. The success toast is shown without
	 * checking the outcome of these calls.
	 */
	private class ClickSettingClearCacheHandle implements OnClickListener {
		private SettingActivity settingView;

		public ClickSettingClearCacheHandle(SettingActivity settingView) {
			this.settingView = settingView;
		}

		@Override
		public void onClick(View view) {
			DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(
					settingView, settingView.getString(R.string.clear_cache),
					settingView.getString(R.string.cancle), "",
					settingView.getString(R.string.recall_tip),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_confirm_on_dialog:
								String savePath = HttpManager.getSavePath();
								FileUtils.deleteFile(savePath);
								if (BaseApplication.isLogin) {
									LessionServer.clearLocalLessions();
									TyuOfflineCourseManager.getInstance().clear();
								}
								ToastUtil.getInstance().toastInCenter(
										settingView, "缓存清理成功");
								break;
							}
						}
					});
		}

	}
	
		/**
		 * Click opens a share dialog with fixed text and link. The HTTP callbacks handle the same
		 * version-check response as the activity, but against settingView.
		 */
		public class ClickSettingCheckVersionHandle implements OnClickListener,HttpCallBack{
			
			private SettingActivity settingView;
			
			
			public ClickSettingCheckVersionHandle(SettingActivity settingView) {
				this.settingView = settingView;
			}
			
			@Override
			public void onClick(View v) {
				String des = "我正在示例网学习电商操作秘籍，课程精致、量身定做，还有免费的商豆奖励，你也一起来吧！http://www.example-academy.example/mobile/love.html";
				String imageUrl = "http://www.example-academy.example/mobile/love.html";
				String author = "";
				ShareManagerUmeng.shardDialog(settingView, mController,
						des, imageUrl, author);
		}

			@Override
			public boolean doSucess(Map<String, Object> resultMap, String method) {
				// Handles the version check the same way as the activity's doSucess, but always
				// returns false instead of delegating.
				DialogManager.getInstance().dissMissProgressDialog();
				if ("/system/checknewversion".equals(method)) {
					try {
						final Map<String, String> map = (Map<String, String>) resultMap
								.get("data");
						final String url = map.get("url");
						String lineVersion = map.get("version");
						String currentVersion = SystemConfig.APP_VERSION;
						boolean isNeedUpdate = checkIsNeedUpdate(lineVersion, currentVersion);
						if (!isNeedUpdate) {
							DialogManager.getInstance().showMessageDialogWithSingleButton(settingView,
									"当前已是最新版本",
									null);
						} else {
							DialogManager.getInstance().showMessageDialogWithDoubleButton(
									settingView, "当前最新版本号为：" + lineVersion + "\n点击确定下载更新",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.btn_confirm_on_dialog:
												Uri uri = Uri.parse(url);
												Intent it = new Intent(
														Intent.ACTION_VIEW, uri);
												settingView.startActivity(it);
												break;
							}

						}
					});}
					} catch (Exception e) {
						LogGloble.exceptionPrint(e);
						// Logs under this object's toString as the tag instead of TAG.
						LogGloble.e(toString(), "版本号不符合规范");
					}
				}
				return false;
			}

			@Override
			public boolean doFailure(HttpException error, String msg,
					String method) {
				// Failures are not handled here; the method only returns false.
				return false;
			}

			/**
			 * Returns true only when the response is parsed, carries a status and reports failure,
			 * after showing its message. In every other case it returns false, including when the
			 * password check hits, the JSON cannot be parsed, or there is no status.
			 */
			@Override
			public boolean httpCallBackPreFilter(String result, String method) {
				// When this check returns true, parsing is skipped and the method returns false.
				boolean checkPassWordIsDeprecated = BaseApplication.checkPassWordIsDeprecated(result, settingView);
				if (!checkPassWordIsDeprecated) {
					Map<String, Object> resultMap = MyJSON.parseObject(result);
					if (resultMap == null) {
						return false;
					}
					String status = (String) resultMap.get("status");
					if (status == null) {
						// 不是协议规定的返回格式，不做处理，交给各自的业务逻辑处理
						return false;
					}
					boolean isOpertionSuccess = HttpManager
							.isOpertionSuccess(resultMap);
					if (!isOpertionSuccess) {
						// 如果status返回的是error，获取message显示错误信息
						DialogManager.getInstance().dissMissProgressDialog();
						String message = resultMap.get("message").toString();
						DialogManager.getInstance()
								.showMessageDialogWithSingleButton(settingView,"" + message,
										null);
						DialogManager.getInstance().dissMissProgressDialog();
						return true;
					}
				}
				return false;
			}
			
			/**
			 * Same comparison rules and the same worked cases as the activity's checkIsNeedUpdate.
			 * The only difference is that it logs under toString instead of TAG.
			 */
			private boolean checkIsNeedUpdate(String lineVersion, String currentVersion) {
				boolean isNeedUpdate = false;
				String[] currentVerArr = currentVersion.split("\\.");
				String[] lineVerArr = lineVersion.split("\\.");
				LogGloble.i(toString(), "lineVersion = " + lineVersion + "   currentVersion = "
						+ currentVersion);
				for (int i = 0; i < 3; i++) {
					int lineVerVal = Integer.valueOf(lineVerArr[i]);
					int currentVerVal = Integer.valueOf(currentVerArr[i]);
					if (lineVerVal > currentVerVal) {
						isNeedUpdate = true;
						LogGloble.i(toString(), "当前版本号第" + (i + 1) + "位低于新版本");
						break;
					} else if (lineVerVal == currentVerVal) {
						isNeedUpdate = false;
					} else {
						isNeedUpdate = false;
						break;
					}

				}
				return isNeedUpdate;
			}
			


		}
	
	
		
		public class ClickSettingLoginHandle implements OnClickListener {
			private SettingActivity settingView;

			public ClickSettingLoginHandle(SettingActivity settingView) {
				this.settingView = settingView;
			}

			@Override
			public void onClick(View view) {
				// Login handling is delegated entirely to BaseActivity.checkIsLoginOrLogin.
				BaseActivity.checkIsLoginOrLogin(settingView);
		}

		}
		
		private class ClickSettingCommInfoHandle implements OnClickListener{
			
			private SettingActivity settingView;

			public ClickSettingCommInfoHandle(SettingActivity settingView) {
				this.settingView = settingView;
			}

			@Override
			public void onClick(View view) {
				// Opens CommQuestionsActivity on top of the settings screen.
				Intent intent = new Intent(settingView, CommQuestionsActivity.class);
				settingView.startActivity(intent);
			}
		
		}

		/**
		 * Holds a plain Context rather than the activity, so it adds FLAG_ACTIVITY_NEW_TASK before
		 * starting the intent.
		 */
		private class ClickSettingEvaluationHandle implements OnClickListener {

			
			private Context contex;

			public ClickSettingEvaluationHandle(Context contex) {
				this.contex = contex;
			}

			@Override
			public void onClick(View v) {
				try {
					// Builds a market: link with this app's package name. If no installed app
					// handles market links, the ActivityNotFoundException is caught and the click
					// does nothing.
					Uri uri = Uri.parse("market://details?id="
							+ contex.getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					contex.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		}
		
		private class ClickSettingReCallHandle implements OnClickListener{
			
			private SettingActivity settingView;

			public ClickSettingReCallHandle(SettingActivity settingView) {
				this.settingView = settingView;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Opens ReCallAct with an empty explicit intent.
				intent.setClass(settingView, ReCallAct.class);
				settingView.startActivity(intent);
			}
		
		
		}
	
		/**
		 * Logout: clears saved user data, drops the logged-in user, resets the login flag, closes
		 * the settings screen and clears the user's offline courses.
		 */
		private class ClickSettingExitHandle implements OnClickListener {
			
			private SettingActivity settingView;

			public ClickSettingExitHandle(SettingActivity settingView) {
				this.settingView = settingView;
			}

			@Override
			public void onClick(View view) {
				// The saved user file is cleared before isLogin becomes false. finish() here
				// closes the outer SettingActivity, not the listener.
				clearUserInfo();
				UserService.getInstence().setLoginUser(null);
				BaseApplication.isLogin = false;
				finish();
				TyuOfflineCourseManager.getInstance().clearUserOffLineCourse();
			}
			
			/**
			 * Clears the in-memory USER_INFO and overwrites the saved user file by saving null to
			 * it.
			 */
			public void clearUserInfo(){
				TyuDefine.USER_INFO = null;
				String aFilePath = getLoginSavePath();
				TyuBaseUtils.saveObject(null, aFilePath);
			}
			private String getLoginSavePath() {
				// The saved login file is userInfo.txt directly under the external storage root.
				String sdCardPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator;
				return sdCardPath + "userInfo.txt";
			}
		}
	

}
