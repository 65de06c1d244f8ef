/*
 * Base for the multi-select delete lists: rows sit in _data, checked rows in _checked, and the
 * optional selectAllTextView is kept in step with whether every row is checked. Subclasses build
 * rows in getView, wire each checkbox through DelAdapterOnCheckBoxChange, let a row click toggle
 * the box through DelAdatperClickView, and report the ids to delete through getDelIds.
 */
package com.quatanor.shangke.biz.myCenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DeleteAdapter extends BaseAdapter {
	protected static final String SELECT_ALL_TEXT = "全选";
	protected static final String CANCEL_ALL_TEXT = "取消";
	protected List<Map<String, Object>> _data;
	protected List<Map<String, Object>> _checked;
	protected Context _context;
	public TextView selectAllTextView;
	
	
	public DeleteAdapter(Context context) {
		super();
		_context = context;
		_data = new ArrayList<Map<String, Object>>();
		_checked = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Replaces the rows but keeps _checked, so the label is recomputed: 3 of 3 checked, then 5 new
	 * rows, gives SELECT_ALL_TEXT.
	 */
	public void setData(List<Map<String, Object>> data) {
		_data.clear();
		_data.addAll(data);
		setSelectText();
	}
	
	
	protected void setSelectText(){
		if(selectAllTextView!=null){
			if(_checked.size()==_data.size()){
				selectAllTextView.setText(CANCEL_ALL_TEXT);
			}else{
				selectAllTextView.setText(SELECT_ALL_TEXT);
			}
		}
	}

	public void delSelect() {
	    _data.removeAll(_checked);
		resetCheck();
	}

	public void resetCheck() {
		_checked.clear();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void selectAll(){
		
		// Toggles by size: 2 of 5 checked selects all 5, and 5 of 5 clears all; with no rows, 0
		// equals 0, so it clears and shows CANCEL_ALL_TEXT.
		if(_checked.size()!=_data.size()){
			_checked.clear();
			_checked.addAll(_data);
		}else{
			_checked.clear();
		}
		
		setSelectText();
		
		notifyDataSetChanged();
	}

	public abstract List<String> getDelIds();

	protected class DelAdapterOnCheckBoxChange implements
			CompoundButton.OnCheckedChangeListener {

		Map<String, Object> map;

		public DelAdapterOnCheckBoxChange(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Maps are matched by equality, so the index check keeps one entry per equal map, and
			// remove drops the first equal one.
			if (isChecked) {
				int index = _checked.indexOf(map);
				if (index == -1) {
					_checked.add(map);
				}
			} else {
				_checked.remove(map);
			}
			setSelectText();
		}
	}

	protected class DelAdatperClickView implements View.OnClickListener {
		protected CheckBox cb;

		public DelAdatperClickView(CheckBox cb) {
			this.cb = cb;
		}

		@Override
		public void onClick(View v) {
			// Flipping the box fires its change listener, so a row click and a direct tap update
			// _checked the same way.
			boolean checked = !cb.isChecked();
			cb.setChecked(checked);
		}
	}

}
