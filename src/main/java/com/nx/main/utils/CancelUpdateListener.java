package com.nx.main.utils;

import android.view.View;

/** Closes the update dialog and tells the caller the check is over. */
final class CancelUpdateListener implements View.OnClickListener {
	final UpdateManager manager;
	CancelUpdateListener(UpdateManager manager)
	{
		this.manager = manager;
	}
	@Override
	public void onClick(View view) {
		new ResetUiRunnable(manager).run();
	}
}
