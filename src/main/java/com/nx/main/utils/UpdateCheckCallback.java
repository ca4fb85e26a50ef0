package com.nx.main.utils;

/** Hands the server's answer from HttpClient's thread to the UI thread, where the dialog is built. */
final class UpdateCheckCallback implements HttpClient.Callback, Runnable {
	final UpdateManager manager;
	String body;
	UpdateCheckCallback(UpdateManager manager)
	{
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, String body) {
		if (success) {
			this.body = body;
			manager.handler.post(this);
		} else {
			manager.notifyFailure();
		}
	}
	@Override
	public void run() {
		manager.parseUpdateInfo(body);
	}
}
