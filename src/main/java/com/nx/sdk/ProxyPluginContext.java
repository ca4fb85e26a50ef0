package com.nx.sdk;

import android.app.Service;

/** Keeps the running service for a plugin. */
public class ProxyPluginContext {

    /**
     * Static, so the service stays referenced until it is replaced; setService(null) releases it.
     */
    private static Service service = null;

    public static void setService(Service s) {
        service = s;
    }
}
