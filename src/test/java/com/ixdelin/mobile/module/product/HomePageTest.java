package com.ixdelin.mobile.module.product;

import android.support.v7.widget.RecyclerView;

import com.ixdelin.mobile.module.product.activities.MainActivity;
import com.ixdelin.mobile.module.product.adapter.HomeAreaAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J1: the home page shows the server's areas through HomeAreaAdapter. */
@Config(qualifiers = "w360dp-h4000dp")
public class HomePageTest extends ShopTestBase {

    @Test
    public void homePageShowsAreasAndProducts() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView home = activity.findViewById(R.id.home_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(home, "Apple box") != null;
            }
        });
        assertEquals(HomeAreaAdapter.class, home.getAdapter().getClass());
        assertEquals(server.data().getAsJsonArray("areas").size(), home.getAdapter().getItemCount());
        assertNotNull(findText(home, "Cherry flash sale"));
        assertNotNull(findText(home, "How to pick a melon"));
    }
}
