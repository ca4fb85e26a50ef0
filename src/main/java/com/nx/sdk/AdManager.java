/*
 * Static helpers for an ad SDK. They cache one ad's metadata and image in the app's private files
 * area, request new ads through the native AssistNative.Ioctl bridge, and read cached update
 * descriptors. The readers return what is already on disk right away and start a background thread
 * (UpdateDownloadTask, AdDownloadTask, CacheCleanupTask or UuidReportTask) to refresh it, so
 * callers never wait on the network. The cache paths all hang off the adcache folder under the
 * context held by AppHolder, so AppHolder must have a context before they are used. Device
 * identity comes from ANDROID_ID, then IMEI, then a random id kept on external storage by
 * initLocalUuid.
 */
package com.nx.sdk;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nx.assist.AssistNative;
import com.nx.assist.ResIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class AdManager {

    /**
     * IMEI cached by getImei. Once it is non-empty, it is returned without asking TelephonyManager
     * again.
     */
    public static String deviceId = "";
    /**
     * Random id loaded or created by initLocalUuid. getStableDeviceId falls back to it, so it
     * stays empty until initLocalUuid has run.
     */
    static String uuid = "";
    /**
     * Checked in order by hasRequiredPermissions, where the first one not granted makes the result
     * false.
     */
    public static String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public static void showToast(final Context context, final String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            // Posting to the main looper lets background threads show a toast. A null context or
            // empty text is silently ignored.
            new Handler(Looper.getMainLooper()).post(new ToastTask(text, context));
        }
    }

    /*External storage root, or /sdcard when it is not mounted*/
    public static String getStorageRoot() {
        String root = "/sdcard";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            root = Environment.getExternalStorageDirectory().toString();
        }
        return root;
    }

    /**
     * Creates the files directory and adcache if they are missing, but only builds the path of the
     * plugin entry without creating it, so callers must check exists(). getUpdateDir and
     * getAdInfoFile follow the same steps for their own entries.
     */
    public static File getPluginDir() {
        final String path = "adcache";
        Context context = AppHolder.getInstance().getContext();
        File root = context.getFilesDir();
        // INTERNAL
        if (!root.exists()) {
            root.mkdir();
        }
        root = new File(root, path);
        if (!root.exists()) {
            root.mkdir();
        }
        return new File(root, "plugin");
    }

    public static File getUpdateDir() {

        final String path = "adcache";
        Context context = AppHolder.getInstance().getContext();
        File root = context.getFilesDir();
        // INTERNAL
        if (!root.exists()) {
            root.mkdir();
        }
        root = new File(root, path);
        if (!root.exists()) {
            root.mkdir();
        }
        return new File(root, "update");
    }

    public static File getAdInfoFile() {
        final String path = "adcache";
        Context context = AppHolder.getInstance().getContext();
        File root = context.getFilesDir();
        // INTERNAL
        if (!root.exists()) {
            root.mkdir();
        }
        root = new File(root, path);
        if (!root.exists()) {
            root.mkdir();
        }
        return new File(root, "adinfo");
    }

    public static boolean hasRequiredPermissions(Activity activity) {
        // Below Android M, permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : requiredPermissions) {
                int result = activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
                if (result != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Gives a filled UpdateInfo only when the stored JSON has code 200 and a data object with md5
     * and src. A missing file, another code or malformed JSON gives null. The refresh thread is
     * started in every case.
     */
    public static UpdateInfo readPluginUpdateInfo() {

        File pluginFile = getPluginDir();
        UpdateInfo bean = null;
        if (pluginFile != null && pluginFile.exists()) {
            try {
                String content = FileUtils.readFileToString(pluginFile, Charset.defaultCharset());
                JSONObject rootJsonObject = new JSONObject(content);
                int code = rootJsonObject.getInt("code");
                if (code == 200) {
                    JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
                    UpdateInfo info = new UpdateInfo();
                    info.md5 = jsonObject.getString("md5");
                    info.src = jsonObject.getString("src");
                    bean = info;
                }
            } catch (Exception e) {
                logMessage("getUpdateBean:" + e.toString());
            }
        }
        // Started even when pluginFile does not exist, so a first run can create the cache.
        new Thread(new UpdateDownloadTask(pluginFile)).start();

        return bean;
    }


    /**
     * The cached ad, which may be null, is returned at once while AdDownloadTask runs on its own
     * thread with that same value.
     */
    public static AdInfo loadAdAndPrefetch() {
        AdInfo adInfo = readAdCache();
        new Thread(new AdDownloadTask(adInfo)).start();
        return adInfo;
    }

    /**
     * Reads .lruuid from the storage root. When it is missing or empty, a new id is generated and
     * written back, so later runs reuse it. UuidReportTask starts whether the id was read or new.
     */
    public static void initLocalUuid(Context context) {
        String root = getStorageRoot();

        if (!TextUtils.isEmpty(root)) {
            String fileName = new File(root, ".lruuid").getAbsolutePath();
            uuid = readFileText(fileName);

            if (TextUtils.isEmpty(uuid)) {
                uuid = generateRandomId();
                if (!TextUtils.isEmpty(uuid)) {
                    writeTextToFile(uuid, fileName, false);
                }
            }
            new Thread(new UuidReportTask()).start();
        }
    }


    /**
     * Lines are joined with no separator, so line breaks are dropped. A missing or unreadable file
     * gives "", which initLocalUuid treats as no stored id.
     */
    public static String readFileText(String fileName) {
        String res = "";
        try {
            FileInputStream file_input = new FileInputStream(fileName);
            InputStreamReader input_reader = new InputStreamReader(file_input);
            BufferedReader buffered_reader = new BufferedReader(input_reader);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = buffered_reader.readLine()) != null) {
                sb.append(line);
            }
            file_input.close();
            res = sb.toString();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return res;
    }

    /**
     * Missing parent folders are created first. With append false, the file is truncated before
     * writing. Text is encoded with the platform default charset, and an IOException is only
     * printed.
     */
    public static void writeTextToFile(String text, String filename, boolean append) {
        try {
            File saveFile = new File(filename);
            File parentFile = saveFile.getParentFile();
            // 判断父文件夹是否存在,不存在先创建
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filename, append);
            fos.write(text.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Big-endian, with b[0] as the most significant byte; for example, 258 gives {0, 0, 1, 2}. For
     * negative n, % 256 can be negative, but the byte cast keeps the low 8 bits, so -1 still gives
     * four 0xFF bytes.
     */
    private static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n % 256);
        b[2] = (byte) ((n >> 8) % 256);
        b[1] = (byte) ((n >> 16) % 256);
        b[0] = (byte) ((n >> 24) % 256);
        return b;
    }

    /**
     * Packs four ints into 16 bytes: seconds since the epoch, the low 32 bits of nanoTime, and two
     * random ints. URL-safe Base64 without padding or line wrap turns the 16 bytes into 22
     * characters.
     */
    public static String generateRandomId() {
        // int time, int seed1, int seed2 = rand(), int seed3 = rand()
        int t0 = (int) (System.currentTimeMillis() / 1000);
        int t1 = (int) System.nanoTime();
        int t2 = new Random().nextInt();
        int t3 = new Random().nextInt();
        byte[] m0 = intToBytes(t0);
        byte[] m1 = intToBytes(t1);
        byte[] m2 = intToBytes(t2);
        byte[] m3 = intToBytes(t3);
        byte[] src = new byte[16];
        for (int i = 0; i < 4; i++) {
            src[i] = m0[i];
            src[i + 4] = m1[i];
            src[8 + i] = m2[i];
            src[12 + i] = m3[i];
        }

        return Base64.encodeToString(src, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }


    public static void logMessage(String message) {
    }

    /**
     * Reads the JSON written by writeAdInfo. Any missing key, unreadable file, missing image file
     * or undecodable image gives null, so a non-null result always has its drawable loaded.
     */
    public static AdInfo readAdCache() {

        AdInfo bean = null;
        File adinfo = getAdInfoFile();
        try {
            String content = FileUtils.readFileToString(adinfo, Charset.defaultCharset());
            JSONObject data = new JSONObject(content);
            bean = new AdInfo();
            bean.image = data.getString("adimage");
            bean.link = data.getString("link");
            bean.duration = data.getInt("duration");

            bean.note = data.getString("note");
            bean.advKind = data.getString("adv_kind");
            bean.advertiseId = data.getInt("advertise_id");

            // image holds the absolute local path that cacheAdImages stored, not the remote link.
            File pic = new File(bean.image);
            if (pic.exists()) {
                bean.drawable = loadDrawable(bean.image);

                if (bean.drawable == null) {
                    bean = null;
                }
            } else {
                bean = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * Gives null when the file cannot be opened or decoded. The stream is closed in finally on
     * both paths.
     */
    public static Drawable loadDrawable(String filePath) {
        InputStream src = null;
        Drawable drawable = null;
        try {
            src = new FileInputStream(filePath);
            drawable = Drawable.createFromStream(src, null);
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (Exception e) {
                }
            }
        }
        return drawable;
    }

    /**
     * True only when the stored JSON has code 200 and object.updateMode equals 1. Any parse error,
     * a missing key, or a non-numeric engine_sdk_int resource lands in the catch and gives false.
     * CacheCleanupTask is started with the same file whether or not it exists.
     */
    public static boolean checkForceUpdate() {
        File updateFile = getUpdateDir();
        boolean needForceUpdate = false;
        if (updateFile != null && updateFile.exists()) {

            try {
                String content = FileUtils.readFileToString(updateFile, Charset.defaultCharset());
                JSONObject rootJsonObject = new JSONObject(content);
                int code = rootJsonObject.getInt("code");
                if (code == 200) {
                    JSONObject jsonObject = new JSONObject(content).getJSONObject("object");
                    int updateVersion = jsonObject.getInt("versionCode");
                    String resValue = AppHolder.getInstance().getContext().getString(ResIds.engine_sdk_int);
                    int currentVersion = Integer.parseInt(resValue);

                    if (jsonObject.getInt("updateMode") == 1) {
                        needForceUpdate = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("NX", e.toString());
                needForceUpdate = false;
            }
        }
        new Thread(new CacheCleanupTask(updateFile)).start();

        return needForceUpdate;
    }

    /**
     * Prefers ANDROID_ID. When it is empty or equals that fixed value, it tries the IMEI, and when
     * that is empty too it returns uuid, which is "" if initLocalUuid has not run.
     */
    private static String getStableDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = getImei(context);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
            id = uuid;
        }
        return id;
    }

    /**
     * Builds the request JSON, sends it through the native bridge and parses at most one ad from
     * the reply. isapp is 0 for the two listed package names and 1 for any other.
     */
    public static List<AdInfo> requestAds() {
        String input = "";
        List<AdInfo> result = new ArrayList<>();
        try {
            Context c = AppHolder.getInstance().getContext();
            JSONObject jsonObject = new JSONObject();

            String pkgName = c.getPackageName();
            if (pkgName.compareTo("com.nx.nxproj") == 0 || pkgName.compareTo("com.nx.nxproj.assist") == 0) {
                jsonObject.put("isapp", 0);
            } else {
                jsonObject.put("isapp", 1);
            }

            String deviceId = getStableDeviceId(c);

            jsonObject.put("device_id", deviceId);
            String lrAppVersion = c.getString(ResIds.plugin_version);
            jsonObject.put("lrapp_version", lrAppVersion);
            jsonObject.put("author_info", c.getString(ResIds.author_id));
            jsonObject.put("pkgname", c.getPackageName());
            // If any step above throws, input stays "" and the native call is still made with it.
            input = jsonObject.toString();

        } catch (Exception e) {
        }

        // The bridge returns a JSON string. An unparsable reply ends in the catch below, and the
        // list stays empty.
        String response = AssistNative.Ioctl(0, AppHolder.getInstance().getContext().getPackageName(), input);
        try {
            JSONObject rootJsonObject = new JSONObject(response);
            int code = rootJsonObject.getInt("code");
            if (code == 200) {
                JSONObject adInfoJson = rootJsonObject.getJSONObject("object");
                AdInfo bean = new AdInfo();
                bean.advertiser = adInfoJson.getString("advertiser");
                bean.image = adInfoJson.getString("pic_link");
                bean.duration = adInfoJson.getInt("duration");
                bean.advertiseId = adInfoJson.getInt("advertise_id");
                bean.link = adInfoJson.getString("adv_link");

                bean.note = adInfoJson.getString("note");
                bean.advKind = adInfoJson.getString("adv_kind");
                result.add(bean);
            } else {
                File fc = getAdInfoFile();
                if (fc.exists()) {
                    fc.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * No method or body is set on the request, so OkHttp sends a GET with the given headers.
     * Connect, read and write each time out after 5 seconds, and any failure returns null instead
     * of throwing.
     */
    public static String postRequest(String url, Map<String, String> headers) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(5, TimeUnit.SECONDS);
            builder.readTimeout(5, TimeUnit.SECONDS);
            builder.writeTimeout(5, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder builder2 = new Request.Builder();

            if (headers != null && headers.size() > 0) {
                Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    builder2.addHeader(entry.getKey(), entry.getValue());
                }
            }
            builder2.url(url);
            return client.newCall(builder2.build())
                    .execute()
                    .body()
                    .string();
        } catch (Exception e) {
            Log.i("NX", e.toString());
            return null;
        }

    }

    /**
     * Returns the cached value when there is one or when context is null. Otherwise it queries
     * TelephonyManager only if READ_PHONE_STATE is granted, and it swallows any exception, so the
     * result can stay empty.
     */
    public static String getImei(Context context) {
        if (context == null) {
            return deviceId;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                final TelephonyManager mTelephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephony != null) {
                    deviceId = mTelephony.getDeviceId();
                }

            } catch (Exception e) {

            }
        }
        return deviceId;
    }

    /**
     * Copies the whole file with one transferTo between the two streams' channels. An IOException
     * is printed, and each stream and channel is closed on its own so one failed close does not
     * skip the others.
     */
    public static void copyFile(File src, File dest) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
            }
            try {
                if (inChannel != null)
                    inChannel.close();
            } catch (Exception e) {
            }
            try {

                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
            try {
                if (outChannel != null)
                    outChannel.close();
            } catch (Exception e) {
            }

        }

    }

    /**
     * Stores imagePath, the local copy, instead of bean.image, so readAdCache loads the image from
     * disk. Key names differ from the network reply (adimage and link instead of pic_link and
     * adv_link), and any failure is swallowed.
     */
    public static void writeAdInfo(String imagePath, AdInfo bean) {
        File adinfo = getAdInfoFile();
        try {
            JSONObject data = new JSONObject();
            data.put("adimage", imagePath);
            data.put("link", bean.link);
            data.put("duration", bean.duration);

            data.put("note", bean.note);
            data.put("adv_kind", bean.advKind);
            data.put("advertise_id", bean.advertiseId);
            FileUtils.writeStringToFile(adinfo, data.toString());

        } catch (Exception e) {
        }
    }

    /**
     * Chooses the image file to write next to adinfo. It switches between 1.png and 2.png so the
     * image the cached ad points at is never overwritten.
     */
    public static void cacheAdImages(AdInfo network, AdInfo cache) {
        File adinfo = getAdInfoFile();
        String fName = "1.png";
        File pic = new File(adinfo.getParent(), fName);
        // Alternate between two image files so the cached one is not overwritten
        if (cache != null) {
            fName = new File(cache.image).getName();
            if (fName.compareTo("1.png") == 0) {
                fName = "2.png";
                pic = new File(adinfo.getParent(), fName);
            }
        }

        // The ad info points at the new image only once it has downloaded, so a failed download
        // keeps the cached ad.
        if (downloadFile(network.image, pic.getAbsolutePath())) {
            writeAdInfo(pic.getAbsolutePath(), network);
        }
    }

    /**
     * Returns true only when the whole response body was copied to dest. Any exception returns
     * false, and both streams are closed in finally either way.
     */
    public static boolean downloadFile(String src, String dest) {
        InputStream in = null;
        FileOutputStream fo = null;
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(src);
            in = httpClient.newCall(builder.build()).execute()
                    .body()
                    .byteStream();
            fo = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int r = 0;
            while ((r = in.read(buffer)) != -1) {
                fo.write(buffer, 0, r);
            }
            fo.flush();

        } catch (Exception e) {

            return false;
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception e) {

                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }

        }
        return true;
    }
}
