/*
 * Displays one WindowUI built by AssistNative.getUIContentView from the intent extras "cfgpath",
 * "ui" and "rc". The view fills the content frame, and the view's title is shown as the heading.
 * When that title is empty, the app name is used instead.
 */
package com.nx.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jita.smzz.R;
import com.nx.assist.AssistNative;
import com.nx.assist.ui.WindowUI;

public class UIActivity extends AppCompatActivity {
    FrameLayout contentFrame=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui);
        contentFrame=findViewById(R.id.content);
        String ui=getIntent().getStringExtra("ui");
        String rc=getIntent().getStringExtra("rc");
        WindowUI view= AssistNative.getUIContentView(getIntent().getStringExtra("cfgpath"), ui,rc);
        // If no view is returned, nothing is added and the title keeps whatever the layout sets.
        if (view!=null)
        {

            String title=view.getTitle();
            if (TextUtils.isEmpty(title))title=getString(R.string.app_name);
            ((TextView) findViewById(R.id.title)).setText(title);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            contentFrame.addView(view,layoutParams);


        }

    }
}
