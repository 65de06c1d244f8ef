/*
 * Shows the user's credit history as a paged pull-to-refresh list. An anonymous
 * PullToRefreshListViewControler fetches pages through TyuRemoteDateAgent.doGetUserCredit and
 * appends each result to the shared data list, which CreditAdapter renders. Pulling down clears
 * data and returns to page 1; pulling up asks Util for the next page based on the rows already
 * held.
 */
package com.quatanor.shangke.biz.myCenter.myData;

import android.os.Bundle;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.constant.Constant;
import com.quatanor.shangke.lib.model.PullToRefreshListViewControler;
import com.quatanor.shangke.lib.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class CreditActivity extends BizBaseActivity {

    private CreditAdapter adapter;
    private PullToRefreshListViewControler pullList;
    private List<Map<String, Object>> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_goldbean);
        setHeadTitle("剩余商豆");

        pullList = new PullToRefreshListViewControler(this, R.id.my_shangke_prgv) {

            @Override
            protected void setData(Object obj) {
                // A null result is treated as an empty page, so the append and refresh-complete
                // steps still run.
                List<Map<String, Object>> list;
                if (obj != null) {
                    list = (List<Map<String, Object>>) obj;
                } else {
                    list = new ArrayList<Map<String, Object>>();
                }
                data.addAll(list);

                adapter.setData(data);
                adapter.notifyDataSetChanged();
                pullList.onRefreshComplete();

                // The no-more-data view is only considered when at least one row is held.
                if (data.size() > 0) {
                    checkAndShowListViewNoMoreDataView(data.size(), page, pullListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            protected List<Map<String, Object>> getData(TYUStatusInfo requestInfo) {
                return TyuRemoteDateAgent.doGetUserCredit(page, Constant.PAGE_SIZES, requestInfo);
            }

            @Override
            public void downToRefresh() {
                // Clearing before page is reset to 1 stops a refresh from appending page 1 onto
                // the old rows.
                data.clear();
                dismissNoMoreDataView(pullList.getPullList(), PullToRefreshBase.Mode.BOTH, adapter);

                page = 1;
                pullList.setAdapter(adapter);
                pullList.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void upToRefresh() {
                super.upToRefresh();

                page = Util.getNextRequestPage(data);
            }
        };
        pullList.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new CreditAdapter(this);
        pullList.setAdapter(adapter);
        // data and adapter are assigned here, after the controller is built but before
        // loadURLData, because setData and downToRefresh dereference both fields.
        data = new ArrayList<Map<String, Object>>();
        adapter.setData(data);

        pullList.loadURLData();
    }
}
