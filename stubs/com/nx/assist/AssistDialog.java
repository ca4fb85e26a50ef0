// Stand-in for the native script engine SDK's message dialog: the message and one button
// (id ViewIds.next) whose click goes to the OnViewClickListener.
package com.nx.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AssistDialog extends Dialog {

    public interface OnViewClickListener {
        void onViewClick(AssistDialog dialog, View view);
    }

    private OnViewClickListener listener;

    public AssistDialog(Context ctx, String message) {
        super(ctx);
        // Without an activity's window the dialog can only show as an overlay.
        if (!(ctx instanceof Activity) && getWindow() != null) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(ctx);
        text.setText(message);
        column.addView(text);
        Button next = new Button(ctx);
        next.setId(ViewIds.next);
        next.setText("确定");
        next.setOnClickListener(v -> {
            OnViewClickListener l = listener;
            if (l != null) {
                l.onViewClick(this, v);
            }
        });
        column.addView(next);
        setContentView(column);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
