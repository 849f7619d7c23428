package com.dorvenex.android.wristbanddemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start (README: mvn -B -Pstart test): does the host's part only. Launches the launcher activity
 * under Robolectric, lets its timers run, follows each activity that it starts, and writes what each
 * screen shows to target/screens/ (its visible text and a PNG drawn with native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final File OUT = new File("target/screens");

	@Test
	public void start() throws Exception {
		OUT.mkdirs();
		Intent next = new Intent().setClassName("com.dorvenex.android.wristbanddemo",
				"com.dorvenex.android.wristbanddemo.welcome.SplashScreen");
		for (int i = 1; next != null && i <= 10; i++) {
			Class<? extends Activity> cls;
			try {
				cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("not built yet: " + next.getComponent().getClassName());
				return;
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
			Activity activity = controller.get();
			write(i + "-" + cls.getSimpleName(), activity);
			ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
			write(i + "-" + cls.getSimpleName() + "-later", activity);
			next = Shadows.shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void write(String name, Activity activity) throws Exception {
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
