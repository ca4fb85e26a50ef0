package com.nx.sdk;

import android.content.Context;
import android.util.Log;

import com.nx.assist.AssistNative;

import org.json.JSONObject;

/** Reports the local device id to the server. */
class UuidReportTask implements Runnable {

    @Override
    public void run() {
        try {
            Context c = AppHolder.getInstance().getContext();
            JSONObject input = new JSONObject();
            // org.json drops a key put with null, so an unset uuid sends no device_id at all.
            input.put("device_id", AdManager.uuid);
            input.put("pkgname", c.getPackageName());
            // Code 3 is the id report. The answer is ignored, so only a thrown exception shows a
            // failure.
            AssistNative.Ioctl(3, c.getPackageName(), input.toString());
        } catch (Exception e) {
            Log.i("NX", "report uuid:" + e.toString());
        }
    }
}
