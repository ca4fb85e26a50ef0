package com.nx.main.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Plain HTTP calls, each on its own background thread; the callback runs on that thread. */
public class HttpClient {

	public interface Callback
	{
		/** body: the response text for get, the file path for download; "" on failure. */
		void onResult(boolean success, String body);
	}

	private static OkHttpClient client = null;

	static synchronized OkHttpClient client()
	{
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	public static void get(String url, Callback callback)
	{
		new Thread(new GetTask(url, callback)).start();
	}

	/** Saves url to path; a failed download leaves no file behind. */
	public static void download(String url, String path, ProgressListener listener, Callback callback)
	{
		new Thread(new DownloadTask(url, path, listener, callback)).start();
	}

	private static final class GetTask implements Runnable {
		final String url;
		final Callback callback;

		GetTask(String url, Callback callback)
		{
			this.url = url;
			this.callback = callback;
		}

		@Override
		public void run() {
			boolean ok = false;
			String body = "";
			try {
				Response response = client().newCall(new Request.Builder().url(url).build()).execute();
				try {
					ok = response.isSuccessful();
					body = response.body().string();
				} finally {
					response.close();
				}
			} catch (Exception e) {
				ok = false;
			}
			if (callback != null) {
				callback.onResult(ok, body);
			}
		}
	}

	private static final class DownloadTask implements Runnable {
		final String url;
		final String path;
		final ProgressListener listener;
		final Callback callback;

		DownloadTask(String url, String path, ProgressListener listener, Callback callback)
		{
			this.url = url;
			this.path = path;
			this.listener = listener;
			this.callback = callback;
		}

		@Override
		public void run() {
			boolean ok = false;
			File file = new File(path);
			try {
				Response response = client().newCall(new Request.Builder().url(url).build()).execute();
				try {
					if (response.isSuccessful()) {
						save(response.body(), file);
						ok = true;
					}
				} finally {
					response.close();
				}
			} catch (Exception e) {
				ok = false;
			}
			if (!ok) {
				file.delete();
			}
			if (callback != null) {
				callback.onResult(ok, ok ? path : "");
			}
		}

		private void save(ResponseBody body, File file) throws Exception
		{
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			long total = body.contentLength();
			long read = 0;
			InputStream in = body.byteStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					if (listener != null) {
						listener.onProgress(read, total, false);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (listener != null) {
				listener.onProgress(read, total, true);
			}
		}
	}
}
