/*
 * Wires a pull-to-refresh list found by view ID so that a pull in either direction runs a hook and
 * then reloads. A load runs getData on a worker thread, shows a progress dialog through the
 * activity handler, passes the result to setData on the thread that started the load, then sends
 * an empty message to the activity handler. Subclasses supply getData and setData and may override
 * the pull hooks, for example to move page.
 */
package com.quatanor.shangke.lib.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.biz.myCenter.adapter.DeleteAdapter;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;

public abstract class PullToRefreshListViewControler{
	protected PullToRefreshListView pullListView;
	private DeleteAdapter adapter;
	private BizBaseActivity bba;
	/**
	 * Starts at 1 for subclasses; nothing in this class changes it.
	 */
	protected int page = 1;
	
	/**
	 * The view with xmlID must be a PullToRefreshListView, or the cast throws ClassCastException.
	 */
	public PullToRefreshListViewControler(BizBaseActivity bba,int xmlID) {
		View view = bba.findViewById(xmlID);
		this.bba = bba;
		pullListView = (PullToRefreshListView) view;
        pullListView.setOnRefreshListener(onRefreshHandle);
	}
	
	public void onRefreshComplete(){
		pullListView.onRefreshComplete();
	}
	
	public void setAdapter(DeleteAdapter adapter){
		this.adapter = adapter;
		pullListView.setAdapter(adapter);
	}
	
	public void setMode(PullToRefreshBase.Mode mode){
		pullListView.setMode(mode);
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshHandle = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The hook runs before loadURLData, so state such as page is updated before the
			// request is made.
			downToRefresh();
			loadURLData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			upToRefresh();
			loadURLData();
		}

	};
	
	public void upToRefresh(){
		
	}
	
	public void downToRefresh(){
		
	}
	
	/**
	 * Without a connection this ends a running refresh and returns at once; nothing is loaded.
	 */
	public void loadURLData(){
        if (!HttpManager.checkOrToShowNoConnectToast()) {
            onRefreshComplete();
            return;
        }
		new Thread(){
			
			// Created while the thread object is constructed, on the thread calling loadURLData,
			// so setData runs on that thread's Looper rather than on the worker; a calling thread
			// without a Looper would throw here.
			private Handler mHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					setData(msg.obj);
				};
			};
			
		  public void run() {
			  bba.getBaseHandler().post(new Runnable() {
				
				@Override
				public void run() {
					DialogManager.getInstance().showProgressDialog(bba);
				}
            });
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			List<Map<String, Object>> data = getData(requestInfo);
			bba.checkRequestStatus(requestInfo, 2);
			Message msg = new Message();
			msg.obj = data;
			// setData is queued even when getData returns null, and the empty message to the
			// activity handler is sent right after.
			mHandler.sendMessage(msg);
			bba.getBaseHandler().sendEmptyMessage(0);
		};
		}.start();
	}
	
	protected abstract List<Map<String, Object>> getData(TYUStatusInfo requestInfo);
	
	protected abstract void setData(Object data);
	
	public void addFooterView(Context context, View noDataView) {
		// Footer and header go on the inner ListView; the context argument is not used.
		ListView refreshableView = pullListView.getRefreshableView();
		refreshableView.addFooterView(noDataView);
	}
	
	public void addHeaderView(Context context, View noDataView) {
		ListView refreshableView = pullListView.getRefreshableView();
		refreshableView.addHeaderView(noDataView);
	}

	public PullToRefreshListView getPullList() {
		return pullListView;
	}
	
}
