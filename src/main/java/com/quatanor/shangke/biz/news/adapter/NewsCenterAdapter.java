/*
 * Builds rows for the news lists from maps of strings. Each row's three text views are kept in a
 * holder stored as the view's tag, so recycled rows skip the view lookups.
 */
package com.quatanor.shangke.biz.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.CommBaseAdapter;

import java.util.List;
import java.util.Map;

public class NewsCenterAdapter extends CommBaseAdapter {

    public NewsCenterAdapter(Context context, List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means there is no recycled row, so one is inflated and its text views are
        // looked up once and cached.
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.news_center_list_iterm_view, null);
            view.setTag(vh);
            vh.news_title_tv = (TextView) view.findViewById(R.id.news_title_tv);
            vh.news_content_tv = (TextView) view.findViewById(R.id.news_content_tv);
            vh.news_time_tv = (TextView) view.findViewById(R.id.news_time_tv);
        } else {
            // Recycled rows were tagged with a holder when first inflated, so this cast holds.
            vh = (ViewHolder)view.getTag();
        }

        return view;
    }

    private class ViewHolder {
        private TextView news_title_tv;
        private TextView news_content_tv;
        private TextView news_time_tv;
    }
}
