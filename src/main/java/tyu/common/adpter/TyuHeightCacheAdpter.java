/*
 * Adapter base that keeps a list of measured item heights; as written it reports no items and no
 * views.
 */
package tyu.common.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quatanor.shangke.biz.mysk.MySkFragment;

import java.util.ArrayList;

public class TyuHeightCacheAdpter extends BaseAdapter {
	public ArrayList<Integer> heightCache = new ArrayList<Integer>();
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	
	public void addHeightCache(View convertView, int position) {
		Integer itemheight = MySkFragment.getItemViewHeight(convertView);
		// Appends only past the end, so a cached position keeps its first height; entries line up
		// with positions only when calls come in rising order without gaps.
		if (position >= heightCache.size()) {
			heightCache.add(itemheight);
		}
	}
}
