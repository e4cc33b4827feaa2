/*
 * Adapts the base platform to WeChat through the Open SDK. initAppId creates and registers the
 * IWXAPI client and registers a receiver for WeChat's refresh broadcast, and destory unregisters
 * that receiver. share checks that WeChat is installed and dispatches on shareType to a validator
 * for each kind; the validator calls shareByType(), which builds thumbnail bytes from imageBitmap,
 * a local imagePath or a downloaded imageUrl, and shareByType(byte[]) then dispatches again to the
 * builder that fills a WXMediaMessage and sends it. login sends an auth request. shareResult and
 * getAccessToken turn a reported outcome or a user-info JSON body into listener callbacks.
 */
package com.torvenia.share.platforms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.torvenia.share.R;
import com.torvenia.share.utils.BitMapUtil;
import com.torvenia.share.utils.JSBCShareException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPlatForm extends JSBCPlatForm{
    private IWXAPI iwxapi;
    /**
     * snsapi_userinfo asks for access to the user's profile rather than only the openid.
     */
    private final String wxScope="snsapi_userinfo";
    private final String wxState="wechat_login_sb";
    @Override
    public void initAppId(Context context, String appId) {
        super.initAppId(context, appId);
        // The true argument turns on the SDK's signature check; registerApp must run before any
        // sendReq.
        iwxapi=WXAPIFactory.createWXAPI(context,appId,true);
        iwxapi.registerApp(appId);
        // The same receiver object is used in destory, where it is unregistered.
        context.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    @Override
    public void share() {
        super.share();
        // Fails before the install check if initAppId never ran.
        if (iwxapi==null){
            throw new JSBCShareException("IWXAPI 未初始化 ");
        }
        boolean isApi=true;
        // When WeChat is missing, nothing is sent: a toast is shown and onError gets code -1 with
        // no throwable.
        if (!iwxapi.isWXAppInstalled()){
            showToast("未安装微信!");
            isApi=false;
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,-1,null);
            }
        }
        if (isApi){
            try {
                // Text is sent directly without a thumbnail; every other type goes through a
                // validator. Any value not listed sends nothing and reports nothing.
                if (shareType== 1){
                    shareText();
                }else if (shareType== 2){
                    shareImage();
                } else if (shareType== 5){
                    shareMusic();
                } else if (shareType==6){
                    shareVideo();
                } else if (shareType==4){
                    shareWebPage();
                }else if (shareType==11){
                    shareMiniProgram();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void shareText(){
        if (TextUtils.isEmpty(text)){
            logMsg("分享的内容为空");
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,-1,new JSBCShareException("分享的内容为空"));
            }
        }else {
            //初始化一个 WXTextObject 对象
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            msg.description = text;
            SendMessageToWX.Req req = getSendMessageToWX("text");
            req.message = msg;
            iwxapi.sendReq(req);
        }

    }

    private void shareImage(){
        // At least one of the three image sources must be present.
        if (imageBitmap==null&&TextUtils.isEmpty(imagePath)&&TextUtils.isEmpty(imageUrl)){
            logMsg("图片分享失败:无图片资源");
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,-1,new JSBCShareException("图片分享失败:无图片资源"));
            }
        }else {
            shareByType();
        }
    }

    private void shareImageBitmap(byte[] thumb){
        WXMediaMessage msg = new WXMediaMessage();
        // imageBitmap may be null here when the image came from a path or URL. A local path takes
        // precedence; in the URL case the compressed thumbnail bytes also serve as the full image
        // data.
        WXImageObject imageObject=new WXImageObject(imageBitmap);
        if (!TextUtils.isEmpty(imagePath)){
            imageObject.setImagePath(imagePath);
        } else if (!TextUtils.isEmpty(imageUrl)){
            imageObject.imageData = thumb;
        }
        msg.mediaObject = imageObject;
        if (thumb!=null){
            msg.thumbData =thumb;
        }
        SendMessageToWX.Req req = getSendMessageToWX("img");
        req.message = msg;
        iwxapi.sendReq(req);
    }
    private void shareMusic(){
        if (TextUtils.isEmpty(musicUrl)){
            logMsg("音乐分享失败:无音乐资源");
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,-1,new JSBCShareException("音乐分享失败:无音乐资源"));
            }
        }else {
            shareByType();
        }
    }
    private void shareMusicBitmap(byte[] thumb){
        WXMusicObject music = new WXMusicObject();
        music.musicUrl=musicUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title=title;
        msg.description=text;
        if (thumb!=null){
            msg.thumbData =thumb;
        }
        SendMessageToWX.Req req = getSendMessageToWX("music");
        req.message = msg;
        iwxapi.sendReq(req);
    }
    private void shareVideo(){
       if (TextUtils.isEmpty(wxPager)){
           logMsg("视频分享失败:无资源地址");
           if (platformActionListener!=null){
               platformActionListener.onError(WXPlatForm.this,-1,new JSBCShareException("视频分享失败:无资源地址"));
           }
       }else {
           shareByType();
       }
    }
    private void shareVideoBitmap(byte[] thumb){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title=title;
        msg.description=text;
        msg.mediaObject = video;
        if (thumb!=null){
            msg.thumbData =thumb;
        }
        SendMessageToWX.Req req = getSendMessageToWX("video");
        req.message = msg;
        iwxapi.sendReq(req);
    }
    private void shareWebPage() throws ExecutionException, InterruptedException {
        if (TextUtils.isEmpty(wxPager)){
            logMsg("网页分享失败:无网址");
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,-1,new JSBCShareException("网页分享失败:无网址"));
            }
        }else {
            shareByType();
        }
    }
    private void shareWebpageBitmap(byte[] thumb){
        // wxPager holds the page URL for this type; it goes to both the constructor and
        // webpageUrl.
        WXWebpageObject webpage = new WXWebpageObject(wxPager);
        webpage.webpageUrl = wxPager;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title=title;
        msg.description=text;
        msg.mediaObject = webpage;

        if (thumb!=null){
            msg.thumbData =thumb;
        }
        SendMessageToWX.Req req = getSendMessageToWX("webpage");
        req.message = msg;
        // A non-empty userName is sent as userOpenId on the request.
        if (!TextUtils.isEmpty(userName)){
            req.userOpenId=userName;
        }
        iwxapi.sendReq(req);
    }

    /**小程序分享*/
    private void shareMiniProgram(){

        // Proceeds when either the page path or the mini-program id is set.
        if (TextUtils.isEmpty(wxPager)&&TextUtils.isEmpty(wxId)){
            logMsg("小程序分享失败");
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,-1,new JSBCShareException("小程序分享失败"));
            }
        }else {
            shareByType();
        }
    }
    private void shareMiniProgram(byte[] thumb){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl =url;//兼容低版本的网页链接
        // Type 0 selects the release build, as when the app opens a mini program itself.
        miniProgramObj.miniprogramType =0;
        miniProgramObj.userName =wxId;     // 小程序原始id
        miniProgramObj.path =wxPager;  // 小程序页面路径;
        miniProgramObj.withShareTicket=true;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title=title;                    // 小程序消息title
        msg.description=text;               // 小程序消息desc
        if (thumb!=null){
            msg.thumbData =thumb;
        }
        SendMessageToWX.Req req = getSendMessageToWX("miniProgram");
        req.message = msg;
        // Scene 0 is WXSceneSession, which overrides the name-based choice in getSendMessageToWX,
        // so mini programs always go to a chat.
        req.scene = 0;
        iwxapi.sendReq(req);

    }

    private void shareWXMusicVideoObject(){

    }


    private SendMessageToWX.Req getSendMessageToWX(String transaction){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current milliseconds gives each request a distinct transaction
        // id.
        req.transaction = transaction+System.currentTimeMillis();
        // name must be set before sharing; only the exact string "Wechat" targets a chat, and any
        // other name posts to the timeline.
        if (name.equals("Wechat")){
            req.scene=SendMessageToWX.Req.WXSceneSession;
        }else {
            req.scene=SendMessageToWX.Req.WXSceneTimeline;
        }
        return req;
    }

    private void shareByType(){
        // Thumbnail sources are tried in order: imageBitmap, then an imagePath not starting with
        // "http", then imageUrl, and otherwise the send goes ahead with no thumbnail.
        if (imageBitmap!=null){
            // Local bitmaps are limited to targetSize (51200 bytes by default), while a downloaded
            // image uses the fixed 30720 bytes.
            byte[] bitmap = getBytesFromCompressBitmap(formatBitmap(imageBitmap), targetSize);
            shareByType(bitmap);
        }else if (!TextUtils.isEmpty(imagePath)&&!imagePath.startsWith("http")){
            // If the file can't be decoded, decodeFile yields null and compression then throws,
            // which share prints and swallows.
            byte[] bitmap = getBytesFromCompressBitmap(formatBitmap(BitmapFactory.decodeFile(imagePath)), targetSize);
            shareByType(bitmap);
        }else if (!TextUtils.isEmpty(imageUrl)){
            // The Glide get() blocks, so the download runs off the main thread and the send is
            // posted back to activity. activity must be set. A failed download sends nothing and
            // reports onError to the listener.
            new Thread(){
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = Glide.with(activity).asBitmap().load(imageUrl).submit().get();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap!=null){
                                    // Compression and sending run on the UI thread here, after the
                                    // background download.
                                    shareByType(getBytesFromCompressBitmap(formatBitmap(bitmap),30*1024));
                                }else {
                                    shareByType(null);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        if (platformActionListener!=null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    platformActionListener.onError(WXPlatForm.this,-1,e);
                                }
                            });
                        }
                    }

                }
            }.start();
        }else {
            shareByType(null);
        }
    }

    /**需要给分享缩略图加上播放图标*/
    private Bitmap formatBitmap(Bitmap srcBitmap){
        // Loading the play-icon drawable needs the context from initAppId.
        if (shareType==6){
            Bitmap  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb_play);
            return BitMapUtil.mergeBitmap(srcBitmap,bitmap);
        }
        return srcBitmap;
    }
    /**
     * Text has no branch because it never needs a thumbnail; types 4 and 6 both build a webpage
     * message.
     */
    private void shareByType(byte[] bitmap){
        try {
            if (shareType==2){
                shareImageBitmap(bitmap);
            } else if (shareType==5){
                shareMusicBitmap(bitmap);
            } else if (shareType==6){
                shareWebpageBitmap(bitmap);
            } else if (shareType==4){
                shareWebpageBitmap(bitmap);
            }else if (shareType==11){
                shareMiniProgram(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-registers the app id whenever WeChat sends its refresh broadcast.
            iwxapi.registerApp(appId);
        }
    };

    @Override
    public void destory() {
        super.destory();
        context.unregisterReceiver(receiver);
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
        boolean isApi=true;
        // Unlike share, a missing WeChat app reports onError with code 1.
        if (!iwxapi.isWXAppInstalled()){
            isApi=false;
            showToast("未安装微信！");
            if (platformActionListener!=null){
                platformActionListener.onError(WXPlatForm.this,1,null);
            }
        }
        if (isApi){
            // The request returns immediately; this method receives no reply.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = wxScope;
            req.state = wxState;
            iwxapi.sendReq(req);
        }
    }

    @Override
    public void openMiniProgram() {
        super.openMiniProgram();

        // A missing id only shows a toast; the listener gets no callback.
        if (TextUtils.isEmpty(wxId)){
            showToast("请填小程序原始id");
        }else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wxId; // 填小程序原始id
            if (!TextUtils.isEmpty(wxPager)){
                req.path = wxPager;
            }//填小程序页面路径
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            iwxapi.sendReq(req);
        }
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    /**
     * Reads openid, nickname and headimgurl from the body. statusCode is not consulted. Malformed
     * JSON or a body without openid (WeChat's errcode answers) reports onError with code -1.
     */
    public void getAccessToken(String body, int statusCode) {
        try {
            JSONObject object = new JSONObject(body);
            String openid = object.optString("openid");
            String nickname = object.optString("nickname");
            String headimgurl = object.optString("headimgurl");
            object.optString("unionid");
            // Throwing here sends a body without openid through the same error path as malformed
            // JSON.
            if (TextUtils.isEmpty(openid)) throw new JSONException(body);
            // Once stored, the values can be read with getUserId, getNickname and getUserImage,
            // and onComplete follows.
            setUserId(openid);
            setNickname(nickname);
            setUserImage(headimgurl);
            if (platformActionListener!=null){
                platformActionListener.onComplete(WXPlatForm.this,0,null);
            }
        } catch (Exception e) {
           if (platformActionListener!=null){
               platformActionListener.onError(WXPlatForm.this,-1,null);
           }
        }


    }

    @Override
    public void shareResult(boolean isSuc) {
        super.shareResult(isSuc);
        if (platformActionListener!=null){
            if (isSuc){
                platformActionListener.onComplete(WXPlatForm.this,0,null);
            }else {
                platformActionListener.onError(WXPlatForm.this,0,null);
            }
        }

    }
}
