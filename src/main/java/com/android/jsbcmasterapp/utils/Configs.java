/*
 * Holds the keys, storage paths and permission groups shared by the app, and handles login checks
 * and the launch of uni-app mini programs. downloadUniMp decodes the mini program address from a
 * Base64 query string and compares its version with the one stored under "uniAppVersion". It then
 * either calls downloadUniAndStart or goes straight to startUniApp. downloadUniAndStart shows a
 * progress dialog, downloads the .wgt package, records a newer version and passes the file name to
 * startUniApp, which releases the package through DCUniMPSDK and starts it. Both paths check the
 * package file with isInsideFolder and stop if it resolves outside the external storage root.
 */
package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class Configs {
    public static final int PERMESSION_CHECK = 1000;
    /**
     * Evaluated once when the class loads, so this path and the folders built on it reflect the
     * storage directory at that moment.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory() + "/jsbcapp";
    public static final String DEFAULT_DOWNLOADLIST_FOLDER = ROOT + "/downloads";
    public static final String DEFAULT_TEMP_FOLDER = ROOT + "/temp";
    public static final String FIRSTCOMEIN = "firstCome";
    public static final String PLATFORM = "platform";
    
    /*存储账号信息*/
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String TOKEN = "token";
    public static final String TOKEN_EXPIRE = "token_expire";
    public static final String TOKEN_REFRESH = "refresh_token";
    public static final String TOKEN_REFRESH_EXPIRE = "token_refresh_expire";
    public static final String DEFAULT_TOKEN = "";
    public static final String UID = "uid";
    /**
     * isLogin reads ROLE with TOKEN_ROLE_GUEST as the default, so a missing value counts as not
     * logged in.
     */
    public static final String ROLE = "role";
    public static final String TOKEN_ROLE = "http://schemas.microsoft.com/ws/2008/06/identity/claims/role";
    public static final String TOKEN_ROLE_PASSPORTUSER = "passport";
    public static final String TOKEN_ROLE_GUEST = "guest";
    public static final String APP_PACKAGE = "app_package";
    public static final String SERVICEID = "serviceId";
    public static final String BASEURL = "baseurl";
    public static final String APPID = "appId";
    public static final String UUID = "uuid";
    public static final String WXKEY = "wxkey";
    public static final String GEETESTAPPKEY = "GeeTestAppKey";
    public static final String GEETESTAPPID = "GeeTestAppId";
    
    
    
    /**
     * 动态权限申请
     */
    public static final String[] PERMESSION_ARR = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMESSION_READ_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * downloadUniMp requires this group before it stores a package on external storage.
     */
    public static final String[] PERMESSION_WRITE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMESSION_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Logged in means the stored role is exactly TOKEN_ROLE_PASSPORTUSER; any other value,
     * including the guest default, gives false.
     */
    public static boolean isLogin(Context context){
        return TOKEN_ROLE_PASSPORTUSER.equals(Utils.obtainData(context, ROLE, TOKEN_ROLE_GUEST));
    }
    
    /**
     * When not logged in, opens LoginActivity for a result with requestCode so the caller's
     * onActivityResult can continue the flow. The context must be an Activity, or the cast throws.
     */
    public static boolean isLogin(Context context, int requestCode){
        if(!isLogin(context)){
            ((Activity) context).startActivityForResult(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), requestCode);
            return false;
        }
        return true;
    }
    /**
     * Opens the login screen without checking the stored role; the context must be an Activity.
     */
    public static void smoll_program_Login(Context context,int requestCode){
        ((Activity) context).startActivityForResult(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), requestCode);
    }
    
    
    /**
     * 处理小程序跳转
     * @param activity
     * @param uniAppUrl
     * @param isForcedUpdate
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void downloadUniMp(Activity activity, String uniAppUrl, boolean isForcedUpdate){
        // Mini programs need the UNIMPAPP entry in ModuleConfig.modulesMap; without it a toast is
        // shown and nothing loads.
        if (!ModuleConfig.modulesMap.containsKey(ModuleConfig.UNIMPAPP)){
            ToastUtils.showLong(activity, "没有小程序模块", Gravity.CENTER);
            return;
        }
        // Stops here unless MyApplication.checkPermession reports the write permission as
        // available, because the package is stored on external storage.
        if (!MyApplication.checkPermession(activity, PERMESSION_WRITE, 65810)) {
            return;
        }
        Base64.Decoder base64Decoder = Base64.getDecoder();
        String uniAppPath = "";
        try {
            // Everything after the first '?' is the payload; with no '?', indexOf gives -1 and the
            // whole string is used. The payload is Base64 text that decodes to a URL-encoded
            // address.
            int indexOf = uniAppUrl.indexOf("?");
            uniAppPath = uniAppUrl.substring(indexOf + 1);
            uniAppPath = new String(base64Decoder.decode(uniAppPath), "UTF-8");
            uniAppPath = URLDecoder.decode(uniAppPath, "UTF-8");
            String decodeUrl = uniAppPath;
            String wgtName;
            // The package name runs from the end of the fixed host prefix through ".wgt". For
            // example, prefix + "abc.wgt?v=1.2" gives "abc.wgt". Only the prefix length differs
            // between the https and http branches.
            if(decodeUrl.contains("https")) {
                wgtName = decodeUrl.substring("https://miniapp.example/".length(),
                        decodeUrl.indexOf(".wgt") + 4);
            } else {
                wgtName = decodeUrl.substring("http://miniapp.example/".length(),
                        decodeUrl.indexOf(".wgt") + 4);
            }
            // v is the package version; route is an optional page path, itself Base64 and
            // URL-encoded, inside the mini program.
            Uri uri = Uri.parse(decodeUrl);
            String version = uri.getQueryParameter("v");
            String route = uri.getQueryParameter("route");
            if(JsonUtils.checkStringIsNull(route))
                route = URLDecoder.decode(new String(base64Decoder.decode(route), "UTF-8"), "UTF-8");
            // needUpdate stays true for "dev" and whenever compareVersion throws, for example on a
            // missing or non-numeric v, so those cases always download.
            boolean needUpdate = true;
            //开发版本总是重新下载
            if("dev".equals(version)){
                needUpdate = true;
            } else {
                try {
                    String localVersion = Utils.obtainData(activity, "uniAppVersion", "0.0");
                    // Only a strictly newer version downloads again. v=1.10 against a stored 1.9
                    // compares 10 with 9 and downloads; v=1.0 against 1 compares equal and reuses
                    // the local file.
                    if(compareVersion(version, localVersion) > 0){
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                }catch (Exception e) {
            
                }
            }
            // The package is looked for directly under the storage root. A name that resolves
            // elsewhere, for example one containing "../", fails isInsideFolder and the method
            // returns without any message.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + wgtName);
            if (!isInsideFolder(Environment.getExternalStorageDirectory(), file)) {
                return;
            }
            // A missing file forces a download even when the stored version is current.
            if(needUpdate || !file.exists()) {
                downloadUniAndStart(activity, decodeUrl, route);
            } else {
                startUniApp(activity, wgtName, route);
            }
        } catch (Exception e) {
            // If decoding or parsing fails, the method still tries a download of whatever
            // uniAppPath holds at that point, with no route, provided JsonUtils.checkStringIsNull
            // accepts it.
            if(JsonUtils.checkStringIsNull(uniAppPath)){
                downloadUniAndStart(activity, uniAppPath, null);
            }
            e.printStackTrace();
        }
    }
    
    
    public static void downloadUniAndStart(Activity activity, String uniAppUrl, String route){
        // Back can cancel the dialog but a touch outside cannot. Cancelling only hides the dialog;
        // the download and its callback still run.
        ProgressDialog progressDialog = ProgressDialog.show(activity, null, "正在加载小程序...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        DownloadApiRequest.OnDownWgtloadListener downloadWgtloadListener = new DownloadApiRequest.OnDownWgtloadListener() {
            @Override
            public void onDownload(boolean success, long onFinished, long onFailed, @NotNull String uniAppPath, @NotNull String uniFilePath) {
                // Dismissing is skipped when the activity is finishing, because its window may
                // already be gone.
                if (progressDialog != null && !activity.isFinishing())
                    progressDialog.dismiss();
                if(success) {
                    try {
                        // The stored version is raised only when the downloaded one is newer.
                        // Failures such as a missing v are swallowed so that the start below still
                        // happens.
                        String version = Uri.parse(uniAppUrl).getQueryParameter("v");
                        if (compareVersion(version, Utils.obtainData(activity, "uniAppVersion", "0.0")) > 0)
                            Utils.saveData(activity, "uniAppVersion", version);
                    } catch (Exception e) {
                    }
                    // uniFilePath comes from the download listener; startUniApp derives the app id
                    // from it.
                    startUniApp(activity, uniFilePath, route);
                } else {
                    ToastUtils.showLong(activity, "小程序加载失败,请重试", Gravity.CENTER);
                }
            }
        };
        DownloadApiRequest downloadApiRequest = new DownloadApiRequest();
        downloadApiRequest.downloadWgt(activity, uniAppUrl, downloadWgtloadListener);
    }
    
    public static void startUniApp(Context context, String filePath, String route){
        // The app id is the text before the first '.', so "abc.wgt" gives "abc". A name with no
        // '.' makes indexOf return -1 and substring throw.
        String appId = filePath.substring(0, filePath.indexOf("."));
        String wgtPath = Environment.getExternalStorageDirectory().toString() + "/" + appId + ".wgt";
        if (!isInsideFolder(Environment.getExternalStorageDirectory(), new File(wgtPath))) {
            return;
        }
        // The SDK unpacks the .wgt into its run path and then calls back; code 1 is treated as
        // success and any other code shows a retry toast.
        DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId, wgtPath, new ICallBack() {
            @Override
            public Object onCallBack(int code, Object msg) {
                if (code == 1){
                    try {
                        JSONObject options = new JSONObject();
                        // Credentials from AppSettingConfig are passed to the SDK with each start.
                        options.put("appid", AppSettingConfig.appID);
                        options.put("appsecret", AppSettingConfig.appSecret);
                        DCUniMPSDK.getInstance().startApp(context, appId, null, route, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(context, "资源释放失败,请重试", Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });
    }

    /**
     * Compares dotted numeric versions segment by segment and treats missing segments as 0, so
     * "1.2" vs "1.2.0" gives 0 and "2.0" vs "1.9" is positive. A null or non-numeric segment
     * throws, which callers catch.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
            long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. A
     * separator is appended to the base so that a sibling such as "/base2/x" does not match
     * "/base". An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

}
