package com.nx.main.utils;

import android.content.Context;

import com.jita.smzz.R;

/** A yes/no dialog over an activity. */
public class MessageBox2 {

	public interface ConfirmCallback
	{
		void onResult(boolean yes);
	}

	/** Shows text with cancel and sure buttons; the callback hears which one was pressed. */
	public static void showConfirm(Context context, String text, ConfirmCallback callback)
	{
		OptionDialog dialog = new OptionDialog(context, R.layout.layout_msgbox,
				new int[]{R.id.dialog_cancel, R.id.dialog_sure}, new DialogTextSetter(text));
		dialog.setOnDialogClickListener(new ConfirmClickListener(callback));
		dialog.show();
	}
}
