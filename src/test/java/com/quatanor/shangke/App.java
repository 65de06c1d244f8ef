package com.quatanor.shangke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.biz.GuidePage;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.CourseServer;
import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

/** Drives the app under Robolectric as Android does: used by the start (AppStart) and the tests. */
public final class App {

	private App() {
	}

	/** A fresh stand-in server, the app pointed at it, and no login in memory. */
	public static void freshServer() {
		// What an earlier test's worker threads still post runs now, against that test's state.
		CourseServer.stop();
		long end = System.currentTimeMillis() + 30000;
		while (!settled() && System.currentTimeMillis() < end) {
			sleep(20);
		}
		try {
			idle(0);
		} catch (RuntimeException e) {
			// a screen of the earlier test
		}
		CourseServer.start();
		UserService.getInstence().setLoginUser(null);
		BaseApplication.isLogin = false;
	}

	/** An account on the server, made by e-mail; nobody is logged in on the device. Gives /user/register's data. */
	public static Map signUp(String email, String pwd) {
		Map<String, Object> values = new HashMap<>();
		values.put("email", email);
		values.put("pwd", pwd);
		return TyuRemoteDateAgent.doRegister(values, new TYUStatusInfo());
	}

	/** Logs in as LoginAct does after its request. */
	public static void logIn(String loginid, String pwd) {
		if (TyuRemoteDateAgent.doLogin(loginid, pwd, new TYUStatusInfo()) == null) {
			throw new AssertionError("login refused: " + loginid);
		}
		UserService.getInstence().setLoginUser(User.createUser(TyuDefine.USER_INFO));
		BaseApplication.isLogin = true;
	}

	/** Runs the main looper, and the time given, until the condition holds (30 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** True when no worker thread that the app started with new Thread() is running. */
	public static boolean settled() {
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-"));
	}

	/** Lets the main looper run for the time given. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The manifest's LAUNCHER activity, created, started and resumed. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** The app from its launcher, through the splash and, on a first run, the guide: the main screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T main() {
		Activity screen = launch();
		idle(2000);
		screen = next(screen);
		if (screen instanceof GuidePage) {
			screen.findViewById(R.id.guide_finish_btn).performClick();
			screen = next(screen);
		}
		return (T) screen;
	}

	/** A finger from (x, y) moved by (dx, dy) in ten steps over 110 ms, then lifted. */
	public static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that from started last, or fails when it started none. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return open(intent);
	}

	/** The text of every shown TextView under view, one line each. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Saves the activity's window as a PNG (real pixels under Robolectric's native graphics). */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Takes the device's connection away (null) or gives it back; gives the one it had. */
	public static NetworkInfo connection(NetworkInfo info) {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo was = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(info);
		return was;
	}
}
