/*
 * Shows a two-tab news screen in which a radio group switches between two list views, with only
 * one visible at a time. Each switch binds a newly built adapter over the same shared row list.
 * onCreateView builds that list, lets initView inflate the layout and find the views, then calls
 * the tab listener directly so the left tab's list shows before any tap.
 */
package com.quatanor.shangke.biz.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseFragment;
import com.quatanor.shangke.biz.news.adapter.NewsCenterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCenterFragment extends BizBaseFragment {

    private ListView sit_information_lv;
    private ListView sys_info_lv;
    private NewsCenterAdapter sysNewsAdapter;
    private NewsCenterAdapter sitInfoAdapter;
    private RadioGroup rg;
    /**
     * Rows shared by both tabs, since both adapters are built over this one list.
     */
    List<Map<String, String>> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Three empty maps, so each list shows three rows.
        list = new ArrayList<Map<String, String>>();
        list.add(new HashMap<String, String>());
        list.add(new HashMap<String, String>());
        list.add(new HashMap<String, String>());
        initView();
        // Called by hand because the listener only fires on a change of selection. It must come
        // after initView, which assigns rg and the list views it uses.
        onCheckedChangeListener.onCheckedChanged(rg, R.id.tab_left);
        return mMainView;
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.tab_left:
                    // A new adapter is built on every selection, so each tab switch rebinds the
                    // list rather than reusing the earlier adapter.
                    sysNewsAdapter = new NewsCenterAdapter(getActivity(), list);
                    sys_info_lv.setVisibility(View.VISIBLE);
                    sit_information_lv.setVisibility(View.GONE);
                    sys_info_lv.setAdapter(sysNewsAdapter);
                    break;
                case R.id.tab_right:
                    sitInfoAdapter = new NewsCenterAdapter(getActivity(), list);
                    sit_information_lv.setVisibility(View.VISIBLE);
                    sys_info_lv.setVisibility(View.GONE);
                    sit_information_lv.setAdapter(sitInfoAdapter);
                    break;

                // Ids other than the two tabs leave both lists as they are.
                default:
                    break;
            }
        }
    };


    /**
     * Must run before the listener is used, because it fills the view fields the listener reads.
     */
    private void initView() {
        addContentView(R.layout.news_center_fragment);
        setHeadTitle(R.string.menu_title_news_center);
        sit_information_lv = (ListView) findViewById(R.id.sit_information_lv);
        sys_info_lv = (ListView) findViewById(R.id.sys_info_lv);
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
