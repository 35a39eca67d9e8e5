package com.ixdelin.mobile.module.product.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.product.adapter2.HomeAreaUtils;

/**
 * A home page area; its recommendArea key decides how it is shown (see HomeAreaUtils.getStyle).
 */
public abstract class Area {
    /**
     * fromJson picks the subclass from this value. Gson fills it from the JSON key of the same
     * name.
     */
    private String recommendArea;
    private String alias;
    private String aliasUrl;
    private AreaConfig config;

    public String getRecommendArea() {
        return recommendArea;
    }

    public String getAlias() {
        return alias;
    }

    public String getAliasUrl() {
        return aliasUrl;
    }

    public AreaConfig getConfig() {
        return config;
    }

    /**
     * Reads one area as the subclass that HomeAreaAdapter casts its style to: 2 products, 3 and 8
     * articles, 4, 6 and 7 banners or adverts, 5 quick menu. Returns null for a key with no style.
     */
    public static Area fromJson(Gson gson, JsonObject json) {
        // A missing or JSON-null key is passed on as an empty string instead of calling
        // getAsString on it.
        JsonElement key = json.get("recommendArea");
        Class<? extends Area> type;
        switch (HomeAreaUtils.getStyle(key == null || key.isJsonNull() ? "" : key.getAsString())) {
            case 2:
                type = ProductArea.class;
                break;
            case 3:
            case 8:
                type = ArticleArea.class;
                break;
            case 4:
            case 6:
            case 7:
                type = BannerArea.class;
                break;
            case 5:
                type = QuickArea.class;
                break;
            default:
                return null;
        }
        // Gson fills the chosen subclass, together with the fields it inherits from Area.
        return gson.fromJson(json, type);
    }
}
