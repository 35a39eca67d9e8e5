package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdelin.mobile.module.product.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings in the preferences file "config": the API base URL and image host (string resource
 * defaults) and the signed-in member (member_id, member_token, level as a JSON object).
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // All these keys share the one private preferences file "config".
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getBaseUrl(Context context) {
        // A stored value takes precedence; without one the string resource is used.
        return prefs(context).getString("api_base_url", context.getString(R.string.api_base_url));
    }

    public String getImageHost(Context context) {
        return prefs(context).getString("image_host", context.getString(R.string.image_host));
    }

    public String getUserId(Context context) {
        return prefs(context).getString("member_id", null);
    }

    public String getToken(Context context) {
        return prefs(context).getString("member_token", null);
    }

    /** True when no member is signed in. */
    public boolean isGuest(Context context) {
        // A null or empty member_id counts as a guest.
        return TextUtils.isEmpty(getUserId(context));
    }

    /**
     * Same test as isGuest.
     */
    public boolean needSignIn(Context context) {
        return isGuest(context);
    }

    /**
     * The field of the JSON object stored under key: an Integer for whole numbers, a String
     * otherwise, null when absent.
     */
    public Object getValue(Context context, String key, String field) {
        String json = prefs(context).getString(key, null);
        if (json == null) return null;
        try {
            Object value = new JSONObject(json).opt(field);
            // A JSON null counts as absent.
            if (value == null || value == JSONObject.NULL) return null;
            // Whole numbers become Integer, e.g. 3.0 gives 3; fractions such as 2.5, booleans and
            // nested objects come back as their text.
            if (value instanceof Number && ((Number) value).doubleValue() % 1 == 0) {
                return ((Number) value).intValue();
            }
            return String.valueOf(value);
        } catch (JSONException e) {
            // Stored text that is not a JSON object counts as absent.
            return null;
        }
    }
}
