package com.nx.main.utils;

import android.view.View;

/** Swaps the buttons for the progress bar and starts the apk download. */
final class DownloadClickListener implements View.OnClickListener {
	final UpdateManager manager;
	final String url;
	DownloadClickListener(UpdateManager manager, String url)
	{
		this.manager = manager;
		this.url = url;
	}
	@Override
	public void onClick(View view) {
		manager.buttonPanel.setVisibility(View.GONE);
		manager.progressBar.setVisibility(View.VISIBLE);
		manager.downloadApk(url);
	}
}
