package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support for the device and settings screens: a logged-in stand-in band, a plain host
 * activity for the tab fragments, and waiting for work done off the main thread.
 */
public class BandTestSupport {

	/** Puts the stand-in band in range and binds and logs in to it as the scan screen does. */
	static StandInBand loggedInBand() {
		resetLocalBroadcasts();
		SPWristbandConfigInfo.setFirstAppStartFlag(RuntimeEnvironment.getApplication(), false);
		StandInBand band = StandInBand.install();
		WristbandManager manager = WristbandManager.getInstance();
		assertTrue(manager.connect(band.getAddress()));
		assertTrue(manager.startBondProcess(null));
		assertTrue(manager.startLoginProcess(null));
		band.waitIdle();
		return band;
	}

	/**
	 * LocalBroadcastManager is a process singleton that Robolectric does not reset: the receivers
	 * that screens of earlier tests registered (and never unregister) would get this test's
	 * broadcasts.
	 */
	private static void resetLocalBroadcasts() {
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				assertTrue("condition not met in time", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the step, waits the given time and runs the main looper; returns what any thread threw uncaught meanwhile. */
	static List<Throwable> uncaughtDuring(Callable<Void> step, long waitMillis) throws Exception {
		final List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		try {
			step.call();
			Thread.sleep(waitMillis);
			idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return thrown;
	}
}
