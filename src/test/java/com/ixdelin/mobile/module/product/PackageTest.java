package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import account.SignInStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Packages on the product detail (SimplePackageAdapter) and their own screen (PackageAdapter). Seed: PK1 = Apple box + Green tea. */
@Config(qualifiers = "w360dp-h4000dp")
public class PackageTest extends ShopTestBase {

    @Test
    public void packageFromDetailExpandsAndGoesToCart() {
        // Later reads use this array, so the lines the add appends can be read from it at indexes
        // 3 and 4. Index 4 is removed before index 3 so the second index still points at the
        // intended line.
        JsonArray cart = cart();
        cart.remove(4); // the seed's PK1 lines c4, c5: the package's lines come anew
        cart.remove(3);
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        View list = detail.findViewById(R.id.package_list);
        await(shows(list, "Apple and tea set"));
        image(list, R.id.recycler_view, 1).performClick(); // Green tea's image opens the package screen of its first product
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductPackageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("product_id"));

        final ProductPackageActivity activity = Robolectric.buildActivity(ProductPackageActivity.class, next).setup().get();
        list = activity.findViewById(R.id.package_list);
        await(shows(list, "Apple and tea set"));
        // The badge is awaited at its starting value so the later "7" is known to be a change
        // caused by the add.
        await(shows(activity.findViewById(R.id.cart_badge), "5"));
        image(list, R.id.complex_recycler_view, 1).performClick(); // collapsed strip: the product's detail
        assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // add_cart stays hidden until the package is expanded through title_layout. Expanding also
        // lists each product by name and price.
        assertFalse(activity.findViewById(R.id.add_cart).isShown());
        activity.findViewById(R.id.title_layout).performClick();
        await(shows(list, "Green tea"));
        assertNotNull(findText(list, "$11.80")); // Apple box at the Gold member's price
        row(list, "Green tea").performClick();
        assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        activity.findViewById(R.id.add_cart).performClick();
        await(shows(activity.findViewById(R.id.cart_badge), "7"));
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        JsonObject master = cart.get(3).getAsJsonObject();
        JsonObject other = cart.get(4).getAsJsonObject();
        assertEquals(1, master.get("productId").getAsInt());
        assertTrue(master.get("masterProduct").getAsBoolean());
        assertEquals("11.21", master.get("customAttrKey").getAsString());
        assertEquals(4, other.get("productId").getAsInt());
        assertFalse(other.get("masterProduct").getAsBoolean());
        assertEquals(2200, other.get("activityPackagePrice").getAsLong());
        for (JsonObject line : new JsonObject[]{master, other}) {
            assertEquals("PK1", line.get("specialOfferId").getAsString());
            assertEquals(5, line.get("specialOfferType").getAsInt());
            assertEquals(1, line.get("count").getAsInt());
        }
    }

    @Test
    public void addPackageRefusedForGuestInvalidOrNoStock() throws Exception {
        // Each condition is set on product 4 and undone before the next, so one cause is active
        // per run. The guest case returns its activity so the SIGN_IN start can be read from it.
        product("4").addProperty("valid", false);
        assertRefused("No longer available");
        product("4").addProperty("valid", true);
        product("4").addProperty("stock", 0);
        assertRefused("Out of stock");

        product("4").addProperty("stock", 20);
        SignInStub.signOut(app);
        installSignIn();
        // A null toast means a guest is refused without any toast, only with the sign-in start.
        Activity activity = assertRefused(null);
        assertEquals(SIGN_IN, shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Opens the packages of Apple box, expands PK1 and adds it: refused with toast, the cart unchanged. */
    private Activity assertRefused(String toast) {
        // Resetting clears toasts from earlier runs, so getTextOfLatestToast reports this run's
        // toast, or null.
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(ProductPackageActivity.class,
                new Intent().putExtra("product_id", "1")).setup().get();
        View list = activity.findViewById(R.id.package_list);
        await(shows(list, "Apple and tea set"));
        activity.findViewById(R.id.title_layout).performClick();
        await(shows(list, "Green tea"));
        activity.findViewById(R.id.add_cart).performClick();
        // settle runs before toast and cart are read, so a refused request has finished first.
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(5, cart().size());
        assertEquals(1, cart().get(3).getAsJsonObject().get("count").getAsInt());
        return activity;
    }

    private static Callable<Boolean> shows(final View root, final String text) {
        // Returns a condition for await rather than checking once, because the lists fill only
        // after loading.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) != null;
            }
        };
    }

    /** The list item (a child of an inner RecyclerView) showing text. */
    private static View row(View root, String text) {
        // Climbs parents from the text's view until the parent is a RecyclerView, which yields the
        // list item itself. The text must sit inside a RecyclerView item.
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The index-th image in the strip stripId of the first package. */
    private static View image(View packages, int stripId, int index) {
        // Takes child 0 of the outer list, the first package, and then child index of the strip
        // inside it, counting laid-out children.
        return ((RecyclerView) ((RecyclerView) packages).getChildAt(0).findViewById(stripId)).getChildAt(index);
    }
}
