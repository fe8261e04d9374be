package com.dallavex.aapay.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 服务器图片地址：文件路径（如 /api/v1/files/xxx）前加服务器地址，缩略图加 ?size=宽x高。
 * The system property "aapay.server" replaces that address, as in NetworkHttpRequest.
 */
public class ImageUtil {
    private static final String IMAGE_SERVER = "http://api.service.example";

    public static String getImageAddress(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String server = System.getProperty("aapay.server");
        return (server != null && server.length() > 0 ? server.replaceAll("/+$", "") : IMAGE_SERVER) + path;
    }

    /**
     * @param size 宽x高，如 "100x100"
     */
    public static String getScaleImageAddress(String path, String size) {
        String url = getImageAddress(path);
        return url == null ? null : url + "?size=" + size;
    }

    public static String getScale3ImageAddress(String path, String size) {
        return getScaleImageAddress(path, size);
    }

    /**
     * 根据 uri（file:// 或相册的 content://）返回本地文件路径，取不到时为 null
     */
    public static String uri2filePath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
