/*
 * Holds the title, text, image and link for one share, filling blank values with defaults, and
 * hands them to a platform object obtained from JSBCSharePlatform. shareByPlatFrom(int) checks
 * that the target is enabled in HomBiz.sharePlatform and that the network is up (and, for
 * positions 0 and 1, that a client package is installed), notifies sharePlatformListener, then
 * calls share(); position 4 only copies the link to the clipboard. Platform results come back
 * through platformActionListener as handler messages, which either rerun share() or report a state
 * code to shareListener. share() reads the four fields, so setData must run first; the
 * one-argument constructor leaves them null.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.HashMap;

public class ShareUtils {
    /**
     * Used for strings, toasts, system services and dialogs; on the SHARE_SINA path with an
     * uncached image the load callbacks cast it to Activity, so there it must be an Activity.
     */
    private Context mContext;
    public OnSelectSharePlatformListener sharePlatformListener;
    public OnShareListener shareListener;
    /**
     * Static and not assigned here, so whatever value is set elsewhere becomes the fallback image
     * for every instance created after that.
     */
    public static String DEFAULT_SHARE_IMG;
    public static String DEFAULT_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.torvenia.lznews";
    /**
     * These four names are both the keys passed to JSBCSharePlatform.getPlatForm and the values
     * compared against platform.getName() in the callbacks and in share().
     */
    public static final String SHARE_WECHAT = "Wechat";
    public static final String SHARE_WECHATMOMENTS = "WechatMoments";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_SINA = "SinaWeibo";

    public ShareUtils(Context mContext) {
        this.mContext = mContext;
    }

    public ShareUtils(Context mContext, String shareTitle, String shareContent, String shareImg, String shareUrl) {
        this.mContext = mContext;
        setData(shareTitle, shareContent, shareImg, shareUrl);
    }

    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;

    /**
     * Each field keeps the given value only when JsonUtils.checkStringIsNull returns true for it;
     * otherwise title and content fall back to the app_name string, the image to DEFAULT_SHARE_IMG
     * and the link to DEFAULT_SHARE_URL.
     */
    public void setData(String shareTitle, String shareContent, String shareImg, String shareUrl) {
        this.shareTitle = !JsonUtils.checkStringIsNull(shareTitle) ? mContext.getString(Res.getStringID("app_name")) : shareTitle;
        this.shareContent = !JsonUtils.checkStringIsNull(shareContent) ? mContext.getString(Res.getStringID("app_name")) : shareContent;
        this.shareImg = !JsonUtils.checkStringIsNull(shareImg) ? DEFAULT_SHARE_IMG : shareImg;
        this.shareUrl = !JsonUtils.checkStringIsNull(shareUrl) ? DEFAULT_SHARE_URL : shareUrl;
    }

    /**
     * Maps a platform name to a position; any unrecognized name, including null, falls through to
     * 3, so this overload never reaches the copy-link case. Example: "QQ" gives 2.
     */
    public void shareByPlatFrom(String name) {
        if (SHARE_WECHAT.equals(name))
            shareByPlatFrom(0);
        else if (SHARE_WECHATMOMENTS.equals(name))
            shareByPlatFrom(1);
        else if (SHARE_QQ.equals(name))
            shareByPlatFrom(2);
        else
            shareByPlatFrom(3);
    }

    /**
     * Valid positions are 0 to 4; any other value does nothing. Positions 0 and 1 both require id
     * 1 in HomBiz.sharePlatform, 2 requires id 2 and 3 requires id 3. A missing id skips the share
     * silently, with no toast.
     */
    public void shareByPlatFrom(int pos) {
        switch (pos) {
            case 0://微信
                if (HomBiz.sharePlatform.contains(1)) {
                    if (NetTools.getInstance().hasNet(mContext)) {
                        if (isAvilible(mContext, "com.tencent.mm")) {
                            // The selection listener fires before share() starts, so the caller
                            // hears about the choice even if share() later returns early to
                            // download an image.
                            selectSharePlatform();
                            share(SHARE_WECHAT);
                        } else
                            ToastUtils.showLong(mContext, mContext.getString(Res.getStringID("wechat_client_inavailable")));
                    } else
                        ToastUtils.showLong(mContext, mContext.getString(Res.getStringID("no_net")));
                }
                break;
            case 1://微信朋友圈
                if (HomBiz.sharePlatform.contains(1)) {
                    if (NetTools.getInstance().hasNet(mContext)) {
                        if (isAvilible(mContext, "com.tencent.mm")) {
                            selectSharePlatform();
                            share(SHARE_WECHATMOMENTS);
                        } else
                            ToastUtils.showLong(mContext, mContext.getString(Res.getStringID("wechat_client_inavailable")));
                    } else
                        ToastUtils.showLong(mContext, mContext.getString(Res.getStringID("no_net")));
                }
                break;
            case 2://QQ
                if (HomBiz.sharePlatform.contains(2)) {
                    if (NetTools.getInstance().hasNet(mContext)) {
                        selectSharePlatform();
                        share(SHARE_QQ);
                    } else
                        ToastUtils.showLong(mContext, mContext.getString(Res.getStringID("no_net")));
                }
                break;
            case 3://新浪微博
                if (HomBiz.sharePlatform.contains(3)) {
                    if (NetTools.getInstance().hasNet(mContext)) {
                        selectSharePlatform();
                        share(SHARE_SINA);
                    } else
                        ToastUtils.showLong(mContext, mContext.getString(Res.getStringID("no_net")));
                }
                break;
            case 4://复制链接
                // Copy-link has no platform or network check; it copies shareUrl, which is still
                // null if setData was never called.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareUrl);
                ToastUtils.toast(mContext, Res.getStringID("copy_to_clipboard"));
                break;
        }
    }

    /**
     * Static and independent of the instance's share data; an empty or null wxPager becomes "/".
     */
    public static void openWxMiniprogram(String wxId, String wxPager) {
        JSBCPlatForm platform = JSBCSharePlatform.getInstance().getPlatForm(SHARE_WECHAT);
        platform.setShareType(11);
        platform.setWxId(wxId);
        platform.setWxPager(TextUtils.isEmpty(wxPager) ? "/" : wxPager);
        platform.openMiniProgram();
    }

    private void selectSharePlatform() {
        if (sharePlatformListener != null)
            sharePlatformListener.onSelectSharePlatform();
    }

    /**
     * Turns platform callbacks into handler messages: what 2 carries a platform name to share
     * again, 0 means complete, -1 error and 1 cancel.
     */
    public JSBCPlatformActionListener platformActionListener = new JSBCPlatformActionListener() {
        @Override
        public void onComplete(JSBCPlatForm platform, int action, HashMap<String, Object> hashMap) {
            if (platform != null) {
                // For action 8, in both onComplete and onError, the platform name is posted as
                // message 2, and the handler calls share() with it again.
                if (action == 8) {
                    handler.obtainMessage(2, platform.getName()).sendToTarget();
                } else if (action == 9 && (platform.getName().equals(SHARE_WECHAT) || platform.getName().equals(SHARE_WECHATMOMENTS))) {
                    // no result is reported for this action on WeChat platforms
                } else
                    handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onError(JSBCPlatForm platform, int action, Throwable throwable) {
            // Every action other than 8 reports -1; the throwable is printed afterwards in either
            // case.
            if (8 != action) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.obtainMessage(2, platform.getName()).sendToTarget();
            }
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onCancel(JSBCPlatForm platform, int action) {
            // A cancel on SHARE_QQ reports nothing; cancels on other platforms report state 1.
            if (!platform.getName().equals(SHARE_QQ)) {
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this ShareUtils, and platform callbacks from other threads are delivered there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String text = (String) msg.obj;
                }
                break;
                case 2: {
                    share(msg.obj.toString());
                }
                break;
            }
            // Message 2 is only a retry, so shareListener receives 0, 1 and -1 but never 2.
            // Example: an error on action 3 leads to onShare(-1).
            if (shareListener != null && 2 != msg.what) {
                shareListener.onShare(msg.what);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 判断安装应用
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, leaves packageInfo null, and the
            // method returns false.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    private void share(String platformName) {
        JSBCPlatForm phone = JSBCSharePlatform.getInstance().getPlatForm(platformName);
        if (phone != null) {
            phone.setActivity(mContext);
            phone.setShareType(4);
            // The SHARE_SINA branch attaches a local image file; the other platforms take an image
            // URL or an in-memory bitmap.
            if (SHARE_SINA.equals(phone.getName())) {
                phone.setText(shareTitle);
                if (JsonUtils.checkStringIsNull(shareImg)) {
                    // The cache name is the part of shareImg from its last "/", with .png or .PNG
                    // changed to .jpg. Example: "a/b/pic.PNG" gives DEFAULT_TEMP_FOLDER +
                    // "/pic.jpg". shareImg must contain a "/", because lastIndexOf returns -1
                    // otherwise and substring(-1) throws.
                    String filePath = Configs.DEFAULT_TEMP_FOLDER + shareImg.substring(shareImg.lastIndexOf("/"))
                            .replace(".png", ".jpg")
                            .replace(".PNG", ".jpg");
                    File file = new File(filePath);
                    // On a cache miss, a dialog is shown while the image downloads; the callback
                    // writes the file and calls share() again, and the later call finds the file.
                    if (!file.exists()) {
                        ProgressDialog progressDialog = ProgressDialog.show(mContext, null, mContext.getString(Res.getStringID("loading")));
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    // The file name comes from imageUri with the same transform as
                                    // filePath, so the second share() call finds the file it
                                    // checks for.
                                    Utils.createFile(mContext, loadedImage, Configs.DEFAULT_TEMP_FOLDER, imageUri.substring(imageUri.lastIndexOf("/"))
                                            .replace(".png", ".jpg")
                                            .replace(".PNG", ".jpg"));
                                }
                                // The dialog is dismissed only while the Activity is not
                                // finishing.
                                if (mContext != null && (!((Activity) mContext).isFinishing()))
                                    progressDialog.dismiss();
                                // Runs share() again once the cached file exists, so the share
                                // is sent.
                                if (file.exists())
                                    share(platformName);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                if (mContext != null && (!((Activity) mContext).isFinishing()))
                                    progressDialog.dismiss();
                            }
                        });
                        // Returning here means nothing is sent or recorded until the download
                        // callback runs share() again.
                        return;
                    } else {
                        phone.setImagePath(file.getPath());
                    }
                } else {
                    // When shareImg fails the check, the app icon is written to a fixed file name
                    // and that path is used.
                    phone.setImagePath(Utils.createFile(mContext, Res.getMipMapID("app_icon"), Configs.DEFAULT_TEMP_FOLDER, "jsapp_share_pic.jpg"));
                }
                phone.setText(shareContent + " " + shareUrl);
                phone.setUrl(shareUrl);
            } else {
                // Non-SHARE_SINA platforms get the plain content as text and the link as both URL
                // and WxPager.
                phone.setText(shareContent);
                phone.setUrl(shareUrl);
                phone.setWxPager(shareUrl);
                // This branch tests the image with TextUtils.isEmpty rather than
                // JsonUtils.checkStringIsNull and falls back to the app icon decoded as a bitmap.
                if (!TextUtils.isEmpty(shareImg)) {
                    phone.setImageUrl(shareImg);
                } else
                    phone.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), Res.getMipMapID("app_icon")));
            }
            phone.setTitle(shareTitle);
            phone.setPlatformActionListener(platformActionListener);
            phone.share();
            // The behaviour record uses an empty baseId when the context is not a
            // BaseCompatActivity.
            String baseId = mContext instanceof BaseCompatActivity ? ((BaseCompatActivity) mContext).baseId : "";
            // Uses the same numbering as shareByPlatFrom: SHARE_QQ gives 2, and any name other
            // than the first three gives 3.
            int target = SHARE_WECHAT.equals(phone.getName()) ? 0 : SHARE_WECHATMOMENTS.equals(phone.getName()) ? 1 : SHARE_QQ.equals(phone.getName()) ? 2 : 3;
            BehaviourUtil.collectBehaviour(mContext, baseId, 0, 0L, "", 11, 0, 0, 0, target, shareUrl, shareTitle);
        }
    }

    /**
     * onShareState is 0 on completion, 1 on cancel or -1 on error, as sent by the handler.
     */
    public interface OnShareListener {
        void onShare(int onShareState);
    }

    /**
     * Called by shareByPlatFrom just before each platform share, but not for copy-link.
     */
    public interface OnSelectSharePlatformListener {
        void onSelectSharePlatform();
    }
}
