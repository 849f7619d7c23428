/*
 * Follows a health-tip article from a list tap into HealthTipsContentActivity, then checks its
 * WebView and its share button. systemView unwraps the X5 view so that Robolectric's ShadowWebView
 * can report loads, history and goBack calls. setUp clears the Bmob test tables before each test.
 */
package com.dorvenex.android.wristbanddemo.healthTip;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dorvenex.android.wristbanddemo.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.BmobConsole;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthTipsContentActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BmobCloud.resetForTest();
    }

    /** The X5 WebView without its core hands the page to a system WebView: the one the engine drives. */
    private static android.webkit.WebView systemView(HealthTipsContentActivity activity) {
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.wvContentHt)).getView();
    }

    @Test
    public void tapOpensTheArticleAtItsUrlAndBackWalksTheWebHistory() throws Exception {
        BmobConsole.addRow("HealthTipsArticle", HealthTipsActivityTest.article("sleep", 1));
        Intent tips = new Intent(context, HealthTipsActivity.class).putExtra("healthTipsDataType", 1002);
        HealthTipsActivity list = Robolectric.buildActivity(HealthTipsActivity.class, tips).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView sleep = (ListView) list.findViewById(R.id.lvSleephealthTips);
        sleep.performItemClick(null, 0, 0);
        // Position 0 is the only sleep article; the started intent is reused below to build the
        // content activity with its extras.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HealthTipsContentActivity.class.getName(), open.getComponent().getClassName());

        // Built from the intent the list started, so the url extra is the one the list row set.
        HealthTipsContentActivity activity = Robolectric.buildActivity(HealthTipsContentActivity.class, open).setup().get();
        android.webkit.WebView view = systemView(activity);
        ShadowWebView web = shadowOf(view);
        String first = "https://articles.example/sleep/1.html";
        // The article page loads on start, with JavaScript switched on.
        assertEquals(first, web.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // a link in the page: the engine asks the client, which loads it in place
        String second = "https://articles.example/sleep/more.html";
        // ShadowWebView keeps history only from these pushes; first, then second, form a two-entry
        // back stack.
        web.pushEntryToHistory(first);
        // True means the client handled the link and loaded it in this same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, second));
        assertEquals(second, web.getLastLoadedUrl());
        web.pushEntryToHistory(second);

        // Back with history left goes back one page, consumes the key and leaves the activity
        // running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(first, view.getOriginalUrl());
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // On the first page no history is left, so no second goBack is made.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void shareHandsTitleTextAndLinkToTheSystemChooser() {
        // The extras a list row would pass; imageUrl doesn't appear in the shared text.
        Intent open = new Intent(context, HealthTipsContentActivity.class)
                .putExtra("url", "https://articles.example/bp/1.html")
                .putExtra("title", "Salt and blood pressure")
                .putExtra("imageUrl", "https://articles.example/bp/1.png")
                .putExtra("description", "Less salt, lower pressure");
        HealthTipsContentActivity activity = Robolectric.buildActivity(HealthTipsContentActivity.class, open).setup().get();
        activity.findViewById(R.id.ivShareContentHt).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Salt and blood pressure", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_TEXT joins title, description and url with newlines, in that order.
        assertEquals("Salt and blood pressure\nLess salt, lower pressure\nhttps://articles.example/bp/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
