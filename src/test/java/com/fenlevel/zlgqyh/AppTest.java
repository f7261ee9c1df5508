/*
 * Robolectric tests that drive the app's splash flow against a local HTTP server on port 8765
 * serving files from a folder. Each test starts with main_url pointing at that server and three
 * static MyTool flags reset. Helpers launch FristActivity, start MyService_net from the intent the
 * activity queued, send a connectivity broadcast, and advance the main looper while xUtils threads
 * answer. The tests cover the first launch's list download and jump to MainActivity, the offline
 * toast, a failed list fetch, later launches from a cached image, tapping the image, exiting by
 * pressing back twice, the WebView pages, and the network, file and memory image caches.
 */
package com.fenlevel.zlgqyh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.zlgqyh.Tool.MyTool;
import com.fenlevel.zlgqyh.image.CustomBitmapUtils;
import com.fenlevel.zlgqyh.image.LocalCacheUtils;
import com.fenlevel.zlgqyh.service.MyService_net;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = SiteServer.start(new File("stubs/www"), 8765);
        // These static fields are reassigned before each test so none depends on values an earlier
        // test left behind.
        MyTool.main_url = "http://127.0.0.1:8765/appjson/";
        MyTool.all_net = false;
        MyTool.frist_jump = false;
        MyTool.main_back = false;
    }

    @After
    public void tearDown() {
        // A delay of 0 closes at once, freeing port 8765 for the next setUp or a restart within a
        // test.
        server.stop(0);
    }

    // Lets the fetches on xUtils' threads answer while the app's clock runs on
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Stops after 10 s of wall-clock time without throwing, leaving the caller's assertions to
        // fail; each round moves the main looper's clock 100 ms, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static ServiceController<MyService_net> startService(FristActivity activity) {
        // Uses the service intent FristActivity queued during setup, so the service gets whatever
        // extras the activity put in it.
        Intent intent = shadowOf(activity).getNextStartedService();
        ServiceController<MyService_net> service = Robolectric.buildService(MyService_net.class, intent).create().startCommand(0, 1);
        // Being sticky, this connectivity broadcast also reaches receivers that register after it
        // is sent.
        service.get().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return service;
    }

    @Test
    public void firstLaunchShowsListImageThenOpensMain() throws Exception {
        FristActivity activity = launch();
        ServiceController<MyService_net> service = startService(activity);
        ImageView image = activity.findViewById(R.id.imageView_3);
        // The prefs and text checked next are read only after imageView_3 has a drawable.
        idleUntil(() -> image.getDrawable() != null);
        SharedPreferences s = activity.getSharedPreferences("ss", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:8765/splash_1.png", s.getString("img", ""));
        assertEquals("http://127.0.0.1:8765/page_1.html", s.getString("url_1", ""));
        assertEquals("技术支持：示例开发团队 v1.0", text(activity));
        // a reconnect's list arrives again within the 2 s: one jump, no second unregister
        activity.sendBroadcast(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> MyTool.my_net.equals(i.getAction())).findFirst().get());
        // Advancing exactly 2 s runs the delayed jump; the repeated broadcast just before must not
        // queue a second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.getBoolean("key", false));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MyTool.main_url_1, main.getStringExtra("url"));
        // A null second start proves one jump despite two list broadcasts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        service.destroy();
        // An empty list means every receiver registered during the run was unregistered by the
        // end.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void launchWithoutNetworkToastsAndStays() {
        FristActivity activity = launch();
        // The network is cleared before the service starts, so its connectivity broadcast arrives
        // with no active network; the test expects a toast, all_net still false, no saved image
        // and no jump.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startService(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
        assertFalse(MyTool.all_net);
        assertEquals("", activity.getSharedPreferences("ss", Context.MODE_PRIVATE).getString("img", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedListFetchSendsNothing() throws Exception {
        // A path the server lacks makes splash.json answer 404, taking frist_Biz's onError branch,
        // which sends nothing.
        MyTool.main_url = "http://127.0.0.1:8765/missing/";
        FristActivity activity = launch();
        startService(activity);
        // A real sleep comes first because the failure arrives on an xUtils thread and no drawable
        // will appear to wait for.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(((ImageView) activity.findViewById(R.id.imageView_3)).getDrawable());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    static String text(Activity splash) {
        return ((TextView) splash.findViewById(R.id.frist_rl_text)).getText().toString();
    }

    static FristActivity launch() {
        return Robolectric.buildActivity(FristActivity.class).setup().get();
    }

    static FristActivity laterLaunch(String img, String url_1) {
        // Writes the prefs a previous run leaves, including key true as the first launch sets it;
        // commit() is synchronous, so launch() sees them, and my_height 200 is the height asserted
        // for the shown image.
        RuntimeEnvironment.getApplication().getSharedPreferences("ss", Context.MODE_PRIVATE).edit()
                .putBoolean("key", true).putString("img", img).putString("url_1", url_1).putInt("my_height", 200).commit();
        return launch();
    }

    @Test
    public void laterLaunchShowsCachedImageThenOpensMain() throws Exception {
        String img = "http://127.0.0.1:8765/gone.png";
        new LocalCacheUtils(RuntimeEnvironment.getApplication()).setBitmap2Local(img, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // Only the file cache holds this image and the server is down, so whatever appears can
        // come only from LocalCacheUtils.
        server.stop(0);
        FristActivity activity = laterLaunch(img, "");
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView_2)).getDrawable()).getBitmap();
        // The 90x160 cached bitmap is shown at MyTool.phone_width by the saved height of 200.
        assertEquals(MyTool.phone_width, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals("技术支持：示例开发团队 v1.0", text(activity));
        // The server comes back on the same port before the service starts, so the list fetch and
        // the jump can finish.
        server = SiteServer.start(new File("stubs/www"), 8765);
        startService(activity);
        idleUntil(() -> activity.isFinishing());
        assertEquals(MyTool.main_url_1, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void tapOnSavedImageOpensLinkInsteadOfMain() throws Exception {
        FristActivity activity = laterLaunch("http://127.0.0.1:8765/splash_2.png", "http://127.0.0.1:8765/page_2.html");
        activity.findViewById(R.id.imageView_2).performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecendActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/page_2.html", second.getStringExtra("url"));
        // With frist_jump set by the tap, the splash later finishes without also opening
        // MainActivity, as the null below checks.
        assertTrue(MyTool.frist_jump);
        startService(activity);
        idleUntil(() -> activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty url_1 makes the tap start nothing.
        FristActivity noLink = laterLaunch("http://127.0.0.1:8765/splash_2.png", "");
        noLink.findViewById(R.id.imageView_2).performClick();
        assertNull(shadowOf(noLink).getNextStartedActivity());
    }

    @Test
    public void backTwiceExitsTheApp() {
        FristActivity activity = launch();
        // A second live activity must also be finishing after the second press, so the exit
        // reaches more than the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press also stops a service.
        assertNotNull(shadowOf(activity).getNextStoppedService());
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
    }

    /**
     * Builds the page class with a "url" extra and returns its WebView, so MainActivity and its
     * subclass are checked alike.
     */
    static WebView show(Class<? extends MainActivity> page, String url) {
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(page, intent).setup().get().findViewById(R.id.webView);
    }

    @Test
    public void mainActivityShowsItsUrlWithJavaScriptAndLinksInside() {
        WebView web = show(MainActivity.class, "http://127.0.0.1:8765/");
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("http://127.0.0.1:8765/", shadowOf(web).getLastLoadedUrl());
        // The link reports as handled and is loaded in the same view, so pages opened from it stay
        // in this WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/a.html"));
        assertEquals("http://127.0.0.1:8765/a.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void secendActivityShowsTheSplashLink() {
        WebView web = show(SecendActivity.class, "http://127.0.0.1:8765/page_1.html");
        assertEquals("http://127.0.0.1:8765/page_1.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Displays into a fresh ImageView through CustomBitmapUtils and returns the bitmap once one is
     * set, waiting at most idleUntil's 10 s.
     */
    static Bitmap display(String url, int w, int h) throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new CustomBitmapUtils(RuntimeEnvironment.getApplication()).display(view, url, w, h);
        idleUntil(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void displayTakesNetworkThenLocalFileThenMemory() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap fromNet = display("http://127.0.0.1:8765/splash_1.png", 30, 40);
        assertEquals(30, fromNet.getWidth());
        assertEquals(40, fromNet.getHeight());
        // The download was saved under its address with ':' and '/' replaced, so exactly one cache
        // file name contains splash_1.png.
        assertEquals(1, c.getCacheDir().listFiles((dir, name) -> name.contains("splash_1.png")).length);

        String saved = "http://127.0.0.1:8765/saved.png";
        new LocalCacheUtils(c).setBitmap2Local(saved, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // With saved.png only on disk, a width of 50 shows the file was read and sized to the
        // request rather than kept at 90x160.
        assertEquals(50, display(saved, 50, 60).getWidth());
        // Deleting every cache file leaves memory as the only source for the next display of the
        // same address.
        for (File file : c.getCacheDir().listFiles()) {
            file.delete();
        }
        assertEquals(60, display(saved, 50, 60).getHeight());
    }
}
