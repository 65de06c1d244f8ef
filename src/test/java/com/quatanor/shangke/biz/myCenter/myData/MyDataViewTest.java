/*
 * Drives the personal-data screen reached from the my tab through a head-photo change by camera
 * and by gallery, a nickname change, a password change and the credit log, checking what each
 * screen and the my tab show afterwards. The test plays the camera, gallery and crop apps itself:
 * it takes the intent the screen started, writes a JPEG where that intent points and hands a
 * result back with receiveResult. Media is registered under the media store authority for the
 * camera flow. Pictures are told apart only by the colour at their centre pixel, red for the
 * camera shot and blue for the gallery pick.
 */
package com.quatanor.shangke.biz.myCenter.myData;

import static com.quatanor.shangke.biz.myCenter.MyCenterTest.PWD;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.back;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.login;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.myTab;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.open;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.row;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.start;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.text;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.toast;
import static com.quatanor.shangke.biz.myCenter.MyCenterTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatanor.R;
import com.quatanor.shangke.App;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.biz.MainAct;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.lib.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/**
 * Native graphics mode gives bitmaps real pixel data, which the JPEG write, the decode and rescale
 * in crop, and the centre-pixel check in shows all depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDataViewTest {

	/** The platform's media provider, which startActivity asks to scan a camera's output file: it keeps the file's path. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Whatever method is asked, the second argument is taken as a file path and returned
			// as a file Uri under EXTRA_STREAM; method and extras are ignored.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * The other operations do nothing: no rows, no type, no inserted Uri, zero rows changed;
		 * onCreate returns true so the provider counts as loaded.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** A JPEG of one colour saved at uri, as the camera app or the gallery holds it. */
	static void picture(int color, Uri uri) throws Exception {
		// Every pixel of the 80x60 bitmap gets the colour, so the centre pixel that shows samples
		// keeps it after JPEG compression.
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		save(bitmap, uri);
	}

	static void save(Bitmap bitmap, Uri uri) throws Exception {
		// The Uri's path is opened as a plain file, so only file Uris work here;
		// try-with-resources closes the stream even if compress throws.
		try (OutputStream out = new FileOutputStream(uri.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Plays the crop app: the picture it is given, cut to outputX x outputY, saved where it is told. */
	static void crop(Activity screen) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so crop must be called once for
		// each crop request, right after the screen sends it.
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picture is read from the path of the intent's data, so the screen must hand the crop
		// app a file Uri.
		Bitmap picture = BitmapFactory.decodeFile(crop.getData().getPath());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// outputX and outputY fall back to 0 when absent, and createScaledBitmap rejects a zero
		// size, so the screen has to send both.
		save(Bitmap.createScaledBitmap(picture, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true), output);
		// The cropped file's Uri goes back as the result intent's action string, with an empty
		// extras bundle attached.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent(output.toString()).putExtras(new Bundle()));
	}

	/** The image view shows a red (else a blue) picture. */
	static boolean shows(Activity screen, int id, boolean red) {
		Drawable drawable = ((ImageView) screen.findViewById(id)).getDrawable();
		// Anything but a BitmapDrawable, including a null drawable before any image is set, counts
		// as not showing.
		if (!(drawable instanceof BitmapDrawable))
			return false;
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// For red the red channel must exceed 200 and blue stay under 60; blue is the mirror test.
		// A pure red pixel gives red 255 and blue 0, so it passes the red check and fails the blue
		// one.
		return (red ? Color.red(pixel) : Color.blue(pixel)) > 200 && (red ? Color.blue(pixel) : Color.red(pixel)) < 60;
	}

	/**
	 * Both fields are set on every call, so a refused attempt leaves nothing behind for the next
	 * one.
	 */
	static void change(Activity screen, String old, String password) {
		((EditText) screen.findViewById(R.id.opwd)).setText(old);
		((EditText) screen.findViewById(R.id.pwd)).setText(password);
		screen.findViewById(R.id.confirm).performClick();
	}

	static void pick(Activity screen, int choice) {
		screen.findViewById(R.id.setHeadPhone).performClick();
		// The chooser is found as the latest dialog, so no other dialog may open between the two
		// clicks.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	@Test
	public void headPhotoFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
		users("me@a.com");
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ActivityController<MainAct> main = myTab();
		main.get().findViewById(R.id.img_head).performClick();
		ActivityController<MyDataView> screen = start(main.get());
		MyDataView data = screen.get();

		pick(data, R.id.camera);
		Intent camera = shadowOf(data).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The red JPEG is written to the output Uri taken from the screen's own capture request.
		picture(Color.RED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// With null result data, the screen has only the output Uri it chose to find the photo.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
		crop(data);
		App.waitFor(() -> shows(data, R.id.img_head, true));

		pick(data, R.id.nativePhoto);
		Intent gallery = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery's file is made in the app's cache directory and returned as the result's
		// data Uri.
		Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.jpg"));
		picture(Color.BLUE, picked);
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop(data);
		App.waitFor(() -> shows(data, R.id.img_head, false));

		// Once the data screen is destroyed and main is back in front, the my tab's header must
		// show the last, blue, photo.
		screen.pause().stop().destroy();
		back(main);
		App.waitFor(() -> shows(main.get(), R.id.img_head, false));
	}

	@Test
	public void nickChangeRefusesEmptyOrUnchangedAndShowsTheNewOneEverywhere() throws Exception {
		users("me@a.com");
		ActivityController<MainAct> main = myTab();
		main.get().findViewById(R.id.name).performClick();
		ActivityController<MyDataView> screen = start(main.get());
		screen.get().findViewById(R.id.reNick).performClick();
		ChangeNickActivity nick = App.next(screen.get());
		EditText field = nick.findViewById(R.id.content);
		// The field opens holding the current nick.
		assertEquals("me", field.getText().toString());
		nick.findViewById(R.id.confirm).performClick();
		toast("昵称还未修改哦~");
		// Spaces alone count as empty.
		field.setText("  ");
		nick.findViewById(R.id.confirm).performClick();
		toast("昵称不允许为空");
		// The padded name is stored trimmed: the data screen later shows it without the spaces.
		field.setText(" 小商 ");
		nick.findViewById(R.id.confirm).performClick();
		App.waitFor(nick::isFinishing);
		toast("修改昵称成功");
		back(screen);
		assertEquals("小商", text(screen.get(), R.id.tv_name));
		screen.pause().stop().destroy();
		back(main);
		App.waitFor(() -> "小商".equals(text(main.get(), R.id.name)));
	}

	@Test
	public void passwordChangeChecksItsInputKeepsTheSessionAndTheNewOneLogsIn() throws Exception {
		users("me@a.com");
		MyDataView data = open(myTab().get(), R.id.img_head);
		data.findViewById(R.id.changePsd).performClick();
		ChangePasswordActivity change = App.next(data);
		// Each row is the old password, the new one and the expected toast. Lengths 5 and 17 sit
		// just outside 6–16, a space is refused in either field, and the last row's passwords are
		// well formed, so only the wrong old password can be refused.
		String[][] refused = { { PWD, "", "密码不允许为空" }, { PWD, "12345", "请输入6-16位密码" },
				{ PWD, "12345678901234567", "请输入6-16位密码" }, { PWD, "abc 1234", "密码须为6-16位，且不能含空格" },
				{ "abc 12", "abc1234", "密码须为6-16位，且不能含空格" }, { "wrong1", "abc1234", "原密码错误" } };
		for (String[] input : refused) {
			change(change, input[0], input[1]);
			toast(input[2]);
			// A refused change must leave the screen open, so the loop's next attempt reaches the
			// same activity.
			assertFalse(change.isFinishing());
		}
		change(change, PWD, "abc1234");
		App.waitFor(change::isFinishing);
		toast("密码修改成功");
		// still logged in, and the server takes the new session code the app now sends and keeps
		assertTrue(BaseApplication.isLogin);
		TYUStatusInfo status = new TYUStatusInfo();
		TyuRemoteDateAgent.doGetUserCredit(1, 1, status);
		assertEquals(0, status.status);
		assertEquals(TyuDefine.USER_INFO.get("scode"), UserService.getInstence().getUserFromLocal().getScode());

		// A new login screen then refuses the old password and accepts the new one.
		LoginAct login = App.open(new Intent(RuntimeEnvironment.getApplication(), LoginAct.class));
		login(login, "me@a.com", PWD);
		toast("账号或密码错误");
		login(login, "me@a.com", "abc1234");
		App.waitFor(login::isFinishing);
	}

	@Test
	public void creditLogShowsSpentCreditApartFromEarned() throws Exception {
		users("me@a.com");
		// Starting study of course 3 spends credit before the screen opens: the 20 earned at
		// sign-up less the 5 spent leaves the 15 checked next.
		TyuRemoteDateAgent.doStartCourseStudy(3, new TYUStatusInfo());
		MyDataView data = open(myTab().get(), R.id.img_head);
		assertEquals("15", text(data, R.id.shang_point_tv));
		data.findViewById(R.id.goldbean).performClick();
		CreditActivity credit = App.next(data);
		View spent = row(credit, R.id.my_shangke_prgv, "学习课程《内容营销与种草》");
		View earned = row(credit, R.id.my_shangke_prgv, "注册奖励");
		// In each row tv1 holds the change and tv2 the balance after it.
		TextView minus = spent.findViewById(R.id.tv1), plus = earned.findViewById(R.id.tv1), balance = spent.findViewById(R.id.tv2);
		assertEquals("-5 15 +20", minus.getText() + " " + balance.getText() + " " + plus.getText());
		// Spent and earned amounts are drawn in different colours.
		assertEquals(credit.getResources().getColor(R.color.color_6_ffa633_yellow), minus.getCurrentTextColor());
		assertEquals(credit.getResources().getColor(R.color.color_3_7d7d7d), plus.getCurrentTextColor());
		// a pull with no network ends at once
		App.connection(null);
		PullToRefreshListView list = credit.findViewById(R.id.my_shangke_prgv);
		App.drag(list, list.getWidth() / 2, 5, 0, 300);
		toast("连接失败，请检查网络状态");
		App.waitFor(() -> !list.isRefreshing());
	}
}
