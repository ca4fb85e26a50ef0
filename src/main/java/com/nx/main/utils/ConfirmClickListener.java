/*
 * Turns a button press in an OptionDialog into a yes/no answer for a MessageBox.OnConfirmListener,
 * choosing the answer by the clicked view's id.
 */
package com.nx.main.utils;

import android.view.View;

import com.jita.smzz.R;

final class ConfirmClickListener implements OptionDialog.OnDialogClickListener {
	final MessageBox.OnConfirmListener callback;
	ConfirmClickListener(MessageBox.OnConfirmListener callback)
	{
		this.callback = callback;
	}
	@Override
	public void onButtonClick(OptionDialog dialog, View view) {
		 // A click on any other view id sends no result, and a null callback is skipped in both
		 // branches.
		 if(view.getId() == R.id.dialog_cancel)
		 {
			 if(callback != null)
			 {
				 callback.onResult(false);
			 }
		 }
		 else if(view.getId() == R.id.dialog_sure)
		 {
			 if(callback != null)
			 {
				 callback.onResult(true);
			 }
		 }
		
	}
}
