/*
 * Provides a base Fragment that inflates a shared header over a content container and gives
 * subclasses setters for the title, the left button and two right buttons. onCreateView must run
 * before any other helper, since it assigns mMainView, the root that every view lookup goes
 * through. Remote results are reported through checkRequestStatus and loadStep, which post to
 * baseHandler so that progress dialogs, message dialogs and toasts are handled on the main thread.
 * It also manages a no-more-data footer on pull-to-refresh lists and decides whether a fragment
 * hidden for a long time should reload.
 */
package com.quatanor.shangke.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionChapterFrg;
import com.quatanor.shangke.biz.mysk.SearchView;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import tyu.model.remote.TYUStatusInfo;

public class BizBaseFragment extends BaseFragment {
    
    /**
     * Static, so one value is shared by every instance; it holds the class name of whichever
     * fragment ran onCreateView last.
     */
    protected static String TAG;
    protected TYUStatusInfo requestInfo;
    
    protected TextView head_left_tv;
    protected TextView userName_tv;
    protected TextView head_Right_tv;
    protected View mMainView;
    protected ViewGroup mContentVg;
    protected LayoutInflater mInflater;    
    
    protected TextView headLeftTvSecond;//第二个导航按钮
    
    
    /**
     * Ten hours in milliseconds: 1000*60*60*10 = 36,000,000.
     */
    public static final long NEED_REFRESH_DURATION = 1000*60*60*10;//十个小时没有使用，刷新UI 
    public static final long NO_NEED_REFRESH = -1000;//隐藏时间为该值时不需要刷新
    /**
     * Read by isNeedRefreshFrgData; nothing in this class writes it after its initial 0.
     */
    protected long hiddenTime = 0;//隐藏时的时间
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();

        // mMainView must be set before initBaseView, because its lookups go through findViewById
        // on this root.
        mMainView = inflater.inflate(R.layout.base_content_view, null);
        initBaseView();
        mInflater = LayoutInflater.from(getActivity());
        
        return mMainView;
    }

    /**
     * 初始化基础界面
     */
    private void initBaseView() {
        mContentVg = (ViewGroup) mMainView.findViewById(R.id.baseContentLayout);
        head_left_tv = (TextView) findViewById(R.id.head_left_tv);
        headLeftTvSecond = (TextView) findViewById(R.id.head_left_second_tv);
        userName_tv = (TextView) findViewById(R.id.userName_tv);
        head_Right_tv = (TextView) findViewById(R.id.head_Right_tv);
        // The left button starts hidden until a subclass picks a mode.
        setHeadLeftMod(LEFT_BTN_NONE);
    }

    /**
     * 0 后退，1：菜单模式 ， 2，隐藏掉按钮
     * @param mode
     */ 
    protected void setHeadLeftMod(int mode){
    	// Returns quietly when called before onCreateView has found the button.
    	if(head_left_tv==null){
    		return;
    	}
    	switch (mode) {
		case LEFT_BTN_BACK:
			head_left_tv.setVisibility(View.VISIBLE);
			head_left_tv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
					// Back mode pops the current fragment through the host activity. A
					// LessionChapterFrg is passed to the overload that takes the fragment; any
					// other fragment uses the plain removal.
					BaseFragment currentFragment = mActivity.getCurrentFragment();
					if(currentFragment!=null && currentFragment instanceof LessionChapterFrg){//章节页面进行特殊处理
						mActivity.removeCurrentFragment(currentFragment);//删除所有的栈顶的
					}else{
						mActivity.removeCurrentFragment();
					}
                }
            });
			break;
		case LEFT_BTN_SHOWMENU:
			head_left_tv.setVisibility(View.VISIBLE);
			// Menu mode shows the menu drawable with a click listener that does nothing.
			head_left_tv.setBackgroundResource(R.drawable.menu);
			head_left_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
			break;		
		case LEFT_BTN_NONE:
			head_left_tv.setVisibility(View.GONE);
			break;			
		default:
			// An unknown mode behaves like menu mode.
			head_left_tv.setBackgroundResource(R.drawable.menu);
			head_left_tv.setVisibility(View.VISIBLE);
			head_left_tv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                }
            });
			break;		
		}
    }


    /**
     * 功能描述：设置头部title
     * 
     * @param strId
     */
    protected void setHeadTitle(int strId) {
        // Resolves the resource and delegates, so the null guard below covers both forms.
        String title = getString(strId);
        setHeadTitle(title);
    }

    protected void setHeadTitle(String title) {
        if (userName_tv != null) {
            userName_tv.setText(title);
        }
    }

    /***
     * 功能描述：添加右键功能
     * 
     * @param resId
     */
    protected void setHeadRightImage(int resId) {
        if (head_Right_tv != null) {
        	head_Right_tv.setVisibility(View.VISIBLE);
            head_Right_tv.setBackgroundResource(resId);
        }
    }
    
    /***
     * 功能描述：添加右键功能
     * @param listener 
     */
    protected void setHeadRightClicker(View.OnClickListener listener) {
        if (head_Right_tv != null) {
        	head_Right_tv.setOnClickListener(listener);
        }
    }
    
    /***
     * 功能描述：添加右键功能
     * 
     * @param resId
     */
    protected void setHeadRightImage2(int resId) {
    	// Unlike the first right button, this one is looked up on every call; the clicker below
    	// also makes it visible.
    	if (mMainView != null) {
    		View view = mMainView.findViewById(R.id.head_Right_tv2);
    		view.setVisibility(View.VISIBLE);
    		view.setBackgroundResource(resId);
    	}
    }
    
    /***
     * 功能描述：添加右键功能
     * @param listener 
     */
    protected void setHeadRight2Clicker(View.OnClickListener listener) {
    	if (mMainView != null) {
    		View view = mMainView.findViewById(R.id.head_Right_tv2);
    		view.setVisibility(View.VISIBLE);
    		view.setOnClickListener(listener);
    	}
    }


    /***
     * 设置头部的背景
     * @param resId 可以带有alpha的颜色值，也可以是采图值。
     */
    public void  setHeadBackground(int resId){
    	if(mMainView!=null){
    		View view = mMainView.findViewById(R.id.head_layout);
			if (view != null){
                view.setBackgroundResource(resId);
            }
    	}
    }

    /**
     * 功能描述：添加子页面
     * 
     * @param contentViewId
     *            void
     */
    protected void addContentView(int contentViewId) {
        // Clears the container first so only the latest page is shown. Inflating without a parent
        // needs the explicit MATCH_PARENT params.
        mContentVg.removeAllViews();

        View view = LayoutInflater.from(getActivity()).inflate(contentViewId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        mContentVg.addView(view);
    }

    
    /**
     * 功能描述：添加子页面
     * 
     * @param contentView
     *            void
     */
    protected void addContentView(View contentView) {
        mContentVg.removeAllViews();

        // The given view keeps whatever layout params it already has.
        mContentVg.addView(contentView);
    }
    
    /**
     * 功能描述：在主视图中查找子视图
     * 
     * @param id
     */
    protected View findViewById(int id) {
    	// Throws a NullPointerException if called before onCreateView assigns mMainView, and so do
    	// the head visibility helpers below.
    	return mMainView.findViewById(id);
    }
    
    public void initSearchBtn(){
    	// Shows the search icon on the right button; a click opens SearchView.
    	setHeadRightImage(R.drawable.home_search);
    	setHeadRightClicker(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//处理搜索
				Intent intent = new Intent(getActivity(),SearchView.class);
				getActivity().startActivity(intent);
			}
		});
    }
    
    public void goneHeadVisible(){
    	findViewById(R.id.head_layout).setVisibility(View.GONE);
    }
    public void showHeadVisible(){
    	findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
    }
    
    /**
     * 1错误显示对话框，2 toast显示错误 
     * @param requestInfo
     * @param dialogTye
     */
   public void checkRequestStatus(TYUStatusInfo requestInfo,int dialogTye){
   	
   	// Uses the host activity as the context. When the shared check intercepts the result, nothing
   	// is posted.
   	boolean isInterceptor = BaseApplication.checkPassWordIsDeprecated(requestInfo, getActivity());//判断，要判断是否要拦截相关信息。
   	if(isInterceptor){//改变了密码或者异地登陆
   		return ;
   	}
	   // Only negative statuses are reported. Code -100050 forces the dialog style, while other
	   // codes follow dialogTye. Posting through baseHandler keeps UI work on the main thread.
	   if (requestInfo.status < 0) {
		   Message msg = Message.obtain();
		   msg.obj = requestInfo.message;
		   msg.what = 1;
		   if(requestInfo.status==-100050){
			   msg.arg1  = 1;
		   }else{
			   msg.arg1  = dialogTye;
		   }
		   baseHandler.sendMessage(msg);
	   }
	}
	
	/**
	 * 当前数据的加载的次数。
	 */
	private int loadCount;
	/**
	 * 把加载次数，+1，目的，多次使用进度条弹出框是不是会造成奔溃。
	 * @param isAdd 是增加，-1 是减小
	 */
	protected void loadStep(boolean isAdd) {
		// Each true call shows the shared progress dialog and each false call undoes one; the
		// dialog is dismissed only when the count returns to 0. Example: two loads start (count
		// 2); the first finishes (count 1, dialog stays); the second finishes (count 0, a what 0
		// message dismisses it).
		if(isAdd){
			loadCount++;
			DialogManager.getInstance().showProgressDialog(BizBaseFragment.this.getActivity());
		}else{
			loadCount--;
			if(loadCount==0){
		        baseHandler.sendEmptyMessage(0);
			}
		}
		
	    // An extra false call pushes the count below 0 and throws an Error, which signals
	    // unbalanced calls.
	    if(loadCount<0){
			throw  new Error("不该出现小于0的情况，当计数小于0的时候请检查使用次数不匹配");
		}
		
	}
	
	
    /**
     * Main-looper handler, so messages from worker threads reach the UI thread. what 0 dismisses
     * the progress dialog; what 1 shows msg.obj as a dialog when arg1 is 1 or as a toast when arg1
     * is 2.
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
                		DialogManager.getInstance().showMessageDialogWithSingleButton(BizBaseFragment.this.getActivity(), msg.obj + "",  null);
                	}else if(dialogType == 2){
                		ToastUtil.getInstance().toastInCenter(BizBaseFragment.this.getActivity(), msg.obj+"");
                	}
                	
                    break;
                default:
                    break;
            }
        }

    };
 /**
  * 
  * @param dataSize 已加载的数据条数
  * @param indexPages 当前页码
  * @param pullToRefreshListView 刷新ListView
  * @param pulListViewMode 刷新模式
  */
   public void checkIsShowListViewNoMoreDataView(int dataSize,int indexPages,PullToRefreshListView pullToRefreshListView,PullToRefreshBase.Mode pulListViewMode){
   	// A short first page only changes the mode. A later page holding fewer than indexPages full
   	// pages also gets a footer, stored as a list tag for dismissNoMoreDataView. Zero items does
   	// nothing.
   	if(dataSize>=1){
   		if(indexPages==1){
   			if(dataSize<Constant.PAGE_SIZES){
   				pullToRefreshListView.setMode(pulListViewMode);
   			}
   		}else{
   			if(dataSize<indexPages*Constant.PAGE_SIZES){
   				ListView listView = pullToRefreshListView.getRefreshableView();
   				View footerView = mActivity.getLayoutInflater().inflate(R.layout.list_footer_view, null);
   				pullToRefreshListView.setTag(R.id.tv_no_more_data, footerView);
   				listView.addFooterView(footerView);
   				pullToRefreshListView.setMode(pulListViewMode);
   				
   			}
   		}
   	}
   }	
   /**
    * Removes the stored footer only if it is visible, then restores the mode and refreshes the
    * adapter.
    */
   public void dismissNoMoreDataView(PullToRefreshListView pullToRefreshListView,PullToRefreshBase.Mode pulListViewMode,BaseAdapter baseAdapter){
		if(pullToRefreshListView!=null||baseAdapter!=null){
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
   
   /**
    * 当前的Fragment是否需要刷新数据。
    * @return true :需要刷新
    */
   public boolean isNeedRefreshFrgData(){
	   // True unless hiddenTime is NO_NEED_REFRESH, and only when more than ten hours have passed
	   // since it. Example: hidden 11 hours ago gives 39,600,000 ms, above 36,000,000, so true; a
	   // hiddenTime still at 0 also gives true.
	   return hiddenTime!=NO_NEED_REFRESH&&System.currentTimeMillis()-hiddenTime>NEED_REFRESH_DURATION;
   }
}
