/*
 * Exercises OrderListActivity's RecyclerView of orders and the static express helpers of
 * OrderExpressUtils. Rows are found by their "Order no. <bill number>" text rather than by
 * position, and every read goes through row(), so the helpers still work after the list reloads.
 * Both open and awaitState wait for exactly nine rows, B001 to B009. Actions are checked end to
 * end: the tap, the order or cart JSON, and the reloaded state text, or the intent started for
 * another screen. One test installs its own OrderActionCallback to record the action code each
 * button sends.
 */
package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseDetailActivity;
import com.ixdelin.mobile.module.product.activities.MainActivity;
import com.ixdelin.mobile.module.product.activities.OrderListActivity;
import com.ixdelin.mobile.module.product.adapter.OrderAdapter;
import com.ixdelin.mobile.module.product.adapter2.OrderExpressUtils;
import com.ixdelin.mobile.module.product.callback.OrderActionCallback;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import account.SignInStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The order list (OrderAdapter, OrderExpressUtils) in OrderListActivity. */
@Config(qualifiers = "w360dp-h8000dp")
public class OrderListTest extends ShopTestBase {

    private OrderListActivity activity;
    private RecyclerView list;

    private void open() {
        activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        list = activity.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 9;
            }
        });
    }

    /**
     * Scans the current children for one that contains the bill number's text. The view is looked
     * up anew on every call because a reload can rebind or replace children. Throws an
     * AssertionError naming the bill number if no row shows it.
     */
    private View row(String billNum) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), "Order no. " + billNum) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + billNum);
    }

    private String state(String billNum) {
        return ((TextView) row(billNum).findViewById(R.id.item_order_state)).getText().toString();
    }

    /**
     * The three per-row action buttons in display order. Both buttons() and
     * eachButtonLabelMapsToItsAction depend on this order.
     */
    private static final int[] BUTTONS = {R.id.order_btn_1, R.id.order_btn_2, R.id.order_btn_3};

    /** The three buttons' labels, "-" for a hidden one. */
    private String buttons(String billNum) {
        // Every entry ends with "|", the last included. For example, B001 awaiting payment gives
        // "Cancel order|-|Pay|", with its second button hidden.
        StringBuilder s = new StringBuilder();
        for (int id : BUTTONS) {
            TextView b = row(billNum).findViewById(id);
            s.append(b.getVisibility() == View.VISIBLE ? b.getText() : "-").append('|');
        }
        return s.toString();
    }

    private void tap(String billNum, String label) {
        // Clicks the first view in the row whose text equals label. The label must be shown in
        // that row, since findText yields null otherwise.
        findText(row(billNum), label).performClick();
    }

    /** Waits until the (reloaded) list shows the order in that state. */
    private void awaitState(final String billNum, final String text) {
        // Requires both the full nine rows and the new state text, so a half-rebuilt list or a row
        // still showing its text from before the reload does not satisfy it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 9 && text.equals(state(billNum));
            }
        });
    }

    /**
     * Unlike the detail test's lookup, this returns null for an unknown id. Changes made to the
     * returned order before a reload, such as setting o1 to status 2, are what the list shows
     * next.
     */
    private JsonObject order(String id) {
        for (JsonElement o : member().getAsJsonArray("orders")) {
            if (id.equals(o.getAsJsonObject().get("id").getAsString())) return o.getAsJsonObject();
        }
        return null;
    }

    /**
     * ShadowToast.showedToast matches any toast shown with exactly that text, so an earlier
     * identical toast also satisfies the wait.
     */
    private static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    @Test
    public void listShowsStatesAndButtonsAndCancelReloads() {
        open();
        assertEquals("Awaiting payment", state("B001"));
        assertEquals("Cancel order|-|Pay|", buttons("B001"));
        // The info line packs the item count, the total and the freight of B001 into one text.
        assertEquals("2 items, total $44.80 (freight $5.00)",
                ((TextView) row("B001").findViewById(R.id.order_detail_info)).getText().toString());
        assertEquals("Shipped", state("B003"));
        assertEquals("Track parcel|Buy again|Confirm receipt|", buttons("B003"));
        assertEquals("Waiting for the group", state("B007"));
        assertEquals("Group details|-|Invite friends|", buttons("B007"));
        // status 4 shows the buyer's remark; status 13 labels each item's delivery
        assertEquals("Leave it at the door", ((TextView) row("B004").findViewById(R.id.tv_remark_content)).getText().toString());
        assertEquals(View.VISIBLE, row("B004").findViewById(R.id.ll_buyer_remark).getVisibility());
        assertEquals(View.GONE, row("B005").findViewById(R.id.ll_buyer_remark).getVisibility());
        // B009's products are laid out inside the row's item_order_products container and read by
        // child index, in the order of o9's items.
        ViewGroup products = row("B009").findViewById(R.id.item_order_products);
        assertEquals("Shipped", ((TextView) products.getChildAt(0).findViewById(R.id.product_deliver_status)).getText().toString());
        assertEquals("Not shipped", ((TextView) products.getChildAt(1).findViewById(R.id.product_deliver_status)).getText().toString());

        // Cancelling reloads the list. After the wait, o1's orderStatus in member data is 6, and
        // the row's buttons have changed with the new status.
        tap("B001", "Cancel order");
        awaitState("B001", "Cancelled by you");
        assertEquals(6, order("o1").get("orderStatus").getAsInt());
        assertEquals("-|-|Join a new group|", buttons("B001"));
    }

    /** The Orders tab opens the list for a member; a guest is sent to sign in and no list asks for orders. */
    @Test
    public void ordersTabSendsAGuestToSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A member's tap starts OrderListActivity directly. After installSignIn and signOut, the
        // same tap starts an intent whose data is SIGN_IN. The final null shows that nothing else,
        // such as the order list, was started after it.
        main.findViewById(R.id.tab_orders).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        installSignIn();
        SignInStub.signOut(app);
        main.findViewById(R.id.tab_orders).performClick();
        assertEquals(SIGN_IN, shadowOf(main).getNextStartedActivity().getData());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Every label a status shows leads to its own action, at the row's position. */
    @Test
    public void eachButtonLabelMapsToItsAction() {
        open();
        // The replacing callback only records "position:action ", so no server call or screen
        // start follows a click. The expected string is built in the same format.
        final StringBuilder actions = new StringBuilder();
        ((OrderAdapter) list.getAdapter()).setCallback(new OrderActionCallback() {
            @Override
            public void onAction(int position, int action) {
                actions.append(position).append(':').append(action).append(' ');
            }
        });
        StringBuilder expected = new StringBuilder();
        // Each entry is a bill number followed by the action codes its visible buttons send, left
        // to right. Entries are in list order, so entry i must sit at adapter position i: B009 at
        // 0 down to B001 at 8.
        String[] rows = {"B009 8 4", "B008 4", "B007 6 7", "B006 4", "B005 4", "B004 4 3", "B003 8 4 5", "B002 4", "B001 2 1"};
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i].split(" ");
            View row = row(r[0]);
            // The callback reports the adapter position, not the bill number, so the position is
            // pinned first.
            assertEquals(i, list.getChildAdapterPosition(row));
            for (int id : BUTTONS) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) row.findViewById(id).performClick();
            }
            // For B001 at position 8 this appends "8:2 8:1 ", one pair per visible button.
            for (int j = 1; j < r.length; j++) expected.append(i).append(':').append(r[j]).append(' ');
        }
        assertEquals(expected.toString(), actions.toString());
    }

    @Test
    public void actionsReachTheServerOrTheirScreen() {
        open();
        // Confirm receipt reloads B003 as Completed, stored as orderStatus 4 for o3.
        tap("B003", "Confirm receipt");
        awaitState("B003", "Completed");

        assertEquals(4, order("o3").get("orderStatus").getAsInt());
        tap("B002", "Buy again");
        // The toast is awaited before the cart is read, so the add has finished when the second
        // cart line's count is checked.
        awaitToast("Added to cart");
        assertEquals(2, cart().get(1).getAsJsonObject().get("count").getAsInt());

        // an order's products open its detail; back from there the list reloads
        open();
        row("B001").findViewById(R.id.item_order_products).performClick();
        // The detail screen is started for a result with request code 11 and the "id" extra. o1's
        // status is set to 2 before the result is delivered, so only a reload after RESULT_OK can
        // show "Awaiting shipment".
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, detail.requestCode);
        assertEquals("o1", detail.intent.getStringExtra("id"));
        order("o1").addProperty("orderStatus", 2);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        awaitState("B001", "Awaiting shipment");

        // a split order tracks its first parcel with a number
        tap("B009", "Track parcel");
        Intent express = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressWebActivity.class.getName(), express.getComponent().getClassName());
        // The tracking extras come from B009's first parcel: number SF2001, carrier code SF, and
        // package_id "1".
        assertEquals("SF2001", express.getStringExtra("id"));
        assertEquals("SF", express.getStringExtra("type"));
        assertEquals("1", express.getStringExtra("package_id"));

        tap("B007", "Group details");
        Intent group = shadowOf(activity).getNextStartedActivity();
        // The intent is resolved through the package manager instead of read from getComponent, so
        // the check holds whether the intent names the class or is matched by a filter.
        assertEquals(GroupPurchaseDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(group, 0).activityInfo.name);
        assertEquals(1, group.getIntExtra("group_id", 0));
        assertEquals(6, group.getIntExtra("product_id", 0));
    }

    /** Buy again first checks that the order's products still exist. */
    @Test
    public void buyAgainRefusesMissingProducts() {
        open();
        // Index 3 is removed before index 2, so the first removal does not shift the second.
        server.data().getAsJsonArray("products").remove(3); // Green tea (id 4)
        server.data().getAsJsonArray("products").remove(2); // Winter melon (id 3)
        // The cart is snapshotted as text, so any change, whether an added line or a changed
        // count, fails the final comparison.
        String before = cart().toString();
        // B009 has lost one of its two products and B005 its only one; each case has its own
        // toast.
        tap("B009", "Buy again"); // Orange juice and Green tea
        awaitToast("Some products are no longer available");
        tap("B005", "Buy again"); // Winter melon
        awaitToast("These products are no longer available");
        // settle runs before the comparison, giving any pending add a chance to land and be
        // caught.
        settle();
        assertEquals(before, cart().toString());
    }

    /** A split order's express comes from its first complete parcel, any other order's from itself. */
    @Test
    public void expressComesFromParcelsOfSplitOrdersElseFromTheOrder() {
        String own = "'expressCompanyCode':'SF','expressNum':'SF1'";
        // Each case pairs an order JSON with its expected express text, and an empty text also
        // means hasExpress is false. In order: an unsplit order without a number gives nothing. A
        // split order uses the second parcel when the first lacks a number. A split order whose
        // only parcel lacks a carrier gives nothing, not the order's own. An empty parcel list
        // falls back to the order's own. Parcels on an order without orderSplitType are ignored.
        String[][] cases = {
                {"{'expressCompanyCode':'SF'}", ""},
                {"{'orderSplitType':1," + own + ",'memberOrderSplitLogisticsList':[{'expressCompanyCode':'YTO'},"
                        + "{'expressCompanyCode':'YTO','expressNum':'YT2'}]}", "(YTO Express YT2)"},
                {"{'orderSplitType':1," + own + ",'memberOrderSplitLogisticsList':[{'expressNum':'YT2'}]}", ""},
                {"{'orderSplitType':1," + own + ",'memberOrderSplitLogisticsList':[]}", "(SF Express SF1)"},
                {"{" + own + ",'memberOrderSplitLogisticsList':[{'expressCompanyCode':'YTO','expressNum':'YT2'}]}", "(SF Express SF1)"}};
        for (String[] c : cases) {
            // Orders are parsed with plain Gson, so these cases depend only on field names and not
            // on the server.
            Order order = new Gson().fromJson(c[0], Order.class);
            // The case's JSON is the assertion message, so a failure names its own case.
            assertEquals(c[0], !c[1].isEmpty(), OrderExpressUtils.hasExpress(order));
            assertEquals(c[0], c[1], OrderExpressUtils.getExpressText(order));
        }
    }
}
