package com.nx.main.utils;

import android.content.Context;

/** Run-state helper of the service; it only keeps the service's context. */
public class FloatMenuWindow {
	final Context context;

	public FloatMenuWindow(Context context)
	{
		this.context = context;
	}
}
