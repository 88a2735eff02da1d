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
}
