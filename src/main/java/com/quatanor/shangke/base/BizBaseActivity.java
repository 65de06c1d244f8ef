/*
 * Provides a base Activity whose layout is a shared header bar above a biz_content container, into
 * which subclasses inflate their own layout. onCreate must run first: it sets the parent layout,
 * wires the left header button to finish(), and registers the activity with ActivityManager until
 * onDestroy removes it. Network results pass through the HttpCallBack methods and through
 * checkRequestStatus. httpCallBackPreFilter can show a server error and stop further handling.
 * checkRequestStatus posts messages to baseHandler, so dialogs and toasts appear on the main
 * thread even when it is called from a worker thread. Helpers also adjust pull-to-refresh lists
 * when fewer items than a full page arrive.
 */
package com.quatanor.shangke.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpCallBack;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.http.jsonUtil.MyJSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 业务Activity的基类
 * 1、头部编辑模式，统一业务管理
 */
public class BizBaseActivity extends Activity implements HttpCallBack{
    /**
     * 友盟，一个类只需要实例化一次，尽量设计成全局成员变量，可以减小系统工作量
     */
    protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Bound to the main looper, so messages sent from any thread reach dialogs on the UI thread.
     * what 0 dismisses the shared progress dialog. what 1 shows msg.obj as text: a one-button
     * dialog when arg1 is 1, a centred toast when arg1 is 2, and nothing for any other arg1.
     */
    protected Handler baseHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	DialogManager.getInstance().dissMissProgressDialog();
                    break;
                case 1:
                	int dialogType = msg.arg1;
                	if(dialogType==1){
                		DialogManager.getInstance().showMessageDialogWithSingleButton(BizBaseActivity.this, msg.obj + "", null);
                	}else if(dialogType == 2){
                		ToastUtil.getInstance().toastInCenter(BizBaseActivity.this, msg.obj+"");
                	}
                    break;                
                default:
                    break;
            }
        }

    };

    /**
     * Lets other code post the what 0 and what 1 messages handled above.
     */
    public Handler getBaseHandler() {
        return baseHandler;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initBizView and any header setter, since they look their views up in
        // this parent layout.
        setContentView(R.layout.biz_base_parent_act_layout);
        initBizView();
        // This registration is paired with the remove call in onDestroy.
        ActivityManager.getInstance().add(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	
    	super.onSaveInstanceState(outState);
    	
    	// define the key is system_kill
    	outState.putBoolean("system_kill", true);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
	}

	/**
	 * Each header setter looks its view up in the parent layout, so it must be called after
	 * onCreate.
	 */
	public void setHeadTitle(int resId) {
        TextView headTv = (TextView) findViewById(R.id.userName_tv);
        headTv.setText(resId);
    }
    public void setHeadTitleColor(int resId) {
        TextView headTv = (TextView) findViewById(R.id.userName_tv);
        headTv.setTextColor(resId);
    }

    public void setHeadTitle(String title) {
        TextView headTv = (TextView) findViewById(R.id.userName_tv);
        headTv.setText(title);
    }

    public void setHeadBackground(int resId) {
        View view = findViewById(R.id.head_layout);
        view.setBackgroundResource(resId);
    }

    /**
     * Setting the image also makes the right button visible; its click handler is set separately.
     */
    public void setHeadRightImage(int resId) {
        View view = findViewById(R.id.head_Right_tv);
        view.setBackgroundResource(resId);
        view.setVisibility(View.VISIBLE);
    }

    public void setHeadRightClickListener(View.OnClickListener listener) {
        View view = findViewById(R.id.head_Right_tv);
        view.setOnClickListener(listener);
    }
    public void setHeadRightImage2(int resId) {
        View view = findViewById(R.id.head_Right_tv2);
        view.setBackgroundResource(resId);
        view.setVisibility(View.VISIBLE);
    }

    public void setHeadRightClickListener2(View.OnClickListener listener) {
        View view = findViewById(R.id.head_Right_tv2);
        view.setOnClickListener(listener);
    }
    /**
     * 初始化View,主要是左上角的返回按钮
     */
    private void initBizView() {
        TextView leftBtn = (TextView) findViewById(R.id.head_left_tv);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*
     * 功能描述：统一的业务逻辑切换，给contentview增加添加一个back，但是这个前提必须不是Tabhost的main activity才可以。
     */
    protected void addContentView(int layoutId) {
        // The page is appended to biz_content without removing earlier children. It is inflated
        // without a parent, so the MATCH_PARENT params are applied here explicitly.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.biz_content);
        contentLayout.addView(view);
    }
    
    
    /**
     * 目标:该界面的名称
     * 
     * 在需要进行页面统计的activity的onResume方法中加入MobclickAgent.onPageStart("SplashScreen");
     * 在需要进行页面统计的activity的onPause方法中加入MobclickAgent.onPageEnd("SplashScreen");
     * MobclickAgent.onResume(this)及MobclickAgent.onPause(this);
     */
    @Override
    protected void onResume() {
    	super.onResume();
        // Every activity built on this class reports the same page name to the analytics SDK, and
        // onPause ends that page.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面，"SplashScreen"为页面名称
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
    /*==================================================================
     ******************HttpCallBack***************************************
     ==================================================================*/
    @Override
    public boolean doSucess(Map<String, Object> resultMap, String method) {
    	// The default callbacks do nothing and return false; subclasses override them to handle
    	// results.
    	return false;
    }

    @Override
    public boolean doFailure(HttpException error, String msg, String method) {
    	return false;
    }
    
    /**
     * 根据服务器返回的结果判断是否需要去拦截。主要是是否密码已经更改或者
     * 异地登陆。默认不拦截，给子类继续处理之类。
     * @param result
     * @return true:代表拦截统一处理。 false;代表不拦截可以继续走正常的处理之类。
     */
	@Override
	public boolean httpCallBackPreFilter(String result,String method){
    	boolean isInterceptor = false;
    	
    	// When the shared check reports a changed password or a login elsewhere, this returns
    	// false without looking at the status.
    	isInterceptor = BaseApplication.checkPassWordIsDeprecated(result,this);
    	if(isInterceptor){//密码已更改或异地登陆，不再检查返回状态
    		return false;
    	}
    	
		// Only a parsed result that carries a status field can be intercepted; unparseable input
		// or a missing status falls through to false.
		Map<String, Object> resultMap = MyJSON.parseObject(result);
		if(resultMap!=null){
			String status = (String) resultMap.get("status");
			if(status!=null){
				// On failure the progress dialog is hidden and the server message is shown, and
				// returning true tells the caller the result has already been handled.
				if(!HttpManager.isOpertionSuccess(resultMap)){//状态失败的，对于失败的结果
					
					//先隐藏掉进度选择区域
					DialogManager.getInstance().dissMissProgressDialog();
					
					String message = resultMap.get("message").toString();
					DialogManager.getInstance().showMessageDialogWithSingleButton(BizBaseActivity.this, message+"", null);
					
					//隐藏掉进度条之类
					DialogManager.getInstance().dissMissProgressDialog();

					return true;
				}
			}
		}
		
    	return isInterceptor;
    }
    

    /**
     * 设置提问提交按钮的状态
     * @param view
     */
    public  void setAskSubmitViewEnable(View view,boolean isEnable){
    	// Enabled views get the yellow selector drawable, and disabled views get a flat colour
    	// resource instead.
    	view.setEnabled(isEnable);
    	if(isEnable){
    		view.setBackgroundResource(R.drawable.button_yellow_no_corner_select);
    	}else{
    		int color = getResources().getColor(R.color.color_4_cccccc);
    		view.setBackgroundColor(color);
    	}
    }
    
   public void checkRequestStatus(TYUStatusInfo requestInfo ,int dialogTye){//1错误显示对话框，2 toast显示错误 
   	// This is the same interception check the HTTP filter uses; if the check handles the result,
   	// no message is posted.
   	boolean isInterceptor = BaseApplication.checkPassWordIsDeprecated(requestInfo, this);//判断，要判断是否要拦截相关信息。
   	if(isInterceptor){//改变了密码或者异地登陆
   		return ;
   	}
	   // Only negative status values are reported. Code -160040 always uses the dialog style,
	   // whatever dialogTye says; other codes follow dialogTye, where 1 means dialog and 2 means
	   // toast. Posting through baseHandler lets this method run off the main thread.
	   if (requestInfo.status < 0) {
		   Message msg = Message.obtain();
		   msg.obj = requestInfo.message;
		   msg.what = 1;
		   if(requestInfo.status==-160040){
			   msg.arg1  = 1;
		   }else{
			   msg.arg1  = dialogTye;
		   }
		   baseHandler.sendMessage(msg);
	   }
	}
    /**
     * 网络访问，收藏操作
     * @param type_id
     * @param el_id
     */
    protected void operateFavorite(final int flag,final int type_id, final int el_id,final Runnable runable) {
        // The request is made only when the connectivity check passes.
        if (HttpManager.checkOrToShowNoConnectToast()) {
        	
        	new Thread() {
        		@Override
        		public void run() {

        			// Runs on a new worker thread, so the status object is filled in by a blocking
        			// remote call. Errors go out as toasts through checkRequestStatus, and runable
        			// runs on the UI thread only when status is exactly 0.
        			final TYUStatusInfo requestInfo = new TYUStatusInfo();
        			TyuRemoteDateAgent.doOperateFavorite(flag,type_id, el_id, requestInfo);
        			checkRequestStatus(requestInfo,2);//2 toast显示错误
        			if(requestInfo.status==0){//收藏
        				runOnUiThread(runable);
        			}
        			
        		}        
        	}
        	.start();
        }
    }
    
    
    /**
     * 数据不足一页时切换刷新模式，并显示没有更多数据的底部视图
     * @param dataSize
     * @param indexPages
     * @param pullToRefreshListView
     * @param pulListViewMode
     */
    public void checkAndShowListViewNoMoreDataView(int dataSize,int indexPages,PullToRefreshListView pullToRefreshListView,PullToRefreshBase.Mode pulListViewMode){
    	// Example with a page size of 10: page 1 with 7 items only switches the mode. Page 3 with
    	// 25 items is below 30, so the mode is switched and a no-more-data footer is added. Zero
    	// items changes nothing.
    	if(dataSize>=1){
    		if(indexPages==1){
    			if(dataSize<Constant.PAGE_SIZES){
    				pullToRefreshListView.setMode(pulListViewMode);

    			}
    		}else{
    			if(dataSize<indexPages*Constant.PAGE_SIZES){
    				pullToRefreshListView.setMode(pulListViewMode);
    				ListView listView = pullToRefreshListView.getRefreshableView();
    				View footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
    				// The footer is kept as a tag on the list so dismissNoMoreDataView can find
    				// and remove it later.
    				pullToRefreshListView.setTag(R.id.tv_no_more_data, footerView);
    				listView.addFooterView(footerView);
    				pullToRefreshListView.setMode(pulListViewMode);
    			}
    		}
    	}
    }
    
    
    
    /**
     * 处理没有跟多的数据。
     * @param pullToRefreshListView
     */
    public void dismissNoMoreDataView(PullToRefreshListView pullToRefreshListView,PullToRefreshBase.Mode pulListViewMode,BaseAdapter baseAdapter){
    	if(pullToRefreshListView!=null||baseAdapter!=null){
    		// Acts only when a footer stored by the method above is visible. It then restores the
    		// given mode, removes the footer and refreshes the adapter.
    		Object object = pullToRefreshListView.getTag(R.id.tv_no_more_data);
    		if(object!=null){
    			View footerView = (View) object;
    			if(footerView.getVisibility()==View.VISIBLE){
    				ListView listView = pullToRefreshListView.getRefreshableView();
    				pullToRefreshListView.setMode(pulListViewMode);
    				listView.removeFooterView(footerView);
    				baseAdapter.notifyDataSetChanged();
    			}
    		}
    	}
    }
    
    public void goneHeadVisible(){
    	View headFrameLayout = findViewById(R.id.head_layout);
    	if(headFrameLayout!=null){
    		headFrameLayout.setVisibility(View.GONE);
    	}
    }
    public void showHeadVisible(){
    	View headFrameLayout = findViewById(R.id.head_layout);
    	headFrameLayout.setVisibility(View.VISIBLE);
    }
	
}
