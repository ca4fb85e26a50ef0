/*
 * Checks a server for a newer APK and drives the update dialog. checkUpdate stores the activity
 * and callback, adds version, package name and a timestamp to the configured URL, and issues an
 * HTTP GET handled by UpdateCheckCallback. parseUpdateInfo accepts only code 200 with update 1 or
 * 2 and shows a non-cancelable dialog. The download button gets a DownloadClickListener, and
 * downloadApk writes update.apk into the script directory, reporting progress through onProgress.
 * Failures post ResetUiRunnable to the UI thread.
 */
package com.nx.main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jita.smzz.R;
import com.nx.assist.AssistNative;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager implements ProgressListener{
	public interface OnUpdateCheckListener
	{
		void onUpdateChecked();
	}

	/**
	 * Created lazily in getInstance. Its activity and callback are replaced by each checkUpdate
	 * call.
	 */
	private static UpdateManager instance = null;
	Activity activity = null;
	AlertDialog updateDialog = null;
	private Button cancelButton = null;
	private Button downloadButton = null;
	Handler handler = null;
	MyProgressBar progressBar = null;
	View buttonPanel = null;
	OnUpdateCheckListener callback = null;
	
	private UpdateManager()
	{
		// The handler binds to the thread that first calls getInstance, which therefore needs a
		// Looper.
		handler = new Handler();
	}
	
	final void installApk(String path)
	{
		AssistNative.installApk(activity,path);
	}

	/**
	 * Posts the reset to the activity's UI thread, so network callbacks can call it. If activity
	 * is still null, the resulting exception is ignored.
	 */
	final void notifyFailure()
	{
		try
		{
			activity.runOnUiThread(new ResetUiRunnable(this));
		}
		catch(Exception rx)
		{
			
		}
	}

	public static UpdateManager getInstance()
	{
		if(instance == null)
		{
			instance = new UpdateManager();
		}
		return instance;
	}
	
	/**
	 * Touches views directly, so it must run on the UI thread and only after showUpdateDialog has
	 * created buttonPanel and progressBar.
	 */
	final void onDownloadFailed()
	{
	
		AppUtils.showToast("下载失败，请重试");
		buttonPanel.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	
	}
	private void showUpdateDialog(String url,String msg,int update)
    {
        try {

		View contentView = LayoutInflater.from(this.activity).inflate(R.layout.layout_update, null);
			
			TextView statementView = contentView.findViewById(R.id.StateMent);
			cancelButton = contentView.findViewById(R.id.BtCancel);
			downloadButton = contentView.findViewById(R.id.BtDown);
			buttonPanel = contentView.findViewById(R.id.btnpanel);
			progressBar = contentView.findViewById(R.id.progress);
			progressBar.setVisibility(View.GONE);
			// With max 100, MyProgressBar's text shows the progress value directly as a percent.
			progressBar.setMax(100);
			// Update 2 hides the cancel button, leaving download as the only way out of the
			// non-cancelable dialog.
			if(update == 2)
			{
				cancelButton.setVisibility(View.GONE);
			}
			downloadButton.setOnClickListener(new DownloadClickListener(this,url));
			cancelButton.setOnClickListener(new CancelUpdateListener(this));
			statementView.setText(msg);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity,R.style.dialog_custom);
			updateDialog = builder.create();
			updateDialog.setCanceledOnTouchOutside(false);
			updateDialog.setCancelable(false);
			updateDialog.show();
			// These window changes follow show(), and the inflated view replaces the dialog's own
			// content.
			Window window = updateDialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
			window.setContentView(contentView);
		} catch (Exception ex) {
			notifyFailure();
		}
		
    }

	
	final void downloadApk(String url)
	{
		try
		{
		   String apkdir = AppUtils.getScriptDir();
		   // Without a script directory there is nowhere to save, so the failure path runs at once
		   // on the calling thread.
		   if(TextUtils.isEmpty(apkdir))
		   {
			   onDownloadFailed();
			   return;
		   }
		   File apk = new File(apkdir, "update.apk");
		   // Any earlier update.apk is deleted before the new download is written.
		   if (apk.exists()) {
			   apk.delete();
		   }

		  // This manager acts as the ProgressListener, and DownloadCallback receives the target
		  // file.
		  HttpClient.download(url, apk.getAbsolutePath(), this, new DownloadCallback(this,apk));

		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void parseUpdateInfo(String result)
	{
		try
		{
			JSONObject data = new JSONObject(result);
			int code = data.getInt("code");

			if(code != 200)
			{
				notifyFailure();
				return;
			}

			JSONObject dataObj = data.getJSONObject("data");
			if(dataObj == null)
			{
				notifyFailure();
				return;
			}
			int update = dataObj.getInt("update");
			String url = dataObj.getString("apkurl");
			// Only update values 1 and 2 show a dialog; any other value, such as 0, takes the
			// failure path.
			if(update != 1 && update != 2)
			{
				notifyFailure();
				return;
			}
			String msg = "";
			JSONArray array = dataObj.getJSONArray("content");
			// Content lines are joined with newlines; for example, ["Fix A","Fix B"] becomes two
			// lines with no trailing newline.
			for(int i = 0; i < array.length(); i++)
			{
				msg += array.getString(i);
				if(i != array.length() - 1)
				{
					msg += "\n";
				}
			}
			showUpdateDialog(url, msg, update);
		}
		catch(Exception rx)
		{
			notifyFailure();
			Log.i("NX", "parseJson:" + rx.toString());
		}

	}
	
	public void checkUpdate(Activity activity,UpdateManager.OnUpdateCheckListener callback)
	{
		Log.i("NX", "checkUpdate");
		this.activity = activity;
		this.callback = callback;

		String url = activity.getResources().getString(R.string.apk_update_url);
		if(TextUtils.isEmpty(url))
		{
			notifyFailure();
			return;
		}

		try
		{
			// The millisecond timestamp makes each request URL differ; for example,
			// base?ver=12&package=<package>&ts=<millis>.
			url = String.format("%s?ver=%s&package=%s&ts=%d",
					url,
					activity.getResources().getString(R.string.apk_verInt),
					activity.getPackageName(),
					System.currentTimeMillis());
			HttpClient.get(url, new UpdateCheckCallback(this));
		}
		catch (Exception ex)
		{
			Log.i("NX", "checkUpdate err" + ex.toString());
			notifyFailure();
		}
	}
	@Override
	public void onProgress(final long read, final long total, boolean done) {
		try
		{
			// Forwards the raw byte counts to the UI thread as a ProgressRunnable; the done flag
			// is not passed on.
			activity.runOnUiThread(new ProgressRunnable(this,read,total));
		}
		catch(Exception rx)
		{
			
		}
		
	}
}
