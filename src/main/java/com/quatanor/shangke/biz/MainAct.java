/*
 * Hosts the main screen, a three-tab footer for home, lesson center and my center that switches
 * among the fragments kept by the base activity, and also runs a background check for a newer app
 * version. Tab clicks and back presses first call getHistoryFrg, which reuses a fragment of the
 * wanted type that was already added and creates a new one only when none is found.
 * setCurrentCheckedView then repaints the footer to match. The CHECKED_* constants serve both as
 * footer tab indices and as lookup modes.
 */
package com.quatanor.shangke.biz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BaseFragment;
import com.quatanor.shangke.biz.lession.LessionChapterFrg;
import com.quatanor.shangke.biz.lession.LessonCenterFrg;
import com.quatanor.shangke.biz.myCenter.MyCenterFragment;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpCallBack;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.http.jsonUtil.MyJSON;
import com.quatanor.shangke.lib.log.LogGloble;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/***
 * 主界面,底部切换:
 * 一:fragment
 * 二:本地资源图片
 * 
 ***/
public class MainAct extends BaseActivity implements HttpCallBack,
		View.OnClickListener {

	private static final String TAG = "MainAct";
	/**
	 * Set in initFooterNavigator; setCurrentCheckedView uses every one of these, so they must be
	 * assigned before it runs.
	 */
	private TextView tv_main_icon, tv_lessions_icon, tv_my_icon,
			tv_home_page_text, tv_lessions_text, tv_my_text;

	public static final int MYASK_FRG_REQUEST_CODE = 1;
	private LinearLayout ll_main, ll_lessions, ll_my;

	/**
	 * 底部导航栏的选中项: 0:首页, 1:课程中心, 2:我的
	 */
	public static final int CHECKED_MAIN_MODE = 0;
	public static final int CHECKED_LESSON_MODE = 1;
	public static final int CHECKED_MY_MODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The footer is set up before the first fragment is added, and it is painted with the home
		// tab selected to match the MySkFragment added next.
		initFooterNavigator();
		addFragment(new MySkFragment());
		requestCheckNewVersion();
	}

	/**
	 * 检查新版本更新
	 */
	private void requestCheckNewVersion() {

		if (HttpManager.checkOrToShowNoConnectToast()) {
			// The remote call runs on a worker thread, and its result goes back through
			// runOnUiThread because the update dialog has to be shown on the UI thread.
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map data = TyuRemoteDateAgent
							.doCheckSwVersion(requestInfo);
					checkRequestStatus(requestInfo);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null map shows no dialog. A malformed version string throws inside
							// checkIsNeedUpdate and is only logged by the catch below.
							if (data != null) {
								try {
									final String url = (String) data.get("url");
									final String lineVersion = (String) data
											.get("version");
									final String currentVersion = SystemConfig.APP_VERSION;
									boolean isNeedUpdate = checkIsNeedUpdate(
											lineVersion, currentVersion);
									if (isNeedUpdate) {
										DialogManager
												.getInstance()
												.showMessageDialogWithDoubleButtonSelf(
														MainAct.this,
														"马上更新",
														"以后再说",
														"新版本：" + lineVersion,
														"商刻有新版本啦，快来更新吧~",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View view) {
																// Only the confirm button opens the URL with
																// whatever handles ACTION_VIEW; the other button
																// just lets the dialog go.
																if (view.getId() == R.id.btn_confirm_on_dialog) {
																	Uri uri = Uri
																			.parse(url);
																	Intent it = new Intent(
																			Intent.ACTION_VIEW,
																			uri);
																	startActivity(it);
																}
															}
														});
									}

								} catch (Exception e) {
									LogGloble.exceptionPrint(e);
									LogGloble.e(TAG, "版本号不符合规范");
								}
							}
						}
					});

				}
			}.start();
		}
	}

	/**
	 * 判断是否需要更新
	 * 
	 * @param lineVersion
	 *            线上版本号
	 * @param currentVersion
	 *            当前版本号
	 * @return 线上版本较新时为true
	 */
	private boolean checkIsNeedUpdate(String lineVersion, String currentVersion) {
		// Compares the dot-separated numeric parts from left to right, and the first part that
		// differs decides. For example, online 1.3.0 against current 1.2.9 is equal in part one
		// and higher in part two, so the result is true. Online 1.2.0 against 1.3.0 stops at part
		// two with false. Equal first three parts give false, and any parts after the third are
		// ignored.
		String[] currentVerArr = currentVersion.split("\\.");
		String[] lineVerArr = lineVersion.split("\\.");
		boolean isNeedUpdate = false;
		LogGloble.i(TAG, "lineVersion = " + lineVersion + "   currentVersion = "
				+ currentVersion);
		// Both strings need at least three parts, and each part must parse as an integer;
		// otherwise the exception reaches the caller.
		for (int i = 0; i < 3; i++) {
			int lineVerVal = Integer.valueOf(lineVerArr[i]);
			int currentVerVal = Integer.valueOf(currentVerArr[i]);
			if (lineVerVal > currentVerVal) {
				isNeedUpdate = true;
				LogGloble.i(TAG, "当前版本号第" + (i + 1) + "位低于新版本");
				break;
			} else if (lineVerVal != currentVerVal) {
				isNeedUpdate = false;
				break;
			}
		}
		return isNeedUpdate;
	}

	/****
	 * 初始化底部导航栏
	 */
	private void initFooterNavigator() {
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_lessions = (LinearLayout) findViewById(R.id.ll_lessions);
		ll_my = (LinearLayout) findViewById(R.id.ll_my);

		tv_main_icon = (TextView) findViewById(R.id.tv_main_icon);
		tv_lessions_icon = (TextView) findViewById(R.id.tv_lessions_icon);
		tv_my_icon = (TextView) findViewById(R.id.tv_my_icon);

		tv_home_page_text = (TextView) findViewById(R.id.tv_home_page_text);
		tv_lessions_text = (TextView) findViewById(R.id.tv_lessions_text);
		tv_my_text = (TextView) findViewById(R.id.tv_my_text);

		ll_main.setOnClickListener(this);
		ll_lessions.setOnClickListener(this);
		ll_my.setOnClickListener(this);
		setCurrentCheckedView(CHECKED_MAIN_MODE);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	};

	@Override
	public boolean doSucess(Map<String, Object> resultMap, String method) {
		super.doSucess(resultMap, method);
		return false;
	}

	@Override
	public boolean doFailure(HttpException error, String msg, String method) {
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(String result, String method) {
		// Returns true, meaning the response was handled here, only in one case. The password
		// check must not report a deprecated password, the result must parse to a map with a
		// non-null status, and HttpManager.isOpertionSuccess must reject it. The server message is
		// then shown in a single-button dialog.
		boolean handled = false;
		Map<String, Object> resultMap = MyJSON.parseObject(result);
		boolean checkPassWordIsDeprecated = BaseApplication
				.checkPassWordIsDeprecated(result, this);
		if (!checkPassWordIsDeprecated) {
			if (resultMap != null) {
				String status = (String) resultMap.get("status");
				if (status != null) {
					if (!HttpManager.isOpertionSuccess(resultMap)) {
						String message = resultMap.get("message").toString();
						DialogManager.getInstance()
								.showMessageDialogWithSingleButton(MainAct.this,
										"" + message, null);
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击的是返回键
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 主界面退出
	private boolean isExit = false; // @false--> 表示 不是退出状态；@true-->
									// 表示正在退出中状态

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Any message posted here clears the double-press state. The handler is created along
			// with the activity, so it runs on the main thread.
			isExit = false;
		}
	};

	private void exit() {
		// From a chapter list, back returns to the lesson center in MODE_ALL and does not count
		// toward exiting.
		if (getCurrentFragment() instanceof LessionChapterFrg) {
			removeCurrentFragment();
			addLessonCenterFragment(LessonCenterFrg.MODE_ALL);
			return;
		}

		// The first press sets isExit and posts a reset after 2000 ms. A second press before that
		// reset finishes the activity and ends the process with System.exit(0).
		if (!isExit) {
			isExit = true;
			ToastUtil.getInstance().toastInCenter(MainAct.this,
					"再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogGloble.d(TAG, "requestCode = " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DialogManager.getInstance().dissMissProgressDialog();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View view) {

		// A tab switches only when the current fragment is not already one of its own, so tapping
		// the selected tab does nothing. The lesson tab counts both LessonCenterFrg and
		// LessionChapterFrg as its own. The my tab also requires checkIsLoginOrLogin to return
		// true.
		ArrayList<BaseFragment> mFragments = getmFragments();
		LogGloble.i(TAG, "mFragments = " + mFragments.size() + "    "
				+ mFragments.toString());
		BaseFragment currentFragment = getCurrentFragment();
		if (view.getId() == R.id.ll_main) {
			if (currentFragment == null
					|| !(currentFragment instanceof MySkFragment)) {
				addFirstFragment();
			}
		} else if (view.getId() == R.id.ll_lessions) {
			if (currentFragment == null
					|| !((currentFragment instanceof LessonCenterFrg) || (currentFragment instanceof LessionChapterFrg))) {
				setCurrentCheckedView(CHECKED_LESSON_MODE);
				addLessonCenterFragment(LessonCenterFrg.MODE_ALL);
			}
		} else if (view.getId() == R.id.ll_my) {
			if (checkIsLoginOrLogin(this)) {
				if (currentFragment == null
						|| !(currentFragment instanceof MyCenterFragment)) {
					setCurrentCheckedView(CHECKED_MY_MODE);
					addMyCenterFragment();
				}
			}
		}

	}

	/***
	 * 在MainAct中添加首页Frg
	 */
	public void addFirstFragment() {
		setCurrentCheckedView(CHECKED_MAIN_MODE);
		BaseFragment nextNeedShowFragment = getHistoryFrg(CHECKED_MAIN_MODE, 0);
		if (nextNeedShowFragment != null) {
			showCurrentNeedShowFrg(nextNeedShowFragment);
		} else {
			addFragment(new MySkFragment());
		}
	}

	/***
	 * 退出登陆,返回我的商刻界面时添加FirtFrg
	 */
	public void addFirstFragment_logOut() {
		setCurrentCheckedView(CHECKED_MAIN_MODE);
		// Unlike addFirstFragment, this adds nothing when no MySkFragment exists, and it shows the
		// found one through the log-out variant.
		BaseFragment nextNeedShowFragment = getHistoryFrg(CHECKED_MAIN_MODE, 0);
		if (nextNeedShowFragment != null) {
			showCurrentNeedShowFrg_logOut(nextNeedShowFragment);
		}
	}

	/***
	 * 显示课程中心
	 * 
	 * @param lessionCenterCheckMode
	 *            显示课程中心 的 某种模式
	 */
	public void addLessonCenterFragment(int lessionCenterCheckMode) {
		// The static mode is set before the lookup and before any new LessonCenterFrg is created.
		// Only MODE_ALL lets getHistoryFrg return a LessionChapterFrg.
		LessonCenterFrg.currentMode = lessionCenterCheckMode;
		BaseFragment nextNeedShowFragment = getHistoryFrg(CHECKED_LESSON_MODE,
				LessonCenterFrg.currentMode);
		if (nextNeedShowFragment != null) {
			showCurrentNeedShowFrg(nextNeedShowFragment);
		} else {
			addFragment(new LessonCenterFrg());
		}
	}

	/***
	 * 显示我的商刻,
	 */
	public void addMyCenterFragment() {
		BaseFragment nextNeedShowFragment = getHistoryFrg(CHECKED_MY_MODE, 0);
		if (nextNeedShowFragment != null) {
			showCurrentNeedShowFrg(nextNeedShowFragment);
			nextNeedShowFragment.onResume();// 手动刷新UI
		} else {
			addFragment(new MyCenterFragment());
		}
	}

	/***
	 * 从已添加的Fragment中根据不同的模式查找对应的Fragment
	 * 
	 * @param checkMode
	 *            底部导航的模式
	 * @param lessionCenterCheckMode
	 *            课程中心的显示模式
	 * @return 找到的Fragment, 没有时为null
	 */
	public BaseFragment getHistoryFrg(int checkMode, int lessionCenterCheckMode) {
		// Scans every added fragment without stopping early, so when several match, the last one
		// in the list wins. In lesson mode, a LessonCenterFrg counts, and so does a
		// LessionChapterFrg under MODE_ALL, whichever comes later. A null or empty list, or an
		// unknown checkMode, gives null.
		BaseFragment nextNeedShowFragment = null;
		ArrayList<BaseFragment> getmFragments = getmFragments();
		if (getmFragments == null || getmFragments.size() == 0) {
			nextNeedShowFragment = null;
		} else {
			switch (checkMode) {
			case CHECKED_MAIN_MODE:
				if (getmFragments != null && getmFragments.size() > 0) {
					for (BaseFragment baseFragment : getmFragments) {
						if (baseFragment instanceof MySkFragment) {
							nextNeedShowFragment = baseFragment;
						}
					}
				}
				break;
			case CHECKED_LESSON_MODE:
				if (getmFragments != null && getmFragments.size() > 0) {
					for (BaseFragment baseFragment : getmFragments) {
						if (baseFragment instanceof LessonCenterFrg) {
							nextNeedShowFragment = baseFragment;
						} else if ((baseFragment instanceof LessionChapterFrg)
								&& lessionCenterCheckMode == LessonCenterFrg.MODE_ALL) {
							nextNeedShowFragment = baseFragment;
						}
					}
				}
				break;
			case CHECKED_MY_MODE:
				if (getmFragments != null && getmFragments.size() > 0) {
					for (BaseFragment baseFragment : getmFragments) {
						if (baseFragment instanceof MyCenterFragment) {
							nextNeedShowFragment = baseFragment;
						}
					}
				}
				break;
			default:
				break;
			}
		}

		return nextNeedShowFragment;
	}

	/****
	 * 动态显示底部导航栏
	 * 
	 * @param currentCheckedItem
	 *            当前点击所触发的变动
	 */
	public void setCurrentCheckedView(int currentCheckedItem) {
		// All three tabs are first reset to grey, then the chosen one is highlighted. A value
		// other than the three CHECKED_* constants leaves every tab grey.
		tv_main_icon.setBackgroundResource(R.drawable.tabbar_home_icon);
		tv_lessions_icon.setBackgroundResource(R.drawable.tabbar_class_icon);
		tv_my_icon.setBackgroundResource(R.drawable.tabbar_my_icon);

		tv_home_page_text.setTextColor(getResources().getColor(
				R.color.color_3_7d7d7d));
		tv_lessions_text.setTextColor(getResources().getColor(
				R.color.color_3_7d7d7d));
		tv_my_text.setTextColor(getResources().getColor(R.color.color_3_7d7d7d));

		switch (currentCheckedItem) {
		case CHECKED_MAIN_MODE:
			tv_main_icon.setBackgroundResource(R.drawable.tabbar_home_icon_click);
			tv_home_page_text.setTextColor(getResources().getColor(
					R.color.color_6_ffa633_yellow));
			break;
		case CHECKED_LESSON_MODE:
			tv_lessions_icon
					.setBackgroundResource(R.drawable.tabbar_class_icon_click);
			tv_lessions_text.setTextColor(getResources().getColor(
					R.color.color_6_ffa633_yellow));
			break;
		case CHECKED_MY_MODE:
			tv_my_icon.setBackgroundResource(R.drawable.tabbar_my_icon_click);
			tv_my_text.setTextColor(getResources().getColor(
					R.color.color_6_ffa633_yellow));
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		BaseFragment currentFragment = getCurrentFragment();
		// Returning with the my-center fragment on top while BaseApplication.isLogin is false
		// switches back to the home fragment.
		if (currentFragment != null && (currentFragment instanceof MyCenterFragment)) {
			if (!BaseApplication.isLogin)
				addFirstFragment_logOut();
		}

		
	}
}
