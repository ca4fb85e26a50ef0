// Stand-in for the native script engine SDK's script window: the script's title and one start
// button whose click goes to the listener given to setOnClickListener.
package com.nx.assist.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WindowUI extends FrameLayout {

    private final String title;
    private View.OnClickListener startListener;

    public WindowUI(Context context, String title) {
        super(context);
        this.title = title;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        column.addView(titleView);
        Button start = new Button(context);
        start.setText("启动");
        start.setOnClickListener(v -> {
            View.OnClickListener l = startListener;
            if (l != null) {
                l.onClick(this);
            }
        });
        column.addView(start);
        addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowTitleBar() {
        return true;
    }

    /** The window has no pages to go back through. */
    public boolean back() {
        return false;
    }

    /** The listener hears the start button's clicks (with this window as the view). */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        startListener = l;
    }
}
