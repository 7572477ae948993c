/*
 * Gives callers one shared background ExecutorService through a single, eagerly built instance.
 * getExecutor reads CommonUtils.executor on every call, so it returns whatever that field holds at
 * that moment.
 */
package com.miui.weather2map.tools;

import java.util.concurrent.ExecutorService;

/**
 * Gives the map views the app's background pool.
 */
public final class PreferenceStyleable {

    private static final PreferenceStyleable INSTANCE = new PreferenceStyleable();

    private PreferenceStyleable() {
    }

    public static PreferenceStyleable getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return CommonUtils.executor;
    }
}
