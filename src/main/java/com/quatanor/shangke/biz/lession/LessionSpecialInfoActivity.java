/*
 * Screen for one special, chosen by the id in its intent. On create it fetches the special's info
 * on a worker thread; on success the UI thread stores it, fills the views, then fetches the
 * chapter list and, when logged in, the favorite state, each on its own thread. During that first
 * load, requestCount counts each finished request down in disMissProgress, and the last one sends
 * message 0 to baseHandler and ends the first-load phase. A segmented control switches between the
 * intro and the chapter list, loading chapters when the list is empty. Header buttons favorite the
 * special, with a three-stage heart animation, or share it.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseSAActivity;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.ShareManagerUmeng;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.utils.TagUtil;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class LessionSpecialInfoActivity extends BizBaseSAActivity  {
	/**
	 * Intent extra key: actionStart writes the id under it, and onCreate reads it with a default
	 * of 0.
	 */
	private static final String SPECIAL_ID = "special_id";
	private static final String TAG = "LessionSpecialInfoActivity";
	/**
	 * Null until the info request returns data. The share button and setView check it, and
	 * setFavoritedView writes is_favorite into it.
	 */
	private Map<String, Object> mSpecialInfo;
	private TextView mspecialTitle;
	private ImageView collectImage;
	private TextView mContentView;
	private TextView courseTime;
	private TextView studentsCount;
	private TextView tvTags;
	private LinearLayout tagsViewLayout;
	private int specialId;
	private String title;
	private View mLayout;
	private LessonSpecialCharpterAdapter mAdapter;
	private PullToRefreshListView listView;
	/**
	 * Starts empty and is replaced by each non-empty fetched list. The segmented listener fetches
	 * only while it is empty.
	 */
	private List<Map<String, Object>> charpterList = new ArrayList<Map<String,Object>>();
	private View charpterView;
	private SegmentedRadioGroup mSegmentedView;
	private RadioButton specialListRBtn;
	private RadioButton specialInfoRBtn;
	
	/**
	 * True only during the first load. While true, the follow-up requests show no progress dialog
	 * of their own and disMissProgress counts down instead of signalling at once.
	 */
	private boolean isInit = true;
	/**
	 * Number of first-load requests still expected to call disMissProgress.
	 */
	private int requestCount = 0;
	
	private View heartView;
	/**
	 * Played as a chain: the end of heart_0 starts heart_1, whose end starts heart_2.
	 */
	private Animation heart_0,heart_1,heart_2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_lesson_special_info);
		specialId = getIntent().getIntExtra(SPECIAL_ID, 0);
		title = getIntent().getStringExtra("title");
		initHeadView();
		findView();
		// A new instance still has isInit at true, so the first load always starts. The count is 3
		// when logged in because requestIsFavorite sends its request only then, and 2 otherwise.
		if(isInit){
			if(BaseApplication.isLogin){
				requestCount = 3;
			}else
				requestCount = 2;
			requestCollectInfo();
		}
	}
	
	private void initHeadView(){
		setHeadTitle("专题简介");
		setHeadRightImage(R.drawable.nav_collection);
		setHeadRightClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The favorite request is sent only once the login check passes.
				if(BaseActivity.checkIsLoginOrLogin(LessionSpecialInfoActivity.this)){
					operateFavorite(Constant.FAVORITE_0_STORE, Constant.TYPE_SPECIAL, specialId,new Runnable() {
						public void run() {
							// Switches the icon to its selected state and starts the heart chain.
							setHeadRightImage(R.drawable.nav_collection_click);
							heartView.startAnimation(heart_0);
						}
					});
				}
			}
		});
		
		setHeadRightImage2(R.drawable.share_bar_select);
		setHeadRightClickListener2(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs the fetched info for its text, link and image, so before that it
				// only shows a network toast.
				if(mSpecialInfo!=null){
					ShareManagerUmeng.shardDialog(LessionSpecialInfoActivity.this, 
							mController, getShareContent(), TyuDataBinder.TyuCourseInfoBinder.getShareUrl(mSpecialInfo),TyuDataBinder.TyuCourseInfoBinder.getImageUrl(mSpecialInfo));
				}else{
					ToastUtil.getInstance().toastInCenter(getApplicationContext(), "连接失败请检查网络状态");
				}
            }
        });
	}
	
	private String getShareContent(){
		String courseTitle = TyuDataBinder.TyuCollectBinder.getTitle(mSpecialInfo) ;
		String shareUrl = TyuDataBinder.TyuCourseInfoBinder.getShareUrl(mSpecialInfo);
		String shareContent = "";
		// The formatted text needs both the title and the link. If either is null, the generic
		// share string is used instead.
		if(courseTitle!=null&&shareUrl!=null)
		{
			shareContent = String.format(getText(R.string.share_lession).toString(), courseTitle,shareUrl);
		}
		else
		{
			shareContent = getString(R.string.share_topbar);
		}
		return shareContent;
			
	}
	
	public static void actionStart(Context context,int specialId,String title){
		Intent intentSpecial = new Intent(context, LessionSpecialInfoActivity.class);
		intentSpecial.putExtra(SPECIAL_ID, specialId);
		intentSpecial.putExtra("title", title);
		context.startActivity(intentSpecial);
		runAniamtion(context);
	}

	
	private void findView() {
		heartView = findViewById(R.id.i_like_iv);
		heart_0 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_0);
		heart_0.setAnimationListener(heart0Handle);
		heart_1 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_1);
		heart_1.setAnimationListener(heart1Handle);
		heart_2 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_2);
		
		mLayout = findViewById(R.id.ll_special_lesson_info);
		charpterView = findViewById(R.id.ll_special_lesson_course_list);
		listView = (PullToRefreshListView) findViewById(R.id.lv_special_course_list);
		// Pull gestures are turned off; the list's refresh state changes only through calls such
		// as onRefreshComplete.
		listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// The adapter starts on the empty charpterList and is given the fetched list later.
		mAdapter = new LessonSpecialCharpterAdapter(LessionSpecialInfoActivity.this,charpterList);
		listView.setAdapter(mAdapter);
		
		collectImage = (ImageView) findViewById(R.id.iv_lesson_img);
		mspecialTitle = (TextView) findViewById(R.id.lession_content);
		mSegmentedView = (SegmentedRadioGroup) findViewById(R.id.segmented);
		specialListRBtn = (RadioButton) findViewById(R.id.rb_special_list);
		specialInfoRBtn = (RadioButton) findViewById(R.id.rb_special_intro);
		mSegmentedView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId==R.id.rb_special_intro)
				{
					mLayout.setVisibility(View.VISIBLE);
					charpterView.setVisibility(View.GONE);
				}
				else if(checkedId==R.id.rb_special_list)
				{
					charpterView.setVisibility(View.VISIBLE);
					mLayout.setVisibility(View.GONE);
					// The chapter list is fetched only the first time this tab opens, or again
					// while it is still empty.
					if(charpterList==null||charpterList.size()<1)
					{
						requestSpecialCharpters();
					}
				}
			}
		});
		courseTime = (TextView) findViewById(R.id.tv_course_time);
		studentsCount = (TextView) findViewById(R.id.tv_students_count);
		mContentView = (TextView) findViewById(R.id.content);
		tvTags = (TextView) findViewById(R.id.tv_tags);
		tagsViewLayout =(LinearLayout) findViewById(R.id.ll_tag_layout);
		// Shows the title passed in the intent until setView replaces it with the fetched one.
		mspecialTitle.setText(title);
	}	
	
	
	private void requestCollectInfo() {
		// When offline, no request is sent.
		if(HttpManager.checkOrToShowNoConnectToast()){
			DialogManager.getInstance().showProgressDialog(this);
			Thread thread = new Thread(){
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map data = TyuRemoteDateAgent.doGetCollectInfo(specialId, requestInfo);
					// the special no longer exists: show the message, then close the page
					if(requestInfo.status == -120011)
					{
						DialogManager.getInstance().dissMissProgressDialog();
						Message msg = new Message();
						msg.obj =requestInfo.message;
						toastHandler.sendMessage(msg);
						try {
							Thread.sleep(1500l);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						finishHandler.sendMessage(new Message());
						return;
					}
					// Results are handed to the UI thread because the views may only be changed
					// there.
					checkRequestStatus(requestInfo,2);
					runOnUiThread(new Runnable() {
						public void run() {
							
							// On a null result the info stays unset, the two follow-up requests
							// are never started and the first load ends here.
							if(data != null){
								mSpecialInfo = data;
								mLayout.setVisibility(View.VISIBLE);
								setView();
								requestSpecialCharpters();
								requestIsFavorite(Constant.TYPE_SPECIAL, specialId);
							}else{
								isInit = false;
							}
							disMissProgress();
						}
					});
				}
			};
			thread.start();
		}
	}
	
	private Handler toastHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
                ToastUtil.getInstance().toastInCenter(LessionSpecialInfoActivity.this, (String)msg.obj);
        }
	};
	
	private Handler finishHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
	    	   {
	    		   LessionSpecialInfoActivity.this.finish();
	    		   return;
	    	   }
        }
	};
	private void  requestSpecialCharpters()
	{
		if(HttpManager.checkOrToShowNoConnectToast()){
			// During the first load the dialog shown by requestCollectInfo is already up, so only
			// later requests show their own.
			if(!isInit)
			{
				DialogManager.getInstance().showProgressDialog(this);
			}
			Thread thread = new Thread(){
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List data = TyuRemoteDateAgent.doGetCollectDirectory(specialId, requestInfo);
					checkRequestStatus(requestInfo,2);
					runOnUiThread(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
							if(!isInit)
								DialogManager.getInstance().dissMissProgressDialog();
							// A null or empty result keeps the current list. The adapter is set
							// again after setData so the list shows the new data.
							if(data != null&&data.size()>0){
								charpterList = data;
								mAdapter.setData(charpterList);
								listView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
							// Called even when no data came back, so the first-load count still
							// goes down.
							disMissProgress();
						}
					});
				}
			};
			thread.start();
		}
	}
	
	@Override protected void onRestart() {
		super.onRestart();
		// Redraws from the cached info when returning to this screen, and reloads the chapters
		// only if their tab is showing.
		setView();
		if(charpterView.getVisibility() == View.VISIBLE)
		{
			requestSpecialCharpters();
		}
	}
	private void setView() {
		if(mSpecialInfo!=null){
			mspecialTitle.setText(TyuDataBinder.TyuCollectBinder.getTitle(mSpecialInfo));
			TyuBaseUtils.displayImageUrl(TyuDataBinder.TyuCollectBinder.getImageUrl(mSpecialInfo), collectImage, null);
			// Appending "" makes the value a String, because setText given an int treats it as a
			// string resource id.
			courseTime.setText(TyuDataBinder.TyuCollectInfoBinder.getCourseNum(mSpecialInfo)+"");
			studentsCount.setText(TyuDataBinder.TyuCollectInfoBinder.getClick(mSpecialInfo)+"");
			// An empty description leaves the content view's current text unchanged.
			if(!TextUtils.isEmpty(TyuDataBinder.TyuCollectInfoBinder.getDesc(mSpecialInfo)))
				mContentView.setText(TyuDataBinder.TyuCollectInfoBinder.getDesc(mSpecialInfo));
			String tags = TagUtil.getTagsString(TyuDataBinder.TyuCollectBinder.getTags(mSpecialInfo));
			if(!StringUtil.isNullOrEmpty(tags))
			{
				tagsViewLayout.setVisibility(View.VISIBLE);
				tvTags.setText(tags);
			}
			else
			{
				tagsViewLayout.setVisibility(View.GONE);
			}
		}else{
			mspecialTitle.setText(title);
		}
	}
	
	/**
	 * 查询课程是否被收藏
	 * @param el_id
	 */
	public void requestIsFavorite(final int type_id,final int el_id) {
		// Returns before any request, which is why requestCount is 2 rather than 3 when logged
		// out.
		if(!BaseApplication.isLogin){
			LogGloble.i(TAG, "requestIsFavorite failed because user is not login");
			return;
		}
		if(HttpManager.checkOrToShowNoConnectToast()){
			if(!isInit)
				DialogManager.getInstance().showProgressDialog(this);
			Thread thread = new Thread(){

				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map data = TyuRemoteDateAgent.doIsFavorite(type_id, el_id,requestInfo);
					checkRequestStatus(requestInfo,2);
					runOnUiThread(new Runnable() {
						public void run() {
							if(data != null){
								setFavoritedView(data);
							}
							disMissProgress();
						}
					});
				}
			};
			thread.start();
		}
	}
	/**
	 * Outside the first load each finished request sends the message at once. During it, the
	 * message is sent only when the count reaches zero, in any completion order: logged in, the
	 * count goes 3 after info to 2, after chapters to 1, and after favorite to 0, which sends the
	 * message and clears isInit.
	 */
	public void disMissProgress(){
		if(!isInit)
			baseHandler.sendEmptyMessage(0);
		else{
			requestCount--;
			if(requestCount == 0){
				baseHandler.sendEmptyMessage(0);
				isInit = false;
			}
		}
	}
	
	/**
	 * Keeps is_favorite in the info map as 1 or 0 and sets the header icon to match. mSpecialInfo
	 * must be non-null here, as it is when requestCollectInfo starts this request.
	 */
	public void setFavoritedView(Map data){
		boolean status = TyuDataBinder.TyuFavoriteBinder.getIsFavorite(data);
		if(status){
    		mSpecialInfo.put("is_favorite", 1);
    	}else{
    		mSpecialInfo.put("is_favorite", 0);
    	}
		setHeadRightImage(status ? R.drawable.nav_collection_click : R.drawable.nav_collection);
    }
	
	/**
	 * Starts the second stage when the first one ends.
	 */
	private Animation.AnimationListener heart0Handle = new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation animation) {
			heartView.startAnimation(heart_1);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	};
	
	/**
	 * Starts the last stage; heart_2 has no listener, so the chain stops there.
	 */
	private Animation.AnimationListener heart1Handle = new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation animation) {
			heartView.startAnimation(heart_2);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	};
}
