/*
 * Shows one course's detail screen. The course id and title come from the launching Intent, course
 * info is fetched on a background thread, and the views are filled from the returned map through
 * TyuDataBinder. When the user is logged in, that load is followed by favorite and study-status
 * requests, and a status of 1 or 2 triggers a start-course call that stores the video and PDF URLs
 * and enables the matching buttons. Every network call runs on a plain Thread and returns to the
 * main thread through runOnUiThread or Handlers created here. Public static flags let other
 * screens ask this one to close or reload when it restarts. A polling thread watches the offline
 * download until it reports 100 percent.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseSAActivity;
import com.quatanor.shangke.biz.mysk.AskListActivity;
import com.quatanor.shangke.biz.mysk.PicturesCourseActivity;
import com.quatanor.shangke.biz.video.VideoPlayerAct;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.ShareManagerUmeng;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.utils.TagUtil;
import com.quatanor.shangke.lib.widget.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDataBinder;
import tyu.model.TyuOfflineCourseManager;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * Implements OnClickListener so one onClick switch serves the start, practice, video, image,
 * download and Q&A-tab views that findView registers with this.
 */
public class LessionInfoActivity extends BizBaseSAActivity implements OnClickListener {

	private static final String TAG="LessionInfoActivity";
	
	private LinearLayout teacherViewLayout;
	private LinearLayout tagsViewLayout;//标签布局
	private TextView tagsView;//标签
	private TextView teacherNameText;//商刻导师团
	private ImageView teacherRankImage;//导师等级
	private TextView mContentView;//详情
	private RelativeLayout padfView;//图文课程
	private RelativeLayout vedioView;//视频课程
	private RelativeLayout questionView;//问题练习
	private Button startView;//开始学习
	private ImageView lessonImage;
	private TextView mLessionContent;
	private SegmentedRadioGroup mSegmentedView;
	private RadioButton lessonQuestionsRBtn,lessonInfoRBtn; 
	private TextView mStudyCountView,mGoldCountView;
	private View mDownView, mStudyingView,firstLine,secondLine;
	/**
	 * Static, so it is shared by every instance; other screens set it, and onRestart reads it,
	 * clears it and closes this screen.
	 */
	public static boolean isFinsh = false;
	/**
	 * When true at restart, course info is reloaded once and the flag is cleared; it is checked
	 * after isFinsh and before isLogInRefresh.
	 */
	public static boolean isRrefresh = false;
	public static boolean isInit = true;  //是否需要初始化
	/**
	 * Only read when isFinsh and isRrefresh are both false, so if isRrefresh is also set this flag
	 * stays true until a later restart.
	 */
	public static boolean isLogInRefresh=false;//控制登录后账户有课程会不会刷新界面
	/**
	 * Reset to false by onCreate. It becomes true when the quiz request returns no data and the
	 * user confirms the dialog; setView and onRestart then grey out the practice entry.
	 */
	public static boolean isNoQuizData = false ;//默认设置为有数据
	
	/**
	 * Hidden until course info arrives; requestLessionInfo makes it visible only when the response
	 * map is non-null.
	 */
	private View mLayout;//内容部分的总布局
	/**
	 * 0 means the id was missing or could not be parsed; every request and offline lookup uses
	 * this value, converted to a String where needed.
	 */
	private int lessionId;
	private int defaultIamgeResId;
	private String title , study ;
	private View heartView;
	private Animation heart_0,heart_1,heart_2;
	/**
	 * The three heart animations run as a chain: the end of heart_0 starts heart_1, whose end
	 * starts heart_2. requestOperatorFavorite starts the chain.
	 */
	private Animation.AnimationListener heart0Handle = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			heartView.startAnimation(heart_1);
		}
	};
	private Animation.AnimationListener heart1Handle = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			heartView.startAnimation(heart_2);
		}
	};
	
	/**
	 * Null until requestLessionInfo succeeds, and several click paths treat null as "offline".
	 * Background results write the keys "study", "is_favorite" and "course_img" into it, always
	 * from the main thread.
	 */
	private Map<String, Object> mLessionInfo;
	private  String flag = "";
	/**
	 * Set by requestLessionStart from the course URL map; for a single-type course only one of the
	 * two is filled.
	 */
	String videoUrl;
	String pdfPath;
	/**
	 * Cache of image URLs from requestLessionImageURLs; the image click reuses it and skips a
	 * second request when it is non-empty.
	 */
	ArrayList<String> imageUrls=new ArrayList<String>();
	/**
	 * These constants are passed as operateFlag to requestLessionImageURLs, which compares against
	 * them.
	 */
	private static final int DOWN_PICTURES = 0;
	private static final int READ_PICTURES = 1;
	private static int DOWNLOAD_ONLY =0;
	private static int DOWNLOAD_STUDY =1;
	int downLoadType = DOWNLOAD_ONLY;
	private boolean downlading=false;
	/**
	 * Becomes true once the download reaches 100 percent, either in findView or in
	 * changeDownImageHandle; after that the download click only shows a toast.
	 */
	private boolean isLoadOver=false;
	/**
	 * @param context
	 * @param lessionId 课程ID
	 * @param title     课程title
	 * @param study		学习状态    0:未学习过    1: 学习中  2:已完成
	 * @param typeId    课程类型id
	 * @param typeName  课程类型name
	 * @param url       链接
	 * @param showDefaultImag 没有课程图片的时候显示的默认图片
	 */
	public static void actionStart(Context context, int lessionId, String title,
			String study, String typeId, String typeName, String url,
			int showDefaultImag) {
		// Puts the id as an int extra; onCreate reads this form first.
		Intent i = new Intent(context, LessionInfoActivity.class);
		i.putExtra("lessionid", lessionId);
		i.putExtra("title", title);
		i.putExtra("study", study);
		i.putExtra("typeid", typeId);
		i.putExtra("typename", typeName);
		i.putExtra("url", url);
		i.putExtra("showdefaultimag", showDefaultImag);
		context.startActivity(i);
		runAniamtion(context);
	}
	
	/**
	 * @param context
	 * @param lessionId 课程ID
	 * @param title     课程title
	 * @param study		学习状态    0:未学习过    1: 学习中  2:已完成
	 * @param typeId    课程类型id
	 * @param typeName  课程类型name
	 * @param url       链接
	 */
	public static void actionStart(Context context, String lessionId, String title,
			String study, String typeId, String typeName, String url) {
		// Puts the id as a String extra and no default-image extra, so onCreate parses the string
		// and falls back to class_general_img01.
		Intent i = new Intent(context, LessionInfoActivity.class);
		i.putExtra("lessionid", lessionId);
		i.putExtra("title", title);
		i.putExtra("study", study);
		i.putExtra("typeid", typeId);
		i.putExtra("typename", typeName);
		i.putExtra("url", url);
		context.startActivity(i);
		runAniamtion(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static state would otherwise carry a previous course's no-quiz result into this screen.
		isNoQuizData = false ;//默认设置为有数据
		addContentView(R.layout.activity_lessioninfo);
		mLayout=findViewById(R.id.content_layout);
		initHeadView();
		// An Intent built by the String overload has no int extra, so this yields 0 and the string
		// is parsed instead. For example, "42" gives 42, while "abc" throws and leaves 0.
		lessionId = getIntent().getIntExtra("lessionid", 0);
		if(lessionId == 0){
			String lessonIdStr = getIntent().getStringExtra("lessionid");
			if(!StringUtil.isNullOrEmpty(lessonIdStr)){
				try {
					lessionId = Integer.valueOf(lessonIdStr);
				} catch (Exception e) {
					lessionId=0;
				}
			}
		}
		title = getIntent().getStringExtra("title");
		study = getIntent().getStringExtra("study");
		defaultIamgeResId = getIntent().getIntExtra("showdefaultimag",R.drawable.class_general_img01);
		// findView must run before the title is set because it assigns mLessionContent. It also
		// uses lessionId for the offline check, so the id must be parsed first.
		findView();
		// The Intent title shows at once; setView later replaces or hides it once course info
		// arrives.
		mLessionContent.setText(title);
		requestLessionInfo();
	}
	private void initHeadView() {
		setHeadTitle("课程简介");
		setHeadRightImage(R.drawable.nav_collection);
		setHeadRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favoriting only runs when the login check passes.
				if (BaseActivity.checkIsLoginOrLogin(LessionInfoActivity.this)) {
					requestOperatorFavorite();
				}
			}
		});

		setHeadRightImage2(R.drawable.share_bar_select);
		setHeadRightClickListener2(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs both a connection and loaded info, because the share URL and image
				// are read from mLessionInfo.
				if (HttpManager.checkOrToShowNoConnectToast()) {
					if(mLessionInfo !=null){
						ShareManagerUmeng.shardDialog(LessionInfoActivity.this, mController,
								getShareContent(),TyuDataBinder.TyuCourseInfoBinder.getShareUrl(mLessionInfo),TyuDataBinder.TyuCourseInfoBinder.getImageUrl(mLessionInfo));
					}
				}
			}
		});
	}

	/**
	 * Formats share_lession with the course title and share URL. If either is null it uses the
	 * generic share_topbar text instead.
	 */
	private String getShareContent() {
		String content;
		String title = TyuDataBinder.TyuCourseInfoBinder.getCourseTitle(mLessionInfo);
		String url = TyuDataBinder.TyuCourseInfoBinder.getShareUrl(mLessionInfo);
		if (title != null && url != null) {
			content = String.format(getText(R.string.share_lession).toString(),
					title, url);
		}else {
			content = getString(R.string.share_topbar);
		}
		return content;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LogGloble.e("lsl", "LessionInfoActivity  onRestart() isLogInRefresh =  "+isLogInRefresh+"  isRrefresh =  "+isRrefresh);
		// Login may have changed on another screen, so the login state is rebuilt before any
		// reload request.
		if (!BaseApplication.isLogin) { 
			BaseApplication.initUserLogin();
		}
		// Closing takes priority, and at most one reload runs per restart.
		if (isFinsh) {
			isFinsh = false;
			finish();
		} else if(isRrefresh){
			isRrefresh = false;
			requestLessionInfo();
		}else if (isLogInRefresh) {
			isLogInRefresh = false;
			requestLessionInfo();
		}
		// Reapplies the greyed practice state if the no-quiz path ran while another screen was on
		// top.
		if(isNoQuizData){
			questionView.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
			questionView.setEnabled(false);
			secondLine.setVisibility(View.GONE);
		}
	}
 
	/**
	 * Binds the views, loads the heart animations, registers click listeners, and then reflects
	 * any offline copy of this course in the download button.
	 */
	private void findView() {
		heartView = findViewById(R.id.i_like_iv);
		heart_0 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_0);
		heart_0.setAnimationListener(heart0Handle);

		heart_1 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_1);
		heart_1.setAnimationListener(heart1Handle);

		heart_2 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_2);
		
		lessonImage = (ImageView)findViewById(R.id.iv_lesson_img);
		mLessionContent = (TextView)findViewById(R.id.lession_content);
		
		//全局切换
		mSegmentedView = (SegmentedRadioGroup)findViewById(R.id.segmented);
		lessonQuestionsRBtn = (RadioButton)findViewById(R.id.rb_lesson_questions);
		lessonInfoRBtn = (RadioButton)findViewById(R.id.rb_lesson_intro);
		
		// Starts with the intro tab drawn as selected; tapping the questions button goes to
		// onClick, which opens the Q&A list.
		lessonQuestionsRBtn.setChecked(false);
		//进入课程简介页面，点击 课程问题 
		lessonQuestionsRBtn.setOnClickListener(this);
		lessonQuestionsRBtn.setBackgroundResource(R.drawable.segment_radio_white_middle_checked);
		
		lessonInfoRBtn.setBackgroundResource(R.drawable.segment_radio_grey_all_checked);
		
		//全局切换
		mSegmentedView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId ==  R.id.rb_lesson_intro){//选中课程简介
					lessonInfoRBtn.setTextColor(getResources().getColor(R.color.color_6_ffa633_yellow));
					lessonQuestionsRBtn.setTextColor(getResources().getColor(R.color.color_2_404040));
				}else if (checkedId ==  R.id.rb_lesson_questions) {//课程问题
					lessonQuestionsRBtn.setTextColor(getResources().getColor(R.color.color_2_404040));
					lessonInfoRBtn.setTextColor(getResources().getColor(R.color.color_6_ffa633_yellow));
				}
				
			}
		});
		
		mDownView = findViewById(R.id.down);

		mStudyCountView = (TextView)findViewById(R.id.study_count);
		mGoldCountView = (TextView)findViewById(R.id.gold_count);
		mContentView = (TextView)findViewById(R.id.content);
		tagsView = (TextView)findViewById(R.id.tv_tags);
		tagsViewLayout = (LinearLayout)findViewById(R.id.ll_tag_layout);
		teacherViewLayout = (LinearLayout)findViewById(R.id.ll_teacher_layout);
		teacherNameText = (TextView)findViewById(R.id.tv_teacher_name);
		teacherRankImage = (ImageView)findViewById(R.id.iv_teacher_header_rank); 
		startView = (Button)findViewById(R.id.start_study);
		mStudyingView = findViewById(R.id.include_ll_studying);
		
		padfView = (RelativeLayout) findViewById(R.id.ll_img_view);
		vedioView = (RelativeLayout) findViewById(R.id.ll_vedio_view);
		questionView = (RelativeLayout) findViewById(R.id.ll_question_answer);
		
		firstLine = findViewById(R.id.view_first_line);
		secondLine = findViewById(R.id.view_second_line);
		mDownView.setOnClickListener(this);
		startView.setOnClickListener(this);
		 
		padfView.setOnClickListener(this);
		vedioView.setOnClickListener(this);
		
		questionView.setOnClickListener(this);
		
		// Only courses the user owns are checked. A complete download shows a disabled done icon.
		// A download still in progress starts a poller, and any earlier poller is stopped so that
		// only one keeps polling.
		boolean userHasCourse=TyuOfflineCourseManager.getInstance().userHasThisCourse(String.valueOf(lessionId));
		if (userHasCourse) {
			if (checkIsDowned()) {
				mDownView.setBackgroundResource(R.drawable.course_download_icon);
				mDownView.setEnabled(false);
				isLoadOver=true;
			}else {
				boolean isLoading=TyuOfflineCourseManager.getInstance().courseIsLoading(String.valueOf(lessionId));
				if (isLoading) {
					if (ckpThread!=null) {
						ckpThread.running=false;
					}
					ckpThread = new CheckDownLoadPercentThread();
					ckpThread.start();
				}
			}
		}
	}
	
	/**
	 * At most one poller is meant to be live; a replaced poller is stopped by clearing its running
	 * flag.
	 */
	private CheckDownLoadPercentThread ckpThread;
    
    @Override
	protected void onDestroy()
    {
    	// Stops the poller so its loop ends instead of continuing to poll after the screen is
    	// gone.
    	if (ckpThread!=null) {
    		ckpThread.running=false;
		}
    	System.gc();
		super.onDestroy();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no course info, a complete local download is opened directly; otherwise the user
		// gets a reload or a no-network toast. If info is loaded and the user is not yet studying,
		// a zero credit cost starts at once. Otherwise a dialog shows lession_study_tip formatted
		// with the credit, for example 5, and only the confirm button starts study. If the user is
		// already studying, nothing happens.
		case R.id.start_study: // 开始学习
			if (BaseActivity.checkIsLoginOrLogin(this)) {
				LogGloble.i("LessionInfoActivity","点击了开始学习   mLessionInfo = "+mLessionInfo);
				if(mLessionInfo==null){
					if (checkIsDowned()) {
						//没点击开始学习，直接取本地
						ArrayList<String> localImageUrls=(ArrayList<String>) TyuOfflineCourseManager.getInstance().getCourseImages(String.valueOf(lessionId));
						startImagesDetailsAct(localImageUrls, true);
					}else {
						showNoNetToast();
					}
				}else if(mLessionInfo!=null && !checkIsStudying()){
						String lessionTip = getText(R.string.lession_study_tip).toString();
						int creditValue=TyuDataBinder.TyuCourseInfoBinder.getCredit(mLessionInfo);
						String creditReminder = String.format(lessionTip, creditValue);
						if (creditValue==0) {
							flag = "study";
							requestLessionStart(true);
						}else {
							DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(LessionInfoActivity.this, "开始学习", "取消", "", creditReminder, new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(v.getId()==R.id.btn_confirm_on_dialog){
										flag = "study";
										requestLessionStart(true);
									}
								}
							});
						}
				}
			}
			break;
		// Practice and video silently do nothing unless the global login flag is set and course
		// info is loaded.
		case R.id.ll_question_answer: // 课后练习
			if (BaseApplication.isLogin) {
				LogGloble.i("LessionInfoActivity","课后练习");
				if(mLessionInfo!=null){
					 requestLessionQuiz();
				}
			}
			break;
		case R.id.ll_vedio_view: // 播放视频
			if (BaseApplication.isLogin) {
				LogGloble.i("LessionInfoActivity","播放视频按钮");
				if(mLessionInfo!=null){
					requestVideoUrl();
				}
			}
			break;

		// A complete local download takes precedence over the network. Otherwise cached URLs are
		// used, or they are fetched first when the cache is empty.
		case R.id.ll_img_view: // 播放图文课程
			if (BaseApplication.isLogin) {
				LogGloble.i("LessionInfoActivity","播放图文课程");
				if (checkIsDowned()) {
					ArrayList<String> localImageUrls=(ArrayList<String>) TyuOfflineCourseManager.getInstance().getCourseImages(String.valueOf(lessionId));
					startImagesDetailsAct(localImageUrls, true);
				}else {
					if(mLessionInfo!=null){
						if (imageUrls==null || imageUrls.size()==0) {
							requestLessionImageURLs(READ_PICTURES);
						}else{
							startImagesDetailsAct(imageUrls, false);
						}
					}
				}
			}
			break;

		// Downloading requires login, loaded info, study status 1 or 2, and a download that is not
		// yet finished. Missing info is treated as no network.
		case R.id.down: // 下载图文课程
			if (BaseActivity.checkIsLoginOrLogin(this)) {
				if (mLessionInfo != null){
					if (!checkIsStudying()) {
						DialogManager.getInstance()
						.showMessageDialogWithSingleButton(this,"这位同学，您还未学习该课程，不能进行下载哦~",null);
					}else {
						if (isLoadOver) {
							ToastUtil.getInstance().toastInCenter(getApplicationContext(), "已下载完成");
						}else {
							requestLessionImageURLs(DOWN_PICTURES);
						}
					}
				}else {
					//无网
					showNoNetToast();
				}
			}
			break;
		case R.id.rb_lesson_questions: //显示课程问答     
			if(BaseActivity.checkIsLoginOrLogin(this)){//检查是否登录
				if(HttpManager.isNetworkConnected()){
					AskListActivity.actionStart(LessionInfoActivity.this, lessionId, TyuDataBinder.TyuCourseInfoBinder.getCourseTitle(mLessionInfo));
				}else{
					ToastUtil.getInstance().toastInCenter(LessionInfoActivity.this, "连接失败，请检查网络状态");
				}
			}
		break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Polls the offline manager every 500 ms. When the percent reaches 100, it sends one message
	 * to changeDownImageHandle and stops.
	 */
	private class CheckDownLoadPercentThread extends Thread{
		public boolean running=true;
		@Override
		public void run() {
			while (running) {
				if (checkIsDowned()) {
					// The loop still sleeps once more before the while condition ends it.
					running=false;
					changeDownImageHandle.sendMessage(new Message());
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
		
	}
	
	
	
	 /**
	  * If the course is already downloading, it only shows a toast. Otherwise it shows a toast
	  * (combined courses warn that only the reading version downloads), replaces the poller, and
	  * queues mLessionInfo with the offline manager.
	  */
	 public void downPictureCourese(){
	    	boolean isLoading=TyuOfflineCourseManager.getInstance().courseIsLoading(String.valueOf(lessionId));
	    	if (isLoading) {
	    		ToastUtil.getInstance().toastInCenter(getApplicationContext(), "下载中，请稍后");
			}else {
				if (TyuDataBinder.TyuCourseInfoBinder.isAll(mLessionInfo)) {
					ToastUtil.getInstance().toastInCenter(getApplicationContext(), "阅读版已加入下载队列，视听版暂不提供下载");
				}else {
					ToastUtil.getInstance().toastInCenter(getApplicationContext(), "下载中，请稍后");
				}
				if (ckpThread!=null) {
					ckpThread.running=false;
				}
		    	ckpThread = new CheckDownLoadPercentThread();
				ckpThread.start();
				TyuOfflineCourseManager.getInstance().addDownLoad(mLessionInfo);
			}
	    }
	 	 
	/**
	 * A status of -160011 shows the server message as a toast and skips the data. A non-null list
	 * opens the quiz through mHandler. A null list shows a dialog whose button marks no-quiz and
	 * ends study.
	 */
	private void requestLessionQuiz() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			LogGloble.i("LessionInfoActivity", "开始请求课后练习");
			DialogManager.getInstance().showProgressDialog(this);
			new Thread() {
				public void run() {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List data = TyuRemoteDateAgent.doGetLessionQuiz(lessionId, requestInfo);
					if(requestInfo!=null && requestInfo.status == -160011){
						DialogManager.getInstance().dissMissProgressDialog();
						Message msg = new Message();
						msg.obj = requestInfo.message;
						toastHandler.sendMessage(msg);
					}else if (data != null) {
						checkRequestStatus(requestInfo, 2);
						final Message msg = new Message();
						msg.obj = data;
						mHandler.sendMessage(msg);
						// Sent only after the quiz launch has been posted, so this follows the
						// progress dialog shown above.
						baseHandler.sendEmptyMessage(0);
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogManager.getInstance().dissMissProgressDialog();
								DialogManager.getInstance().showMessageDialogWithSingleButton(LessionInfoActivity.this, ""
										, "哎呀，导师忘记出课后题了。悄悄学完这门课，不告诉他~", new OnClickListener() {
									@Override
									public void onClick(View v) {
										isNoQuizData = true ;
										requestLessionEnd();
									}
								});
							}
						});
					}
				};
			}.start();
		}
	}
	
	/**
	 * Created on the main thread, so the quiz screen is launched there with the list from
	 * requestLessionQuiz.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				LessionQuizActivity.actionStart(LessionInfoActivity.this, lessionId ,(ArrayList) msg.obj);
			}
		};
	};
	
	/**
	 * Runs on the main thread when the poller sees 100 percent. It disables the download button
	 * and sets isLoadOver so later clicks only show a toast.
	 */
	private Handler changeDownImageHandle=new Handler(){
		public void handleMessage(android.os.Message msg) {
			mDownView.setBackgroundResource(R.drawable.course_download_icon);
			mDownView.setEnabled(false);
			isLoadOver=true;
			ToastUtil.getInstance().toastInCenter(getApplicationContext(), "下载完成");
		};
	};
	
	/* 请求失败或者用户没学习该课程，无法刷新 */
	void refreshDownloadBtnVisibility() {
		// The button is hidden unless the user is logged in and has study status 1 or 2.
		if (BaseActivity.checkIsLoginOrLogin(this)) {
			if (checkIsStudying()) {
				 TyuOfflineCourseManager.getInstance().isTaskExist(String.valueOf(lessionId));
			}else {
				mDownView.setVisibility(View.INVISIBLE);
			}
		} else {
			mDownView.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * When the network is up but info never loaded, it retries the info request instead of showing
	 * a toast.
	 */
	private void showNoNetToast() {
		if (!HttpManager.isNetworkConnected()) {
			ToastUtil.getInstance()
					.toastInCenter(this, "连接失败，请检查网络状态");
		} else {
			if (mLessionInfo == null) {
				requestLessionInfo();
			}
		}
	}

	/**
	 * Does nothing while mLessionInfo is null. The control states are applied in order: practice
	 * enabled state first, because the type views read questionView.isEnabled() to choose the
	 * divider, and study status last.
	 */
	private void setView() {
		if(mLessionInfo!=null){
			String imageUrl = TyuDataBinder.TyuCourseInfoBinder.getImageUrl(mLessionInfo);
			String courseTitle = TyuDataBinder.TyuCourseInfoBinder.getCourseTitle(mLessionInfo);
			if(StringUtil.isNullOrEmpty(imageUrl)){
				// Only the two general images are accepted as defaults. For example, any other
				// resource id passed by the caller falls back to class_general_img01, and the
				// title overlay is shown on top.
				if(defaultIamgeResId != R.drawable.class_general_img01&&defaultIamgeResId != R.drawable.class_general_img02 ){
					lessonImage.setBackgroundResource(R.drawable.class_general_img01);
				}else{
					lessonImage.setBackgroundResource(defaultIamgeResId);
				}
				mLessionContent.setVisibility(View.VISIBLE);
				mLessionContent.setText(courseTitle);
			}else{
				TyuBaseUtils.displayImageUrl(imageUrl, lessonImage, null);
				mLessionContent.setVisibility(View.GONE);
			}
			int askCount = TyuDataBinder.TyuCourseInfoBinder.getAskCount(mLessionInfo);
			// lesson_info_answers is formatted with the count, for example 3 questions, and used
			// as the Q&A tab label.
			String askCountStr = getResources().getString(R.string.lesson_info_answers, askCount);
			lessonQuestionsRBtn.setText(askCountStr);
			//积分
			mGoldCountView.setText(TyuDataBinder.TyuCourseInfoBinder.getCredit(mLessionInfo) + "");  
			//学习人数
			mStudyCountView.setText(TyuDataBinder.TyuCourseInfoBinder.getStudyNumber(mLessionInfo) + "");
			
			// An empty description leaves whatever text the layout already has.
			if(!TextUtils.isEmpty(TyuDataBinder.TyuCourseInfoBinder.getDesc(mLessionInfo))){
				mContentView.setText(TyuDataBinder.TyuCourseInfoBinder.getDesc(mLessionInfo));
			}
			String tagsString = TagUtil.getTagsString(TyuDataBinder.TyuCollectBinder.getTags(mLessionInfo));
			if(StringUtil.isNullOrEmpty(tagsString)){
				tagsViewLayout.setVisibility(View.GONE);
			}else{
				tagsViewLayout.setVisibility(View.VISIBLE);
		    	tagsView.setText(tagsString);
			}
			
			String teacherName = TyuDataBinder.TyuCourseInfoBinder.getTeacherName(mLessionInfo);
			// An empty name shows the default team label and leaves the rank badge as it was.
			// Levels 1, 2 and 3 pick three different badges, and any other level hides it.
			if(StringUtil.isNullOrEmpty(teacherName)){
				teacherNameText.setText("商刻导师团");
			}else{
				teacherNameText.setText(teacherName);
	    		int teacherType = TyuDataBinder.TyuCourseInfoBinder.getTeacherLevel(mLessionInfo);
	    		if(2==teacherType){
	    			teacherRankImage.setBackgroundResource(R.drawable.teacher_jingyingdaoshi);
	        		teacherRankImage.setVisibility(View.VISIBLE);
	        	}else if(3==teacherType){
	        		teacherRankImage.setBackgroundResource(R.drawable.teacher_renzhengdaoshi);
	        		teacherRankImage.setVisibility(View.VISIBLE);
	        	}else if(1==teacherType){
	        		teacherRankImage.setBackgroundResource(R.drawable.teacher_yejiezhuanjia);
	        		teacherRankImage.setVisibility(View.VISIBLE);
	        	}else{
	        		teacherRankImage.setVisibility(View.GONE);
	        	}
			}
			
			
			if (TyuDataBinder.TyuCourseInfoBinder.isPractice(mLessionInfo)) {
				questionView.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
				questionView.setEnabled(false);
				secondLine.setVisibility(View.GONE);
			}else if (isNoQuizData){
				questionView.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
				questionView.setEnabled(false);
				secondLine.setVisibility(View.GONE);
			}else {
				questionView.setVisibility(View.VISIBLE);
			}
			// Combined courses enable both video and images; otherwise the numeric type decides,
			// as a String.
			boolean isAll = TyuDataBinder.TyuCourseInfoBinder.isAll(mLessionInfo);
			if (isAll) {
				setTypeAllShowView();
			}else {
				String typeid =String.valueOf(TyuDataBinder.TyuCourseInfoBinder.getType(mLessionInfo));
				setTypSingleShowView(typeid);
			}
			String studyStr = (String)mLessionInfo.get("study");
			setStudyStatusView(studyStr);
		}
	}
	
	
	/**
	 * 视频和图文均可用
	 */
	public void setTypeAllShowView(){
		vedioView.setBackgroundResource(R.drawable.button_yellow_no_corner_select);
		vedioView.setEnabled(true);
		
		padfView.setBackgroundResource(R.drawable.button_yellow_no_corner_select);
		padfView.setEnabled(true);
		
		firstLine.setVisibility(View.VISIBLE);
		
		if(questionView.isEnabled()){
			secondLine.setVisibility(View.VISIBLE);
		}else {
			secondLine.setVisibility(View.GONE);
		}
		mDownView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 图文 or 视听
	 * @param typeid
	 */
	public void setTypSingleShowView(String typeid){
		if(!StringUtil.isNullOrEmpty(typeid)){
			if("4".equals(typeid) && !checkIsDowned()){ //图文
				vedioView.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
				vedioView.setEnabled(false);
				firstLine.setVisibility(View.GONE);
				mDownView.setVisibility(View.VISIBLE);
				
				padfView.setBackgroundResource(R.drawable.button_yellow_no_corner_select);
				padfView.setEnabled(true);
				if(questionView.isEnabled()){
					secondLine.setVisibility(View.VISIBLE);
				}
			}else if("5".equals(typeid)){ //视听
				mDownView.setVisibility(View.INVISIBLE);
				padfView.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
				padfView.setEnabled(false);
				
				vedioView.setBackgroundResource(R.drawable.button_yellow_no_corner_select);
				vedioView.setEnabled(true);
				
			}
		}
	}
	
	/**
	 * Callers must ensure mLessionInfo is non-null. A missing status is stored as "0". The value
	 * is normalised through Object2Int, and 1 (studying) or 2 (finished) counts as studying.
	 */
	private boolean checkIsStudying() {
		String study = (String)mLessionInfo.get("study"); 
		boolean isStudy = false ;
		if(study == null){
			mLessionInfo.put("study", "0");
		}
		study = TyuDataBinder.Object2Int(study) + "" ;
		if("1".equals(study) || "2".equals(study)){
			isStudy = true ;
		}
		return isStudy;
	}
	
	
	private void setFavoriteView(boolean isFavorite) {
		if (isFavorite) {
			setHeadRightImage(R.drawable.nav_collection_click);
		} else {
			setHeadRightImage(R.drawable.nav_collection);
		}
	}
	/**
	 * Null or "0" shows the start button. "1" shows the studying view. "2" also disables practice
	 * and relabels it as done. Any other value changes nothing.
	 */
	private void setStudyStatusView(String studyStr) {
		if(studyStr == null || "0".equals(studyStr)){
			startView.setText("开始学习");
			startView.setVisibility(View.VISIBLE);
			mStudyingView.setVisibility(View.GONE);
		}else if("1".equals(studyStr)){
			startView.setVisibility(View.GONE);
			mStudyingView.setVisibility(View.VISIBLE);
		}else if("2".equals(studyStr)){
			questionView.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
			questionView.setEnabled(false);
			secondLine.setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_questions_exercise)).setText("完成练习");
			startView.setVisibility(View.GONE);
			mStudyingView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The save path is built from the id, for example 42 gives getSavePath("42.mp4"), and is
	 * passed alongside the stream URL.
	 */
	private void startPlayVido( String url) {
		isFinsh = false ;
		Intent intent = new Intent(LessionInfoActivity.this,VideoPlayerAct.class);
		String savePath=HttpManager.getSavePath(lessionId+".mp4");
		intent.putExtra("path", savePath);
		intent.putExtra("lessionId", lessionId);
		intent.putExtra("url", url); 
		startActivity(intent);
	}

	private void requestOperatorFavorite() {
		// The Runnable plays the heart animation chain and switches the header icon to the
		// favorited image.
		operateFavorite(Constant.FAVORITE_0_STORE, Constant.TYPE_COURSE, lessionId, new Runnable() {
			@Override
			public void run() {
				heartView.startAnimation(heart_0);
				setHeadRightImage(R.drawable.nav_collection_click);
			}
		});
	}

	/**
	 * A status of -160011 shows the server message, sleeps 1.5 s on the worker so the toast is
	 * seen, then closes via finishHandler. Otherwise, when logged in, favorite and study-status
	 * requests follow, and study status calls setView. When logged out, setView runs directly.
	 */
	private void requestLessionInfo() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			new Thread() {
				@Override
				public void run() {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map data = TyuRemoteDateAgent.doGetCourseInfo(lessionId, requestInfo);  
					if(requestInfo!=null && requestInfo.status == -160011){
						DialogManager.getInstance().dissMissProgressDialog();
						Message msg = new Message();
						msg.obj = requestInfo.message;
						toastHandler.sendMessage(msg);
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						finishHandler.sendMessage(new Message());
					}else{
						checkRequestStatus(requestInfo, 2);
						runOnUiThread(new Runnable() { 
							@Override
							public void run() {
								if (data != null) {
									mLayout.setVisibility(View.VISIBLE);
									mLessionInfo = data;
									
									if(BaseApplication.isLogin && mLessionInfo!=null){
										requestIsFavorite(Constant.TYPE_COURSE,lessionId);
										//加上判断刷新课程简介页面 和 课后练习 所需的study
										requestStudyStatus();
									}else{
										setView();
									}
								}
								// Sent even when data is null, delayed 500 ms after the UI update
								// is posted.
								baseHandler.sendEmptyMessageDelayed(0, 500);
							}
						});
					}
				}
			}.start();
		}
	}
	
	
	private Handler finishHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			finish();
		};
	};
	
	
	/**
	 * Stores the fetched status, or "0" when it is missing, into mLessionInfo before setView. A
	 * status of 1 or 2 also requests course URLs without a progress dialog.
	 */
	private void requestStudyStatus() {
		if (!HttpManager.checkOrToShowNoConnectToast()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				TYUStatusInfo requestInfo = new TYUStatusInfo();
				final Map data = TyuRemoteDateAgent.doGetCourseStudyStatus(lessionId, requestInfo);
				checkRequestStatus(requestInfo, 2);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (data != null) {
							String studyStaus = TyuDataBinder.TyuCourseStudyStausBinder.getStudyStatus(data); 
							if(!StringUtil.isNullOrEmpty(studyStaus)){
								study = studyStaus ;
								if ("2".equals(study) || "1".equals(study)) {
									//学习中或已完成，获取课程地址
									requestLessionStart(false);
								}
								mLessionInfo.put("study", studyStaus);
							}else{
								mLessionInfo.put("study", "0");
							}
						}else{
							mLessionInfo.put("study", "0");
						}
						setView();
					}
				});
			}
		}.start();
	}
	
	
	/**
	 * Skipped when not logged in. On a response, it updates the header icon and stores is_favorite
	 * as 1 or 0.
	 */
	public void requestIsFavorite(final int type_id, final int el_id) {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			if (!BaseApplication.isLogin ) {
				LogGloble.i(TAG, "requestIsFavorite failed because user is not login");
			}else {
				new Thread() {
					@Override
					public void run() {
						TYUStatusInfo requestInfo = new TYUStatusInfo();
						final Map data = TyuRemoteDateAgent.doIsFavorite(type_id, el_id,requestInfo);
						checkRequestStatus(requestInfo, 2);
						if(data!=null){//1: 已收藏 0:取消收藏
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									boolean isFavorited = TyuDataBinder.TyuFavoriteBinder.getIsFavorite(data);
									setFavoriteView(isFavorited);
									if (isFavorited) {
										mLessionInfo.put("is_favorite", 1);
									}else {
										mLessionInfo.put("is_favorite", 0);
									}
								}
							});
						}
					}
				}.start();
			}
		} 
	}

	/**
	 * When isFirst is true, a progress dialog is shown and baseHandler message 0 is sent at the
	 * end. On success, study is set to "1" and URLs are stored. For single-type courses,
	 * STUDY_TYPE_PDF_1 maps to "4" and STUDY_TYPE_VIDEO_2 maps to "5"; any other type passes its
	 * number through. The start button hides even when the URL map is empty.
	 */
	private void requestLessionStart(final boolean isFirst) {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			if(isFirst){
				DialogManager.getInstance().showProgressDialog(this);
			}
			new Thread() {
				@Override
				public void run() {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map data = TyuRemoteDateAgent.doStartCourseStudy(lessionId, requestInfo);
					checkRequestStatus(requestInfo, 2);
					if (data != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mLessionInfo.put("study", "1");
								
								boolean isAll=TyuDataBinder.TyuCourseInfoBinder.isAll(mLessionInfo);
								
								Map urlArray = TyuDataBinder.TyuLessionBinder.getCourseUrl(data);
								if(urlArray!=null && urlArray.size()>0){
									if (isAll) {
										videoUrl = TyuDataBinder.TyuLessionBinder.getVideoUrl(urlArray);
										pdfPath = TyuDataBinder.TyuLessionBinder.getPdfUrl(urlArray);
										setTypeAllShowView();
									}else {
										int studyType=TyuDataBinder.TyuLessionBinder.getType(data);
										String typeid=String.valueOf(studyType);
										if (Constant.STUDY_TYPE_PDF_1==studyType) {
											pdfPath=TyuDataBinder.TyuLessionBinder.getPdfUrl(urlArray);
											typeid="4";
										}else if (Constant.STUDY_TYPE_VIDEO_2==studyType) {
											typeid="5";
											videoUrl=TyuDataBinder.TyuLessionBinder.getVideoUrl(urlArray);
										}
										setTypSingleShowView(typeid);
									}
								}
								startView.setVisibility(View.GONE);
								mStudyingView.setVisibility(View.VISIBLE);
							}
						});
					}
					if(isFirst){
						baseHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
	
	private void requestLessionImageURLs(final int operateFlag) {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			LogGloble.i("LessionInfoActivity", "requestLessionImageURLs");
			new Thread() {
				@Override
				public void run() {
					// The dialog is posted to the main thread because this code runs on the worker
					// thread.
					baseHandler.post(new Runnable() {
						@Override
						public void run() {
							DialogManager.getInstance().showProgressDialog(LessionInfoActivity.this);
						}
					});
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					final List data = TyuRemoteDateAgent.doGetCourseImages(lessionId, requestInfo);
					if(requestInfo!=null && requestInfo.status == -160011){
						DialogManager.getInstance().dissMissProgressDialog();
						Message msg = new Message();
						msg.obj = requestInfo.message;
						toastHandler.sendMessage(msg);
					}else{
						checkRequestStatus(requestInfo, 2);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Caches the list both in imageUrls and under "course_img" in
								// mLessionInfo, then either queues a download or opens the viewer
								// according to operateFlag.
								if (data != null) {
									imageUrls=(ArrayList<String>) data;
									mLessionInfo.put("course_img", imageUrls);
									if (operateFlag==DOWN_PICTURES) {
										downPictureCourese();
									}else if(operateFlag ==READ_PICTURES){
										startImagesDetailsAct(imageUrls, false);
									}
								}
							}
						});
						// Sent from the worker right after the UI Runnable is posted.
						baseHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
	/**
	 * 跳转至图文课程查看页
	 * @param imageUrls
	 * @param isLocal
	 */
	 public void startImagesDetailsAct(ArrayList imageUrls,boolean isLocal){
		if (imageUrls==null || imageUrls.size()==0) {
			ToastUtil.getInstance().toastInCenter(getApplicationContext(),"获取课程失败，请稍后再试");
		}else {
			PicturesCourseActivity.actionStart(getApplicationContext(), imageUrls, isLocal,String.valueOf(lessionId));
		}
	}
	/**
	 * 结束课程，重置练习题状态
	 */
	private void requestLessionEnd() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			LogGloble.i("LessionInfoActivity", "requestLessionEnd");
			new Thread() {
				@Override
				public void run() {
					TYUStatusInfo requestInfo = new TYUStatusInfo();
					TyuRemoteDateAgent.doLessionStudyEnd(lessionId, requestInfo);  
					checkRequestStatus(requestInfo, 2);
					if(requestInfo!=null && requestInfo.status ==0 ){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								questionView.setBackgroundColor((getResources().getColor(R.color.color_4_cccccc)));
								questionView.setEnabled(false);
								secondLine.setVisibility(View.GONE);
							}
						});
					}
					baseHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}
	
	
	public void requestVideoUrl() {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			new GetCourseVideoThread().start();
		}
	}

	/**
	 * The inner Handler is built when the thread object is constructed, and requestVideoUrl does
	 * that on the main thread, so playback starts there. A null "video_url" value skips playback.
	 */
	private class GetCourseVideoThread extends Thread {
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj != null){
					String url = (String)msg.obj;
					startPlayVido(url);
				}
			}
		};
		
		@Override
		public void run() {
			baseHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().showProgressDialog(LessionInfoActivity.this);
				}
			});
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			Map<String, Object> map = TyuRemoteDateAgent.doGetCourseVideo(lessionId, requestInfo);
			// A status of -160011 shows the server message and skips both the URL and the
			// baseHandler message.
			if(requestInfo!=null && requestInfo.status == -160011){
				DialogManager.getInstance().dissMissProgressDialog();
				Message msg = new Message();
				msg.obj = requestInfo.message;
				toastHandler.sendMessage(msg);
			}else{
				checkRequestStatus(requestInfo, 2);
				if(map!=null){
					Message msg = new Message();
					msg.obj=  map.get("video_url");
					mHandler.sendMessage(msg);
				}
				baseHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Lets worker threads show server messages on the main thread.
	 */
	private Handler toastHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			ToastUtil.getInstance().toastInCenter(LessionInfoActivity.this, (String)msg.obj);
		};
	};
	
	private void runtimeLogMemory() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
		long freeMemory = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
		Log.i(TAG, "---lessioninfo0000> maxMemory=" + maxMemory + "M,totalMemory=" + totalMemory + "M,  reeMemory=  " + freeMemory + "M");
	}
	
	/**
	 * 
	 * @return true:已下载完成
	 */
	public  boolean checkIsDowned() {
		int percent=TyuOfflineCourseManager.getInstance().getCoursePercent(String.valueOf(lessionId));
		return percent==100;
	}
}
