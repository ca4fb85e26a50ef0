/*
 * A Dialog with a caller-supplied layout whose listed buttons all go to one click handler.
 * onCreate sets the content and sizes the window to four-fifths of the display width. It then
 * wires each id in buttonIds to this dialog and lets the OnDialogCreatedListener fill in the
 * views. A click dismisses the dialog first, then hands the dialog and the clicked view to the
 * OnDialogClickListener.
 */
package com.nx.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jita.smzz.R;

public class OptionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private int layoutId;
    private int[] buttonIds;
    private OnDialogCreatedListener createdListener = null;

    public OptionDialog(Context context, int layoutId, int[] ids, OnDialogCreatedListener listener) {
        super(context, R.style.dialog_custom);
        this.createdListener = listener;
        this.context = context;
        this.layoutId = layoutId;
        this.buttonIds = ids;
    }

    private OnDialogClickListener clickListener;

    public interface OnDialogClickListener {
        void onButtonClick(OptionDialog dialog, View view);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the listener, so every listed button closes the dialog and the
        // listener sees it already dismissed.
        dismiss();
        if (null != clickListener) {
            clickListener.onButtonClick(this, view);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutId);
        // The context must be an Activity, or this cast throws.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Four-fifths of the display width; for example, a 1080 px display gives an 864 px dialog.
        lp.width = display.getWidth() * 4 / 5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // Each listed id must exist in the layout, or findViewById returns null and this line
        // throws.
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
        if (createdListener != null) {
            createdListener.onCreated(this);
        }
    }

    public interface OnDialogCreatedListener {
        void onCreated(Dialog dialog);

    }
}
