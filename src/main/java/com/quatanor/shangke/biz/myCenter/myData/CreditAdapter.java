/*
 * Binds one credit record map per row into adapter_goldbean, reusing inflated rows through a
 * ViewHolder kept in the view tag.
 */
package com.quatanor.shangke.biz.myCenter.myData;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.myCenter.adapter.DeleteAdapter;

import java.util.List;
import java.util.Map;

public class CreditAdapter extends DeleteAdapter {
    public CreditAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(_context, R.layout.adapter_goldbean, null);
            holder.goldView = (TextView) convertView.findViewById(R.id.tv1);
            holder.updategoldView = (TextView) convertView.findViewById(R.id.tv2);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv3);
            holder.timeView2 = (TextView) convertView.findViewById(R.id.tv5);
            holder.decView = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row map must hold c_credit, t_credit, ts and title as Strings, and ts must contain
        // a space, since index 1 of the split is read.
        Map<String, Object> goldData = _data.get(position);

        String c_credit = (String) goldData.get("c_credit");
        String t_credit = (String) goldData.get("t_credit");
        String[] time = ((String) goldData.get("ts")).split(" ");
        String title = (String) goldData.get("title");

        holder.goldView.setText(c_credit);
        // Any amount containing a minus sign, such as "-20", is drawn in color_6_ffa633_yellow;
        // others, such as "20", use color_3_7d7d7d.
        if (c_credit.contains("-")) {
            holder.goldView.setTextColor(_context.getResources().getColor(R.color.color_6_ffa633_yellow));
        } else {
            holder.goldView.setTextColor(_context.getResources().getColor(R.color.color_3_7d7d7d));
        }
        holder.updategoldView.setText(t_credit);
        // A ts of "A B" puts A on tv3 and B on tv5; with more spaces, only the first two parts are
        // shown.
        holder.timeView.setText(time[0]);
        holder.timeView2.setText(time[1]);
        holder.decView.setText(title);
        return convertView;
    }

    private class ViewHolder {
        private TextView goldView;
        private TextView updategoldView;
        private TextView timeView;
        private TextView timeView2;
        private TextView decView;
    }

    @Override
    public List<String> getDelIds() {
        return null;
    }

}
