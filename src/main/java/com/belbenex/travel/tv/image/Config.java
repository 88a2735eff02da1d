package com.belbenex.travel.tv.image;

import android.content.SharedPreferences;

public final class Config {
    public static String assetBaseUrl = "file:///android_asset/";
    public static String userNameKey = "sp_user_name";
    public static String userIdKey = "sp_user_id";
    public static String userAvatarKey = "sp_user_avatar";
    public static String isTvAccountKey = "sp_is_tv_account";
    public static String deviceIdKey = "sp_device_id";
    public static SharedPreferences prefs;

    // The setting travel.server (a system property such as http://127.0.0.1:8090) sends the requests
    // for the app's hosts (under .example) to that server; unset, the addresses are used as written
    public static String serverUrl(String url) {
        String server = System.getProperty("travel.server");
        if (server == null || server.equals("") || url == null)
            return url;
        return url.replaceFirst("^https?://[^/]*\\.example(?=/|$)", server);
    }
}
