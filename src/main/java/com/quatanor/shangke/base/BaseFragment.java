/*
 * Base fragment that hands navigation, titles and fragment stacking to its host BaseActivity, and
 * passes results back to the fragment that started it. onAttach stores the host and onCreate reads
 * the target fragment and its request code. removeSelf and removeSelfWithResultData then pop the
 * current fragment and call the target's onFragmentResult with the code set through setResult. The
 * fragment also reports page start and end to the analytics agent on resume and pause. As the HTTP
 * callback, it screens each raw response for a forced-logout status before that response is
 * handled.
 */
package com.quatanor.shangke.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpCallBack;
import com.quatanor.shangke.lib.http.jsonUtil.MyJSON;
import com.quatanor.shangke.lib.service.UserService;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BaseFragment extends Fragment implements HttpCallBack {
	
	public final static String TAG = "BaseFragment";
	
    public final static int  SLIDING_MODE_LEFT_FULL 	   = 0;//侧滑 右边全屏覆盖左边full
    public final static int  SLIDING_MODE_LEFT_PART 	   = 1;//侧滑 左边部分覆盖右边part 
    public final static int  SLIDING_MODE_NONE		 	   = 2;
	public final static int  SLIDING_MODE_LEFT_RIGHT_FULL  = 3;
	public final static int  SLIDING_MODE_LEFT_RIGHT_PART  = 4;
	
	/**
	 * 左上角menu
	 */
	protected final static int LEFT_BTN_BACK     = 0;
	protected final static int LEFT_BTN_SHOWMENU = 1;
	protected final static int LEFT_BTN_NONE	 = 2;
	protected int LEFT_BTN_MODE 	= LEFT_BTN_BACK;

	/**
	 * 右上角menu
	 */
	public final static int RIGHT_BIN_NONE     = 0;
	public final static int RIGHT_BIN_SHOWMENU = 1;
	protected int RIGHT_BTN_MODE 	= RIGHT_BIN_NONE;

	protected BaseActivity mActivity = null;
	protected final static int RESULT_CANCLE = 0;
	protected final static int RESULT_OK = 1;
	
	protected int mRequestCode;
	protected BaseFragment mTarBaseFragment = null;
	protected int mResultCode;
	protected final static String FRAGMENT_REQUESTCODE = "fragmentRequest";
	
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a BaseActivity. Every method that
		// delegates to mActivity depends on this assignment, so none of them may run before
		// attach.
		mActivity=(BaseActivity)activity;
	}
	
	public BaseActivity getBaseActivity()
	{
		return mActivity;
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires any target to be a BaseFragment. Without a target, mRequestCode stays
		// 0 and no result is delivered on removal.
		mTarBaseFragment = (BaseFragment) getTargetFragment();
		if(mTarBaseFragment != null)
		{
			mRequestCode = getTargetRequestCode();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every subclass reports this same fixed page name, so all fragments count as one page in
		// analytics.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(getActivity());
	}
	
	public void removeSelf()
	{
		// The fragment is popped before the target is notified. The result code is 0
		// (RESULT_CANCLE) unless setResult was called, and the data is always null.
		mActivity.removeCurrentFragment();
		if(mTarBaseFragment != null)
		{
			mTarBaseFragment.onFragmentResult(mRequestCode,mResultCode,null);
		}
	}
	public void removePointFragment(String fragmentClassName){
		mActivity.removePointFragment(fragmentClassName);
	}
	public void removeSelfWithResultData(Object resultData)
	{
		mActivity.removeCurrentFragment();
		if(mTarBaseFragment != null)
		{
			// resultData must be an Intent or null; any other object makes this cast throw
			// ClassCastException.
			mTarBaseFragment.onFragmentResult(mRequestCode,mResultCode,(Intent) resultData);
		}
	}
	
	public void startActivityForResult(Intent intent, int requestCode) 
	{
		// The call is routed through the host activity, so the result comes back to that
		// activity's onActivityResult.
		getActivity().startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 清除所有Fragment
	 */
	public void cleanFragments()
	{
		mActivity.cleanFragments();
	}
	/***
	 * fragment浮出
	 */
	public void addFragment(BaseFragment fragment)
	{
		mActivity.addFragment(fragment);
	}
	public void onHide(){
		
	}
	public void onShow(){
		
	}
	public void addFragmentForResult(BaseFragment fragment,int requestCode)
	{
		mActivity.addFragmentForResult(fragment,requestCode);
	}
	/**
	 * back键事件监听
	 * @return
	 */
	public boolean onBackPressed()
	{
		// The default is false; subclasses override this and report through the return value
		// whether they handled the back key.
		return false;
	}
	/****
	 * 子Fragment返回传递数据
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onFragmentResult(int requestCode,int resultCode, Intent data)
	{
		
	}
	protected void setResult(int result)
	{
		mResultCode = result;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	public void setTitle(String title){
		mActivity.setTitle(title);
	}
	public void setTitle(int titleid){
		mActivity.setTitle(titleid);
	}

	@Override
	public boolean doSucess(Map<String, Object> resultMap, String method) {
		return false;
	}

	@Override
	public boolean doFailure(HttpException error, String msg, String method) {
		// Any progress dialog still showing is closed whenever a request fails.
		DialogManager.getInstance().dissMissProgressDialog();
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(String result, String method) {
		// When this check returns true, status parsing is skipped and the method returns false.
		boolean isInterceptor = BaseApplication.checkPassWordIsDeprecated(result, getActivity());
		if (!isInterceptor) {
			Map<String, Object> resultMap = MyJSON.parseObject(result);
			String statu = null;
			if (resultMap != null) {
				statu = (String) resultMap.get("status");
				// A status of "-1" or "-888888" clears the logged-in user and opens LoginAct with
				// the "exit" extra. Returning true then marks the response as intercepted.
				if ((statu != null) && (statu.equals("-1")
						|| statu.equals("-888888"))) {
					UserService.getInstence().setLoginUser(null);
					Intent it = new Intent(getActivity(), LoginAct.class);
					it.putExtra("exit", true);
					startActivity(it);
					return true;
				}
			}
		}
		return false;
	}

}
