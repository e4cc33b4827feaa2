/*
 * Gathers static helpers used across the app. All preference getters and setters share one private
 * preferences file, and each getter falls back to its default when the stored value has another
 * type. Other groups convert sizes, format and parse times, shape text and urls, start activities
 * or other apps, and read, write, measure or delete files. The only shared mutable state is
 * isActive and lastClickTime, which isNotFastClick reads and updates.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.jsbcmasterapp.Res;

import com.github.promeg.pinyinhelper.Pinyin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/** Shared helpers: preferences, files, sizes, dates and text. */
public class Utils {
    /**
     * Name of the one preferences file used by every get and save helper and by registerPlatform;
     * changing it leaves earlier saved values unreachable.
     */
    private static final String PREFS = "config";
    /** true while the app is in the foreground (MainActivity sets it). */
    public static boolean isActive = false;
    /**
     * Time in ms of the last click that isNotFastClick let through; it starts at 0, so the first
     * click passes.
     */
    private static long lastClickTime;

    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under another type, such as an int, makes getString throw ClassCastException,
     * and the default is returned instead; the int, long and boolean getters follow the same
     * pattern.
     */
    public static String obtainData(Context c, String key, String def) {
        try { return sp(c).getString(key, def); } catch (ClassCastException e) { return def; }
    }

    /** A null value removes the key. */
    public static void saveData(Context c, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously.
        sp(c).edit().putString(key, value).apply();
    }

    public static int obtainIntData(Context c, String key, int def) {
        try { return sp(c).getInt(key, def); } catch (ClassCastException e) { return def; }
    }

    public static void saveIntData(Context c, String key, int value) {
        sp(c).edit().putInt(key, value).apply();
    }

    public static long obtainLongData(Context c, String key, long def) {
        try { return sp(c).getLong(key, def); } catch (ClassCastException e) { return def; }
    }

    public static void saveLongData(Context c, String key, long value) {
        sp(c).edit().putLong(key, value).apply();
    }

    public static boolean obtainBooleanData(Context c, String key, boolean def) {
        try { return sp(c).getBoolean(key, def); } catch (ClassCastException e) { return def; }
    }

    public static void saveBooleanData(Context c, String key, boolean value) {
        sp(c).edit().putBoolean(key, value).apply();
    }

    /** Objects kept in the app's files folder (not cleared with the cache). */
    public static Object readObjectFromFile(Context c, String name) {
        // Both directions resolve name under getFilesDir and leave the format to CacheUtils, so an
        // object must be read back under the same name it was written with.
        return CacheUtils.getInstance().readObjectFromFile(new File(c.getFilesDir(), name));
    }

    public static void writeObjectToFile(Context c, String name, Object obj) {
        CacheUtils.getInstance().writeObjectToFile(new File(c.getFilesDir(), name).getPath(), obj);
    }

    public static int dip2px(Context c, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** type 0 = width, 1 = height; measures the view when it has no layout yet. */
    public static int getSize(View view, int type) {
        int size = type == 0 ? view.getWidth() : view.getHeight();
        // A laid-out view reports its real size; 0 means no layout yet and falls through to a
        // measure pass.
        if (size > 0) return size;
        // UNSPECIFIED lets the view take its wanted size, which can differ from what it gets once
        // laid out in its parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return type == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    public static void resetViewSize(View view, int w, int h) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no params yet gets plain ViewGroup.LayoutParams; w and h may also be
        // MATCH_PARENT or WRAP_CONTENT.
        if (lp == null) lp = new ViewGroup.LayoutParams(w, h);
        lp.width = w;
        lp.height = h;
        view.setLayoutParams(lp);
    }

    public static void setTextSizeSP(TextView tv, int sp) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** pos: 0 left, 1 top, 2 right, 3 bottom. */
    public static void setDrawable(Context c, int pos, TextView tv, int resId) {
        Drawable d = c.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing useful without bounds, so the drawable's own minimum
        // size is set first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        // Only the pos slot is filled, so the other three sides are cleared; a pos outside 0..3
        // throws ArrayIndexOutOfBoundsException.
        Drawable[] ds = new Drawable[4];
        ds[pos] = d;
        tv.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    public static Bitmap getViewBitmap(View v) {
        // Math.max keeps both sizes at least 1 because createBitmap rejects zero sizes, as a view
        // not yet laid out has.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The color with its alpha set to fraction (0..1) of full. */
    public static int changeAlpha(int color, float fraction) {
        // The fraction is clamped to 0..1 first: 0.5 gives (int) 127.5 = 127, so 0xFF3366 becomes
        // 0x7F3366.
        int alpha = (int) (255 * Math.max(0f, Math.min(1f, fraction)));
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static void hideSoftKeyboard(Activity act) {
        if (act == null) return;
        View v = act.getCurrentFocus();
        // With no focused view, the decor view's token still identifies the activity's window.
        if (v == null) v = act.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showSoftKeyBoard(Activity act, EditText et) {
        // Focus is taken first because showSoftInput acts on the focused view.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /** ms (as text) to a date in the given format. */
    public static String changeTimestamp2Date(String ms, String fmt) {
        try {
            // A null or non-numeric ms, or a bad pattern, lands in the catch and gives an empty
            // string.
            return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(Long.parseLong(ms.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    /** A date in the given format to ms; 0 when it does not parse. */
    public static long changeDate2Stamp(String date, String fmt) {
        try {
            // A null date or one not matching fmt throws, and 0 is returned.
            return new SimpleDateFormat(fmt, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A news time (s or ms) as 刚刚 / N分钟前 / N小时前 / 昨天 / MM-dd / yyyy-MM-dd. */
    public static String getTimeValueForNews(String publishTime) {
        long t;
        try { t = Long.parseLong(publishTime); } catch (Exception e) { return ""; }
        // Values below this bound count as seconds: a ten-digit seconds value is multiplied by
        // 1000, while a thirteen-digit ms value is kept.
        if (t < 100000000000L) t *= 1000;
        long diff = System.currentTimeMillis() - t;
        // Under a minute gives 刚刚, under an hour whole minutes (150000 ms gives 2分钟前), under a day
        // whole hours; a future time has a negative diff and also gives 刚刚.
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 3600 * 1000L) return diff / 60000 + "分钟前";
        if (diff < 24 * 3600 * 1000L) return diff / 3600000 + "小时前";
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // now is moved back one day and compared by year and day of year, which also works across
        // New Year; older times show MM-dd within that year, otherwise the full date.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) return "昨天";
        String fmt = now.get(Calendar.YEAR) == c.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(t));
    }

    /** Seconds as mm:ss, or HH:mm:ss when an hour or more (or always when withHour). */
    public static String getTime(int sec) {
        // 3725 seconds gives 01:02:05, while 125 gives 02:05.
        return getTime(sec, sec >= 3600);
    }

    public static String getTime(int sec, boolean withHour) {
        // Negative input shows as zero time.
        if (sec < 0) sec = 0;
        int h = sec / 3600, m = sec % 3600 / 60, s = sec % 60;
        // Without the hour form, hours fold into minutes (3725 gives 62:05); with it, hours wrap
        // at 24, so 90000 seconds gives 01:00:00.
        return withHour ? addZero(h % 24) + ":" + addZero(m) + ":" + addZero(s) : addZero(h * 60 + m) + ":" + addZero(s);
    }

    /** Seconds since today's midnight. */
    public static int nowTimeToInt() {
        // The result follows the device's time zone.
        return getCurrentTime(String.valueOf(System.currentTimeMillis()));
    }

    /** Seconds since midnight of the given ms time. */
    public static int getCurrentTime(String ms) {
        Calendar c = Calendar.getInstance();
        // Long.parseLong throws NumberFormatException for non-numeric text, and nothing here
        // catches it.
        c.setTimeInMillis(Long.parseLong(ms));
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    public static String getNowDate(String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date());
    }

    public static String getMonthYear(long ms) {
        return new SimpleDateFormat("MM/yyyy", Locale.CHINA).format(new Date(ms));
    }

    public static String getDay(long ms) {
        return new SimpleDateFormat("dd", Locale.CHINA).format(new Date(ms));
    }

    public static String addZero(int i) {
        // 7 gives 07, and 12 stays 12.
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    /** The text cut to maxLen characters, with "..." when cut. */
    public static String handleText(String text, int maxLen) {
        if (text == null) return "";
        // maxLen counts UTF-16 chars: "新闻标题" with maxLen 2 gives "新闻...".
        return text.length() > maxLen ? text.substring(0, maxLen) + "..." : text;
    }

    /** The pinyin of the text in lower case (a drawable name); other letters and digits kept. */
    public static String exChange(String str) {
        if (str == null) return "";
        StringBuilder sb = new StringBuilder();
        // An empty separator joins the syllables; the filter then keeps only ASCII letters, digits
        // and underscores, dropping spaces, punctuation and any non-ASCII characters left over.
        for (char ch : Pinyin.toPinyin(str, "").toCharArray()) {
            if ((ch < 128 && Character.isLetterOrDigit(ch)) || ch == '_') sb.append(ch);
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    public static boolean isMobile(String s) {
        // Requires exactly eleven digits, starting with 1 and then 3 to 9; spaces or a leading
        // plus and country code fail.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    public static String obtainCurrentVersion(Context c) {
        PackageInfo info = packageInfo(c);
        return info == null ? "" : info.versionName;
    }

    public static int obtainVersionCode(Context c) {
        PackageInfo info = packageInfo(c);
        return info == null ? 0 : info.versionCode;
    }

    public static int obtainCurrentVersionCode(Context c) {
        return obtainVersionCode(c);
    }

    private static PackageInfo packageInfo(Context c) {
        // Any exception gives null, which the callers turn into "" or 0.
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The slide-in animation of a newly opened screen. */
    public static void redirectTransition(Context c) {
        // Only an Activity can override its transition; the exit animation 0 leaves the old screen
        // unanimated.
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    /** false for a second click within 800 ms. */
    public static boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime: taps at 0, 500 and 900 ms pass, fail and
        // pass.
        boolean ok = now - lastClickTime >= 800;
        if (ok) lastClickTime = now;
        return ok;
    }

    /** The url with http:// added when it has no scheme. */
    public static String getUrl(String url) {
        if (url == null) return "";
        url = url.trim();
        return url.isEmpty() || url.contains("://") || url.startsWith("javascript:") || url.startsWith("file:") ? url : "http://" + url;
    }

    public static String getUrlAppendParam(String url, String param) {
        if (url == null) return null;
        // param is appended as given, without encoding: "p?a=1" with "b=2" gives "p?a=1&b=2", and
        // "p" gives "p?b=2".
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    /**
     * Opens another app by its scheme url. classWithKeys (from "a.b.C|key") names the activity to
     * start and the extra key under which opts is passed; opts' entries are also added as extras.
     */
    public static void openAppByScheme(Context c, String url, String[] classWithKeys, JSONObject opts) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (classWithKeys != null && classWithKeys.length > 0) {
            // The intent is pinned to an activity only when one that resolves the url has exactly
            // the class name in classWithKeys[0]; otherwise the system chooses.
            for (ResolveInfo ri : c.getPackageManager().queryIntentActivities(intent, 0)) {
                if (classWithKeys[0].equals(ri.activityInfo.name)) {
                    intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    break;
                }
            }
        }
        if (opts != null) {
            // The whole of opts goes as JSON text under classWithKeys[1], and each top-level entry
            // also as a string extra; nested values arrive as their JSON text through optString.
            if (classWithKeys != null && classWithKeys.length > 1) intent.putExtra(classWithKeys[1], opts.toString());
            for (Iterator<String> it = opts.keys(); it.hasNext(); ) {
                String k = it.next();
                intent.putExtra(k, opts.optString(k));
            }
        }
        // When nothing handles the url, startActivity throws ActivityNotFoundException to the
        // caller.
        c.startActivity(intent);
    }

    /** Starts an activity of this app by class name, passing the key (when given) as extra "key". */
    public static void openAppByActivityName(Context c, String cls, String key) throws ClassNotFoundException {
        // An unknown class name throws ClassNotFoundException, which is passed to the caller.
        Intent intent = new Intent(c, Class.forName(cls));
        if (key != null) intent.putExtra("key", key);
        // Starting an activity from a non-activity context requires NEW_TASK.
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /** Opens a downloaded file in an app that handles its type. */
    public static void openFileInSystem(Activity act, String path) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionName(path).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority, package name plus ".fileProvider", must match a FileProvider declared for
        // the app; a path outside its configured roots makes getUriForFile throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileProvider", file);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The grant lets the receiving app read a content uri that it could not open by path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            act.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(act, "没有可以打开此文件的应用");
        }
    }

    public static String readFile(Context c, String asset) {
        return readAssets(c, asset);
    }

    public static String readAssets(Context c, String asset) {
        // The stream is closed on every path. Bytes are gathered whole before decoding, so a
        // multi-byte UTF-8 character split across 8192-byte reads still decodes; a missing asset
        // gives "".
        try (InputStream in = c.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes the bitmap to dir/name and returns the path ("" on failure). */
    public static String createFile(Context c, Bitmap bitmap, Bitmap.CompressFormat format, String dir, String name) {
        if (bitmap == null) return "";
        File d = new File(dir);
        // If the folder cannot be made, opening the stream fails and "" is returned.
        d.mkdirs();
        // A leading slash on name is dropped so the file stays inside dir.
        File f = new File(d, name.startsWith("/") ? name.substring(1) : name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 is the best JPEG quality; PNG ignores it.
            bitmap.compress(format, 100, out);
            return f.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String createFile(Context c, Bitmap bitmap, String dir, String name) {
        return createFile(c, bitmap, Bitmap.CompressFormat.JPEG, dir, name);
    }

    public static String createFile(Context c, int resId, String dir, String name) {
        // decodeResource returns null for a resource it cannot decode as a bitmap, and the
        // overload above then returns "".
        return createFile(c, BitmapFactory.decodeResource(c.getResources(), resId), dir, name);
    }

    public static long getFileSizes(File f) {
        // A missing file counts as 0, and folders are summed recursively; a folder whose listFiles
        // is null adds nothing.
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long size = 0;
        File[] list = f.listFiles();
        if (list != null) for (File x : list) size += getFileSizes(x);
        return size;
    }

    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Binary units with two decimals: 1023 gives 1023B, and 1536 gives 1.50KB.
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format(size / 1024.0) + "KB";
        if (size < 1073741824) return df.format(size / 1048576.0) + "MB";
        return df.format(size / 1073741824.0) + "GB";
    }

    public static void deleteFolderFile(String path, boolean deleteRoot) {
        if (path == null) return;
        File f = new File(path);
        // Children go first, since File.delete removes only empty folders.
        if (f.isDirectory()) {
            File[] list = f.listFiles();
            if (list != null) for (File x : list) deleteFolderFile(x.getPath(), true);
        }
        // With deleteRoot false, the folder stays but is emptied; a plain file at path is deleted
        // either way.
        if (deleteRoot || !f.isDirectory()) f.delete();
    }

    public static String getExtensionName(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        // The dot must exist and not be the last character: "a.tar.gz" gives "gz", while "a." and
        // "a" give "".
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** Appends a line to the log file in the app's external files folder. */
    public static void saveLog(Context c, String fileName, String text) {
        File dir = c.getExternalFilesDir(null);
        // Internal files are used when external storage is unavailable.
        if (dir == null) dir = c.getFilesDir();
        // Append mode adds to fileName.txt, creating it on first use.
        try (FileWriter w = new FileWriter(new File(dir, fileName + ".txt"), true)) {
            w.write(getNowDate("yyyy-MM-dd HH:mm:ss") + " " + text + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Decodes a base64url JWT part to text. */
    public static String getUidFromBase64(String str) {
        // These flags decode the unpadded url-safe alphabet; malformed input throws
        // IllegalArgumentException, and the bytes become text in the default charset.
        return new String(Base64.decode(str, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
    }

    /** Keeps the share and sign-in keys of config.json for the share module. */
    public static void registerPlatform(Context c, String sinaKey, String sinaSecret, String wxAppId, String wxSecret,
                                        String wxMiniId, String qqKey, String qqSecret) {
        // All seven values go in one edit to the same preferences file as saveData, so obtainData
        // reads them back under these key names.
        sp(c).edit().putString("sinaAppKey", sinaKey).putString("sinaAppSecret", sinaSecret)
                .putString("weiXinAppId", wxAppId).putString("weiXinAppSecret", wxSecret)
                .putString("weiXinMiniProgramId", wxMiniId).putString("QQAppKey", qqKey)
                .putString("QQAppSecret", qqSecret).apply();
    }
}
