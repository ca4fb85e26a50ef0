package com.nx.main.utils;

import android.content.Context;

/** Fetches the script from its update address. */
public class ScriptUpdater {

	public interface Callback
	{
		void onResult(boolean success);
	}

	private static ScriptUpdater instance = null;

	private ScriptUpdater()
	{
	}

	public static synchronized ScriptUpdater getInstance()
	{
		if (instance == null) {
			instance = new ScriptUpdater();
		}
		return instance;
	}

	/** Downloads the script at url to path and tells the callback, on a background thread, whether it did. */
	public void checkUpdate(String url, Callback callback, Context context, String path)
	{
		HttpClient.download(url, path, null, new ResultForwarder(callback));
	}

	private static final class ResultForwarder implements HttpClient.Callback {
		final Callback callback;

		ResultForwarder(Callback callback)
		{
			this.callback = callback;
		}

		@Override
		public void onResult(boolean success, String body) {
			if (callback != null) {
				callback.onResult(success);
			}
		}
	}
}
