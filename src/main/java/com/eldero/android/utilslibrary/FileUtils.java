package com.eldero.android.utilslibrary;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files picked through the system pickers. */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The file behind a picked uri: a file uri directly, a content uri copied under the cache
     * folder with its display name; null when it cannot be read.
     */
    public static File getFileFromUri(Activity activity, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        String name = null;
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = new File(c.getString(0)).getName();
        } catch (Exception ignored) {
        }
        if (name == null) name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
        File dir = new File(activity.getCacheDir(), "jssdk_upload");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
