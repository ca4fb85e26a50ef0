/*
 * Asks a yes/no question in two ways. showConfirm builds an OptionDialog over an activity, using
 * DialogTextSetter for the text and ConfirmClickListener for the answer. An instance instead
 * places the same layout in a system overlay window two-thirds of the screen wide. Its cancel and
 * sure buttons use CancelClickListener and SureClickListener, each given this MessageBox. show()
 * sets the text and attaches the overlay, and hide() removes it.
 */
package com.nx.main.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jita.smzz.R;

public class MessageBox {
	
	/**
	 * In showConfirm, receives true when the sure button is pressed and false for cancel.
	 */
	public interface OnConfirmListener
	{
		void onResult(boolean ok);
	}

	/**
	 * A yes/no dialog over an activity: shows text with cancel and sure buttons; the callback
	 * hears which one was pressed.
	 */
	public static void showConfirm(Context context, String text, OnConfirmListener callback)
	{
		// OptionDialog wires these ids to itself, and a click dismisses the dialog before the
		// callback runs.
		OptionDialog dialog = new OptionDialog(context, R.layout.layout_msgbox,
				new int[]{R.id.dialog_cancel, R.id.dialog_sure}, new DialogTextSetter(text));
		dialog.setOnDialogClickListener(new ConfirmClickListener(callback));
		dialog.show();
	}

    private LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    private View rootView = null;
    /**
     * Package-visible and set in the constructor for the overlay's button listeners, which receive
     * this MessageBox.
     */
    OnConfirmListener callback = null;

    public MessageBox(Context context,OnConfirmListener callback) {
    	this.callback = callback;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        rootView = LinearLayout.inflate(context, R.layout.layout_msgbox, null);

        layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1;
        layoutParams.gravity = Gravity.CENTER;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The width is two-thirds of the display width in pixels; for example, 1080 px gives 720
        // px. The height follows the content.
        layoutParams.width = dm.widthPixels * 2/3;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the windows behind, and FLAG_NOT_TOUCH_MODAL
        // passes outside touches through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                           | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        
        rootView.findViewById(R.id.dialog_cancel).setOnClickListener(new CancelClickListener(this));
        rootView.findViewById(R.id.dialog_sure).setOnClickListener(new SureClickListener(this));
    }

    public void show(String title) {
        try
        {
            ((TextView)rootView.findViewById(R.id.dialog_text)).setText(title);
            // The view is added only if it has no parent, and the update that follows applies the
            // layout params either way.
            if (rootView.getParent() == null) {
                windowManager.addView(rootView, layoutParams);
            }
            windowManager.updateViewLayout(rootView, layoutParams);
        }
        catch (Exception rx)
        {
            Log.e("NX", "message box: " + rx.toString());
        }
    }

    public void hide() {
        try
        {
            // Does nothing when the view is not attached. Exceptions are ignored.
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }
        }
        catch (Exception rx)
        {
        }
    }


}
