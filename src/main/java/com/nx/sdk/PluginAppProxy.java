package com.nx.sdk;

/** Hooks a plugin may set around each script load. */
public interface PluginAppProxy {

    /**
     * path is the script about to load.
     */
    void beforeScriptLoad(String path);

    /**
     * ok gives the outcome of loading path.
     */
    void afterScriptLoaded(String path, boolean ok);
}
