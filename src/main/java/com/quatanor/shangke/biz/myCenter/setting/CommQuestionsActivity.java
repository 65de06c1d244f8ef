/*
 * Shows a paged list of common questions fetched with TyuRemoteDateAgent.doGetHelp. An anonymous
 * PullToRefreshListViewControler supplies each page in getData and receives it in setData, which
 * appends it to questionData and pushes the list to the adapter. Pulling from the end recomputes
 * the page number from the items already loaded. The adapter is created and attached before
 * loadURLData, because setData uses questionAdapter.
 */
package com.quatanor.shangke.biz.myCenter.setting;

import android.os.Bundle;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.CommQuestionsAdapter;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.model.PullToRefreshListViewControler;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class CommQuestionsActivity extends BizBaseActivity 
{

	private List<Map<String, Object>> questionData;
	private PullToRefreshListViewControler questionPullList;
	private CommQuestionsAdapter questionAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addContentView(R.layout.comm_question_act);
		setHeadTitle("常见问题");
		ViewUtils.inject(this,findViewById(R.id.biz_content));
		questionData = new ArrayList<Map<String,Object>>();
		questionPullList = new PullToRefreshListViewControler(this, R.id.question_pull_list) {
			
			@Override
			protected void setData(Object obj) 
			{
				List<Map<String, Object>> listData = null;
				// A null result, such as when offline, becomes an empty list, so nothing is
				// appended and the loaded items stay.
				if (obj != null)
				{
					listData = (List<Map<String, Object>>) obj;
				}else
				{
					listData = new ArrayList<Map<String, Object>>();
				}
				// Pages accumulate; questionData is never cleared, so each page is added to the
				// earlier ones.
				questionData.addAll(listData);
				questionAdapter.setData(questionData);
				questionAdapter.notifyDataSetChanged();
				
				questionPullList.onRefreshComplete();
				// The no-more-data check runs only when something is loaded, using the
				// controller's page and pullListView, and switches the list to Mode.DISABLED.
				if (questionData.size() > 0)
				{
					checkAndShowListViewNoMoreDataView(questionData.size(), page, pullListView, PullToRefreshBase.Mode.DISABLED);
				}
			}
			
			@Override
			protected List<Map<String, Object>> getData(TYUStatusInfo requestInfo)
			{
				// Offline returns null without a request, and setData treats that as an empty
				// page.
				if (!HttpManager.checkOrToShowNoConnectToast())
					return null;
				return TyuRemoteDateAgent.doGetHelp(page, Constant.PAGE_SIZES, requestInfo);
			}
			
			public void upToRefresh()
			{
				// super runs first, then page is recomputed from the item count; getData reads
				// page for the next request.
				super.upToRefresh();
				page = Util.getNextRequestPage(questionData);
			};
		};
		// Only pulling up from the end triggers loading; there is no pull-down refresh.
		questionPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		questionAdapter = new CommQuestionsAdapter(this);
		questionPullList.setAdapter(questionAdapter);
		questionPullList.loadURLData();
	}
}
