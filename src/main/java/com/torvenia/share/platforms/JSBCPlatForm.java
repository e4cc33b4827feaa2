/*
 * Base class for the share and login adapters: it holds the content to share (title, text, image
 * sources, media URLs, mini-program ids), the user fields filled in after login, and the hooks a
 * platform overrides (share, login, onActivityResult, destory, shareResult, openMiniProgram). The
 * share and login hooks only record the action type, so overrides call super before doing their
 * own work. It also provides JPEG compression that shrinks a bitmap by repeated scaling until its
 * quality-80 encoding fits a byte limit. initAppId stores the context that showToast and
 * subclasses use, so it must run first.
 */
package com.torvenia.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.torvenia.share.JSBCPlatformActionListener;

import java.io.ByteArrayOutputStream;

public class JSBCPlatForm {
    protected int platActionType=0;//0分享 ，1登入
    protected JSBCPlatformActionListener platformActionListener;
    protected Context context;
    protected Activity activity;
    protected String appId;
    protected String appName;
    protected String title;
    protected String text;
    protected String imagePath;
    protected String imageUrl;
    protected String musicUrl;
    protected String videoUrl;
    protected Bitmap imageBitmap;
    protected String wxId;
    protected String wxPager;
    protected String wxAppSecret;
    protected String name;
    protected String url;
    protected String userName;
    public String userId;
    protected String nickname;
    public String userImage;
    /**
     * Evaluated per instance through getClass, so each subclass logs under its own simple name.
     */
    protected String TAG=getClass().getSimpleName();
    protected boolean showLog=false;
    /**
     * WXPlatForm reads 1 as text, 2 image, 4 webpage, 5 music, 6 video and 11 mini program; the
     * default of 1 means text.
     */
    protected int shareType= 1;
    /**
     * Default thumbnail limit of 51200 bytes; being public static, one change applies to every
     * instance.
     */
    public static int targetSize=50 * 1024;

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * Subclasses override this to create their SDK client, so call it before share, login or
     * showToast.
     */
    public void initAppId(Context context,String appId){
        this.context=context;
        this.appId=appId;
    }
    public int getPlatActionType() {
        return platActionType;
    }

    public void setPlatformActionListener(JSBCPlatformActionListener listener){
        this.platformActionListener=listener;
    }

    public String getAppId() {
        return appId;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setWxPager(String wxPager) {
        this.wxPager = wxPager;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * showLog starts false, so nothing is logged unless a subclass or caller turns it on.
     */
    public void logMsg(String text){
        if (showLog){
            Log.d(TAG,text);
        }
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A ContextThemeWrapper is unwrapped to its base context and cast to Activity, which throws
     * ClassCastException if the base is not an Activity; any other context leaves activity
     * unchanged.
     */
    public void setActivity(Context context) {
        Log.e("==========",context.getClass().getName());
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            this.activity = (Activity) ((ContextThemeWrapper) context).getBaseContext();
        }
    }

    /**
     * Only share content is cleared; appId, listener, shareType, userName and the user fields
     * survive, so the next share reuses the previous shareType unless it is set again.
     */
    public void reset(){
        this.imageBitmap = null;
        this.title = null;
        this.text = null;
        this.imagePath = null;
        this.imageUrl =null;
        this.wxId =null;
        this.wxPager =null;
        this.name = null;
        this.url = null;
        this.imageBitmap = null;
        this.musicUrl =null;
        this.videoUrl = null;
    }
    /**
     * Decodes encoded image bytes and re-encodes them as a JPEG of at most 30720 bytes (30 *
     * 1024).
     */
    public byte[] getSizeBitmap(byte[] data){
        return compressBitmapBytes2TargetSize(data,30*1024);
    }
    /**
     * The decoded bitmap is recycled only after its bytes have been written, so this is correct
     * even when getScaleBitMap returns the same instance unchanged.
     */
    private byte[] compressBitmapBytes2TargetSize(byte[] data, int truesize) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        byte[] compressBytes;
        compressBytes = getBytesFromCompressBitmap(bitmap, truesize);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return compressBytes;
    }

    /**
     * Encodes the scaled bitmap at quality 80, the same setting getScaleBitMap measures with, so
     * the returned bytes match the size it accepted.
     */
    public byte[] getBytesFromCompressBitmap(Bitmap bitmap, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap newBitmap = getScaleBitMap(bitmap, size);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * Recursive: each pass encodes at quality 80 and returns once the bytes fit. For size 51200
     * and 400000 bytes, multiple is 7.8, ss is ceil(2.79) = 3 and each side is divided by 3; for
     * 150000 bytes, multiple 2.93 halves each side; for 80000 bytes, multiple 1.56 keeps three
     * quarters. Any exception, for example a side reaching 0 in createScaledBitmap, returns the
     * current bitmap even if it is still too large.
     */
    protected Bitmap getScaleBitMap(Bitmap bitmap, int size) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            baos.close();
            if (bytes.length <= size) {
                return bitmap;
            } else {
                int truesize = size;
                double multiple = bytes.length * 1.0 / truesize;
                if (multiple > 4) {
                    // Dividing each side by ss cuts the pixel count by ss squared, so one step
                    // covers a large ratio instead of many halvings.
                    int ss = (int) Math.ceil(Math.sqrt(multiple));
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / ss, bitmap.getHeight() / ss, true);
                    return getScaleBitMap(bitmap, size);
                }
                if (multiple > 2) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                    return getScaleBitMap(bitmap, size);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4,
                            bitmap.getHeight() * 3 / 4, true);
                    return getScaleBitMap(bitmap, size);
                }
            }
        } catch (Exception e) {
            return bitmap;
        }
    }
    protected void showToast(String text){
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }
    /**
     * Subclasses call super first, so getPlatActionType reports 1 while a login is in progress.
     */
    public void login(Activity activity){
        platActionType=1;
    };
    public void share(){
        platActionType=0;
    };
    /**
     * Default no-op hooks; a platform overrides only the ones it needs.
     */
    public void destory(){};
    public void onActivityResult(int requestCode, int resultCode, Intent data){};

    public void openMiniProgram(){

    }

    public void shareResult(boolean flag){
    }
}
