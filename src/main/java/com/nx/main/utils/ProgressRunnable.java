package com.nx.main.utils;

/** Shows the download's percent in the progress bar; an unknown total shows nothing. */
final class ProgressRunnable implements Runnable {
	final UpdateManager manager;
	final long read;
	final long total;
	ProgressRunnable(UpdateManager manager, long read, long total)
	{
		this.manager = manager;
		this.read = read;
		this.total = total;
	}
	@Override
	public void run() {
		if (total > 0 && manager.progressBar != null) {
			manager.progressBar.setProgress((int) (read * 100 / total));
		}
	}
}
