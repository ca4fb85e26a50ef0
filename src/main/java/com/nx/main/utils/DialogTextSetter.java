/*
 * Puts a fixed string into an OptionDialog's text view once the dialog has created its content, as
 * MessageBox.showConfirm uses it.
 */
package com.nx.main.utils;

import android.app.Dialog;
import android.widget.TextView;

import com.jita.smzz.R;

final class DialogTextSetter implements OptionDialog.OnDialogCreatedListener {
	final String text;
	DialogTextSetter(String text)
	{
		this.text = text;
	}
	@Override
	public void onCreated(Dialog dialog) {
		((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
		
	}
}
