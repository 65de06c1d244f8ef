/*
 * Fills a list of read entries, showing each row's title and the date part of its creation time.
 * Tapping a row opens LessionReadActivity at that row's position. Rows are reused through a
 * ViewHolder kept in the view tag, and each bound row's height is recorded through the inherited
 * addHeightCache.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;

import java.util.List;
import java.util.Map;

import tyu.common.adpter.TyuHeightCacheAdpter;
import tyu.model.TyuDataBinder;

public class LessionReadAdapter extends TyuHeightCacheAdpter {

	/**
	 * Held by reference; setData swaps in a new list without refreshing any view.
	 */
	private List<Map<String, Object>> mData;
	private Context mContext;
	protected static final String TAG = "LessionReadAdapter";

	public LessionReadAdapter(Context context, List<Map<String, Object>> mDatas) {
		mContext = context;
		mData = mDatas;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_read_list, null);
			holder.layoutView = convertView.findViewById(R.id.layout);
			holder.readTitle = (TextView) convertView.findViewById(R.id.tv_read_title);
			holder.readTime = (TextView) convertView.findViewById(R.id.tv_read_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> lessionData = mData.get(position);
		int readId = TyuDataBinder.TyuReadBinder.getReadId(lessionData);
		String readName = TyuDataBinder.TyuReadBinder.getTitle(lessionData);
		String updateTime = TyuDataBinder.TyuReadBinder.getCreateTime(lessionData);
		if (updateTime != null) {
			// Keeps the text before the first space; text with no space stays whole, and null
			// stays null, which leaves the field empty.
			updateTime = updateTime.split(" ")[0];
		}
		holder.layoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a reused row opens the position it
				// now shows; that position is looked up in FavoritService's read list.
				LessionReadActivity.actionStart(mContext, position);
			}
		});
		// Tags the click area with the row's data map.
		holder.layoutView.setTag(lessionData);
		holder.readTitle.setText(readName);
		holder.readTime.setText(updateTime);

		// Records the height after the texts are set, so it reflects this row's content.
		super.addHeightCache(convertView, position);
		convertView.setVisibility(View.GONE);
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}
	public void setData(List<Map<String, Object>> lessions) {
		mData = lessions;
	}

	private class ViewHolder {
		private View layoutView;// 点击区域
		private TextView readTitle;// 课程标题
		private TextView readTime; // 课程时间
	}
}
