package com.nx.main.utils;

/** Closes the update dialog, if any, and tells the caller the check is over. */
final class ResetUiRunnable implements Runnable {
	final UpdateManager manager;
	ResetUiRunnable(UpdateManager manager)
	{
		this.manager = manager;
	}
	@Override
	public void run() {
		if (manager.updateDialog != null) {
			manager.updateDialog.dismiss();
			manager.updateDialog = null;
		}
		if (manager.callback != null) {
			manager.callback.onUpdateChecked();
		}
	}
}
