package com.nx.main.utils;

final class UpdateCheckCallback implements HttpClient.Callback {
	final UpdateManager manager;
	UpdateCheckCallback(UpdateManager manager)
	{
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, String body) {
		if (success) {
			manager.parseUpdateInfo(body);
		} else {
			manager.notifyFailure();
		}
	}
}
