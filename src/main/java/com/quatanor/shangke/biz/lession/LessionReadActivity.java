/*
 * Shows one read entry at a time in a pull-to-refresh pager, as a title plus a WebView of its HTML
 * content. requestReadDetail fetches an entry on a worker thread, keyed by a read id and a
 * direction (current, previous or next). Each successful load replaces the pager's pages, stores
 * the entry in readLesson and its id in id, and then asks whether it is a favorite so the header
 * icon matches. The header buttons add the shown entry to favorites, with a chained heart
 * animation, or open a share dialog. A back-to-top button appears once the page's scroll view
 * passes three screen heights. The activity starts either with a position into FavoritService's
 * read list or in single mode with an explicit id.
 */
package com.quatanor.shangke.biz.lession;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseActivity;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.base.BizBaseSAActivity;
import com.quatanor.shangke.biz.favorite.FavoritService;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.http.ShowWebImageActivity;
import com.quatanor.shangke.lib.utils.ShareManagerUmeng;
import com.quatanor.shangke.lib.widget.TestWebView;
import com.quatanor.shangke.lib.widget.cicleview.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class LessionReadActivity extends BizBaseSAActivity {
	// Holds the same text as the key seeded into the single-mode placeholder map in onCreate.
	public static final String CHECK_FAVORITE_FLAG = "is_checked_favorite";
	protected static final String TAG = "LessionReadActivity";
	// Message code that tyuHandler answers by re-checking back-top visibility for the MyScrollView
	// carried in msg.obj.
	protected static final int MSG_ALL_BACK_TOP = 1000;
	// Direction codes passed to TyuRemoteDateAgent.doGetReadInfo: the entry itself, the one before
	// it, or the one after it.
	protected static final int READ_CURRENT = 0;
	protected static final int READ_PREVIOUS = 1;
	protected static final int READ_NEXT = 2;
	private PullToRefreshViewPager mPullViewPager;
	private List<View> mLists;
	private MyPagerAdapter mAdapter;
	// Data maps kept parallel to mLists, so index i here describes pager page i; every reader
	// checks the size against the current item first.
	public List<Map<String, Object>> mDatas;
	// Read list from FavoritService, used only to turn the launch position into a read id; in
	// single mode it is replaced by one placeholder map.
	public List<Map<String, Object>> mLessionReads;
	public int position;
	public boolean isSingle = false;
	private int mPage = 1;
	// Read id of the entry now shown; it anchors previous/next requests and is overwritten from
	// each loaded entry.
	private int id;
	private ImageButton ib_back_top;
	private View heartView;
	private Animation heart_1;
	private Animation heart_2;
	private Animation heart_0;
	// Data map of the most recently loaded entry; instantiateItem reads its content and
	// requestIsFavorite writes "is_favorite" into it.
	private Map<String, Object> readLesson;
	// Created with the activity, so its messages run on the main thread, where the back-top button
	// may be changed.
	final Handler tyuHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ALL_BACK_TOP) {
				MyScrollView scrollView = (MyScrollView) msg.obj;
				showOrDismissBackTop(scrollView);
				Log.i("showOrDismissBackTop:", "1");
			}
		}
	};
	// When heart_0 ends, this starts heart_1, and heart1Handle then starts heart_2, giving the
	// three-step animation that operateFavorite begins.
	private Animation.AnimationListener heart0Handle = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			heartView.startAnimation(heart_1);
		}
	};
	// heart_2 gets no listener in onCreate, so the chain stops after it.
	private Animation.AnimationListener heart1Handle = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			heartView.startAnimation(heart_2);

		}
	};
	// Lets the worker thread in requestReadDetail show a centered toast, taking the message text
	// from msg.obj.
	private Handler toastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ToastUtil.getInstance().toastInCenter(
					LessionReadActivity.this,
					(String) msg.obj);
		};
	};
	// Closes the activity on the main thread when the worker thread asks for it after the toast
	// delay.
	private Handler finishHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.lession_read);
		setTitle("");
		setHeadTitle("");
		// Fetched before the intent extras are read, because the position lookup below depends on
		// it.
		mLessionReads = FavoritService.getInstance().getLessionReads();
		position = getIntent().getIntExtra("position", 0);
		isSingle = getIntent().getBooleanExtra("isSingle", false);
		id = getIntent().getIntExtra("id", 0);
		ib_back_top = (ImageButton) findViewById(R.id.ib_back_top);
		setListener();
		mPullViewPager = (PullToRefreshViewPager) findViewById(R.id.pullviewpage);
		// Both pull directions are on by default; single mode turns them off further down.
		mPullViewPager.setMode(PullToRefreshBase.Mode.BOTH);
		mPullViewPager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						// Ends the pull indicator at once; the request itself runs in the
						// background and shows its own progress dialog.
						mPullViewPager.onRefreshComplete();
						// Pulling down loads the entry before the one shown, pulling up the one
						// after it, both relative to id.
						requestReadDetail(id, READ_PREVIOUS);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ViewPager> refreshView) {
						mPullViewPager.onRefreshComplete();
						requestReadDetail(id, READ_NEXT);
					}
				});
		// Created before any request, because setViewData clears and refills both lists.
		mDatas = new ArrayList<Map<String, Object>>();
		mLists = new ArrayList<View>();
		// Single mode has no list to index, so it builds a placeholder map holding the id and
		// empty fields, then loads that id directly.
		if (isSingle) {
			mPullViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
			mLessionReads = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("read_id", id);
			map.put("read_content", "");// 初始化4个key值
			map.put("read_title", "");
			map.put("is_checked_favorite", "0");

			mLessionReads.add(map);

			requestReadDetail(id, READ_CURRENT);
		} else {
			// If the list is null or too short, id keeps the "id" extra, which defaults to 0. For
			// example, position 3 with five entries takes the read id of the fourth map.
			if (mLessionReads != null && mLessionReads.size() > position) {
				Map<String, Object> readInfo = mLessionReads.get(position);
				id = TyuDataBinder.TyuReadBinder.getReadId(readInfo);
			}
			requestReadDetail(id, READ_CURRENT);
		}
		heartView = findViewById(R.id.i_like_iv);
		heart_0 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_0);
		heart_0.setAnimationListener(heart0Handle);
		heart_1 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_1);
		heart_1.setAnimationListener(heart1Handle);
		heart_2 = AnimationUtils.loadAnimation(this, R.anim.i_like_heart_2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the current id every time the activity comes to the front; on first launch this
		// follows onCreate's own request for the same id.
		requestReadDetail(id, READ_CURRENT);
	}

	// List mode: the position must index FavoritService's read list for onCreate to resolve a read
	// id.
	public static void actionStart(Context context, int position) {
		Intent intent = new Intent(context, LessionReadActivity.class);
		intent.putExtra("position", position);
		context.startActivity(intent);
		runAniamtion(context);
	}

	// Single mode: the id string goes through Integer.parseInt, so non-numeric text throws
	// NumberFormatException before any activity starts.
	public static void actionStart(Context context, boolean isSingle, String id) {
		Intent intent = new Intent(context, LessionReadActivity.class);
		intent.putExtra("isSingle", isSingle);
		intent.putExtra("id", Integer.parseInt(id));
		context.startActivity(intent);
		runAniamtion(context);
	}

	// Builds the adapter once, then only swaps its view list. setAdapter runs in both branches so
	// the ViewPager rebuilds its pages from the new list, and the back-top button is then
	// re-checked for the page now current.
	private void refesh(List<View> lists) {
		if (mAdapter == null) {
			mAdapter = new MyPagerAdapter(lists);
			mPullViewPager.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.setData(lists);
			mPullViewPager.getRefreshableView().setAdapter(mAdapter);
		}
		int current = mPullViewPager.getRefreshableView().getCurrentItem();
		if (mDatas.size() > current) {
			MyScrollView scroll_view = (MyScrollView) mLists.get(current)
					.findViewById(R.id.scroll_view);
			showOrDismissBackTop(scroll_view);
		}
	}

	// Formats share_lession with the current page's title and share URL, and falls back to the
	// plain share_topbar text when no entry has loaded yet.
	private String getShareContent() {
		String shareContent;
		int current = mPullViewPager.getRefreshableView().getCurrentItem();
		if (mDatas.size() > current) {
			Map<String, Object> readBean = mDatas.get(current);
			String title = TyuDataBinder.TyuReadBinder.getTitle(readBean);
			String shareUrl = TyuDataBinder.TyuReadBinder.getShareUrl(readBean);
			shareContent = String.format(
					getText(R.string.share_lession).toString(),
					title, shareUrl);
		} else {
			shareContent = getString(R.string.share_topbar);
		}
		return shareContent;
	}

	// Returns an empty string until an entry has loaded.
	private String getShareUrl() {
		String shareUrl = "";
		int current = mPullViewPager.getRefreshableView().getCurrentItem();
		if (mDatas.size() > current) {
			Map<String, Object> readBean = mDatas.get(current);
			shareUrl = TyuDataBinder.TyuReadBinder.getShareUrl(readBean);
		}
		return shareUrl;
	}

	@SuppressLint("ResourceAsColor")
	private void setViewData(List<Map<String, Object>> list) {
		mLists.clear();
		mDatas.clear();
		for (final Map<String, Object> readLesson : list) {
			String read_name = TyuDataBinder.TyuReadBinder.getTitle(readLesson);
			String read_content = TyuDataBinder.TyuReadBinder.getContent(readLesson);
			View view = LayoutInflater.from(this).inflate(
					R.layout.lession_main, null);
			TextView titleView = (TextView) view.findViewById(R.id.title);
			final TestWebView webview = (TestWebView) view
					.findViewById(R.id.webview);
			final MyScrollView scroll_view = (MyScrollView) view
					.findViewById(R.id.scroll_view);
			scroll_view
					.setOnScrollListener(new MyScrollView.OnScrollListener() {

						@Override
						public void onScroll(int scrollY) {
							// Checks at once, then drops any pending check and posts a new one 100
							// ms later. Only the last scroll event's check survives, so the final
							// position after a fling is also caught.
							showOrDismissBackTop(scroll_view);
							tyuHandler.removeMessages(MSG_ALL_BACK_TOP);
							Message msg = tyuHandler.obtainMessage();
							msg.what = LessionReadActivity.MSG_ALL_BACK_TOP;
							msg.obj = scroll_view;
							tyuHandler.sendMessageDelayed(msg, 100);

						}
					});
			// JavaScriptEnable
			webview.getSettings().setJavaScriptEnabled(true);

			titleView.setText(read_name);
			// The content is also reloaded from readLesson whenever the adapter instantiates this
			// page.
			webview.loadDataWithBaseURL("", read_content, "text/html", "UTF-8",
					null);
			// Below 4.2 every public method of the bridge, getClass() too, is open to the page's scripts.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Registered as "imagelistner", the name the script injected by
				// addImageClickListner calls.
				webview.addJavascriptInterface(new MyJavascriptInterface(this),
						"imagelistner");
			}
			webview.setWebViewClient(new MyWebViewClient());
			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					Log.v("prochange", newProgress + "");
					super.onProgressChanged(view, newProgress);
				}

			});
			// Installs a scroll listener whose callback does nothing.
			webViewScroolChangeListener(webview);
			mLists.add(view);
		}
		// Filled after the views so that data indices line up with mLists.
		mDatas.addAll(list);
		// Closes the progress dialog that requestReadDetail opened.
		DialogManager.getInstance().dissMissProgressDialog();
		refesh(mLists);
	}

	private void setListener() {
		setHeadRightImage(R.drawable.nav_collection);
		setHeadRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favoriting needs a login, and only an entry that has actually loaded at the
				// current page is used.
				if (BaseActivity.checkIsLoginOrLogin(LessionReadActivity.this)) {
					int item = mPullViewPager.getRefreshableView()
							.getCurrentItem();
					if (mDatas.size() > item) {
						Map<String, Object> readLesson = mDatas.get(item);
						operateFavorite(readLesson);
					}
				}
			}
		});
		setHeadRightImage2(R.drawable.share_bar_select);
		setHeadRightClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 友盟自带分享
				ShareManagerUmeng.shardDialog(LessionReadActivity.this,
						mController, getShareContent(), getShareUrl(), "");
			}
		});

	}

	// Passes the store request to the inherited overload; the Runnable switches the header icon,
	// marks the map with the string "1" and starts the heart chain.
	private void operateFavorite(final Map<String, Object> readLesson) {
		if (BaseActivity.checkIsLoginOrLogin(this)) {
			operateFavorite(Constant.FAVORITE_0_STORE, Constant.TYPE_READ,
					TyuDataBinder.TyuReadBinder.getReadId(readLesson), new Runnable() {

						@Override
						public void run() {
							setHeadRightImage(R.drawable.nav_collection_click);
							readLesson.put("is_favorite", "1");
							heartView.startAnimation(heart_0);
						}
					});
		}

	}

	// Does nothing without a connection. Otherwise it shows a progress dialog and fetches on a new
	// thread. Status -150015 shows the server message, waits, then finishes the activity. Status
	// -150022 shows a single-button dialog and keeps the page. Any other status is handed to
	// checkRequestStatus, and non-null data replaces the page.
	private void requestReadDetail(final int readId, final int index) {
		if (HttpManager.checkOrToShowNoConnectToast()) {
			DialogManager.getInstance().showProgressDialog(this);
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map<String, Object> data = TyuRemoteDateAgent
							.doGetReadInfo(readId, index, requestInfo);
					if (requestInfo.status == -150015) {
						DialogManager.getInstance().dissMissProgressDialog();
						Message msg = new Message();
						msg.obj = requestInfo.message;
						toastHandler.sendMessage(msg);
						// Keeps the toast on screen for 1.5 s before finishHandler closes the
						// activity.
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						finishHandler.sendMessage(new Message());

					} else {

						// Dialogs and view changes must run on the main thread, so the result is
						// handled there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if ((-150022 == requestInfo.status)) {
									DialogManager
											.getInstance()
											.showMessageDialogWithSingleButton(
													LessionReadActivity.this,
													"",
													"\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u5566",
													null);
								} else {
									checkRequestStatus(requestInfo, 2);
									if (data != null) {
										DialogManager.getInstance().dissMissProgressDialog();
										if (data != null) {
											ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
											list.add(data);
											// Set before setViewData, because instantiateItem
											// reads the page content from readLesson while the
											// pager rebuilds.
											readLesson = data;
											setViewData(list);
											// Taken from the loaded data, so the next pull moves
											// relative to the entry now shown, not the one first
											// requested.
											id = TyuDataBinder.TyuReadBinder
													.getReadId(readLesson);
											requestIsFavorite(id);
										}
									}
								}
							}
						});

						baseHandler.sendEmptyMessage(0);
					}

				}
			}.start();

		}
	}

	/*************** 是否喜欢 ******************/

	public void requestIsFavorite(final int readId) {
		// Runs only when connected and logged in. On a non-null reply it stores 1 or 0 under
		// "is_favorite" on readLesson and sets the header icon to match.
		if (HttpManager.checkOrToShowNoConnectToast() && BaseApplication.isLogin) {
			new Thread() {
				public void run() {
					final TYUStatusInfo requestInfo = new TYUStatusInfo();
					final Map<String, Object> data = TyuRemoteDateAgent.doIsFavorite(
							Constant.TYPE_READ, readId, requestInfo);
					checkRequestStatus(requestInfo, 2);
					if (data != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								boolean isFavorited = TyuDataBinder.TyuFavoriteBinder.getIsFavorite(data);
								if (readLesson != null) {
									if (isFavorited)
										readLesson.put("is_favorite", 1);
									else
										readLesson.put("is_favorite", 0);
								}
								mPullViewPager.onRefreshComplete();
								setHeadRightImage(isFavorited ? R.drawable.nav_collection_click
										: R.drawable.nav_collection);
							}
						});
					}
					baseHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	// The views come in ready-made; instantiateItem returns the view itself, which is why
	// isViewFromObject compares by identity.
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mList;

		public MyPagerAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View child, Object object) {
			return child == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// After setData installs a shorter list, the pager may destroy a position beyond its
			// end, so removal is skipped there.
			if (mList != null && mList.size() > 0 && position < mList.size()) {
				view.removeView(mList.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(mList.get(position));
			View container = mList.get(position);
			// Content comes from readLesson, not from this page's own map; these match because
			// each load supplies exactly one page.
			String read_content = TyuDataBinder.TyuReadBinder.getContent(readLesson);
			TestWebView wb = (TestWebView) container
					.findViewById(R.id.webview);
			wb.loadDataWithBaseURL("", read_content, "text/html", "UTF-8", null);
			return container;
		}

		public void setData(List<View> list) {
			mList = list;
		}

	}

	// Turns JavaScript on again at page start and finish, and on finish injects the script that
	// sends image taps to openImage.
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {// 页面加载完成
			view.getSettings().setJavaScriptEnabled(true);
			addImageClickListner(view);
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {// 页面开始加载
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * 图片点击的回调接口
	 * 
	 * 
	 */
	public class MyJavascriptInterface {
		private Context context;

		public MyJavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called by the injected page script with the tapped img element's src. It opens
		 * ShowWebImageActivity, passing the src as the "image" extra.
		 */
		@JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
			System.out.println(img);
		}

	}

	// js通信接口
	private void addImageClickListner(WebView webview) {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		webview.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  " + "    }"
				+ "  }" + "})()");
	}

	// Registers a scroll-change listener that ignores every change.
	private void webViewScroolChangeListener(TestWebView webview) {
		webview.setOnCustomScroolChangeListener(new TestWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
			}
		});
	}

	/**
	 * 滑动超过三屏时显示回到顶部按钮，否则隐藏
	 * 
	 * @param scroll_view
	 */
	public void showOrDismissBackTop(final MyScrollView scroll_view) {
		// The threshold is LayoutValue.SCREEN_HEIGHT * 3; with a height of 1920, a scrollY of 6000
		// shows the button and 5000 hides it. The click listener is attached only when the button
		// turns visible, so it scrolls the view from that call.
		final int scrollY = scroll_view.getScrollY();
		boolean isNeedShow = false;
		if (scrollY > LayoutValue.SCREEN_HEIGHT * 3) {
			isNeedShow = true;
		}

		if (isNeedShow && ib_back_top.getVisibility() != View.VISIBLE) {
			ib_back_top.setVisibility(View.VISIBLE);
			ib_back_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scroll_view.scrollTo(0, 0);
				}
			});
		}
		if (!isNeedShow && ib_back_top.getVisibility() == View.VISIBLE) {
			ib_back_top.setVisibility(View.GONE);
		}
	}
}
