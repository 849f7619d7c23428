package com.dorvenex.android.wristbanddemo.exercise;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test support: drops the app's lazily made singletons between tests (each test gets a new
 * application and database).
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

}
