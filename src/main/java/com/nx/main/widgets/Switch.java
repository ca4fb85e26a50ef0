package com.nx.main.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The switch the settings layout uses. */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
