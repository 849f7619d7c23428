/*
 * Drives HealthTipsActivity under Robolectric against BmobConsole tables, which setUp clears
 * before each test. open starts the activity with a healthTipsDataType extra and idles the main
 * looper, so cloud queries have delivered their rows before any assertion. scrollToEnd and tap act
 * out user gestures as the ListView would report them. The tests cover which tabs appear for the
 * band's heart-rate and blood-pressure capabilities, ten-row paging with an end footer, pull to
 * refresh, rows dropped for a null field, taps on the footer and a failed page load being retried.
 */
package com.dorvenex.android.wristbanddemo.healthTip;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.healthTip.bean.HtIntroductionBean;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.BmobConsole;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthTipsActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BmobCloud.resetForTest();
    }

    /** An article row as the cloud table keeps it (the app reads "SmallPictureUrl" with a capital S). */
    static JSONObject article(String contentType, int n) throws Exception {
        // uid joins kind and number, so rows stay distinct across kinds; url and picture paths
        // follow the same scheme.
        return new JSONObject()
                .put("contentType", contentType)
                .put("uid", contentType + n)
                .put("url", "https://articles.example/" + contentType + "/" + n + ".html")
                .put("title", contentType + " article " + n)
                .put("source", "Health desk")
                .put("SmallPictureUrl", "https://articles.example/" + contentType + "/" + n + ".png")
                .put("displayType", "1")
                .put("description", "About " + contentType + " " + n);
    }

    /**
     * The type chooses the opening tab; as the tests show, 1001 is sport, 1002 sleep, 1003 heart
     * rate and 1004 blood pressure.
     */
    private HealthTipsActivity open(int dataType) {
        Intent intent = new Intent(context, HealthTipsActivity.class).putExtra("healthTipsDataType", dataType);
        HealthTipsActivity activity = Robolectric.buildActivity(HealthTipsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Joins tab texts with commas so one assertion checks both order and count.
     */
    private static String tabTitles(TabLayout tabs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return sb.toString();
    }

    /**
     * Reads a private field from the class that declares it, since getDeclaredField does not
     * search superclasses.
     */
    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The user scrolls to the end of the list and lets go, as the ListView reports it. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row notifies no listener; measure and layout make the visible range
        // reflect it, and the listener stored in AbsListView is then told that scrolling has
        // stopped.
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ((AbsListView.OnScrollListener) field(list, AbsListView.class, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs the page load and adapter update the listener posted.
        shadowOf(getMainLooper()).idle();
    }

    /** The user taps the list's row at this position (a touch down and up on it). */
    private static void tap(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position is offset by it; the row
        // must already be laid out.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling a full second runs the delayed press and click callbacks the touch events posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static HtIntroductionBean row(ListView list, int position) {
        return (HtIntroductionBean) list.getItemAtPosition(position);
    }

    @Test
    public void opensOnTheKindAskedWithHrpAndBpTabsOnlyWhereTheBandHasThem() {
        // The band has blood pressure but no heart rate, so there are three tabs and 1004 opens
        // the third.
        SPWristbandConfigInfo.setHRP(context, 0);
        SPWristbandConfigInfo.setBP(context, 1);
        HealthTipsActivity activity = open(1004);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tbHealthTips);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpHealthTips);
        assertEquals("Sport,Sleep,Blood pressure", tabTitles(tabs));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((HealthTipspagerAdapter) pager.getAdapter()).getItem(2) instanceof HealthTipsBpFragment);

        // the band reports heart rate and blood pressure, then neither (capability key 0x14, then 0x05)
        ControlModeHeart.getInstance().modeheart((byte) 0x14, new byte[]{0, 0});
        shadowOf(getMainLooper()).idle();
        // The heart-rate tab goes in before blood pressure, and the pager grows to four pages with
        // it.
        assertEquals("Sport,Sleep,Heart rate,Blood pressure", tabTitles(tabs));
        assertEquals(4, pager.getAdapter().getCount());
        ControlModeHeart.getInstance().modeheart((byte) 0x05, new byte[]{0, 0});
        shadowOf(getMainLooper()).idle();
        // Both optional tabs go; the band now reports no heart rate, so opening with 1003 below
        // falls back to page 0.
        assertEquals("Sport,Sleep", tabTitles(tabs));

        // asked for heart rate on a band without it: the first tab
        assertEquals(0, ((ViewPager) open(1003).findViewById(R.id.vpHealthTips)).getCurrentItem());
    }

    @Test
    public void listsTenPerPageLoadsTheNextPageShowsTheEndAndRefreshes() throws Exception {
        // Only the twelve sport rows belong in the sport list, so its pages hold 10 and then 2.
        for (int n = 1; n <= 12; n++) {
            BmobConsole.addRow("HealthTipsArticle", article("sport", n));
        }
        BmobConsole.addRow("HealthTipsArticle", article("sleep", 1));
        HealthTipsActivity activity = open(1001);
        ListView list = (ListView) activity.findViewById(R.id.lvSporthealthTips);
        assertEquals(10, list.getCount());
        // The last row added heads the first page.
        assertEquals("sport article 12", row(list, 0).getTitle());
        // Layout creates row views, so the adapter's text binding itself is checked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("sport article 12",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvTitleItemHt)).getText().toString());

        scrollToEnd(list);
        // The second page adds the two remaining rows and no footer yet.
        assertEquals(12, list.getCount());
        assertEquals("sport article 1", row(list, 11).getTitle());
        assertEquals(0, list.getFooterViewsCount());

        scrollToEnd(list);
        // A scroll with nothing more to load adds the end footer, which ListView.getCount
        // includes: 12 rows + 1.
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(13, list.getCount());

        BmobConsole.addRow("HealthTipsArticle", article("sport", 13));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.srRefreshSportHealthTips);
        // Turns the spinner on and calls the layout's private refresh listener directly, as a pull
        // gesture would.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, SwipeRefreshLayout.class, "mListener")).onRefresh();
        shadowOf(getMainLooper()).idle();
        // Refresh reloads only a first page of ten, now headed by article 13, drops the footer and
        // stops the spinner.
        assertEquals(10, list.getCount());
        assertEquals("sport article 13", row(list, 0).getTitle());
        assertEquals(0, list.getFooterViewsCount());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void anArticleRowHoldingANullIsLeftOut() throws Exception {
        BmobConsole.addRow("HealthTipsArticle", article("sleep", 1));
        // The null description keeps this row out of the list entirely.
        BmobConsole.addRow("HealthTipsArticle", article("sleep", 2).put("description", JSONObject.NULL));
        HealthTipsActivity activity = open(1002);
        ListView list = (ListView) activity.findViewById(R.id.lvSleephealthTips);
        assertEquals(1, list.getCount());
        assertEquals("sleep article 1", row(list, 0).getTitle());
    }

    @Test
    public void tappingTheEndFooterOfAnEmptyListOpensNothing() {
        // With both capabilities on, the second activity has all four lists; the first serves
        // sport and sleep.
        SPWristbandConfigInfo.setHRP(context, 1);
        SPWristbandConfigInfo.setBP(context, 1);
        HealthTipsActivity first = open(1001);
        HealthTipsActivity last = open(1004);
        // No table has rows, so each list holds only the end footer, at position count - 1.
        int[] lists = {R.id.lvSporthealthTips, R.id.lvSleephealthTips, R.id.lvHrphealthTips, R.id.lvBphealthTips};
        for (int i = 0; i < lists.length; i++) {
            HealthTipsActivity activity = i < 2 ? first : last;
            ListView list = (ListView) activity.findViewById(lists[i]);
            assertEquals(1, list.getFooterViewsCount());
            tap(list, list.getCount() - 1);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aBottomLoadThatFailsIsLoadedAtTheNextScroll() throws Exception {
        SPWristbandConfigInfo.setBP(context, 1);
        for (int n = 1; n <= 12; n++) {
            BmobConsole.addRow("HealthTipsArticle", article("bp", n));
        }
        ListView list = (ListView) open(1004).findViewById(R.id.lvBphealthTips);
        assertEquals(10, list.getCount());
        // With the cloud unreachable the page load fails and the list keeps its ten rows; the next
        // scroll, once the cloud is reachable again, loads the missing two.
        BmobCloud.setReachableForTest(false);
        scrollToEnd(list);
        assertEquals(10, list.getCount());
        BmobCloud.setReachableForTest(true);
        scrollToEnd(list);
        assertEquals(12, list.getCount());
        assertEquals("bp article 1", row(list, 11).getTitle());
    }
}
