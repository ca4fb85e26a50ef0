package com.nx.main.utils;

import android.view.View;

final class SureClickListener implements View.OnClickListener {
	final MessageBox box;
	SureClickListener(MessageBox box)
	{
		this.box = box;
	}
	@Override
	public void onClick(View view) {
		box.hide();
		if (box.callback != null) {
			box.callback.onResult(true);
		}
	}
}
