// Stand-in for the native script engine SDK: the string resources the SDK brings, kept in the app's res.
package com.nx.assist;

public class ResIds {
    public static final int engine_sdk_int = com.jita.smzz.R.string.engine_sdk_int;
    public static final int plugin_version = com.jita.smzz.R.string.plugin_version;
    public static final int author_id = com.jita.smzz.R.string.author_id;
}
