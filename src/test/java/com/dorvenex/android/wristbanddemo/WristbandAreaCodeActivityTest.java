/*
 * Opens the area-code picker under Robolectric and walks its adapter. It checks that entries are
 * in strictly ascending area order, and that each entry after the first is flagged as top exactly
 * when its group name differs from the entry before it. It then lays the list out and clicks the
 * New Zealand row. The activity must finish with RESULT_OK and carry the code and name as extras.
 */
package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.dorvenex.android.wristbanddemo.view.AreaCode.AreaCode;
import com.dorvenex.android.wristbanddemo.view.AreaCode.AreaCodeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WristbandAreaCodeActivityTest {

	@Test
	public void listIsSortedAndGroupedAndAPickReturnsTheCode() {
		WristbandAreaCodeActivity activity = Robolectric.setupActivity(WristbandAreaCodeActivity.class);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
		AreaCodeAdapter adapter = (AreaCodeAdapter) list.getAdapter();

		int picked = -1;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			AreaCode code = (AreaCode) adapter.getItem(i);
			if (i > 0) {
				AreaCode before = (AreaCode) adapter.getItem(i - 1);
				// The strict less-than comparison also fails on two entries with the same area
				// name.
				assertTrue(before.getArea().compareTo(code.getArea()) < 0);
				// Entries are compared only with the one before them, so the first entry's top
				// flag is never checked here.
				assertEquals(!before.getGroupName().equals(code.getGroupName()), code.isTop());
			}
			if (code.getArea().equals("New Zealand")) {
				picked = i;
			}
		}
		// If no row is New Zealand, picked stays -1 and this lookup is made with -1.
		assertEquals("N", ((AreaCode) adapter.getItem(picked)).getGroupName());

		list.scrollToPosition(picked);
		// A RecyclerView creates no row views until it is measured and laid out, so
		// findViewByPosition is only called after laying it out in a 480 by 800 box.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getLayoutManager().findViewByPosition(picked).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The result extras hold the dialling code as a string under "code" and the area name
		// under "name".
		assertEquals("64", shadow.getResultIntent().getStringExtra("code"));
		assertEquals("New Zealand", shadow.getResultIntent().getStringExtra("name"));
		assertTrue(activity.isFinishing());
	}
}
