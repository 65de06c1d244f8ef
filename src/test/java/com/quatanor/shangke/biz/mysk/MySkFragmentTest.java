package com.quatanor.shangke.biz.mysk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.biz.lession.LessionSpecialInfoActivity;
import com.quatanor.shangke.biz.lession.LessonCenterFrg;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.widget.scrollviewpager.widget.indicator.AutoScrollViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.server.CourseServer;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** The home tab (MySkFragment, MainAct's first tab): banner, collection tiles, reading list, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MySkFragmentTest {

	private MainAct main;
	private ListView list;

	@Before
	public void home() {
		App.freshServer();
		main = Robolectric.buildActivity(MainAct.class).setup().get();
		list = readList().getRefreshableView();
		App.waitFor(() -> list.getAdapter().getCount() > 3 && text(R.id.tv_right_topic_title).length() > 0);
		App.idle(100);
	}

	@Test
	public void bannerTurnsByItselfAndEachPageOpensItsItem() {
		AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.view_pager);
		App.waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
		int first = pager.getCurrentItem();
		App.idle(3000);
		assertEquals((first + 1) % 3, pager.getCurrentItem());
		Map<String, String> opens = Map.of("focus1.jpg", "course 1", "focus2.jpg", "collect 1", "focus3.jpg", "read 1");
		assertEquals(opens, opened(pager));
		// it turns on to the last page, then back to the first
		App.idle(3000);
		App.idle(3000);
		assertEquals(0, pager.getCurrentItem());
		// a pull-down reloads the banner into recycled pages, each opening the item it shows
		pull(readList(), false);
		App.waitFor(App::settled);
		assertEquals(opens, opened(pager));
	}

	/** What each page of the banner opens, by the picture it shows. */
	private Map<String, String> opened(AutoScrollViewPager pager) {
		App.waitFor(() -> pager.getCurrentItem() == 1 && pager.getChildCount() == 3);
		Map<String, String> opened = new HashMap<>();
		for (int i = 0; i < 3; i++) {
			View page = pager.getChildAt(i);
			page.performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			String cls = it.getComponent().getClassName(), picture = (String) page.getTag(R.id.view_pager);
			picture = picture.substring(picture.lastIndexOf('/') + 1);
			if (cls.equals(LessionInfoActivity.class.getName())) {
				opened.put(picture, "course " + it.getStringExtra("lessionid"));
			} else if (cls.equals(LessionSpecialInfoActivity.class.getName())) {
				opened.put(picture, "collect " + it.getIntExtra("special_id", 0));
			} else if (it.getBooleanExtra("isSingle", false)) {
				opened.put(picture, "read " + it.getIntExtra("id", 0));
			}
		}
		return opened;
	}

	@Test
	public void tilesOpenTheirCollectionsAndMoreShowsTheLessonsTabCollections() {
		String left = text(R.id.tv_left_topic_title), right = text(R.id.tv_right_topic_title);
		main.findViewById(R.id.rl_left_topic_layout).performClick();
		Intent l = shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.rl_right_topic_layout).performClick();
		Intent r = shadowOf(main).getNextStartedActivity();
		assertEquals(LessionSpecialInfoActivity.class.getName(), l.getComponent().getClassName());
		assertEquals(left, l.getStringExtra("title"));
		assertEquals(right, r.getStringExtra("title"));
		// a page of two: the right tile is the next collection after the left one
		assertEquals(l.getIntExtra("special_id", 0) + 1, r.getIntExtra("special_id", 0));

		main.findViewById(R.id.rl_more_topic_layout).performClick();
		App.waitFor(() -> main.getCurrentFragment() instanceof LessonCenterFrg && main.findViewById(R.id.lesson_special) != null
				&& App.text(main.findViewById(R.id.lesson_special)).contains("新手开店30天"));
		assertTrue(((RadioButton) main.findViewById(R.id.message_station_rb)).isChecked());
	}

	@Test
	public void readingListPagesUpReloadsDownOpensRowsAndGoesBackToTop() {
		PullToRefreshListView pull = readList();
		int headers = list.getHeaderViewsCount();
		assertEquals(20, rows());
		assertEquals(Mode.BOTH, pull.getMode());
		assertEquals("年终复盘怎么做", rowText(headers).split("\n")[0]);

		// a row opens the reading screen at that position of the list
		row(headers + 2).findViewById(R.id.layout).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(2, it.getIntExtra("position", -1));
		Activity read = App.open(it);
		App.waitFor(() -> App.text(read.getWindow().getDecorView()).contains("会员复购的三个关键动作"));

		// back-to-top shows after two screens of rows and takes the list back up
		for (int i = 0; i < 20 && main.findViewById(R.id.ib_back_top).getVisibility() != View.VISIBLE; i++) {
			list.setSelection(i);
			App.idle(50);
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.ib_back_top).getVisibility());
		main.findViewById(R.id.ib_back_top).performClick();
		App.idle(100);
		assertTrue(list.getFirstVisiblePosition() < headers);
		assertEquals(View.GONE, main.findViewById(R.id.ib_back_top).getVisibility());

		// pull-up appends page 2; a short page ends paging with the "no more" footer
		int footers = list.getFooterViewsCount();
		pull(pull, true);
		App.waitFor(() -> rows() == 22);
		assertEquals(Mode.PULL_FROM_START, pull.getMode());
		assertEquals(footers + 1, list.getFooterViewsCount());
		assertEquals("选品时先看哪三个数据", rowText(headers + 21).split("\n")[0]);

		// pull-down reloads all of it: page 1 alone, paging back on, new tiles (never the same page twice)
		String left = text(R.id.tv_left_topic_title);
		pull(pull, false);
		App.waitFor(() -> rows() == 20 && !text(R.id.tv_left_topic_title).equals(left));
		assertEquals(Mode.BOTH, pull.getMode());
		assertEquals(footers, list.getFooterViewsCount());

		// a failed load leaves the rows as they are and stops the pull indicator
		CourseServer.stop();
		pull(pull, true);
		App.waitFor(() -> !pull.isRefreshing());
		assertEquals(20, rows());

		// without a connection a pull either way stops at once
		App.connection(null);
		pull(pull, false);
		assertFalse(pull.isRefreshing());
		pull(pull, true);
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void dailySignInAsksForLoginThenSignsOnceADay() {
		Map<String, Object> user = new HashMap<>();
		user.put("email", "home@example.cn");
		user.put("pwd", "secret1");
		TyuRemoteDateAgent.doRegister(user, new TYUStatusInfo());
		TextView day = (TextView) main.findViewById(R.id.day);
		assertEquals("签到领商豆", day.getText().toString());

		// logged out: the day view opens login
		day.performClick();
		LoginAct login = App.next(main);
		((EditText) login.findViewById(R.id.phone_edt)).setText("home@example.cn");
		((EditText) login.findViewById(R.id.pass_edt)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		App.waitFor(login::isFinishing);

		day.performClick();
		App.waitFor(() -> dialogText().contains("商豆"));
		assertEquals("送5商豆, 每天签到都有哦~\n已连续签到1天，明天记得再来哦\n确定\n", dialogText());
		assertEquals("已连续签到1天", day.getText().toString());

		// a second sign-in the same day is refused by the server
		day.performClick();
		App.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));

		// the next start reads the day as signed (/user/isSign)
		MainAct again = Robolectric.buildActivity(MainAct.class).setup().get();
		App.waitFor(() -> ((TextView) again.findViewById(R.id.day)).getText().toString().equals("已连续签到1天"));
	}

	private PullToRefreshListView readList() {
		return (PullToRefreshListView) main.findViewById(R.id.lv_read_list);
	}

	private int rows() {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private View row(int position) {
		list.setSelection(position);
		App.idle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String rowText(int position) {
		return App.text(row(position));
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : App.text(dialog.getWindow().getDecorView());
	}

	/** Drags the list by a finger as far as a pull needs, at its end (up) or its start (down). */
	static void pull(PullToRefreshListView view, boolean up) {
		ListView lv = view.getRefreshableView();
		lv.setSelection(up ? lv.getCount() - lv.getFooterViewsCount() - 1 : 0);
		App.idle(200);
		App.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, up ? -400 : 400);
		App.idle(500);
	}
}
