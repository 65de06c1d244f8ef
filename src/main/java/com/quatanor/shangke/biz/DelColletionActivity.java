package com.quatanor.shangke.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.DelOfflineLineCourseAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.DeleteAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMDelCourseAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMDelReadAdapter;
import com.quatanor.shangke.biz.myCenter.adapter.LCMDelSpecialAdapter;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.model.PullToRefreshListViewControler;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.TyuOfflineCourseManager;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * 删除列表界面
 * index 0 离线课程，1 收藏的课程，2 收藏的专题，3 收藏的阅读。
 * The calling screens reload their own lists in onRestart, so deleted rows are gone there too.
 */
public class DelColletionActivity extends BizBaseActivity {

	private static final String INDEX = "index";
	private static final int OFFLINE_INDEX = 0;
	private static final String[] TITLES = { "离线学习", "收藏的课程", "收藏的专题", "收藏的阅读" };

	private int index;
	private DeleteAdapter adapter;
	private PullToRefreshListViewControler listControler;
	/**
	 * Every loaded page is appended here; the adapter copies it in setData.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	public static void startActivity(Activity activity, int index) {
		Intent intent = new Intent(activity, DelColletionActivity.class);
		intent.putExtra(INDEX, index);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.del_collection_act);
		index = getIntent().getIntExtra(INDEX, OFFLINE_INDEX);
		setHeadTitle(TITLES[index]);

		listControler = new PullToRefreshListViewControler(this, R.id.del_pull_list) {

			@Override
			protected List<Map<String, Object>> getData(TYUStatusInfo requestInfo) {
				// 每页 20 条
				if (index == 1) {
					return TyuRemoteDateAgent.doGetFavoriteCourse(page, Constant.PAGE_SIZES, requestInfo);
				} else if (index == 2) {
					return TyuRemoteDateAgent.doGetFavoriteCollect(page, Constant.PAGE_SIZES, requestInfo);
				}
				return TyuRemoteDateAgent.doGetFavoriteRead(page, Constant.PAGE_SIZES, requestInfo);
			}

			@Override
			protected void setData(Object obj) {
				// A null result is treated as an empty page.
				if (obj != null) {
					listData.addAll((List<Map<String, Object>>) obj);
				}
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
				onRefreshComplete();
				if (listData.size() > 0) {
					checkAndShowListViewNoMoreDataView(listData.size(), page, pullListView, PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

			@Override
			public void upToRefresh() {
				page = Util.getNextRequestPage(listData);
			}

			@Override
			public void downToRefresh() {
				page = 1;
				listData.clear();
				dismissNoMoreDataView(pullListView, PullToRefreshBase.Mode.BOTH, adapter);
			}
		};

		if (index == 1) {
			adapter = new LCMDelCourseAdapter(this);
		} else if (index == 2) {
			adapter = new LCMDelSpecialAdapter(this);
		} else if (index == 3) {
			adapter = new LCMDelReadAdapter(this);
		} else {
			adapter = new DelOfflineLineCourseAdapter(this);
		}
		// The adapter must be set before loading, because setData uses it.
		listControler.setAdapter(adapter);

		TextView selectAllTv = (TextView) findViewById(R.id.del_select_all_tv);
		adapter.selectAllTextView = selectAllTv;
		selectAllTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.selectAll();
			}
		});
		findViewById(R.id.del_delete_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});

		// Offline courses are local, so pulling is off for them.
		listControler.setMode(index == OFFLINE_INDEX ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
		loadData();
	}

	private void loadData() {
		if (index == OFFLINE_INDEX) {
			listData.clear();
			listData.addAll(TyuOfflineCourseManager.getInstance().getUserOffLineCrouseData());
			adapter.setData(listData);
			adapter.notifyDataSetChanged();
		} else {
			// Reloads from page 1, as a pull down does.
			listControler.downToRefresh();
			listControler.loadURLData();
		}
	}

	private void deleteSelected() {
		List<String> ids = adapter.getDelIds();
		if (ids.size() == 0) {
			return;
		}
		if (index == OFFLINE_INDEX) {
			// The course leaves the user's list and the stored task is dropped.
			TyuOfflineCourseManager.getInstance().deleteUserOffLineCourse(ids);
			TyuOfflineCourseManager.getInstance().deleteOffLineData(ids);
			adapter.delSelect();
			loadData();
		} else if (HttpManager.checkOrToShowNoConnectToast()) {
			new DeleteFavoriteThread(ids).start();
		}
	}

	/**
	 * 批量删除收藏。The rows are removed only on status 0; the list is then reloaded, so later
	 * pages line up with the server again.
	 */
	private class DeleteFavoriteThread extends Thread {
		private List<String> favoriteIds;

		public DeleteFavoriteThread(List<String> favoriteIds) {
			this.favoriteIds = favoriteIds;
		}

		@Override
		public void run() {
			baseHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().showProgressDialog(DelColletionActivity.this);
				}
			});
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			try {
				TyuRemoteDateAgent.doOperateFavoriteBatch(favoriteIds, requestInfo);
			} catch (Exception e) {
				// A malformed reply throws here; nothing is deleted and a toast tells the user.
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = 2;
				msg.obj = "删除失败";
				baseHandler.sendMessage(msg);
			}
			checkRequestStatus(requestInfo, 2);
			baseHandler.sendEmptyMessage(0);
			if (requestInfo.status == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.delSelect();
						adapter.notifyDataSetChanged();
						loadData();
					}
				});
			}
		}
	}
}
