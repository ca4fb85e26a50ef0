package com.nx.main.activity;

import static android.os.Looper.getMainLooper;
import static com.nx.main.StartApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jita.smzz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity s;

    @Before
    public void open() {
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceFactsAndStoresSwitches() {
        // The version code of this build is 1.
        assertEquals("当前apk版本号:1", text(R.id.tv_apkver));
        assertEquals("当前系统版本: " + Build.VERSION.RELEASE, text(R.id.tv_sysver));
        assertTrue(text(R.id.tv_dpi).matches("当前分辨率: \\d+X\\d+:\\d+\\(DPI\\)"));
        assertTrue(text(R.id.tv_memory).matches("系统总共内存: \\d+\\(M\\)"));
        int[] ids = {R.id.switch_vibrate, R.id.switch_sound, R.id.switch_autostart};
        String[] keys = {"key_vibrate_switch", "key_volswitch_script", "key_autorun_switch"};
        for (int i = 0; i < 3; i++) {
            CompoundButton sw = s.findViewById(ids[i]);
            boolean was = sw.isChecked();
            assertEquals(i < 2, was); // vibrate, sound on; autorun from script_boot_luncher "0"
            sw.performClick();
            // Using was as the default makes a key that was never stored fail the check.
            assertEquals(!was, PreferenceManager.getDefaultSharedPreferences(app).getBoolean(keys[i], was));
        }
    }

    @Test
    public void nodeSwitchRevertsWhenServiceNotOn() {
        CompoundButton node = s.findViewById(R.id.switch_node);
        assertFalse(node.isChecked());
        // The accessibility service is off, so switching on opens the system settings and shows
        // the failure toast.
        node.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        assertEquals("开启懒人节点服务失败", ShadowToast.getTextOfLatestToast());
        // The switch is turned back after a delay, and 100 ms covers it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(node.isChecked());
        // listening again: with the service on, turning on holds and turning off fails back on
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/x.Node");
        node.performClick();
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        node.performClick();
        assertEquals("关闭懒人节点服务失败", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(node.isChecked());
    }

    @Test
    public void connectReportsOpenAndClosedPort() throws Exception {
        int port;
        // Port 0 picks a free port. The server is bound to loopback with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = server.getLocalPort();
            connect("127.0.0.1:" + port);
            assertEquals("连接远程设备成功", ShadowToast.getTextOfLatestToast());
        }
        // The server is closed, so the same port now refuses the connection.
        connect("127.0.0.1:" + port);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接远程设备失败"));
        // Opening the activity again shows the last host was saved.
        open();
        assertEquals("127.0.0.1:" + port, text(R.id.host));
    }

    private void connect(String host) throws Exception {
        ((TextView) s.findViewById(R.id.host)).setText(host);
        Button b = s.findViewById(R.id.connect);
        b.performClick();
        // The button stays disabled until the connection attempt finishes.
        assertFalse(b.isEnabled());
        waitFor(b::isEnabled);
    }
}
