/*
 * Runs a keyword search screen over three result types (lessons, specials and reads), shown one at
 * a time in a pull-to-refresh list. The search button or a type switch calls newSearch. It clears
 * all three result lists, binds the adapter for the current searchId and starts the matching
 * request thread. Pulling up later asks for the next page of that same type. Each thread fetches
 * one page off the UI thread using the keyword and the shared currentPage, then hands the response
 * map to a Handler made on the UI thread. That Handler appends the rows, updates the count and the
 * empty hint, and stops paging once every counted row is loaded.
 */
package com.quatanor.shangke.biz.mysk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.SearchLessonAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.SearchReadAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.SearchSpecialAdapter;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class SearchView extends BizBaseActivity {
	
	/**
	 * Divider height in pixels, set on the list only for read results; course and special results
	 * get a divider height of 0 in newSearch.
	 */
	private static final int SEARCH_READ_DIVIDER_HEIGHT = 1;

	private static final int SEARCH_COURSE_AND_SPECIAL_DIVIDER_HEIGHT = 5;

	private TextView searchTextTv;

	/**
	 * Header button whose t_0_tv shows the current type label; clicking it opens or closes
	 * buttonGroup.
	 */
	public LinearLayout switchButton0;

	public LinearLayout switchButton1_course;

	public LinearLayout switchButton2_special;

	public LinearLayout switchButton3_read;

	/**
	 * Holds the type choices; it is hidden with INVISIBLE, so it keeps its layout space, whenever
	 * a search starts or a type is picked.
	 */
	public LinearLayout buttonGroup;

	public TextView searchTypeTv;
	public TextView searchTypeTv2;

	/**
	 * Values of searchId; each one selects one data list, adapter and request thread in newSearch
	 * and requestSearchLesson.
	 */
	public static final int SEARCH_LESSON = 0;

	public static final int SEARCH_SPECIAL = 1;

	public static final int SEARCH_READ = 2;

	/**
	 * Page number sent with the next request. It is written on the UI thread and read by the
	 * worker thread in run(), so it is set before each thread starts, as newSearch and
	 * requestSearchLesson do. A value above 1 is also what lets the end-of-list footer appear.
	 */
	private int currentPage = 1;

	public int searchId = SEARCH_LESSON;
	
	
	/**
	 * Inflated once and reused: it is added below the list when paging ends after more than one
	 * page, and removed at each new search.
	 */
	private View footerView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.search_view);
		// Must follow addContentView, since injection looks up lessonSearchText and
		// pullToRefreshListView in that layout, and both are used below.
		ViewUtils.inject(this);
		
		
		goneHeadVisible();
		searchTypeButton = (TextView) findViewById(R.id.t_0_tv);
		searchTypeButton.setText("课程");
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
		
		searchTypeTv = (TextView) findViewById(R.id.search_type_tv);
		searchTypeTv2 = (TextView) findViewById(R.id.search_type_tv2);
		searchNumTv = (TextView) findViewById(R.id.search_num_tv);
		searchTextTv = (TextView) findViewById(R.id.search_text_tv);
		searchNumLL = (LinearLayout) findViewById(R.id.search_num_ll);
		finishIv = (ImageView) findViewById(R.id.finish_iv);
		finishIv.setOnClickListener(clickFinishHandle);
		firstHintLL = (LinearLayout) findViewById(R.id.first_hint_ll);
		hintLL = (LinearLayout) findViewById(R.id.search_hint_ll);
		hintLLTv = (TextView) findViewById(R.id.search_hint_ll_tv);

		// These three lists are created once and afterwards only cleared and refilled, so each
		// adapter is handed the same list object every time.
		lessonData = new ArrayList<Map<String, Object>>();
		readData = new ArrayList<Map<String, Object>>();
		collectData = new ArrayList<Map<String, Object>>();

		lessonAdapter = new SearchLessonAdapter(this);

		readAdapter = new SearchReadAdapter(this);
		collectAdapter = new SearchSpecialAdapter(this);

		// 上拉加载更多
		pullToRefreshListView.setAdapter(lessonAdapter);

		// Only pull-up is enabled, to fetch the next page; the pull-down callback is empty. Paging
		// switches the mode to DISABLED once all results are in, and newSearch switches it back.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page of whichever type searchId names at the moment of the pull.
				requestSearchLesson();
			}
		});

		// 按钮部分的事件监听
		switchButton0 = (LinearLayout) findViewById(R.id.switch_button_0);
		switchButton1_course = (LinearLayout) findViewById(R.id.switch_button_1);
		switchButton2_special = (LinearLayout) findViewById(R.id.switch_button_2);
		switchButton3_read = (LinearLayout) findViewById(R.id.switch_button_3);
		buttonGroup = (LinearLayout) findViewById(R.id.button_group);

		// One listener serves all of these views and dispatches on the clicked view's id.
		SwitchButtonHandle sbh = new SwitchButtonHandle(this);
		switchButton0.setOnClickListener(sbh);
		switchButton1_course.setOnClickListener(sbh);
		switchButton2_special.setOnClickListener(sbh);
		switchButton3_read.setOnClickListener(sbh);
		buttonGroup.setOnClickListener(sbh);
	}

	private View.OnClickListener clickFinishHandle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchView.this.finish();
		}
	};

	private ImageView finishIv;

	private LinearLayout firstHintLL;
	private LinearLayout hintLL;
	private TextView hintLLTv;
	
	/**
	 * Switches between the no-results hint and the count row plus list, based on the rows loaded
	 * so far for the current type. On zero rows the hint repeats the keyword and the current type
	 * label, and both the count row and the list are hidden.
	 */
	private void setPage(int dataSize) {
		//如果条数为0，显示无结果提示
		if(dataSize == 0){
			hintLL.setVisibility(View.VISIBLE);
			hintLLTv.setText(lessonSearchText.getText().toString());
			searchTypeTv2.setText(searchTypeButton.getText().toString());
			
			searchNumLL.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
		}else{
			hintLL.setVisibility(View.GONE);
			
			searchNumLL.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
		
	}

	/** 请求当前搜索类型的下一页 */
	private void requestSearchLesson() {

		// The next page follows from the rows the current type has loaded, so a page that failed
		// or came back empty is asked for again. Page size is fixed at 20 in each request thread.
		if (searchId==SEARCH_LESSON) {// 搜索课程
			currentPage = Util.getNextRequestPage(lessonData);
			requestCourses();

		} else if (searchId==SEARCH_READ) {
			currentPage = Util.getNextRequestPage(readData);
			requestReads();

		} else if (searchId==SEARCH_SPECIAL) {
			currentPage = Util.getNextRequestPage(collectData);
			requestSpecials();

		}

	}

	@ViewInject(R.id.lesson_search)
	private EditText lessonSearchText;

	@ViewInject(R.id.search_course)
	private PullToRefreshListView pullToRefreshListView;

	private List<Map<String, Object>> lessonData;

	private List<Map<String, Object>> readData;

	private List<Map<String, Object>> collectData;

	private SearchLessonAdapter lessonAdapter;

	private SearchReadAdapter readAdapter;

	private SearchSpecialAdapter collectAdapter;

	private TextView searchTypeButton;

	/**
	 * Restarts the search from page 1 for the current searchId. All three lists are cleared, not
	 * just the active one, so rows from the previous keyword are dropped for every type.
	 */
	public void newSearch() {
		currentPage = 1;
		lessonData.clear();
		lessonAdapter.setData(lessonData);
		readData.clear();
		readAdapter.setData(readData);
		collectData.clear();
		collectAdapter.setData(collectData);
		// Undoes the DISABLED mode and the footer that a finished earlier search may have left, so
		// pull-up paging works again.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		Util.removeFooter(pullToRefreshListView, footerView);
		
		
		
		// Trimmed the same way each request thread trims the field when it reads it for the
		// request.
		String searchKeyword = lessonSearchText.getText().toString().trim();
		ListView lv = pullToRefreshListView.getRefreshableView();
		
		searchTextTv.setText(searchKeyword);
		// The adapter is rebound before the request, so the list shows the emptied data while the
		// first page loads.
		if(searchId==SEARCH_LESSON){
			
			pullToRefreshListView.setAdapter(lessonAdapter);
			lessonAdapter.notifyDataSetChanged();
			lv.setDividerHeight(0);
			
			requestCourses();
			
		}else if(searchId==SEARCH_SPECIAL){
			
			pullToRefreshListView.setAdapter(collectAdapter);
			collectAdapter.notifyDataSetChanged();
			lv.setDividerHeight(0);
			
			requestSpecials();
			
		}else if(searchId==SEARCH_READ){
			
			pullToRefreshListView.setAdapter(readAdapter);
			readAdapter.notifyDataSetChanged();
			lv.setDividerHeight(SEARCH_READ_DIVIDER_HEIGHT);
			
			requestReads();
			
		}
		
		
	}
	
	private LinearLayout searchNumLL;
	private TextView searchNumTv;

	@OnClick(R.id.search_button)
	public void queryBtnClick(View view) {

		// Closes the type choices first. A blank or whitespace-only keyword is then rejected with
		// a toast; otherwise the first-visit hint is hidden and a fresh search starts.
		buttonGroup.setVisibility(View.INVISIBLE);
	
		if (StringUtil.isNullOrEmpty(lessonSearchText.getText().toString()
				.trim())) {
			ToastUtil.getInstance().toastInCenter(this, "搜索关键字不能为空");
		} else {
			firstHintLL.setVisibility(View.GONE);
			//刷新新的搜索
			newSearch();
		}
	}

	/**
	 * 切换搜索类型得到信息
	 */
	public void changeButtonSearch() {

		// A type switch re-searches only when a keyword is present. With a blank box it just
		// changes searchId and the label, and the next search uses the new type.
		if (!StringUtil.isNullOrEmpty(lessonSearchText.getText().toString()
				.trim())) {

			firstHintLL.setVisibility(View.GONE);
			newSearch();

		}

	}

	/**
	 * 切换搜索类型得到信息
	 */
	private class SwitchButtonHandle implements View.OnClickListener {
		private SearchView searchView;

		public static final String COURSE_STRING = "课程";

		public static final String SPECIAL_STRING = "专题";

		public static final String READ_STRING = "读刻";

		public SwitchButtonHandle(SearchView sv) {
			this.searchView = sv;
		}

		@Override
		public void onClick(View v) {
			// switchButton0 only opens or closes the choice group. Each choice sets searchId,
			// writes its label into switchButton0's t_0_tv, closes the group and re-runs the
			// search.
			if (v.getId() == searchView.switchButton0.getId()) {

				if (searchView.buttonGroup.getVisibility() == View.VISIBLE) {

					searchView.buttonGroup.setVisibility(View.INVISIBLE);
				} else {
					searchView.buttonGroup.setVisibility(View.VISIBLE);
				}

				searchView.switchButton0.setVisibility(View.VISIBLE);

			} else if (v.getId() == searchView.switchButton1_course.getId()) {
				searchView.searchId = SEARCH_LESSON;

				TextView tv = (TextView) searchView.switchButton0
						.findViewById(R.id.t_0_tv);
				tv.setText(COURSE_STRING);

				searchView.buttonGroup.setVisibility(View.INVISIBLE);

				searchView.switchButton0.setVisibility(View.VISIBLE);

				searchView.changeButtonSearch();

			} else if (v.getId() == searchView.switchButton2_special.getId()) {

				searchView.searchId = SEARCH_SPECIAL;

				TextView tv = (TextView) searchView.switchButton0
						.findViewById(R.id.t_0_tv);
				tv.setText(SPECIAL_STRING);

				searchView.buttonGroup.setVisibility(View.INVISIBLE);

				searchView.switchButton0.setVisibility(View.VISIBLE);

				searchView.changeButtonSearch();

			} else if (v.getId() == searchView.switchButton3_read.getId()) {

				searchView.searchId = SEARCH_READ;

				searchView.buttonGroup.setVisibility(View.INVISIBLE);

				TextView tv = (TextView) searchView.switchButton0
						.findViewById(R.id.t_0_tv);
				tv.setText(READ_STRING);

				searchView.switchButton0.setVisibility(View.VISIBLE);

				searchView.changeButtonSearch();
			}
		}
	}

	public void requestSpecials() {
		// When the connection check fails, no thread starts, but onRefreshComplete still runs so a
		// pending pull-up indicator is released.
		if(HttpManager.checkOrToShowNoConnectToast()){
			new GetSpecialThread().start();
		}else{
			pullToRefreshListView.onRefreshComplete();
		}
		
	}

	private class GetSpecialThread extends Thread {

		/**
		 * Created when the thread object is constructed, which happens on the caller's thread (the
		 * UI thread for clicks and pulls). So handleMessage runs there and may touch views.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {

				searchTypeTv.setText("专题");
				searchTypeTv2.setText("课程");

				// A null response is treated as an empty page with a count of 0. Otherwise the map
				// supplies the rows under "list" and the total under "count", and a missing list
				// becomes empty.
				Map<String, Object> response = (Map<String, Object>) msg.obj;
				List<Map<String, Object>> titlesList = null;
				int countNum=0;
				if (response != null) {
					titlesList = (List<Map<String, Object>>) response
							.get("list");
					if (titlesList == null) {
						titlesList = new ArrayList<Map<String, Object>>();
					}
					countNum = TyuDataBinder.Object2Int(response.get("count"));
					searchNumTv.setText(countNum+"");
				} else {
					titlesList = new ArrayList<Map<String, Object>>();
				}

				// Rows are appended, so the list grows page by page until newSearch clears it.
				collectData.addAll(titlesList);

				collectAdapter.setData(collectData);
				collectAdapter.notifyDataSetChanged();
				
				pullToRefreshListView.onRefreshComplete();
				
				setPage(collectData.size());
				// Stops paging once the loaded rows equal the total. Example: a total of 3 and a
				// first page of 3 rows gives 3 == 3, so pull-up is disabled, and with currentPage
				// at 1 no footer is added. A null response gives 0 rows against a count of 0,
				// which also disables paging while setPage shows the empty hint.
				if(collectData.size()==countNum){
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					if(currentPage>1){
						Util.addFooter(pullToRefreshListView,footerView);
					}
					
				}
				
				
			}
		};

		@Override
		public void run() {

			// The progress dialog has to be shown on the UI thread, so it is posted to baseHandler
			// rather than called from this worker thread.
			baseHandler.post(new Runnable() {
				public void run() {
					DialogManager.getInstance().showProgressDialog(
							SearchView.this);
				}
			});

			TYUStatusInfo statusInfo = new TYUStatusInfo();
			// The keyword is read again here, on the worker thread, when the request is made
			// rather than when it was queued.
			String searchKeyword = lessonSearchText.getText().toString().trim();
			Map<String, Object> response = TyuRemoteDateAgent.doSearchCollect(searchKeyword,
					currentPage, Constant.PAGE_SIZES, statusInfo);
			// The status object filled in by the request is handed to the base class check before
			// the result is delivered.
			SearchView.this.checkRequestStatus(statusInfo, 2);
			Message msg = new Message();
			msg.obj = response;
			// The result is queued to the UI-thread handler first; the empty message to
			// baseHandler is queued after it.
			mHandler.sendMessage(msg);
			baseHandler.sendEmptyMessage(0);
		}
	}

	public void requestReads() {

		if(HttpManager.checkOrToShowNoConnectToast()){
			new GetReadThread().start();
		}else{
			pullToRefreshListView.onRefreshComplete();
		}

	}

	private class GetReadThread extends Thread {
		/**
		 * Same flow as the special handler, but it fills readData and sets only the first type
		 * label.
		 */
		private Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {

				searchTypeTv.setText("读刻");

				Map<String, Object> response = (Map<String, Object>) msg.obj;
				List<Map<String, Object>> titlesList = null;
				int countNum=0;
				if (response != null) {
					titlesList = (List<Map<String, Object>>) response
							.get("list");
					if (titlesList == null) {
						titlesList = new ArrayList<Map<String, Object>>();
					}
					countNum = TyuDataBinder.Object2Int(response.get("count"));
					searchNumTv.setText(countNum+"");
					
				} else {
					titlesList = new ArrayList<Map<String, Object>>();
				}

				// Appends this page to the read rows kept across pulls for the current keyword.
				readData.addAll(titlesList);
				
				readAdapter.setData(readData);
				readAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				
				
				setPage(readData.size());
				// Same end-of-results rule as for specials, counted over readData.
				if(readData.size()==countNum){
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					if(currentPage>1){
						Util.addFooter(pullToRefreshListView,footerView);
					}
				}
			}
		};

		@Override
		public void run() {

			baseHandler.post(new Runnable() {
				public void run() {
					DialogManager.getInstance().showProgressDialog(
							SearchView.this);
				}
			});

			TYUStatusInfo statusInfo = new TYUStatusInfo();
			String searchKeyword = lessonSearchText.getText().toString().trim();
			// Uses the same currentPage and keyword rules as the other threads, but calls the read
			// search.
			Map<String, Object> response = TyuRemoteDateAgent.doSearchRead(searchKeyword,
					currentPage, Constant.PAGE_SIZES, statusInfo);
			SearchView.this.checkRequestStatus(statusInfo, 2);
			Message msg = new Message();
			msg.obj = response;
			mHandler.sendMessage(msg);
			baseHandler.sendEmptyMessage(0);
		}
	}

	
	/**
	 * Same gate as the other request methods: start a course thread, or just end the refresh
	 * indicator when the check fails.
	 */
	public void requestCourses() {
		if(HttpManager.checkOrToShowNoConnectToast()){
			new GetCourseThread().start();
		}else{
			pullToRefreshListView.onRefreshComplete();
		}
	}

	private class GetCourseThread extends Thread {

		/**
		 * Bound to the constructing thread's looper like the other handlers, so this runs on the
		 * UI thread.
		 */
		private Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {

				searchTypeTv.setText("课程");

				Map<String, Object> response = (Map<String, Object>) msg.obj;
				List<Map<String, Object>> titlesList = null;
				int countNum = 0;
				if (response != null) {
					titlesList = (List<Map<String, Object>>) response
							.get("list");
					if (titlesList == null) {
						titlesList = new ArrayList<Map<String, Object>>();
					}

					countNum = TyuDataBinder
							.Object2Int(response.get("count"));

					searchNumTv.setText(countNum + "");
				} else {
					titlesList = new ArrayList<Map<String, Object>>();
				}

				// Appends this page to lessonData, which the pull-up path also uses to work out
				// the next page.
				lessonData.addAll(titlesList);
				lessonAdapter.setData(lessonData);
				lessonAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				
				setPage(lessonData.size());
				// Paging ends when the loaded lessons reach the reported total. The footer is
				// added only if more than one page was requested.
				if (lessonData.size() == countNum) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					if(currentPage>1){
						Util.addFooter(pullToRefreshListView,footerView);
					}
				}
			}
		};

		@Override
		public void run() {

			// Shows the progress dialog through the UI thread before the blocking request below.
			baseHandler.post(new Runnable() {
				public void run() {
					DialogManager.getInstance().showProgressDialog(
							SearchView.this);
				}
			});

			TYUStatusInfo statusInfo = new TYUStatusInfo();
			String searchKeyword = lessonSearchText.getText().toString().trim();
			// Blocking call on this worker thread; the response map, possibly null, is passed on
			// to mHandler unchanged.
			Map<String, Object> response = TyuRemoteDateAgent.doSearchCourse(searchKeyword,
					currentPage, Constant.PAGE_SIZES, statusInfo);
			SearchView.this.checkRequestStatus(statusInfo, 2);
			Message msg = new Message();
			msg.obj = response;
			mHandler.sendMessage(msg);
			baseHandler.sendEmptyMessage(0);
		}
	}

}
