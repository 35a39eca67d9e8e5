package com.ixdelin.mobile.module.product;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.CartCacheManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import account.SignInStub;
import server.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts signed in as the seed member, with the stub server back at its seed data and an empty cart cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    static final Uri SIGN_IN = Uri.parse("ixdelin://module.account.signin");

    protected Application app;
    protected ShopServer server;

    @Before
    public void setUpShop() {
        app = RuntimeEnvironment.getApplication();
        server = ShopServer.shared();
        // The server is shared by the whole JVM, so each test puts its data back to the seed.
        server.reset();
        // The server takes a free port, so the app's base URL is written for each run; commit
        // writes it before the activity reads it.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", server.baseUrl()).putString("image_host", server.baseUrl()).commit();
        SignInStub.signIn(app, "m1", "tok-m1", 2, "Gold");
        // The cart cache is a singleton and would otherwise carry lines over from the previous
        // test.
        CartCacheManager.getInstance().getCachedProducts().clear();
    }

    /** Runs the main looper until the condition holds (responses arrive there), failing after 10 s. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Responses are delivered on the main looper, which Robolectric runs only when
                // idled.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // fail throws AssertionError, an Error, so it passes the catch below unwrapped.
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                // Gives the server and network threads time between idles.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Wraps exceptions thrown by the condition or the sleep.
            throw new AssertionError(e);
        }
    }

    /** Lets pending requests finish: runs the main looper for a short while. */
    protected static void settle() {
        final long end = System.currentTimeMillis() + 500;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Always waits the full 500 ms; this is well under await's 10 s, so it never
                // fails.
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The first shown view under root whose text is exactly text, or null. */
    protected static TextView findText(View root, String text) {
        // Hidden views don't match, so text that is only in a hidden view gives null.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The seed member's cart lines as the server holds them. */
    protected JsonArray cart() {
        return member().getAsJsonArray("cart");
    }

    /** The seed member's record on the server. */
    protected JsonObject member() {
        for (JsonElement member : server.data().getAsJsonArray("members")) {
            if ("m1".equals(member.getAsJsonObject().get("id").getAsString())) return member.getAsJsonObject();
        }
        throw new AssertionError("no member m1");
    }

    /** The server's product record (live: a test may change it). */
    protected JsonObject product(String id) {
        for (JsonElement p : server.data().getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        throw new AssertionError("no product " + id);
    }

    /** Installs a stand-in for the account module's sign-in screen, so that its link resolves. */
    protected void installSignIn() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "account";
        info.activityInfo.name = "SignIn";
        // The intent is matched by its action and its SIGN_IN data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("ixdelin.action.goto", SIGN_IN), info);
    }
}
