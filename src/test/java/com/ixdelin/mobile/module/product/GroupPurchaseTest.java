/*
 * Follows an order's group link through to the list of group members. OrderDetailActivity is
 * started for order o7, and once its single item row appears, that row's group-info view is
 * clicked. The Intent this starts must carry the group deep link and resolve through the package
 * manager to GroupPurchaseDetailActivity. That same Intent then launches the group screen, and the
 * test waits until it shows two member rows before checking each row's name, time and background
 * colour.
 */
package com.ixdelin.mobile.module.product;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.DateFormat;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseDetailActivity;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A group order's link opens the group's members (PartakerAdapter), the first as leader. */
@Config(qualifiers = "w360dp-h2000dp")
public class GroupPurchaseTest extends ShopTestBase {

    @Test
    public void groupLinkListsMembersLeaderFirst() {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("id", "o7")).setup().get();
        final ListView items = detail.findViewById(R.id.item_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items.getChildCount() == 1;
            }
        });
        items.getChildAt(0).findViewById(R.id.order_group_info_detail).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals("ixdelin://module.product.group.detail", link.getDataString());
        // Resolving through the package manager checks the manifest's intent filter for the link,
        // not only the Intent's data string.
        assertEquals(GroupPurchaseDetailActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        GroupPurchaseDetailActivity group = Robolectric.buildActivity(GroupPurchaseDetailActivity.class, link).setup().get();
        final RecyclerView list = group.findViewById(R.id.partaker_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // The expected times go through the same DateFormat pattern instead of fixed strings; the
        // member joined 3,600,000 ms (one hour) after the leader started the group.
        String[][] expected = {{"Ann (leader)", "Started the group at " + DateFormat.format(1717718400000L, "yyyy-MM-dd HH:mm:ss")},
                {"Bo", "Joined at " + DateFormat.format(1717722000000L, "yyyy-MM-dd HH:mm:ss")}};
        // Row 0 must use the main background colour and row 1 the normal one; the background is
        // cast to ColorDrawable, so any other drawable type fails the test with a
        // ClassCastException.
        int[] colours = {R.color.partaker_bg_color_main, R.color.partaker_bg_color_normal};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.people_detail_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.people_detail_time)).getText().toString());
            assertEquals(app.getResources().getColor(colours[i]),
                    ((ColorDrawable) row.findViewById(R.id.people_detail_layout).getBackground()).getColor());
        }
    }
}
