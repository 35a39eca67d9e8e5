/*
 * Runs ProductsActivity under Robolectric against the shared stub server, edits that server's
 * product and cart records before opening the screen, then taps a row's + or - and checks two
 * things: the cart lines the server now holds and the count the row shows. The open, row, tap and
 * shown helpers share the activity and list fields, so open must come before any row lookup. Each
 * open builds a new activity, so server edits made between two opens show up in the second screen.
 */
package com.ixdelin.mobile.module.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.adapter2.ProductStatusUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import account.SignInStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick-cart + / - of the product rows (ProductListAdapter through ProductAreaAdapter in
 * ProductsActivity), which ProductPurchaseHelper carries out, and the panic / group states of the rows.
 */
@Config(qualifiers = "w360dp-h4000dp")
public class QuickCartTest extends InOrderTestBase {

    /**
     * Replaced on every open(); rows found before a reopen belong to the old activity and must not
     * be reused.
     */
    private ProductsActivity activity;
    private RecyclerView list;

    /**
     * The new screen is built with the server data as it stands now, which is why the tests edit
     * product() records before calling this.
     */
    private void open() {
        activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        list = activity.findViewById(R.id.product_list);
        quiet();
    }

    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // findText matches the whole text of shown views only, so a title hidden inside a row
            // does not match.
            if (findText(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The click goes to the view with that id inside the row, then quiet() runs before the caller
     * asserts.
     */
    private void tap(String title, int id) {
        row(title).findViewById(id).performClick();
        quiet();
    }

    /** The cart count a row shows beside its + / -, null when hidden. */
    private String shown(String title) {
        // isShown() is false if this view or any ancestor is not visible, so a hidden count panel
        // also gives null; the tests use null to mean the product has no cart line.
        TextView number = row(title).findViewById(R.id.product_count_number);
        return number.isShown() ? number.getText().toString() : null;
    }

    @Test
    public void plusAndMinusChangeTheLineByTheProductsStep() {
        // With a step of 2 and the seed's count of 3, + should take the line to 5 and - bring it
        // back to 3.
        product("2").addProperty("addNumber", 2);
        open();
        assertEquals("3", shown("Orange juice"));
        sideBySide = true; // the taps send their requests as the program does, several at once
        tap("Orange juice", R.id.product_count_add);
        assertEquals(5, count("c1"));
        assertEquals("5", shown("Orange juice"));
        tap("Orange juice", R.id.product_count_minus);
        assertEquals(3, count("c1"));
        assertEquals("3", shown("Orange juice"));
        // A minus that stays above the minimum only changes the count, so the cart still has five
        // lines.
        assertEquals(5, cart().size());
        // This edits the server's cart directly, and the reopen below must show 1, so rows read
        // their counts from the cart at open rather than keeping the old value.
        cart().get(0).getAsJsonObject().addProperty("count", 1); // as changed in the cart screen
        // The stub server reports a line's stock only when stockControl is 1, and -1 otherwise;
        // with stock 6 the seventh tap is refused and the count stays at 6.
        product("7").addProperty("stockControl", 1);
        product("7").addProperty("stock", 6);
        sideBySide = false;
        open();
        assertEquals("1", shown("Orange juice"));
        sideBySide = true;
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 6}) { // a product not yet in the cart: its new line is the sixth
            tap("Juice cup", R.id.product_count_add);
            // The expected counts 1,2,3,4,5,6,6 mean the first tap creates the line and each later
            // tap adds 1 until the stock of 6 is reached.
            assertEquals(i, cart().get(5).getAsJsonObject().get("count").getAsInt());
            assertEquals(String.valueOf(i), shown("Juice cup"));
        }
        assertEquals("Not enough stock", ShadowToast.getTextOfLatestToast());
        // This counts down from 6 to 1 one step at a time; the minus at 1 is done separately below
        // because it deletes the line.
        for (int i = 5; i >= 1; i--) {
            tap("Juice cup", R.id.product_count_minus);
            assertEquals(i, cart().get(5).getAsJsonObject().get("count").getAsInt());
            assertEquals(String.valueOf(i), shown("Juice cup"));
        }
        row("Juice cup").findViewById(R.id.product_count_minus).performClick(); // sends the product's load
        answerNextRequestLast(); // then the cart load sent before the delete: it still holds the line
        quiet();
        // The line is gone on the server, and the row hides its count even though the stale cart
        // answer arrived last.
        assertEquals(5, cart().size());
        assertNull(shown("Juice cup"));
        // After the delete, + must create a fresh sixth line starting at 1, not revive the old
        // count.
        tap("Juice cup", R.id.product_count_add);
        assertEquals(1, cart().get(5).getAsJsonObject().get("count").getAsInt());
        assertEquals("1", shown("Juice cup"));
    }

    @Test
    public void rowsShowTheCartCountsWhenTheCartIsAnsweredAfterTheList() {
        sideBySide = true;
        // The product list therefore comes back before the cart, and the row must still pick up
        // the count of 3 once the cart answer arrives.
        answerNextRequestLast(); // the cart load that the screen sends first
        open();
        assertEquals("3", shown("Orange juice"));
    }

    @Test
    public void minusClampsAtTheMinimumDeletesThereAndLeavesSpecAndPackageLinesToTheCart() {
        // With a minimum of 2 and a step of 3, minus on 4 would reach 1, which is below the
        // minimum, so the count is expected to clamp to 2 with the toast. The next minus, taken at
        // the minimum, deletes the line.
        product("7").addProperty("minBuyNumber", 2);
        product("7").addProperty("addNumber", 3);
        cart().add(new JsonParser().parse("{objectId: c7, productId: 7, title: 'Juice cup', price: 500, count: 4, checked: true}"));
        open();
        assertEquals("4", shown("Juice cup"));
        tap("Juice cup", R.id.product_count_minus);
        assertEquals("Buy at least 2, in steps of 3", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("c7"));
        assertEquals("2", shown("Juice cup"));
        tap("Juice cup", R.id.product_count_minus);
        // After the delete, count reports 0 for the line that is gone.
        assertEquals(0, count("c7"));
        assertNull(shown("Juice cup"));

        // Minus on these rows is refused with a toast that sends the user to the cart, so their
        // lines keep count 1.
        tap("Apple box", R.id.product_count_minus);
        assertEquals(activity.getString(R.string.waimai_product_adapter_minus_attr_toast), ShadowToast.getTextOfLatestToast());
        tap("Green tea", R.id.product_count_minus);
        assertEquals(activity.getString(R.string.package_product_adapter_minus_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("c2"));
        assertEquals(1, count("c4"));
        assertEquals(1, count("c5"));
    }

    @Test
    public void refusedAddsSendNothingAndCartLoadsKeepTheServersCounts() {
        open();
        // The first tap shows the out-of-stock toast, and the repeat must not post either; the
        // line keeps its count of 1.
        tap("Winter melon", R.id.product_count_add);
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast());
        tap("Winter melon", R.id.product_count_add);
        assertEquals(1, count("c3"));
        // each tap above reloaded the cart: Orange juice still counts 3 of its limit 5
        tap("Orange juice", R.id.product_count_add);
        tap("Orange juice", R.id.product_count_add);
        assertEquals(5, count("c1"));
        assertEquals("5", shown("Orange juice"));
        // Cleared so that the toast read below can only come from the third tap.
        ShadowToast.reset();
        tap("Orange juice", R.id.product_count_add);
        // 3 + 1 + 1 reached the limit of 5, so this third add is refused with the limit toast.
        assertEquals("Limited to 5 bottle", ShadowToast.getTextOfLatestToast());
        assertEquals(5, count("c1"));

        // Without the installed resolve info, the sign-in link would not resolve and no started
        // activity would be recorded.
        installSignIn();
        SignInStub.signOut(app);
        tap("Juice cup", R.id.product_count_add);
        // As a guest the add opens sign-in instead of posting, which the unchanged line count
        // below confirms.
        assertEquals(SIGN_IN, shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(5, cart().size());
    }

    @Test
    public void rowsShowPanicAndGroupStates() {
        long now = System.currentTimeMillis();
        JsonObject upcoming = product("7");
        upcoming.addProperty("panicSwitch", true);
        upcoming.addProperty("panicPrice", 300);
        upcoming.addProperty("panicCount", 5);
        // The start is 36 hours away, which the row is expected to show as "Starts in 2 days". The
        // panic price of 300 is expected as $3.00, so prices are in hundredths.
        upcoming.addProperty("panicBegin", now + 36 * 3600000L);
        upcoming.addProperty("panicEnd", now + 96 * 3600000L);
        JsonObject over = product("3");
        over.addProperty("panicSwitch", true);
        // panicStatus 2 ends the sale before panicEnd, so the row is expected to fall back to the
        // normal price field and show + again.
        over.addProperty("panicStatus", 2);
        over.addProperty("panicPrice", 100);
        over.addProperty("panicEnd", now + 96 * 3600000L);
        JsonObject soldOut = product("4");
        soldOut.addProperty("panicSwitch", true);
        soldOut.addProperty("panicPrice", 2000);
        // No panicCount is set here, and the row is expected to show Sold out together with the
        // time left until the end.
        soldOut.addProperty("panicEnd", now + 3600000L);
        open();

        View live = row("Cherry flash sale");
        assertEquals("$29.90", ((TextView) live.findViewById(R.id.product_price)).getText().toString());
        assertTrue(findText(live, "Limited offer") != null && findText(live, "Buy now") != null);
        assertFalse(live.findViewById(R.id.product_count_add).isShown());
        View soon = row("Juice cup");
        assertTrue(findText(soon, "Coming soon") != null && findText(soon, "Starts in 2 days") != null);
        assertEquals("$3.00", ((TextView) soon.findViewById(R.id.product_price)).getText().toString());
        View ended = row("Winter melon");
        assertEquals("$9.90", ((TextView) ended.findViewById(R.id.product_price_custom)).getText().toString());
        assertTrue(ended.findViewById(R.id.product_count_add).isShown());
        View empty = row("Green tea");
        assertTrue(findText(empty, "Sold out") != null && findText(empty, "Ends in") != null);
        View group = row("Mango group buy");
        assertTrue(group.findViewById(R.id.group_layout).isShown());
        assertEquals("$15.00", ((TextView) group.findViewById(R.id.product_price)).getText().toString());
    }

    /** The chips' texts in a row's container, space-joined. */
    private String chips(String title, int id) {
        // Each child is cast to TextView, so a container holding any other view would throw
        // ClassCastException.
        ViewGroup container = row(title).findViewById(id);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.append(i > 0 ? " " : "").append(((TextView) container.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @Test
    public void promotionType3RowsLabelTheMarketingBitsAndTagsHideWhenEmpty() {
        // Each pair sets a product id and its marketingType; both products also get panicSwitch
        // and promotionType 3.
        for (String[] c : new String[][]{{"7", "10"}, {"4", "5"}}) {
            product(c[0]).addProperty("panicSwitch", true);
            product(c[0]).addProperty("promotionType", 3);
            product(c[0]).addProperty("marketingType", Integer.parseInt(c[1]));
        }
        product("7").add("tag", new JsonParser().parse("['Fresh', 'Local']"));
        // Orange juice gets a marketingType but no promotionType 3 or panicSwitch, and its chip
        // container is expected to be empty.
        product("2").addProperty("marketingType", 15);
        open();
        assertEquals("Money off Voucher", chips("Juice cup", R.id.active_container_custom));
        assertEquals("Discount Gift", chips("Green tea", R.id.active_container_custom));
        assertEquals("", chips("Orange juice", R.id.active_container_custom));
        assertEquals("Fresh Local", chips("Juice cup", R.id.tag_layout_custom));
        // Green tea has no tag array, so its tag layout must be hidden rather than shown empty.
        assertFalse(row("Green tea").findViewById(R.id.tag_layout_custom).isShown());
    }

    @Test
    public void statusUtilsTellPanicAndGroupWindows() {
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        // The deepCopy keeps the server's seed record unchanged. With a start one minute ahead,
        // the sale counts as available but not yet active.
        JsonObject soon = product("5").deepCopy();
        soon.addProperty("panicBegin", now + 60000);
        assertFalse(ProductStatusUtils.isPanicActive(gson.fromJson(soon, Product.class)));
        assertTrue(ProductStatusUtils.isPanicAvailable(gson.fromJson(soon, Product.class)));
        JsonObject gone = product("5").deepCopy();
        gone.addProperty("panicCount", 0);
        assertFalse(ProductStatusUtils.isPanicActive(gson.fromJson(gone, Product.class)));
        // A panicCount of 0 alone stops the sale being active, and panicStatus 2 also makes it
        // unavailable.
        gone.addProperty("panicStatus", 2);
        assertFalse(ProductStatusUtils.isPanicAvailable(gson.fromJson(gone, Product.class)));
        Product group = gson.fromJson(product("6"), Product.class);
        assertTrue(ProductStatusUtils.isGroupActive(group) && !ProductStatusUtils.isPanicActive(group));
        JsonObject closed = product("6").deepCopy();
        // An end one millisecond in the past is already enough to close the group.
        closed.addProperty("groupEnd", now - 1);
        assertFalse(ProductStatusUtils.isGroupActive(gson.fromJson(closed, Product.class)));
    }
}
