/*
 * Drives OrderDetailActivity under Robolectric against the member data of the shared test base.
 * Each step opens an order by id and waits until the item ListView has the expected row count. It
 * then reads row texts, taps row controls, and checks either the intents started or the order JSON
 * that changed. open replaces the detail and items fields, so text and spans always read the most
 * recently opened screen. order reads the orders straight from member(), so a test can alter them
 * before opening or check what a save wrote.
 */
package com.ixdelin.mobile.module.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.activities.OrderRemarkInputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An order's items (OrderItemAdapter) and parcels (OrderSplitAdapter) in OrderDetailActivity. */
@Config(qualifiers = "w360dp-h4000dp")
public class OrderDetailTest extends ShopTestBase {

    private OrderDetailActivity detail;
    private ListView items;

    /**
     * The order id goes in the "id" extra. rows must match the order's item count, otherwise the
     * wait condition never holds: o9 has 2 items, o2 and o3 have 1, and o4 has 3 once two items
     * are added to it.
     */
    private void open(String orderId, final int rows) {
        detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("id", orderId)).setup().get();
        items = detail.findViewById(R.id.item_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getChildCount() == rows;
            }
        });
    }

    /**
     * Returns "-" for a view that is GONE or INVISIBLE, so one string comparison covers both
     * hidden and shown cases. row indexes the ListView's laid-out children.
     */
    private String text(int row, int id) {
        TextView view = items.getChildAt(row).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /**
     * Scans member().getAsJsonArray("orders") for a matching "id". An unknown id fails the test
     * with an AssertionError naming it rather than returning null. Edits to the returned object
     * made before open are what the activity then shows, which checkInfoCountsAndGroupInfo relies
     * on.
     */
    private JsonObject order(String id) {
        for (Object o : member().getAsJsonArray("orders")) {
            if (id.equals(((JsonObject) o).get("id").getAsString())) return (JsonObject) o;
        }
        throw new AssertionError(id);
    }

    @Test
    public void parcelsListedBuyAgainAndRemarkEditSaved() {
        // o9 has two items, the first shipped and the second not, and two parcels in split_list,
        // each listing its number, carrier and tracking number.
        open("o9", 2);
        assertEquals("Shipped", text(0, R.id.item_order_product_deliver_status));
        assertEquals("Not shipped", text(1, R.id.item_order_product_deliver_status));
        final RecyclerView splits = detail.findViewById(R.id.split_list);
        for (String shown : new String[]{"Parcel 1", "Carrier: SF Express", "Tracking no.: SF2001",
                "Parcel 2", "Carrier: YTO Express", "Tracking no.: YT2002"}) {
            assertNotNull(shown, findText(splits, shown));
        }
        // Clicking the second parcel starts ExpressWebActivity. Its extras carry the tracking
        // number as id, the carrier code as type, the order id, the 1-based parcel number "2" as
        // package_id, and the parcel title.
        splits.getChildAt(1).findViewById(R.id.package_layout).performClick();
        Intent express = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExpressWebActivity.class.getName(), express.getComponent().getClassName());
        assertEquals(Arrays.asList("YT2002", "YTO", "o9", "2", "Parcel 2"), Arrays.asList(express.getStringExtra("id"),
                express.getStringExtra("type"), express.getStringExtra("order_id"), express.getStringExtra("package_id"),
                express.getStringExtra("title")));
        // the first parcel's row recycled for the parcel with no items shows none of its products
        RecyclerView.ViewHolder parcel = splits.getChildViewHolder(splits.getChildAt(0));
        // Rebinding position 0's holder to position 1 checks that the adapter clears item views
        // left over from the earlier parcel. If binding only added views, parcel 1's Orange juice
        // would still be found in it.
        splits.getAdapter().bindViewHolder(parcel, 1);
        assertNull(findText(parcel.itemView, "Orange juice"));

        // a shipped order takes no remarks; its items go back to the cart
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.item_order_remark).getVisibility());
        // The size is taken before the click so the wait can require exactly one new line. That
        // line is read at index lines, the end of the cart, and must be product 4, o9's second
        // item.
        final int lines = cart().size();
        items.getChildAt(1).findViewById(R.id.cart_image).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart().size() == lines + 1;
            }
        });
        assertEquals(4, cart().get(lines).getAsJsonObject().get("productId").getAsInt());

        // o3 shows its bill number together with the order's own carrier and tracking number in
        // the single order_no line.
        open("o3", 1);
        assertEquals("Order no. B003 (SF Express SF1003)", ((TextView) detail.findViewById(R.id.order_no)).getText().toString());

        // an order awaiting shipment: the item's remark is edited on its own screen, saved, shown in its row
        open("o2", 1);
        // Unlike the shipped row above, this row hides the cart icon.
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.cart_image).getVisibility());
        items.getChildAt(0).findViewById(R.id.item_order_remark).performClick();
        // The editor is started for a result with request code 8. The test builds that activity
        // from the same intent, types and confirms, then hands the result intent back to detail by
        // hand through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(8, started.requestCode);
        assertEquals(OrderRemarkInputActivity.class.getName(), started.intent.getComponent().getClassName());
        OrderRemarkInputActivity input = Robolectric.buildActivity(OrderRemarkInputActivity.class, started.intent).setup().get();
        ((TextView) input.findViewById(R.id.remark)).setText("Gift wrap");
        input.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // The wait sees the row refreshed after the result. The next check proves the remark was
        // also written to o2's first item in member data, not only shown.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Remark: Gift wrap".equals(text(0, R.id.item_order_remark_txt));
            }
        });
        assertEquals("Gift wrap", order("o2").getAsJsonArray("items").get(0).getAsJsonObject().get("remark").getAsString());
    }

    /** The coloured spans of a view's text as "start-end" pairs. */
    private String spans(int row) {
        // Reads the check-info view of the given row and lists each ForegroundColorSpan as
        // "start-end ", with a trailing space. For "Tasting: 3 uses in total, 2 left" the 3 sits
        // at index 9 and the 2 at index 26, giving "9-10 26-27 ".
        Spanned text = (Spanned) ((TextView) items.getChildAt(row).findViewById(R.id.item_order_check_info)).getText();
        StringBuilder s = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            s.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return s.toString();
    }

    /** Redemption counts (total and left, both coloured) and group info, for a received order. */
    @Test
    public void checkInfoCountsAndGroupInfo() {
        // Two items are added to o4's items before opening, so three rows show: the seeded item,
        // i4b with maxConsumeNum 2 and no name, and i4c in group 1 for product 6.
        JsonArray seedItems = order("o4").getAsJsonArray("items");
        seedItems.add(new JsonParser().parse("{'id':'i4b','productId':4,'title':'Green tea','count':1,'price':2600,'maxConsumeNum':2}"));
        seedItems.add(new JsonParser().parse("{'id':'i4c','productId':6,'title':'Mango','count':1,'price':1500,'groupId':1,'maxConsumeNum':4}"));
        open("o4", 3);
        assertEquals("Tasting: 3 uses in total, 2 left", text(0, R.id.item_order_check_info));
        assertEquals("9-10 26-27 ", spans(0));
        // no name: the default one; equal numbers: each coloured once
        assertEquals("Redemptions: 2 uses in total, 2 left", text(1, R.id.item_order_check_info));
        // Both counts are 2, yet two spans result, at 13 and 30 of "Redemptions: 2 uses in total,
        // 2 left", so each number is coloured by its own position.
        assertEquals("13-14 30-31 ", spans(1));
        assertEquals("-", text(0, R.id.order_group_info_detail));
        // a group item shows its group link instead
        assertEquals("-", text(2, R.id.item_order_check_info));
        assertEquals("Group details", text(2, R.id.order_group_info_detail));
        // The started intent carries group_id 1 and product_id 6 as ints, matching i4c's groupId
        // and productId.
        items.getChildAt(2).findViewById(R.id.order_group_info_detail).performClick();
        Intent group = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList(1, 6), Arrays.asList(group.getExtras().get("group_id"), group.getExtras().get("product_id")));
    }
}
