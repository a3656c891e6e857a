/*
 * Treats any path string as either a plain file or a URI. getUriFromPath is the shared first step:
 * plain paths and file URIs are then handled through java.io.File, while other schemes go through
 * the ContentResolver, either as a one-column query or as an input stream.
 */
package cn.udesk.udeskavssdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

public class FileUtils {

    public static boolean isAndroidQ() {
        // True from API 29 (Android 10) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 带 scheme 的地址（http、content、file...）原样解析，普通路径转为 file 地址
     */
    public static Uri getUriFromPath(Context context, String path) {
        Uri uri = Uri.parse(path);
        return uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri;
    }

    /**
     * Android Q 上以 Uri 字符串读写文件（content 或 file）
     */
    public static String getFilePathQ(Context context, String path) {
        return getUriFromPath(context, path).toString();
    }

    public static String getFileName(Context context, String path) {
        Uri uri = getUriFromPath(context, path);
        // File URIs skip the query; other URIs ask for the display name, and an empty or missing
        // answer falls back to the last path segment.
        String name = "file".equals(uri.getScheme()) ? null : query(context, uri, OpenableColumns.DISPLAY_NAME);
        return TextUtils.isEmpty(name) ? uri.getLastPathSegment() : name;
    }

    public static long getFileSizeQ(Context context, String path) {
        Uri uri = getUriFromPath(context, path);
        if ("file".equals(uri.getScheme())) {
            // File.length returns 0 for a missing file, so absence and an empty file look the same
            // here.
            return new File(uri.getPath()).length();
        }
        // The size comes back from query as a string, or null when the provider has no row, and
        // objectToLong converts it.
        return UdeskUtil.objectToLong(query(context, uri, OpenableColumns.SIZE));
    }

    public static boolean isExitFileByPath(Context context, String path) {
        Uri uri = getUriFromPath(context, path);
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).exists();
        }
        // For non-file URIs existence is proven by opening a stream; any exception, a missing
        // permission included, counts as absent, and try-with-resources closes the stream.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 本地地址返回其路径，网络地址返回缓存目录中的文件路径
     */
    public static String getPathByUrl(Context context, String type, String url) {
        Uri uri = getUriFromPath(context, url);
        // Anything other than a file URI, content URIs included, maps to a cache path from
        // getFileByUrl.
        return "file".equals(uri.getScheme()) ? uri.getPath()
                : UdeskUtil.getFileByUrl(context, type, url).getAbsolutePath();
    }

    /**
     * 图片宽高相对最大宽高的缩放比例（取较大者）
     */
    public static double getRatioSize(int imageWidth, int imageHeight, int maxHeight, int maxWidth) {
        // The argument order puts maxHeight before maxWidth. Example: a 3000x1000 image against
        // maxHeight 800 and maxWidth 1000 gives max(3.0, 1.25) = 3.0.
        return Math.max(imageWidth / (double) maxWidth, imageHeight / (double) maxHeight);
    }

    public static String query(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            // Returns the first column of the first row as a string, or null when there is no
            // cursor, no row or an exception; the cursor is closed in finally on every path.
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
