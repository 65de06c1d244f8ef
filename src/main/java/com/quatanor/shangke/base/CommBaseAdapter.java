package com.quatanor.shangke.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base for simple row adapters over a list of string maps. Subclasses inflate their rows with
 * inflater in getView; the list passed in is used directly, not copied.
 */
public abstract class CommBaseAdapter extends BaseAdapter {

    protected List<Map<String, String>> data;
    protected LayoutInflater inflater;

    public CommBaseAdapter(Context context, List<Map<String, String>> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
