/*
 * Maps an image URL to a file in an image_cache folder on external storage. getCacheDir creates
 * that folder when storage is mounted and returns null otherwise. getCachedPath uses it to report
 * a file only when one exists.
 */
package com.belbenex.travel.tv.image;

import android.os.Environment;

import java.io.File;

public final class DiskCache {
    ImageLoader loader;

    public DiskCache(ImageLoader l) {
        this.loader = l;
    }

    /**
     * Returns null whenever external storage is not mounted, and callers treat that as "no disk
     * cache".
     */
    static String getCacheDir() {
        String cacheDir = null;
        File sdFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdFile = Environment.getExternalStorageDirectory();
            if (sdFile != null) {
                File imageFolder = new File(sdFile + "/LvKeTV/image_cache");
                if (!imageFolder.exists()) {
                    imageFolder.mkdirs();
                }
                cacheDir = sdFile + "/LvKeTV/image_cache";
            }
        }

        return cacheDir;
    }

    /**
     * Both null path and unmounted storage give null, even for absolute paths.
     */
    public static String getCachedPath(String path) {
        String result = null;
        String cacheDir = getCacheDir();
        if (cacheDir != null && path != null) {
            // An absolute path is returned as is, with no existence check, so local files skip
            // downloading.
            if (path.startsWith("/")) {
                result = path;
            } else {
                // The file name is the URL's hashCode, which may be negative (for example
                // "-12345"). ImageLoader.downloadImage writes under the same name.
                String cachedPath = cacheDir + "/" + path.hashCode();
                if (new File(cachedPath).exists()) {
                    result = cachedPath;
                }
            }
        }
        return result;
    }
}
