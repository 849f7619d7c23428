/*
 * Opens the exercise detail screen on records stored through GlobalGreenDAO and checks what it
 * shows. It covers the statistics figures for each exercise type, Baidu map overlays for a run
 * track with a spiked point and a zoom taken from the track's span, a short track's end marker,
 * pages removed before their load finishes, and the Google map track after the device tab switches
 * the map engine. Each test saves a record with record and points with point, opens the screen
 * with open, and polls with waitFor because the loaders post their results later.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import com.dorvenex.android.wristbanddemo.BandTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.WristbandHomeDeviceFragment;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * The exercise detail screen: statistics page of each kind, the track on the Baidu map, and the
 * Google map page when the map engine is Google.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDetailTest {
    private GlobalGreenDAO dao;
    /**
     * Every record and point is offset from this fixed start, so point times line up with the
     * record's span.
     */
    private final long start = MyDateUtils.getSpecialTimestampsByDate(2026, 3, 10, 7, 0, 0);

    @Before
    public void setUp() {
        // Singletons are reset first and the DAO is fetched afterward, so each test works on the
        // fresh instance.
        ExerciseTestSupport.resetSingletons();
        dao = GlobalGreenDAO.getInstance();
    }

    /**
     * Every record spans 600 from start and carries 600 and 2500, which the screen shows as
     * "00:10:00" and "2.50". Only type, steps, calories and the two speeds vary. The saved id is
     * returned for open and point.
     */
    private long record(int type, int steps, int calories, int maxSpeed, int averSpeed) {
        return dao.saveStartExerciseStatisticData(new ExerciseStatisticData(null, "tester", 5, type, 1,
                start, start + 600, 600, 2500, steps, calories, maxSpeed, averSpeed, 75, 0, 0, 0, new Date()));
    }

    /**
     * The constructor takes longitude before latitude, while this helper takes them the other way
     * round.
     */
    private void point(long id, int second, double lat, double lon) {
        dao.saveExercisePointData(new ExercisePointData(null, id, start + second, lon, lat, 10, 3, 0, new Date()));
    }

    /**
     * The extra names are spelled exactly as the screen reads them.
     */
    private static Activity open(int type, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseDetailActivity.class);
        intent.putExtra("ExericseBundleHistoryType", type);
        intent.putExtra("ExericseBundleHistoryId", id);
        return Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        // Polls until the view's text equals the expected string.
        BandTestSupport.waitFor(() -> text.equals(text(activity, id)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticPageShowsTheFiguresOfEachKind() {
        // Type 1 shows 150000 calories as "150.00" and 1200 steps as "1200". The fifth figure is
        // "120", matching 1200 steps over 10 minutes.
        Activity indoor = open(1, record(1, 1200, 150000, 0, 0));
        waitForText(indoor, R.id.tvDetailStatisticNum0Value, "1200");
        // The indoor type hides the tab bar.
        assertEquals(View.GONE, indoor.findViewById(R.id.tbDetail).getVisibility());
        assertEquals("2.50", text(indoor, R.id.tvDetailStatisticNum1Value));
        assertEquals("00:10:00", text(indoor, R.id.tvDetailStatisticNum2Value));
        assertEquals("150.00", text(indoor, R.id.tvDetailStatisticNum3Value));
        assertEquals("120", text(indoor, R.id.tvDetailStatisticNum4Value));

        Activity run = open(2, record(2, 3000, 200000, 4, 3));
        // pace 16 / speed min/km: 4'00" fastest, 5'19" average
        waitForText(run, R.id.tvDetailStatisticNum4Value, "4'00\"");
        // 16 / 3 = 5.333 minutes, which is 5'19.98", shown as 5'19", so the seconds are cut rather
        // than rounded.
        assertEquals("5'19\"", text(run, R.id.tvDetailStatisticNum5Value));
        assertEquals("2.50", text(run, R.id.tvDetailStatisticNum0Value));
        assertEquals("Outdoor run", text(run, R.id.tvDetailTitle));
        TabLayout tabs = (TabLayout) run.findViewById(R.id.tbDetail);
        assertEquals("Details", tabs.getTabAt(1).getText().toString());

        // For a ride, the speeds are shown times 3.6: average 5 gives "18.00" and maximum 8 gives
        // "28.80".
        Activity ride = open(3, record(3, 0, 90000, 8, 5));
        waitForText(ride, R.id.tvDetailStatisticNum0Value, "18.00");
        assertEquals("28.80", text(ride, R.id.tvDetailStatisticNum4Value));
        // The ride page hides the sixth figure.
        assertEquals(View.GONE, ride.findViewById(R.id.rlDetailStatisticNum5).getVisibility());
    }

    @Test
    public void runTrackOnBaiduMapIsFilteredWithStartAndEndMarkers() {
        long id = record(2, 3000, 200000, 4, 3);
        // Six points 10 s apart, with 22.530 as a jump at the fourth; the others step by 0.001.
        double[] lats = {22.500, 22.501, 22.502, 22.530, 22.504, 22.505};
        for (int i = 0; i < lats.length; i++) {
            point(id, i * 10, lats[i], 113.9);
        }
        Activity activity = open(2, id);
        final BaiduMap map = ((com.baidu.mapapi.map.MapView) activity.findViewById(R.id.mvBaiduMap)).getMap();
        BandTestSupport.waitFor(() -> map.getOverlayOptions().size() == 3);

        // Overlays come in a fixed order: start marker, end marker, then the polyline.
        List<OverlayOptions> overlays = map.getOverlayOptions();
        MarkerOptions startMarker = (MarkerOptions) overlays.get(0);
        MarkerOptions endMarker = (MarkerOptions) overlays.get(1);
        List<com.baidu.mapapi.model.LatLng> track = ((PolylineOptions) overlays.get(2)).getPoints();
        // The polyline still holds six points, but none may keep the jump's latitude.
        assertEquals(6, track.size());
        for (com.baidu.mapapi.model.LatLng p : track) {
            assertTrue("spike filtered out: " + p.latitude, p.latitude < 22.51);
        }
        assertEquals(track.get(0).latitude, startMarker.getPosition().latitude, 1e-9);
        assertEquals(track.get(5).latitude, endMarker.getPosition().latitude, 1e-9);
        // ends about 550 m apart: first level below is 500 m, zoom 12 + 2
        assertEquals(14f, map.getMapStatus().zoom, 0f);
        assertEquals("2.50", text(activity, R.id.tvDetailNum0Value));
    }

    @Test
    public void aShortRunTrackEndsAtItsLastPoint() {
        long id = record(2, 3000, 200000, 4, 3);
        // Four even points with no jump, so the end marker must sit on the last point, 22.503.
        double[] lats = {22.500, 22.501, 22.502, 22.503};
        for (int i = 0; i < lats.length; i++) {
            point(id, i * 10, lats[i], 113.9);
        }
        Activity activity = open(2, id);
        final BaiduMap map = ((com.baidu.mapapi.map.MapView) activity.findViewById(R.id.mvBaiduMap)).getMap();
        BandTestSupport.waitFor(() -> map.getOverlayOptions().size() == 3);
        assertEquals(22.503, ((MarkerOptions) map.getOverlayOptions().get(1)).getPosition().latitude, 1e-9);
    }

    @Test
    public void pagesLeftBeforeTheirRecordLoadsDropTheLateUpdate() throws Exception {
        Bundle args = new Bundle();
        args.putInt("ExericseBundleHistoryType", 2);
        args.putLong("ExericseBundleHistoryId", record(2, 3000, 200000, 4, 3));
        Fragment map = new ExerciseDetailBaiduFragment(), statistic = new ExerciseDetailStatisticFragment();
        map.setArguments(args);
        statistic.setArguments(args);
        FragmentManager pages = Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager();
        pages.beginTransaction().add(android.R.id.content, map).add(android.R.id.content, statistic).commitNow();
        pages.beginTransaction().remove(map).remove(statistic).commitNow();
        // the loaders' messages reach the pages after they are gone
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            // Twenty-five rounds of a 20 ms sleep plus idle give the loaders about half a second
            // to post.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void googleMapPageShowsTheRawTrackOnceTheDeviceTabSwitchedToGoogle() {
        // Clicking the map-engine row on the device tab must switch the stored engine to Google.
        BandTestSupport.host(new WristbandHomeDeviceFragment()).findViewById(R.id.rlMapEngine).performClick();
        assertEquals(SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE,
                SPWristbandConfigInfo.getMapEngineValue(RuntimeEnvironment.getApplication()));
        long id = record(3, 0, 90000, 8, 5);
        point(id, 0, 22.50, 113.90);
        point(id, 60, 22.51, 113.90);
        point(id, 120, 22.51, 113.91);
        Activity activity = open(3, id);
        MapView mapView = (MapView) activity.findViewById(R.id.mvGoogleMap);
        final GoogleMap[] map = new GoogleMap[1];
        // The callback stores the map in an array because a lambda can only assign to an element
        // of an effectively final local.
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        BandTestSupport.waitFor(() -> map[0] != null && map[0].getPolylines().size() == 1);

        List<com.google.android.gms.maps.model.LatLng> track = map[0].getPolylines().get(0).getPoints();
        // The raw track keeps all three points in order, and the second of the two markers sits at
        // the last point's latitude.
        assertEquals(3, track.size());
        assertEquals(113.91, track.get(2).longitude, 1e-9);
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(22.51, map[0].getMarkers().get(1).getPosition().latitude, 1e-9);
        // The ride's average speed of 5 shows as "18.00" on this page too.
        assertEquals("18.00", text(activity, R.id.tvDetailNum0Value));
    }
}
