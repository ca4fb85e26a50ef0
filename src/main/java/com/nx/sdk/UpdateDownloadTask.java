package com.nx.sdk;

import android.content.Context;
import android.util.Log;

import com.nx.assist.AssistNative;
import com.nx.assist.ResIds;

import java.io.File;

import org.json.JSONObject;

/** Refreshes the cached plugin update answer from the server. */
class UpdateDownloadTask implements Runnable {
    final File pluginFile;

    UpdateDownloadTask(File pluginFile) {
        this.pluginFile = pluginFile;
    }

    @Override
    public void run() {
        // Code 1 asks for the plugin update answer and sends the plugin version.
        refresh(1, pluginFile, ResIds.plugin_version);
    }

    /**
     * Asks the server (ioctl code) with the package name and the version in resource versionRes;
     * keeps the answer in file when its code is 200, else deletes the file.
     */
    static void refresh(int code, File file, int versionRes) {
        // With nowhere to keep the answer, the server is not asked at all.
        if (file == null) {
            return;
        }
        try {
            // Needs AppHolder.attach first. A null context throws here, the throw is only logged,
            // and the file is left as it was.
            Context c = AppHolder.getInstance().getContext();
            JSONObject input = new JSONObject();
            input.put("pkgname", c.getPackageName());
            input.put("version", c.getString(versionRes));
            String answer = AssistNative.Ioctl(code, c.getPackageName(), input.toString());
            // A missing answer, or one whose code is not 200, removes the cached file.
            if (answer != null && new JSONObject(answer).optInt("code") == 200) {
                AdManager.writeTextToFile(answer, file.getAbsolutePath(), false);
            } else if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // Any failure before the write, such as bad JSON or an ioctl error, leaves the file
            // untouched.
            Log.i("NX", "refresh " + code + ":" + e.toString());
        }
    }
}
