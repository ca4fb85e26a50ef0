/*
 * Shows the settings layout and hands its root view to a RemoteSettingsPanel, which is kept in a
 * field. The root view is the first child of the activity's content frame.
 */
package com.nx.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jita.smzz.R;
import com.nx.main.utils.RemoteSettingsPanel;

public class SettingActivity  extends BaseActivity {



    RemoteSettingsPanel settingsPanel=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        View root=((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        settingsPanel=new RemoteSettingsPanel(root);

    }
}
