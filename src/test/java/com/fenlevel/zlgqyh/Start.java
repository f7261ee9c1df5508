/*
 * Prints what each step shows instead of asserting anything. It starts the local HTTP server and
 * launches the splash three times within one test, so MyTool's static fields and the prefs saved
 * on the first launch carry into the later launches. launch clears the active network when
 * -Dnet=off, see prints the text, the two splash images and the latest toast, and follow builds
 * whatever activity the splash started, destroys a given service if the splash stopped one, and
 * prints whether the splash is finishing.
 */
package com.fenlevel.zlgqyh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenlevel.zlgqyh.Tool.MyTool;
import com.fenlevel.zlgqyh.service.MyService_net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import site.SiteServer;

// The app's start: its host (Robolectric) launches the splash as a phone would, against the stub site,
// and this prints what a person sees. mvn test -Dtest=Start [-Dsite=<folder>] [-Dnet=off]
@RunWith(RobolectricTestRunner.class)
public class Start {
    static FristActivity launch(String title) {
        System.out.println("== " + title);
        FristActivity splash = AppTest.launch();
        if ("off".equals(System.getProperty("net"))) {
            shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        return splash;
    }

    static void see(Activity splash) {
        System.out.println("text: \"" + AppTest.text(splash) + "\"");
        // Only views holding a drawable are printed, with that drawable's intrinsic size.
        for (int id : new int[]{R.id.imageView_2, R.id.imageView_3}) {
            ImageView image = splash.findViewById(id);
            if (image.getDrawable() != null) {
                System.out.println(splash.getResources().getResourceEntryName(id) + " shows a "
                        + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + " image");
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void follow(Activity splash, ServiceController<MyService_net> service) throws Exception {
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started activity is built from the very intent the splash sent, so its WebView's
            // loaded URL reflects what the splash passed.
            Activity page = Robolectric.buildActivity(opened, next).setup().get();
            System.out.println("opens " + page.getClass().getSimpleName() + " url=" + next.getStringExtra("url")
                    + "; its WebView loads " + shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        if (shadowOf(splash).getNextStoppedService() != null) {
            // Later steps pass null when no controller was started, so a stop is then only
            // printed.
            if (service != null) {
                service.destroy();
            }
            System.out.println("service stopped");
        }
        System.out.println("splash finishing: " + splash.isFinishing());
    }

    @Test
    public void run() throws Exception {
        // -Dsite swaps the folder the server reads from; the default matches AppTest's.
        SiteServer.start(new File(System.getProperty("site", "stubs/www")), 8765);
        MyTool.main_url = "http://127.0.0.1:8765/appjson/";
        FristActivity splash = launch("first launch");
        ServiceController<MyService_net> service = AppTest.startService(splash);
        ImageView image = splash.findViewById(R.id.imageView_3);
        AppTest.idleUntil(() -> image.getDrawable() != null);
        see(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(splash, service);

        FristActivity later = launch("second launch, then a tap on the image");
        see(later);
        // The tap comes before any service starts, so the first follow shows only the page opened
        // by the tap and the second the finishing splash.
        later.findViewById(R.id.imageView_2).performClick();
        follow(later, null);
        service = AppTest.startService(later);
        AppTest.idleUntil(later::isFinishing);
        follow(later, service);

        FristActivity back = launch("back pressed twice");
        // Each press is followed by see and follow, printing the toast after the first and the
        // stopped service and finishing splash after the second.
        for (int i = 0; i < 2; i++) {
            back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            see(back);
            follow(back, null);
        }
    }
}
