/*
 * Robolectric tests of the article reading screen, opened from the home read list or by an Intent
 * that open builds, then checked through the title text the pager shows and the HTML handed to its
 * web view. They cover paging sideways between articles, single-article mode with its favourite
 * and share buttons, an id with no article, the back-to-top button, and the script bridge that
 * opens a picture full screen. Favouriting as a signed-in user relies on
 * LessionSpecialInfoActivityTest.login.
 */
package com.quatanor.shangke.biz.lession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.constant.LayoutValue;
import com.quatanor.shangke.lib.http.ShowWebImageActivity;
import com.quatanor.shangke.lib.widget.cicleview.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tyu.model.TyuDataBinder;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

@RunWith(RobolectricTestRunner.class)
public class LessionReadActivityTest {

	@Before
	public void server() {
		App.freshServer();
	}

	/**
	 * Builds the single-article Intent: isSingle set to true plus the article id, passed to
	 * App.open, which returns the started screen.
	 */
	static LessionReadActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessionReadActivity.class);
		// With isSingle set the pager is switched off (Mode.DISABLED, checked in
		// singleReadFavouritesAndSharesWithoutPaging); the home-list route does not use this
		// Intent and can page.
		intent.putExtra("isSingle", true);
		intent.putExtra("id", id);
		return App.open(intent);
	}

	static String title(LessionReadActivity read) {
		// Every title compared below ends in a newline, matching the text App.text returns for the
		// pager.
		return App.text(read.findViewById(R.id.pullviewpage));
	}

	/** The HTML the shown page's web view was given. */
	static String html(LessionReadActivity read) {
		// The shadow keeps only the last loadDataWithBaseURL call, so after paging this returns
		// the page now shown rather than the first one.
		return shadowOf((android.webkit.WebView) read.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** Drags the pager sideways by dx pixels and lets go. */
	static void pull(View pager, float dx) {
		// The drag starts at the pager's centre and moves only along x, by dx.
		App.drag(pager, pager.getWidth() / 2f, pager.getHeight() / 2f, dx, 0);
	}

	@Test
	public void homeListOpensReadThatPagesToPreviousAndNext() {
		final Activity main = App.main();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_read_list)).getRefreshableView();
		// More than four rows must be there so that the row at getHeaderViewsCount() + 1 can be
		// built below.
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
		// The row is built from the adapter rather than taken from the laid-out children, and its
		// inner layout takes the click that starts the reader.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.layout).performClick();
		final LessionReadActivity read = App.next(main);
		App.waitFor(() -> title(read).equals("直播间的话术准备\n"));
		// The HTML is the assert message, so a failure shows the page the web view received.
		assertTrue(html(read), html(read).contains("<h3>直播间的话术准备</h3>") && html(read).contains("/files/read.png\"/>"));

		View pager = read.findViewById(R.id.pullviewpage);
		// A pull of +300 goes to the neighbouring article; a second pull the same way finds none
		// and shows a dialog, leaving the title unchanged.
		pull(pager, 300);
		App.waitFor(() -> title(read).equals("年终复盘怎么做\n"));
		assertTrue(html(read).contains("<h3>年终复盘怎么做</h3>"));
		pull(pager, 300);
		// The dialog's text holds its message and its button label, one per line.
		App.waitFor(() -> App.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).equals("没有更多内容啦\n确定\n"));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("年终复盘怎么做\n", title(read));
		// Two pulls of -300 go back past the opening article to the one on its other side, so
		// paging works in both directions.
		pull(pager, -300);
		App.waitFor(() -> title(read).equals("直播间的话术准备\n"));
		pull(pager, -300);
		App.waitFor(() -> title(read).equals("会员复购的三个关键动作\n"));
	}

	@Test
	public void singleReadFavouritesAndSharesWithoutPaging() {
		// As a guest, the heart sends the user to LoginAct instead of favouriting.
		final LessionReadActivity guest = open(5);
		App.waitFor(() -> title(guest).equals("客服响应速度与转化率的关系\n"));
		assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshViewPager) guest.findViewById(R.id.pullviewpage)).getMode());
		guest.findViewById(R.id.head_Right_tv).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// Logs in, then opens a new screen so that it starts out logged in.
		LessionSpecialInfoActivityTest.login("reader@example.com");
		final LessionReadActivity read = open(5);
		App.waitFor(() -> title(read).equals("客服响应速度与转化率的关系\n"));
		App.waitFor(App::settled); // the screen's own /favorite/isfavorite calls have answered
		final View heart = read.findViewById(R.id.head_Right_tv);
		heart.performClick();
		// The heart's background changes to the filled resource once the favourite request
		// answers.
		App.waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.nav_collection_click);
		// Confirms the favourite on the server with 3 as the first argument and article 5;
		// collections use 1 in LessionSpecialInfoActivityTest.
		assertTrue(TyuDataBinder.TyuFavoriteBinder.getIsFavorite(TyuRemoteDateAgent.doIsFavorite(3, 5, new TYUStatusInfo())));

		read.findViewById(R.id.head_Right_tv2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_xinlang).performClick();
		// The static lastShared field holds the entity of the most recent share.
		SocializeEntity shared = UMSocialService.lastShared;
		// The content carries the title in book-title marks and ends with the share link for
		// article 5.
		assertTrue(shared.content, shared.content.contains("《客服响应速度与转化率的关系》") && shared.content.endsWith("/share/read/5"));
		assertNotNull(shared.image.bitmap);
	}

	@Test
	public void goneReadShowsMessageAndCloses() {
		// 9999 has no article, so the screen shows a toast and finishes on its own.
		final LessionReadActivity read = open(9999);
		App.waitFor(read::isFinishing);
		assertEquals("文章已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backToTopShowsAfterThreeScreens() {
		final LessionReadActivity read = open(5);
		App.waitFor(() -> title(read).length() > 0);
		// Makes the page five screens tall so that the scroll view can go beyond three screens.
		read.findViewById(R.id.webview).setMinimumHeight(LayoutValue.SCREEN_HEIGHT * 5);
		App.idle(100);
		MyScrollView scroll = (MyScrollView) read.findViewById(R.id.scroll_view);
		View top = read.findViewById(R.id.ib_back_top);
		// Exactly three screen heights leaves the button gone and one pixel more shows it, so the
		// threshold is strictly greater than 3 * SCREEN_HEIGHT.
		scroll.scrollTo(0, LayoutValue.SCREEN_HEIGHT * 3);
		App.idle(200);
		assertEquals(View.GONE, top.getVisibility());
		scroll.scrollTo(0, LayoutValue.SCREEN_HEIGHT * 3 + 1);
		App.idle(200);
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		App.idle(200);
		assertEquals(0, scroll.getScrollY());
		assertEquals(View.GONE, top.getVisibility());
	}

	@Test
	public void imageTapShowsPictureFullScreenAndTapCloses() throws Exception {
		final LessionReadActivity read = open(5);
		App.waitFor(() -> title(read).length() > 0);
		// (?s) lets .* cross newlines, and the greedy leading .* makes this capture the src of the
		// last img tag in the page.
		String src = html(read).replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
		// a tap's script reaches the web view's bridge, and only its annotated methods
		Object bridge = shadowOf((android.webkit.WebView) read.findViewById(R.id.webview)).getJavascriptInterface("imagelistner");
		// Looks up openImage on the bridge's runtime class, so the test fails if the annotation is
		// removed.
		assertNotNull(bridge.getClass().getMethod("openImage", String.class).getAnnotation(JavascriptInterface.class));
		((LessionReadActivity.MyJavascriptInterface) bridge).openImage(src);
		final ShowWebImageActivity picture = App.next(read);
		final ImageView image = (ImageView) picture.findViewById(R.id.show_webimage_imageview);
		// The picture loads asynchronously, and a BitmapDrawable shows that it has arrived.
		App.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		image.performClick();
		// One tap on the image finishes the picture screen.
		assertTrue(picture.isFinishing());
	}
}
