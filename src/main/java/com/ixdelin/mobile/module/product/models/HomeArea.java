package com.ixdelin.mobile.module.product.models;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page. JSON: {"areas":[{"recommendArea":"banner","config":{...},"banners":[...]}, ...]}, in display order.
 */
public class HomeArea {
    /**
     * Kept as raw JsonObjects because the subclass of each area is known only from its
     * recommendArea key.
     */
    private List<JsonObject> areas;

    /**
     * The areas in order, each as its Area subclass (see Area.fromJson); areas with an unknown key are left out.
     */
    public List<Area> getAreas() {
        List<Area> list = new ArrayList<>();
        if (areas != null) {
            // Each call makes a new Gson and parses every area again. The result is not cached.
            Gson gson = new Gson();
            for (JsonObject json : areas) {
                Area area = Area.fromJson(gson, json);
                if (area != null) {
                    list.add(area);
                }
            }
        }
        return list;
    }
}
