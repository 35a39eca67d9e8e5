/*
 * Robolectric tests of the home list. Tests edit the server's areas array before building
 * MainActivity, so the screen loads the changed data, then wait in openHome until an Apple box row
 * appears as the sign that the areas are bound. They check the adapter type and item count, paging
 * of the quick menu, reuse of a hidden product row, and that the Timer threads the home screen
 * starts end when it is destroyed.
 */
package com.ixdelin.mobile.module.product;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import com.ixdelin.mobile.module.product.activities.MainActivity;
import com.ixdelin.mobile.module.product.adapter.HomeAreaAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home page shows the server's areas through HomeAreaAdapter. */
@Config(qualifiers = "w360dp-h4000dp")
public class HomePageTest extends ShopTestBase {

    @Test
    public void homePageShowsAreasAndProducts() {
        RecyclerView home = openHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(HomeAreaAdapter.class, home.getAdapter().getClass());
        // One adapter item is expected per server area, including areas that end up hidden.
        assertEquals(server.data().getAsJsonArray("areas").size(), home.getAdapter().getItemCount());
        assertNotNull(findText(home, "Cherry flash sale"));
        assertNotNull(findText(home, "How to pick a melon"));
    }

    private RecyclerView openHome(MainActivity activity) {
        final RecyclerView home = activity.findViewById(R.id.home_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A test that replaces the area holding Apple box would make this condition never
                // turn true.
                return findText(home, "Apple box") != null;
            }
        });
        return home;
    }

    /** A menu of ten entries a page shown first leaves the eight-entry pages of the next menu their own entries. */
    @Test
    public void quickMenuTapsOpenTheEntryOfTheirPage() {
        // Twelve entries, Q1 to Q12, all jump to the group detail link. Area 0 becomes a one-entry
        // menu (Solo) and area 2 becomes this twelve-entry menu with quickMenuSingleMax 0.
        JsonArray areas = server.data().getAsJsonArray("areas");
        StringBuilder quicks = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            quicks.append(i > 1 ? "," : "").append("{'quickName':'Q").append(i).append("','jumpUrl':'ixdelin://module.product.group.detail'}");
        }
        areas.set(0, new JsonParser().parse("{'recommendArea':'quick','config':{'quickMenuSingleMax':1},'quicks':[{'quickName':'Solo'}]}"));
        areas.set(2, new JsonParser().parse("{'recommendArea':'quick','config':{'quickMenuSingleMax':0},'quicks':[" + quicks + "]}"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = openHome(activity);
        // The climb from Q1 reaches its ViewPager; moving it to item 1 and idling the looper
        // brings the second page into view.
        View cell = findText(home, "Q1");
        while (!(cell instanceof ViewPager)) cell = (View) cell.getParent();
        ((ViewPager) cell).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        cell = findText(home, "Q9"); // the first entry of the second page
        while (!(cell.getParent() instanceof GridView)) cell = (View) cell.getParent();
        GridView page = (GridView) cell.getParent();
        // performItemClick with the cell's own position goes through that page's item listener, so
        // the opened Intent must carry Q9's title and not that of an entry from the first page or
        // from the other menu.
        page.performItemClick(cell, page.getPositionForView(cell), 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("Q9", opened.getStringExtra("title"));
    }

    /** A row of an area with no products, hidden, shows again when bound to an area that has them. */
    @Test
    public void productAreaRowShowsAgainWhenReboundFromAnEmptyArea() {
        // Area 0 becomes a showType 1 product area whose query gives it no products, so its row is
        // expected to be bound hidden (GONE).
        server.data().getAsJsonArray("areas").set(0, new JsonParser().parse("{'recommendArea':'home_area_9','showType':1,'where':{'id':'none'}}"));
        RecyclerView home = openHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView.ViewHolder empty = home.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, empty.itemView.getVisibility());
        // Index size − 2 is taken to be a product area that has products; binding it into the same
        // holder must make the row VISIBLE again, so the bind has to reset the visibility left
        // over from the empty area.
        int freshPicks = server.data().getAsJsonArray("areas").size() - 2;
        home.getAdapter().bindViewHolder(empty, freshPicks); // recycled
        assertEquals(View.VISIBLE, empty.itemView.getVisibility());
    }

    /** The article flip and banner timers of the home page end when its screen is destroyed. */
    @Test
    public void homeTimersEndWithTheScreen() {
        // Timer threads are recognised by java.util.Timer's default "Timer-" name prefix; the set
        // taken before launch is removed so that only threads started by this screen are watched.
        Set<Thread> before = timers();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        openHome(screen.get());
        final Set<Thread> started = timers();
        started.removeAll(before);
        // At least one new timer must exist; otherwise the wait after destroy would pass without
        // checking anything.
        assertFalse(started.isEmpty());
        // Running the lifecycle down to destroy must end the threads; the await needs each
        // recorded thread to have exited, not merely stopped scheduling.
        screen.pause().stop().destroy();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread timer : started) {
                    if (timer.isAlive()) return false;
                }
                return true;
            }
        });
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        // getAllStackTraces gives a snapshot of the live threads; the isAlive check drops threads
        // that finish during the scan.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) timers.add(thread);
        }
        return timers;
    }
}
