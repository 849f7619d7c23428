package com.dorvenex.android.wristbanddemo.exercise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Test support: drops the app's lazily made singletons between tests (each test gets a new
 * application and database) and waits for the screens' worker threads.
 */
final class ExerciseTestSupport {
    private ExerciseTestSupport() {
    }

    static void resetSingletons() {
        clearStatic(ExerciseCalculationUtils.class, ExerciseCalculationUtils.class);
    }

    private static void clearStatic(Class<?> owner, Class<?> type) {
        try {
            for (Field f : owner.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs posted main-thread work until the condition holds (worker threads post their results). */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
