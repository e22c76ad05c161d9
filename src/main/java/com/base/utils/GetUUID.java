package com.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The phone id sent to the servers: a random UUID made on first use and kept in preferences, so
 * it stays the same for the life of the install.
 */
public class GetUUID {
    private static final String PREFS = "GetUUID";
    private static final String KEY = "phone_id";
    private static String id;

    public static synchronized String id(Context context) {
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY, id).apply();
            }
        }
        return id;
    }
}
