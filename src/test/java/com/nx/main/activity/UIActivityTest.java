package com.nx.main.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jita.smzz.R;
import com.nx.assist.ui.WindowUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UIActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private UIActivity open(Intent i) {
        return Robolectric.buildActivity(UIActivity.class, i).setup().get();
    }

    private static String title(UIActivity u) {
        return ((TextView) u.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsGivenWindowElseStaysEmpty() throws Exception {
        File cfg = new File(app.getFilesDir(), "ui.cfg");
        // An empty config file is enough for a window to be built.
        assertTrue(cfg.createNewFile());
        // cfgpath and rc are needed for a window; ui gives its title.
        Intent i = new Intent(app, UIActivity.class).putExtra("cfgpath", cfg.getPath()).putExtra("rc", "rc");
        UIActivity u = open(new Intent(i).putExtra("ui", "页面"));
        assertEquals("页面", title(u));
        assertTrue(((ViewGroup) u.findViewById(R.id.content)).getChildAt(0) instanceof WindowUI);
        // An empty ui falls back to the app name as the title.
        assertEquals(app.getString(R.string.app_name), title(open(new Intent(i).putExtra("ui", ""))));
        // With no extras the activity shows no title and no window.
        u = open(new Intent(app, UIActivity.class));
        assertEquals("", title(u));
        assertEquals(0, ((ViewGroup) u.findViewById(R.id.content)).getChildCount());
    }
}
