/*
 * First-run guide: three coloured text pages in a ViewPager, with a finish button that shows only
 * on the last page. onCreate inflates one TextView for each entry of PAGE_BACKGROUNDS and gives it
 * the text at the same index of guide_page_texts. The views are kept in pages, which the inner
 * adapter serves directly. Pressing finish saves isNovice as false, opens MainAct and closes this
 * screen.
 */
package com.quatanor.shangke.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导界面
 * 最后一页显示完成按钮，点击后记录 isNovice 为 false 并进入主界面，以后不再显示。
 */
public class GuidePage extends Activity {

	/**
	 * The page count is the length of this array; guide_page_texts needs at least as many entries,
	 * or texts[i] throws.
	 */
	private static final int[] PAGE_BACKGROUNDS = { R.color.guide_page_one,
			R.color.guide_page_two, R.color.guide_page_three };

	private ViewPager viewPager;
	private View finishBtn;
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_page);
		viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		finishBtn = findViewById(R.id.guide_finish_btn);

		String[] texts = getResources().getStringArray(R.array.guide_page_texts);
		for (int i = 0; i < PAGE_BACKGROUNDS.length; i++) {
			TextView page = (TextView) View.inflate(this, R.layout.guide_page_item, null);
			page.setText(texts[i]);
			page.setBackgroundResource(PAGE_BACKGROUNDS[i]);
			pages.add(page);
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		// 只有最后一页显示完成按钮
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages only position 2 shows the button; the first page is not
				// reported here at start, so the starting visibility comes from the layout.
				finishBtn.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WelcomeActivity opens this page while isNovice is true or unset.
				SharedPreferencesUtil.saveValue(GuidePage.this, "isNovice", false);
				startActivity(new Intent(GuidePage.this, MainAct.class));
				finish();
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the stored view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			// The same view objects are reused; destroyItem removes a view from the container
			// before it can be added again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
