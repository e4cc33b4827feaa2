/*
 * Drives the app's share, WeChat login and mini program paths under Robolectric, with the test
 * playing WeChat on both sides. installWeChat registers a package that the open SDK accepts.
 * toWeChat then pulls the SDK's outgoing activity start from the shadow application, and shared or
 * authAnswer decode its extras into SDK request objects. weChatAnswers plays the reply by sending
 * a response through the SDK's own channel and building the app's entry activity from the
 * resulting intent. A static URL handler reroutes calls to WeChat's OAuth host to the local
 * StubServer; the login-failure test depends on calling installWeChat only partway through.
 */
package com.android.jsbcmasterapp.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.user.AccountTest;
import com.android.jsbcmasterapp.user.UserCentreTest;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.JSBCThirdLoginActivity;
import com.torvenia.share.JSBCWXEntryActivity;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.torvenia.share.utils.BitMapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** T1-T3: share to each platform, third-party login, open a mini program (WeChat's side played by the test). */
@RunWith(AppRun.Runner.class)
public class ShareTest extends AppRun {
    /**
     * Title of the feed article the tests open; it is looked up as visible text in the feed and on
     * the poster page, and compared with the shared message's title.
     */
    static final String TITLE = "江苏发布：全省重点项目建设进展顺利";
    /**
     * WeChat's package name, used both for the installed package and to pick WeChat-bound intents
     * out of the started activities.
     */
    static final String WX = "com.tencent.mm";

    static {
        // WeChat's OAuth server (https://api.weixin.qq.com) is the backend stand-in's /sns/ area here.
        URL https;
        // The JVM accepts setURLStreamHandlerFactory only once and throws an Error on a second
        // call, which the catch absorbs; the https URL is built before the factory is set, so it
        // keeps the JDK's default https handler.
        try {
            https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return "api.weixin.qq.com".equals(u.getHost())
                            ? new URL("http", "127.0.0.1", StubServer.DEFAULT_PORT, u.getFile()).openConnection()
                            : new URL(https, u.toString()).openConnection();
                }
            });
        } catch (Error | IOException e) {
            // set by an earlier sandbox of this JVM
        }
    }

    /**
     * The current sandbox's Application; its shadow records the activity starts that the helpers
     * below inspect.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** WeChat on the device: its package with the signature the open SDK checks. */
    static void installWeChat() throws Exception {
        // Reads the SDK's own expected signature constant by reflection, so the installed package
        // carries exactly what the SDK compares against.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo p = new PackageInfo();
        p.packageName = WX;
        p.signatures = new Signature[]{new Signature((String) f.get(null))};
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = WX;
        p.applicationInfo.metaData = new Bundle();
        // Advertises WeChat's open-SDK level as the linked SDK's own build level, so the installed
        // app reports the same level the SDK was built with.
        p.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        shadowOf(app().getPackageManager()).installPackage(p);
    }

    /** The next request the app's WeChat SDK sent to WeChat (an activity start into com.tencent.mm). */
    static Intent toWeChat() {
        // The one-element array lets the lambda hand the found intent back out. Each poll pops
        // started activities off the shadow's queue, so non-WeChat starts seen here are discarded
        // and not left for later nextStarted calls.
        Intent[] got = new Intent[1];
        waitFor("a request to WeChat", () -> {
            // The assignment inside the return always yields true, so the first intent whose
            // component is in WeChat's package both ends the search and is kept.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && WX.equals(i.getComponent().getPackageName())) return (got[0] = i) != null;
            return false;
        });
        return got[0];
    }

    /** WeChat answers through the SDK's channel: it starts <package>.wxapi.WXEntryActivity with the response. */
    static Activity weChatAnswers(BaseResp resp) {
        // Serialises the response into a bundle and adds the fixed token key entry that goes with
        // it over the SDK channel.
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // A context whose package name reads as WeChat's, so the message is sent as if WeChat were
        // the caller.
        Context wechat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return WX;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = b;
        assertTrue(MMessageActV2.send(wechat, args));
        // MMessageActV2.send starts an activity that the shadow captures instead of delivering.
        // The test reads it back and checks it targets the app's wxapi.WXEntryActivity, an alias
        // whose target is JSBCWXEntryActivity.
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.jsbcmasterapp.wxapi.WXEntryActivity", sent.getComponent().getClassName());
        assertEquals(JSBCWXEntryActivity.class.getName(), app().getPackageManager().resolveActivity(sent, 0).activityInfo.targetActivity);
        // Runs the entry activity through create, start and resume with that intent, then idles
        // the main looper so work it posts, such as listener calls and toasts, runs before the
        // caller checks.
        Activity entry = Robolectric.buildActivity(JSBCWXEntryActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    static SendMessageToWX.Req shared(Intent toWeChat) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Rebuilds the share request from the outgoing intent's extras, the same bundle form the
        // SDK wrote.
        req.fromBundle(toWeChat.getExtras());
        return req;
    }

    static View find(View v, String text) {
        // Searches depth-first, parent before children in index order, and returns the first shown
        // TextView whose text matches exactly, or null. A matching but hidden view is skipped, so
        // text in gone views cannot be tapped.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void tap(View root, String text) {
        // Idles first so pending layout and posted work settle before searching.
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        // The matched text is often an inert label inside a clickable row, so the loop climbs to
        // the nearest ancestor with a click listener and clicks that.
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        // Compares only the latest toast, so an older toast with the same text does not satisfy it
        // once another toast has been shown.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The article from the home feed, with its share menu offered. */
    static Activity detail() {
        MainActivity main = startApp();
        View[] cell = new View[1];
        waitFor("feed cell", () -> (cell[0] = find(main.getWindow().getDecorView(), TITLE)) != null);
        View v = cell[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Clicks the nearest clickable ancestor of the title cell, then launches the activity the
        // feed started.
        v.performClick();
        Activity detail = launch(nextStarted(main));
        // The like counter's label containing 赞 marks that the bottom bar has been bound from
        // article data.
        waitFor("bottom bar bound", () -> ((TextView) detail.findViewById(Res.getWidgetID("tv_prise"))).getText().toString().contains("赞"));
        return detail;
    }

    static View shareMenu(Activity detail) {
        detail.findViewById(Res.getWidgetID("share_btn")).performClick();
        // Takes the most recent dialog as the share menu; its decor view is the root that tap
        // searches.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void t1_shareArticleToEachPlatform() throws Exception {
        installWeChat();
        Activity detail = detail();
        tap(shareMenu(detail), "微信");
        SendMessageToWX.Req req = shared(toWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(TITLE, req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/share/article/10001"));
        assertTrue(req.message.thumbData.length > 0); // the share image, downloaded and compressed
        // A fresh response's errCode is 0, ERR_OK; copying the transaction ties the answer to the
        // request it replies to.
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.transaction = req.transaction;
        weChatAnswers(ok);
        toast("分享成功");

        tap(shareMenu(detail), "朋友圈");
        req = shared(toWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        SendMessageToWX.Resp refused = new SendMessageToWX.Resp();
        // The Moments share is answered with a send failure, which the app reports with its
        // failure toast.
        refused.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        weChatAnswers(refused);
        toast("分享失败");

        // QQ and Weibo: sign-in services not part of the build, their apps not installed
        tap(shareMenu(detail), "QQ");
        // showedToast searches every toast shown, so the not-installed message counts even though
        // the failure toast after it is the latest.
        assertTrue(ShadowToast.showedToast("未安装QQ!"));
        toast("分享失败");
        // Clearing the record makes the next failure check need a new toast; otherwise the one
        // left by QQ would already satisfy it.
        ShadowToast.reset();
        tap(shareMenu(detail), "微博");
        // Unlike QQ, this is waited for instead of asserted at once, so the message may arrive
        // after the tap returns.
        waitFor("Weibo's answer", () -> ShadowToast.showedToast("未安装微博!"));
        toast("分享失败");

        // the poster page shares its picture; PlatformListener reports WeChat's answer
        tap(shareMenu(detail), "海报");
        // The poster entry opens a separate page; its WeChat logo shares the poster as an image
        // instead of a link, and a default response counts as success.
        Activity poster = launch(nextStarted(detail));
        waitFor("poster page", () -> find(poster.getWindow().getDecorView(), TITLE) != null);
        poster.findViewById(Res.getWidgetID("logo_wechat")).performClick();
        assertTrue(shared(toWeChat()).message.mediaObject instanceof WXImageObject);
        weChatAnswers(new SendMessageToWX.Resp());
        toast("分享成功");
    }

    /** A share through the WeChat platform as the app's share callers set it up; returns WeChat's request or the error. */
    static Object wxShare(String platform, int type, Bitmap bitmap, String text, String page, String musicUrl) {
        // Sets every field on each call, so nothing from an earlier share on the same platform
        // object carries over; type 11 is the only type given a mini program id.
        JSBCPlatForm p = JSBCSharePlatform.getInstance().getPlatForm(platform);
        p.setShareType(type);
        p.setTitle("标题");
        p.setText(text);
        p.setImageBitmap(bitmap);
        p.setWxPager(page);
        p.setUrl("http://a.example/link"); // the link for WeChat versions without mini programs
        p.setWxId(type == 11 ? "gh_0123456789ab" : null);
        p.setMusicUrl(musicUrl);
        Object[] error = new Object[1];
        p.setPlatformActionListener(new JSBCPlatformActionListener() {
            public void onComplete(JSBCPlatForm f, int a, HashMap<String, Object> d) {
            }

            public void onError(JSBCPlatForm f, int a, Throwable e) {
                // A null throwable still records a non-null marker, so any onError call makes this
                // method return an error instead of waiting for a request.
                error[0] = e == null ? "error" : e.getMessage();
            }

            public void onCancel(JSBCPlatForm f, int a) {
            }
        });
        p.share();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the listener's error if one was reported, otherwise waits for and decodes the
        // request sent to WeChat; callers cast to whichever they expect.
        return error[0] != null ? error[0] : shared(toWeChat());
    }

    @Test
    public void messageBuiltPerShareTypeAndThumbnails() throws Exception {
        installWeChat();
        startApp();
        // A 600 by 400 blue photo serves as the image, video thumbnail and mini program cover; its
        // size also drives the merge arithmetic below.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        SendMessageToWX.Req text = (SendMessageToWX.Req) wxShare("WechatMoments", 1, null, "一段文字", null, null);
        assertEquals("一段文字", ((WXTextObject) text.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        SendMessageToWX.Req image = (SendMessageToWX.Req) wxShare("Wechat", 2, photo, null, null, null);
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        assertTrue(image.message.thumbData.length <= JSBCPlatForm.targetSize);
        SendMessageToWX.Req music = (SendMessageToWX.Req) wxShare("Wechat", 5, null, "歌", null, "http://m.example/a.mp3");
        assertEquals("http://m.example/a.mp3", ((WXMusicObject) music.message.mediaObject).musicUrl);
        // For type 6 the page argument, set through setWxPager, becomes the web page URL.
        SendMessageToWX.Req video = (SendMessageToWX.Req) wxShare("Wechat", 6, photo, "视频", "http://v.example/1", null);
        assertEquals("http://v.example/1", ((WXWebpageObject) video.message.mediaObject).webpageUrl); // a page with a play icon
        SendMessageToWX.Req mini = (SendMessageToWX.Req) wxShare("WechatMoments", 11, photo, "小程序", "pages/index", null);
        assertEquals("gh_0123456789ab@app", ((WXMiniProgramObject) mini.message.mediaObject).userName); // the raw id, as the SDK sends it
        assertEquals(SendMessageToWX.Req.WXSceneSession, mini.scene); // mini program cards never go to Moments
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, ((WXMiniProgramObject) mini.message.mediaObject).miniprogramType); // the build every user can open
        // Each failing case returns the listener's message instead of a request: empty text for
        // type 1, an empty page for a web share even with a link set, and an empty music URL.
        assertEquals("分享的内容为空", wxShare("Wechat", 1, null, "", null, null));
        assertEquals("网页分享失败:无网址", wxShare("Wechat", 4, photo, "x", "", null));
        assertEquals("音乐分享失败:无音乐资源", wxShare("Wechat", 5, null, "x", null, ""));

        // thumbnail merging: the play icon is drawn centred, scaled to at most half the shorter side
        Bitmap icon = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // Worked numbers: the shorter photo side is 400, so the icon becomes 200 pixels square,
        // centred on (300,200) with its top edge near y 100. (300,95) just above it stays blue,
        // and (300,105) just inside is red.
        Bitmap merged = BitMapUtil.mergeBitmap(photo, icon);
        assertEquals(Color.RED, merged.getPixel(300, 200));
        assertEquals(Color.BLUE, merged.getPixel(300, 95));
        assertEquals(Color.RED, merged.getPixel(300, 105));
        assertEquals(Color.BLUE, photo.getPixel(300, 200)); // the source stays as it was
        // A null icon returns the same photo object, not a copy.
        assertTrue(BitMapUtil.mergeBitmap(photo, null) == photo);
    }

    /** The login page, opened from the user tab's avatar, with the agreement ticked. */
    static Activity loginPage() throws Exception {
        // Reaches the login page through the user tab and account test helpers.
        Activity login = AccountTest.loginPage(UserCentreTest.userTab());
        Thread.sleep(1001); // the page drops taps quicker than 1 s apart
        // Ticks the agreement after the pause, so this tap is not dropped.
        login.findViewById(Res.getWidgetID("agree_btn")).performClick();
        return login;
    }

    /** Taps a third-party login button; returns the login screen's result as LoginFragment gets it. */
    static Intent thirdLogin(Activity login, String button, Runnable weChat) {
        // Clicks the button, launches the third-party login activity the page started, and lets
        // the caller's runnable play WeChat's part.
        login.findViewById(Res.getWidgetID(button)).performClick();
        Intent request = nextStarted(login);
        Activity third = launch(request);
        weChat.run();
        waitFor("the third-party login to end", third::isFinishing);
        // Robolectric does not pass results between activities by itself, so the third-party
        // activity's result is fed to the login page here and the looper idled for its handling.
        shadowOf(login).receiveResult(request, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Only RESULT_OK yields an intent; cancelled, failed and not-installed flows return null.
        return shadowOf(third).getResultCode() == Activity.RESULT_OK ? shadowOf(third).getResultIntent() : null;
    }

    static SendAuth.Resp authAnswer(int errCode, String code) {
        SendAuth.Req req = new SendAuth.Req();
        // Consumes the pending WeChat auth request and checks that it asks for the user info
        // scope.
        req.fromBundle(toWeChat().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Echoes the request's state, as a reply to that request carries it, so the app gets its
        // own value back.
        resp.state = req.state;
        return resp;
    }

    @Test
    public void t2_weChatLoginExchangesTheCodeAndSignsIn() throws Exception {
        installWeChat();
        Activity login = loginPage();
        // The code is exchanged through the redirected OAuth host, so the returned id and nickname
        // come from the stub server's /sns/ answers.
        Intent result = thirdLogin(login, "tv_wechat", () -> weChatAnswers(authAnswer(BaseResp.ErrCode.ERR_OK, "wx-auth-code-0001")));
        assertEquals("oJSBC_wx_0001", result.getStringExtra(JSBCThirdLoginActivity.THIRD_USER_ID));
        assertEquals("江苏微信用户小新同学", result.getStringExtra(JSBCThirdLoginActivity.THIRD_USER_NICK_NAME)); // from /sns/userinfo
        // the server account is new: LoginFragment asks for a phone to bind, as for every new third-party user
        Intent bind = nextStarted(login);
        // After the third-party result, the login page starts phone binding for the new account
        // and passes a non-empty user id.
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(bind.getStringExtra("userId").isEmpty());
    }

    @Test
    public void cancelledOrFailedLoginsAreReportedAsSuch() throws Exception {
        // Order matters: the first two logins run with WeChat not installed, and installWeChat is
        // called only before the cancel and bad-code cases.
        Activity login = loginPage();
        // WeChat missing
        assertNull(thirdLogin(login, "tv_wechat", () -> { }));
        // This message ends with a full-width exclamation mark, unlike the QQ one.
        assertTrue(ShadowToast.showedToast("未安装微信！"));
        assertNull(thirdLogin(login, "tv_qq", () -> { }));
        toast("未安装QQ!");
        installWeChat();
        assertNull(thirdLogin(login, "tv_wechat", () -> weChatAnswers(authAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null))));
        // a code WeChat's server doesn't know (or already used) gives no user
        assertNull(thirdLogin(login, "tv_wechat", () -> weChatAnswers(authAnswer(BaseResp.ErrCode.ERR_OK, "wx-auth-code-9999"))));
        // None of the failures closes the login page or starts another screen such as phone
        // binding.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** WeChat's provider for SDK calls made through a ContentResolver: records what it is asked. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * One entry per query, the path then the selection args joined with commas; the test reads
         * it after the app's call.
         */
        final List<String> asked = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            asked.add(uri.getPath() + " " + String.join(",", args));
            // Returns no cursor; the test only needs the call recorded.
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void t3_miniProgramCellOpensItInWeChat() throws Exception {
        installWeChat();
        WeChatProvider wechat = new WeChatProvider();
        // Registers the provider under the authority the SDK queries, so the launch request
        // reaches this recorder.
        ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", wechat);
        MainActivity main = startApp();
        NewsListBean cell = new NewsListBean();
        cell.articleType = ArticleType.OPEN_WXMINIPROGRAM;
        cell.extraId = "gh_0123456789ab";
        // Routes the mini program cell through its own Route method with the main activity as the
        // context.
        cell.Route(main, cell);
        waitFor("WeChat asked", () -> !wechat.asked.isEmpty());
        String ask = wechat.asked.get(0);
        // The first query must be the launch path followed by the app id, the mini program user
        // name, the path / and the type 0.
        assertTrue(ask, ask.startsWith("/launchWXMiniprogram wx0000000000000000,gh_0123456789ab,/,0"));
    }
}
