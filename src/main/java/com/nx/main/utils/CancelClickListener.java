package com.nx.main.utils;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final MessageBox box;
	CancelClickListener(MessageBox box)
	{
		this.box = box;
	}
	@Override
	public void onClick(View view) {
		box.hide();
		if (box.callback != null) {
			box.callback.onResult(false);
		}
	}
}
