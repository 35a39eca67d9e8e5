/*
 * Robolectric tests of the cart tab against shared server data. Each test opens MainActivity, taps
 * the cart tab and waits for the rows to appear, then drives rows by their visible titles. It
 * checks both what the screen shows (totals, counts, tips, toasts) and the server's stored cart
 * line, found by objectId through line(). Answers from the server arrive asynchronously, so every
 * check that follows an action waits on a condition through await or lets pending work finish
 * through settle; reading the server line right after a click would race the request.
 */
package com.ixdelin.mobile.module.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.product.activities.MainActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import account.SignInStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab (CartFragment, one CartProductAdapter per block). Seed blocks: SO-GIFT (Orange juice x3, gift
 * Juice cup from $50.00), no offer (Apple box, Winter melon unchecked, no stock), package PK1 (Apple box, Green tea).
 */
@Config(qualifiers = "w360dp-h4000dp")
public class CartTest extends ShopTestBase {

    private MainActivity activity;
    /**
     * The container of cart blocks that every row and text lookup searches under; openCart must
     * set it before row, shows or assertShown run.
     */
    private View cart;

    @Test
    public void checkAndCountGoToServerAndTotal() {
        // The totals trace as 3 × 19.90 = 59.70 for Orange juice, 0.00 once it is unchecked, then
        // 2 × 12.80 = 25.60 and 1 × 12.80 = 12.80 for Apple box. Each step waits for the new total
        // before reading the server line.
        openCart();
        assertShown("Total: $59.70");
        row("Orange juice").findViewById(R.id.checkbox).performClick();
        await(shows("Total: $0.00"));
        assertFalse(line("c1").get("checked").getAsBoolean());

        row("Apple box").findViewById(R.id.add_btn).performClick();
        await(shows("Total: $25.60"));
        assertEquals(2, line("c2").get("count").getAsInt());
        row("Apple box").findViewById(R.id.minus_btn).performClick();
        await(shows("Total: $12.80"));
        assertEquals(1, line("c2").get("count").getAsInt());
        // The row's count text must agree with the server after the round trip, not just with the
        // tap.
        assertEquals("1", count(row("Apple box")));
    }

    @Test
    public void giftRowsOnlyWhileBlockReachesThreshold() {
        // The gift row shows "Gift" in place of checkbox text, a zero price and no count controls.
        // Dropping to two bottles (39.80, below 50.00) removes it, and adding one back (59.70)
        // restores it.
        openCart();
        View gift = row("Juice cup");
        assertEquals("Gift", ((TextView) gift.findViewById(R.id.checkbox)).getText().toString());
        assertEquals("$0.00", ((TextView) gift.findViewById(R.id.product_price)).getText().toString());
        assertFalse(gift.findViewById(R.id.buy_count_layout).isShown());

        row("Orange juice").findViewById(R.id.minus_btn).performClick(); // 2 x 19.90 < 50.00
        await(shows("Total: $39.80"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(cart, "Juice cup") == null;
            }
        });
        row("Orange juice").findViewById(R.id.add_btn).performClick();
        await(shows("Juice cup"));
        assertShown("Total: $59.70");

        // Orange juice's row recycled for the gift row: a tap on the gift label changes no line
        RecyclerView list = (RecyclerView) row("Orange juice").getParent();
        // Binding position 1, the gift, into Orange juice's holder copies how RecyclerView reuses
        // rows; the click that follows must reach the gift's handling and not a listener left over
        // for line c1, so c1 stays checked.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row("Orange juice"));
        list.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.checkbox).performClick();
        settle();
        assertTrue(line("c1").get("checked").getAsBoolean());
    }

    @Test
    public void numberPickerAndButtonsKeepCountRules() {
        // Green tea (product 4) is given a minimum of 3, a step of 2 and unlimited stock before
        // openCart, so the cart loads these rules; the counts it accepts are 3, 5, 7 and so on.
        JsonObject tea = product("4");
        tea.addProperty("minBuyNumber", 3);
        tea.addProperty("addNumber", 2);
        tea.addProperty("stockControl", 0); // unlimited
        openCart();

        // Each rejected pick leaves a toast: 4 breaks the step, 10001 exceeds the 9999 cap, 11
        // exceeds Apple box's stock of 10, and 6 exceeds Orange juice's limit of 5.
        pick("Green tea", "4");
        assertToast("Buy at least 3, in steps of 2");
        pick("Green tea", "10001");
        assertToast("At most 9999 tin");
        pick("Apple box", "11"); // spec stock 10
        assertToast("Not enough stock");
        pick("Orange juice", "6");
        assertToast("Limited to 5 bottle");
        // Settling lets any request that was sent finish first, so the unchanged server counts
        // below show that no rejected pick reached the server.
        settle();
        assertEquals(1, line("c5").get("count").getAsInt());
        assertEquals(1, line("c2").get("count").getAsInt());
        assertEquals(3, line("c1").get("count").getAsInt());
        // The seeded count of 1 is still displayed although it is under the new minimum of 3;
        // loading the cart does not correct it.
        assertEquals("1", count(row("Green tea")));

        pick("Green tea", "3");
        await(countIs("Green tea", "c5", 3));
        // The buttons move by the step: add takes 3 to 5, minus takes 5 back to 3, and a further
        // minus would give 1 < 3, so it is refused with the rule toast.
        row("Green tea").findViewById(R.id.add_btn).performClick();
        await(countIs("Green tea", "c5", 5));
        row("Green tea").findViewById(R.id.minus_btn).performClick();
        await(countIs("Green tea", "c5", 3));
        row("Green tea").findViewById(R.id.minus_btn).performClick(); // below the minimum: stays 3
        assertToast("Buy at least 3, in steps of 2");
        settle();
        assertEquals(3, line("c5").get("count").getAsInt());
        assertEquals("3", count(row("Green tea")));
    }

    @Test
    public void longPressDeletesOrMovesToFavourites() throws Exception {
        openCart();
        // The adapter is captured before the delete, because the row, and with it the way to its
        // parent list, is gone afterwards.
        RecyclerView.Adapter<?> block = ((RecyclerView) row("Apple box").getParent()).getAdapter();
        row("Apple box").performLongClick();
        // The long-press dialog's positive button deletes, after its own confirmation dialog, and
        // its negative button moves the line to favourites.
        click(DialogInterface.BUTTON_POSITIVE); // Delete
        assertShown(dialog(), "Delete this product from the cart?");
        click(DialogInterface.BUTTON_POSITIVE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return line("c2") == null;
            }
        });
        await(shows("Total: $0.00"));
        assertEquals(1, block.getItemCount()); // the deleted line left its block, and its recalculation

        // With Apple box gone, Winter melon is the only line left in the no-offer block, so moving
        // it leaves that adapter with 0 items.
        block = ((RecyclerView) row("Winter melon").getParent()).getAdapter();
        row("Winter melon").performLongClick();
        click(DialogInterface.BUTTON_NEGATIVE); // Move to favourites
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return line("c3") == null && findText(cart, "Winter melon") == null;
            }
        });
        assertEquals(0, block.getItemCount());
        // Favourites are checked on the member record: exactly one entry, for product 3 (Winter
        // melon).
        assertEquals(1, member().getAsJsonArray("favors").size());
        assertEquals(3, member().getAsJsonArray("favors").get(0).getAsJsonObject().get("productId").getAsInt());

        // Once signed out, choosing favourites shows a sign-in prompt; its positive button starts
        // an activity with SIGN_IN data, no favourite is added and line c1 stays.
        SignInStub.signOut(app); // a guest is sent to sign in instead
        installSignIn();
        row("Orange juice").performLongClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertShown(dialog(), "Please sign in first");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SIGN_IN, shadowOf(activity).getNextStartedActivity().getData());
        settle();
        assertEquals(1, member().getAsJsonArray("favors").size());
        assertNotNull(line("c1"));
    }

    @Test
    public void tipsAndDetailFollowStockAndValidity() {
        // Green tea is marked invalid before loading. Only Winter melon (no stock) and Green tea
        // get tips. Tapping the invalid row's image shows a toast and starts nothing, and its add
        // button leaves the count at 1. Tapping a valid title opens ProductDetailActivity with id
        // 2, Orange juice's product id.
        product("4").addProperty("valid", false);
        openCart();
        assertEquals("Not enough stock", tip(row("Winter melon")));
        assertNull(tip(row("Orange juice")));
        assertNull(tip(row("Apple box")));
        assertEquals("No longer available", tip(row("Green tea")));

        row("Green tea").findViewById(R.id.product_image).performClick();
        assertToast("This product is no longer available");
        row("Green tea").findViewById(R.id.add_btn).performClick();
        settle();
        assertEquals(1, line("c5").get("count").getAsInt());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row("Orange juice").findViewById(R.id.product_title).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    @Test
    public void guestCartAsksNothing() {
        // Signed out, the cart tab loads no blocks and raises no toast.
        SignInStub.signOut(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_cart).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.cart_blocks)).getChildCount());
    }

    // ---- helpers ----

    private void openCart() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_cart).performClick();
        cart = activity.findViewById(R.id.cart_blocks);
        // Orange juice, the first seeded row, signals that the blocks are bound; row() finds
        // nothing before then.
        await(shows("Orange juice"));
    }

    private Callable<Boolean> shows(final String text) {
        // Returned as a Callable so the waiting code can re-evaluate the text lookup each time,
        // not just once.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(cart, text) != null;
            }
        };
    }

    /** The server's line objectId and the row showing title hold count. */
    private Callable<Boolean> countIs(final String title, final String objectId, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts must hold, the server line and the row's count text, so the wait
                // covers the request and the redraw that follows it.
                return line(objectId).get("count").getAsInt() == count && count(row(title)).equals(String.valueOf(count));
            }
        };
    }

    private void assertShown(String text) {
        assertShown(cart, text);
    }

    private static void assertShown(View root, String text) {
        assertNotNull(text, findText(root, text));
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The cart row (the list's child) showing title; the first one of the cart. */
    private View row(String title) {
        // findText returns the matching label, and the loop climbs parents up to the direct child
        // of a RecyclerView, which is the whole row.
        View v = findText(cart, title);
        assertNotNull(title, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.product_count)).getText().toString();
    }

    /** The row's stock tip, null when hidden. */
    private static String tip(View row) {
        TextView tip = row.findViewById(R.id.product_tip);
        // isShown checks the whole ancestor chain, so a tip inside a hidden parent also counts as
        // null.
        return tip.isShown() ? tip.getText().toString() : null;
    }

    /** Enters number in the count picker of the row showing title and confirms it. */
    private void pick(String title, String number) {
        // Tapping the count text opens the picker dialog; the number is typed into its first
        // EditText and then confirmed.
        row(title).findViewById(R.id.product_count).performClick();
        editText(dialog()).setText(number);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks a button of the latest dialog; its listener runs from the main looper. */
    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling here lets the caller assert a toast or a follow-up dialog as soon as click
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View root) {
        // Depth-first search that returns the first EditText found, or null when the tree holds
        // none.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server's cart line objectId, null when gone. */
    private JsonObject line(String objectId) {
        // Reads the server's current cart on every call, so a deleted or moved line is seen as
        // null straight away.
        for (JsonElement l : cart()) {
            if (objectId.equals(l.getAsJsonObject().get("objectId").getAsString())) return l.getAsJsonObject();
        }
        return null;
    }
}
