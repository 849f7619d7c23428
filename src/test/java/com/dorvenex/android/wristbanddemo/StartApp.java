package com.dorvenex.android.wristbanddemo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.HighLightView;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import cn.bmob.v3.BmobConsole;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -B -Pstart test): does the host's part only. The host here is a phone with
 * Bluetooth LE whose user allows what the app asks, with the stand-in band in range. It launches the
 * launcher activity under Robolectric, lets its timers run and follows each activity that it starts
 * up to the main shell; then the user follows the first-run guide (home page, Device tab, My device)
 * to the scan screen and taps the band, so the app finds it, binds and logs in; back on the main
 * shell the user opens the home tab. In the cloud build (-Pstart,cloud) the shell sends the user,
 * who has no cloud account yet, to the log-in screen, and the start ends there. Each screen is
 * written to target/screens/ (its visible text and a PNG drawn with native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final File OUT = new File("target/screens");
	private int step = 0;

	@Test
	public void start() throws Exception {
		OUT.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		StandInBand band = StandInBand.install();
		// the cloud's owner has published a health tip of each kind (the app only reads them)
		for (String kind : new String[]{"sport", "sleep", "hrp", "bp"}) {
			BmobConsole.addRow("HealthTipsArticle", new JSONObject().put("contentType", kind).put("uid", kind + 1)
					.put("url", "https://articles.example/" + kind + ".html").put("title", "About " + kind)
					.put("source", "Health desk").put("SmallPictureUrl", "").put("displayType", "1")
					.put("description", "A first " + kind + " tip"));
		}

		Intent next = new Intent().setClassName("com.dorvenex.android.wristbanddemo",
				"com.dorvenex.android.wristbanddemo.welcome.SplashScreen");
		ActivityController<? extends Activity> mainController = null;
		while (next != null && step < 10) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
			Activity activity = controller.get();
			shadowOf(Looper.getMainLooper()).idle();
			write(cls.getSimpleName(), activity);
			if (activity instanceof WristbandLoginActivity) {
				return; // the cloud build (-Pcloud): the shell sent the user without a cloud account here
			}
			if (activity instanceof WristbandMainActivity && !BmobControlManager.checkAPKWorkType()) {
				mainController = controller;
				break;
			}
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
			write(cls.getSimpleName() + "-later", activity);
			next = shadowOf(activity).getNextStartedActivity();
			if (activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
		}
		if (mainController == null) {
			fail("the main shell was not reached");
		}
		Activity main = mainController.get();

		// the user taps the first-run guide's tips: home page, Device tab, My device
		for (int i = 0; i < 3 && tapGuide(main); i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		next = shadowOf(main).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(WristbandSettingScanDeviceActivity.class.getName())) {
			fail("the guide did not lead to the scan screen: " + next);
		}
		mainController.pause().stop();
		ActivityController<WristbandSettingScanDeviceActivity> scanController =
				Robolectric.buildActivity(WristbandSettingScanDeviceActivity.class, next).setup();
		WristbandSettingScanDeviceActivity scan = scanController.get();
		shadowOf(Looper.getMainLooper()).idle();
		write("WristbandSettingScanDeviceActivity", scan);

		// the user taps the band in the list: the app binds it and logs in
		ListView list = (ListView) scan.findViewById(R.id.lvScanDevice);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.name);
			if (name != null && band.getName().contentEquals(name.getText())) {
				shadowOf(list).performItemClick(i);
				break;
			}
		}
		long end = System.currentTimeMillis() + 20000;
		while (!scan.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		write("WristbandSettingScanDeviceActivity-later", scan);
		scanController.pause().stop().destroy();

		// back on the main shell once the band's records are in; the user opens the home tab
		mainController.restart().resume();
		end = System.currentTimeMillis() + 20000;
		while (!(WristbandManager.getInstance().isReady() && band.heldRecordFrames() == 0)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Thread.sleep(300);
		main.findViewById(R.id.llChat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		write("WristbandMainActivity-connected", main);
		System.out.println("band connected: " + band.isConnected() + ", logged in: " + band.isLogin());
	}

	/** Taps the guide's tip on top of the screen, if one is shown. */
	private static boolean tapGuide(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View top = content.getChildAt(content.getChildCount() - 1);
		if (!top.getClass().getName().equals(HighLightView.class.getName() + "$Overlay")) {
			return false;
		}
		top.performClick();
		return true;
	}

	private void write(String screen, Activity activity) throws Exception {
		String name = (++step) + "-" + screen;
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		try (PrintWriter w = new PrintWriter(new File(OUT, name + ".txt"), "UTF-8")) {
			w.print(text);
		}
		int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + name + ":\n" + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
		}
	}
}
