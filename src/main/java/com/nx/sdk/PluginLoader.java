package com.nx.sdk;

import android.content.Context;

/** Entry to the optional plugin. No plugin ships, so there is nothing to set up or start. */
public class PluginLoader {

    private static PluginLoader instance = null;

    /**
     * Creates the one loader on first call; synchronized for concurrent first calls.
     */
    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    /**
     * Empty, so init and onReady may be called at any time and have no effect.
     */
    public void init(Context context) {
    }

    public void onReady(Context context) {
    }

    /** The loaded plugin's hooks; null, as no plugin ships. */
    public PluginAppProxy getPluginAppProxy() {
        return null;
    }
}
