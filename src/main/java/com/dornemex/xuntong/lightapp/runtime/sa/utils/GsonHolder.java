/*
 * Keeps one Gson instance that callers share instead of each building their own.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonHolder {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
