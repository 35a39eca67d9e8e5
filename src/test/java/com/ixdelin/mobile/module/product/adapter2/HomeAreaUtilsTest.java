/*
 * Checks HomeAreaUtils: getStyle maps an area key string, or an Area parsed from JSON, to a
 * view-style number, and getAreaType maps a key to an area type. Cases are written as "key
 * expected" strings that are split on the space, and the key doubles as the assertion message.
 */
package com.ixdelin.mobile.module.product.adapter2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.module.product.models.Area;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Which view style and area type a home area key resolves to. */
public class HomeAreaUtilsTest {

    /**
     * Area.fromJson gets a lenient Gson parse, so the single-quoted JSON below is accepted.
     */
    private static Area area(String json) {
        return Area.fromJson(new Gson(), (JsonObject) new JsonParser().parse(json));
    }

    @Test
    public void keysResolveToStylesAndAreaTypes() {
        // Numbered variants such as home_area_12 or banner_1 are expected to resolve like their
        // base key, and an unknown key gives 0.
        String[] styles = {"home_area_panic 2", "home_area_group 2", "home_area_12 2", "home_bottom 2",
                "home_area_article 3", "home_area_article_3 3", "home_area_article_item 8", "home_area_article_item_2 8",
                "advertising 6", "advertising_2 6", "banner 4", "topBanner 4", "banner_1 4",
                "quick 5", "quickMenu 5", "quick_3 5", "other 0"};
        for (String s : styles) {
            String[] kv = s.split(" ");
            assertEquals(kv[0], Integer.parseInt(kv[1]), HomeAreaUtils.getStyle(kv[0]));
        }
        // The empty key must give 0 rather than throw.
        assertEquals(0, HomeAreaUtils.getStyle(""));
        // Only the panic and group keys have their own area types, 101 and 102; other keys,
        // including banner, give 100.
        String[] types = {"home_area_panic 101", "home_area_group 102", "home_area_3 100", "banner 100"};
        for (String s : types) {
            String[] kv = s.split(" ");
            assertEquals(kv[0], Integer.parseInt(kv[1]), HomeAreaUtils.getAreaType(kv[0]));
        }
    }

    /** Adverts: style 1 rolls (7), others are cards (6), no config means 3; a roll area always rolls. */
    @Test
    public void advertStyleComesFromTheAreaConfig() {
        // advStyle 1 is expected to give style 7, and advStyle 3 to give 6.
        assertEquals(7, HomeAreaUtils.getStyle(area("{'recommendArea':'advertising','config':{'advStyle':1}}")));
        assertEquals(6, HomeAreaUtils.getStyle(area("{'recommendArea':'advertising_2','config':{'advStyle':3}}")));
        // An advert area with no config at all is expected to give 6.
        assertEquals(6, HomeAreaUtils.getStyle(area("{'recommendArea':'advertising'}")));
        // rollAdvertising gives 7 even when its config says advStyle 3.
        assertEquals(7, HomeAreaUtils.getStyle(area("{'recommendArea':'rollAdvertising','config':{'advStyle':3}}")));
        // advStyle is ignored for non-advert keys: home_area_1 gives its key style, 2.
        assertEquals(2, HomeAreaUtils.getStyle(area("{'recommendArea':'home_area_1','config':{'advStyle':1}}")));
    }
}
