package com.nx.main.utils;

import java.io.File;

/** Installs the downloaded apk, or reports the failure on the UI thread. */
final class DownloadCallback implements HttpClient.Callback, Runnable {
	final UpdateManager manager;
	final File apk;
	DownloadCallback(UpdateManager manager, File apk)
	{
		this.manager = manager;
		this.apk = apk;
	}
	@Override
	public void onResult(boolean success, String body) {
		if (success) {
			manager.installApk(apk.getAbsolutePath());
		} else {
			manager.activity.runOnUiThread(this);
		}
	}
	@Override
	public void run() {
		manager.onDownloadFailed();
	}
}
