package com.nx.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast needs a thread with a looper, so post this to one, usually the main thread.
 */
class ToastTask implements Runnable {
    final String text;
    final Context context;

    ToastTask(String text, Context context) {
        this.text = text;
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
