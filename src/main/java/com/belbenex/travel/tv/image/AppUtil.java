/*
 * Static device and app utilities covering QR bitmap rendering, manifest and package lookups, HTML
 * entity unescaping, and a persistent device id. getDeviceId reads the id cached in Config.prefs.
 * When that value is not usable, it tries the Wi-Fi MAC, then a MAC parsed from busybox ifconfig
 * output, then a random UUID, and stores the result so later calls return the same value.
 * Config.prefs must be set before getUserId or getDeviceId is called.
 */
package com.belbenex.travel.tv.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

public final class AppUtil {
    /**
     * Encodes content as a 400 by 400 QR code and returns an ARGB bitmap, or null when encoding
     * throws.
     */
    public static Bitmap createQrBitmap(String content) {
        Bitmap image = null;

        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];

            // Unset pixels stay 0 (transparent); set modules become opaque black
            for (int y = 0; y < height; y++) {
               // Pixels are stored row by row, so (x, y) sits at y * width + x; for example, (5,
               // 2) in a 400-wide matrix is index 805.
               int offset = y * width;
                for (int x = 0; x < width; x++) {
                   if (matrix.get(x, y)) {
                       pixels[(offset + x)] = 0xff000000;
                   }
                }
            }

            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image.setPixels(pixels, 0, width, 0, 0, width, height);

            return image;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return image;
    }

    // the channel id from the manifest's meta-data, "ceshi" when it has none
    public static String getChannelId(Context context) {
        String channelId = "ceshi";
        try {
            // Any failure, including an application with no meta-data bundle, leaves the default
            // value.
            channelId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("channel_id", "ceshi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    // the id of the user bound to this TV, "" when there is none
    public static String getUserId(Context context) {
        return Config.prefs.getString(Config.userIdKey, "");
    }

    public static String getDeviceModel() {
        // Upper-cased in the default locale; for example, manufacturer acme with model box1 gives
        // ACME BOX1.
        return (Build.MANUFACTURER + " " + Build.MODEL).toUpperCase(Locale.getDefault());
    }

    /**
     * Synchronized so concurrent first calls cannot each generate and store a different id. A
     * dash-free UUID is 32 characters long, so it passes isValidMac and is reused from preferences
     * on later calls.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = Config.prefs.getString(Config.deviceIdKey, "");

        if (!isValidMac(deviceId)) {
            deviceId = getWifiMac(context);
            if (!isValidMac(deviceId)) {
                deviceId = getMacFromIfconfig();
                if (!isValidMac(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
            }

            // commit writes synchronously, so the id is stored before it is returned.
            SharedPreferences.Editor editor = Config.prefs.edit();
            editor.putString(Config.deviceIdKey, deviceId);
            editor.commit();
        }

        return deviceId;
    }

    private static String getMacFromIfconfig() {
        BufferedReader bufferedReader = null;
        String mac = null;
        String macSubstring = null;
        Process process = null;

        try {
            // Keeps the first output line that contains HWaddr. If the command cannot run or no
            // such line appears, the line stays null and the method returns null.
            process = Runtime.getRuntime().exec("busybox ifconfig");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("HWaddr")) {
                    macSubstring = line;
                    break;
                }

                continue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Destroyed in finally so the child process is not left running whatever happened
            // during the read.
            if (process != null)
                process.destroy();
        }

        if ((macSubstring != null) && (macSubstring.length() > 0)) {
            if (macSubstring.length() > 0 && macSubstring.contains("HWaddr")) {
                // Takes the text after HWaddr up to but not including the line's last character,
                // removes spaces and joins the colon-separated parts. For example, a line ending
                // "HWaddr 00:11:22:33:44:55 " gives 001122334455.
                mac = macSubstring.substring(macSubstring.indexOf("HWaddr") + 6, macSubstring.length() - 1);
                if (mac.length() > 1) {
                    mac = mac.replaceAll(" ", "");
                    macSubstring = "";
                    String[] tokens = mac.split(":");
                    for (int i = 0; i < tokens.length; ++i) {
                        macSubstring += tokens[i];
                    }
                }
            }

            // Lower-cased so an id taken from ifconfig has the same form as one from getWifiMac.
            mac = macSubstring.toLowerCase(Locale.getDefault()).replace(":", "");
        }

        return mac;
    }

    /**
     * Returns the package's version name, or an empty string if the lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Null or empty input returns an empty string. Otherwise it trims spaces, tabs, CR, LF,
     * no-break and ideographic spaces from both ends, then replaces a fixed set of entities.
     */
    public static String unescapeHtml(String str) {
        if (str != null && !"".equals(str)) {
            char[] strChars = str.toCharArray();

            // Find start index.
            int startIndex = 0;
            int endIndex = strChars.length - 1;

            while (startIndex <= endIndex && (strChars[startIndex] == ' ' || strChars[startIndex] == '\u3000' || strChars[startIndex] == '\r' || strChars[startIndex] == '\n' || strChars[startIndex] == '\t' || strChars[startIndex] == '\u00a0')) {
                ++startIndex;
            }

            // endIndex >= startIndex stops this loop on an all-whitespace string. That string then
            // yields a zero-length result, since endIndex - startIndex + 1 is 0.
            while (endIndex >= startIndex && (strChars[endIndex] == ' ' || strChars[endIndex] == '\u3000' || strChars[endIndex] == '\r' || strChars[endIndex] == '\n' || strChars[endIndex] == '\t' || strChars[endIndex] == '\u00a0')) {
                --endIndex;
            }

            // Unescape HTML.
            str = new String(strChars, startIndex, endIndex - startIndex + 1);
            // Replacements run in order. &amp;#039; must come before &amp; because the &#039; step
            // has already run by then, and &nbsp; comes before &nbsp so no semicolon is left
            // behind; for example, &amp;#039; becomes an apostrophe.
            str = str.replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&amp;quot;", "\"")
                    .replace("&#039;", "'")
                    .replace("&amp;#039;", "'")
                    .replace("&nbsp;", " ")
                    .replace("&nbsp", " ")
                    .replace("&amp;", "&")
                    .replace("&quot;", "\"")
                    .replace("&ldquo;", "“")
                    .replace("&rdquo;", "”");
            return str;
        }

        return "";
    }

    /**
     * A usable id is non-null, at least 12 characters long, and not one of the two fixed values
     * rejected here.
     */
    private static boolean isValidMac(String macAddress) {
        return (macAddress != null) && (macAddress.length() >= 12) && !macAddress.equals("000000000000")
                && !macAddress.equals("020000000000"); // what newer Android versions hand every app
    }

    private static String getWifiMac(Context context) {
        String macAddress = null;

        try {
            // Any failure returns null. Otherwise the MAC is lower-cased with its colons removed,
            // so AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifi.getConnectionInfo().getMacAddress();
            if (macAddress != null) {
                macAddress = macAddress.toLowerCase(Locale.getDefault()).replace(":", "");
            }

            return macAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }
}
