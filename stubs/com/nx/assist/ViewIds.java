// Stand-in for the native script engine SDK: ids of the views the SDK builds itself.
package com.nx.assist;

import android.view.View;

public class ViewIds {
    /** The AssistDialog's button; generated, so it never meets an aapt id. */
    public static final int next = View.generateViewId();
}
