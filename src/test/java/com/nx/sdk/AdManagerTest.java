package com.nx.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.nx.assist.AssistNative;
import com.nx.assist.ViewIds;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * Native graphics decode bitmaps for real, so the PNG gives a drawable and the text bytes in
 * bad.png fail to decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdManagerTest {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String tag = x.getRequestHeaders().getFirst("X-Tag");
            // /ad.png serves the image; any other path echoes the X-Tag header, and without one
            // the body is empty and the answer is 404.
            byte[] body = x.getRequestURI().getPath().equals("/ad.png") ? PNG : tag != null ? tag.getBytes() : new byte[0];
            x.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the static answer, so later tests get {"code":404} from Ioctl again.
        AssistNative.setIoctlAnswer(null);
    }

    AdInfo ad(String image) {
        AdInfo ad = new AdInfo();
        ad.image = image;
        ad.link = "http://127.0.0.1/go";
        ad.duration = 3;
        ad.note = "n";
        ad.advKind = "k";
        ad.advertiseId = 7;
        return ad;
    }

    @Test
    public void adCacheAlternatesImagesAndReadsBack() {
        AdInfo cache = null;
        // Passing the previous cache makes each write go to the other file name: 1.png, 2.png,
        // then 1.png again.
        for (String name : new String[]{"1.png", "2.png", "1.png"}) {
            AdManager.cacheAdImages(ad(base + "/ad.png"), cache);
            cache = AdManager.readAdCache();
            // The images are kept next to the ad info file.
            assertEquals(new File(AdManager.getAdInfoFile().getParent(), name).getPath(), cache.image);
            assertNotNull(cache.drawable);
            assertEquals("http://127.0.0.1/go", cache.link);
        }
    }

    @Test
    public void readAdCacheRejectsMissingKeyMissingOrUndecodableImage() throws Exception {
        File png = new File(app.getFilesDir(), "ok.png");
        File bad = new File(app.getFilesDir(), "bad.png");
        Files.write(png.toPath(), PNG);
        Files.write(bad.toPath(), "not an image".getBytes());
        AdManager.writeAdInfo(png.getPath(), ad(""));
        assertNotNull(AdManager.readAdCache());
        String json = new String(Files.readAllBytes(AdManager.getAdInfoFile().toPath()));
        // Renaming the "note" key leaves a required key missing.
        Files.write(AdManager.getAdInfoFile().toPath(), json.replace("\"note\"", "\"x\"").getBytes());
        assertNull(AdManager.readAdCache());
        // The image file does not exist.
        AdManager.writeAdInfo(new File(app.getFilesDir(), "none.png").getPath(), ad(""));
        assertNull(AdManager.readAdCache());
        AdManager.writeAdInfo(bad.getPath(), ad(""));
        assertNull(AdManager.readAdCache());
    }

    @Test
    public void forcedUpdateDialogNextExits() throws Exception {
        String update = "{\"code\":200,\"object\":{\"versionCode\":2,\"updateMode\":1}}";
        AssistNative.setIoctlAnswer(update);
        Thread.sleep(200);
        AdManager.writeTextToFile(update, AdManager.getUpdateDir().getPath(), false);
        AppHolder.getInstance().attach(app);
        // Runs the main-looper tasks that attach posted, so the dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into an exception. The empty checkPermission lets setting the old
        // manager back and all other checks pass.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission p) { }
        });
        try {
            dialog.findViewById(ViewIds.next).performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void deviceIdKeptInItsFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(AdManager.getStorageRoot(), ".lruuid");
        // Deleted, so the first call has to create the file.
        file.delete();
        AdManager.initLocalUuid(app);
        String id = AdManager.readFileText(file.getPath());
        // 22 characters of letters, digits, '_' and '-'.
        assertTrue(id, id.matches("[A-Za-z0-9_-]{22}"));
        // A second call reads the kept id instead of making a new one.
        AdManager.initLocalUuid(app);
        assertEquals(id, AdManager.uuid);
        assertEquals(id, AdManager.readFileText(file.getPath()));
    }

    @Test
    public void postRequestSendsHeadersAndFailedDownloadIsFalse() throws Exception {
        assertEquals("t1", AdManager.postRequest(base + "/q", Map.of("X-Tag", "t1")));
        int closed;
        // Takes a free port and closes it, so nothing listens there and the download cannot
        // connect.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertFalse(AdManager.downloadFile("http://127.0.0.1:" + closed + "/ad.png", new File(app.getFilesDir(), "x.png").getPath()));
    }
}
