/*
 * Launches the home screen under Robolectric and dumps its visible text to standard output. It
 * first writes the shop server's base URL into the "config" preferences as both API and image
 * host, then signs a member in, so the activity built afterwards picks up those settings and that
 * session. The main looper is idled in 50 ms steps until the home list has a child or ten seconds
 * pass, and then the whole window is walked depth first.
 */
package com.ixdelin.mobile.module.product;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import account.SignInStub;
import server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs MainActivity under Robolectric against the stub server, signed in as
 * the stand-in member, and prints the texts the home screen shows. See README "Start".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String url = ShopServer.shared().baseUrl();
        // commit() rather than apply() writes synchronously, so both values are stored before the
        // activity below starts reading them.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", url).putString("image_host", url).commit();
        SignInStub.signIn(app, "m1", "tok-m1", 2, "Gold");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.home_list);
        long end = System.currentTimeMillis() + 10000;
        // Running out of time does not fail the run; printing still happens and may show only the
        // views around an empty list.
        while (home.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only shown, non-empty TextViews print, and isShown checks every ancestor, so labels
        // under a hidden parent are skipped; buttons print too because they extend TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
