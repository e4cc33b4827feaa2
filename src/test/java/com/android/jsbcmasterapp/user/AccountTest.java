/*
 * Drives the account flows through the app's own pages: registration, password reset, third-party
 * login with phone binding, profile edits with identity verification, and token refresh followed
 * by logout. Each test reaches the user tab through the UserCentreTest helpers and opens the login
 * page from the avatar. It then moves page to page by taking the intent the current page started
 * (nextStarted) and launching it. Where a finished page hands a result back, the test passes it to
 * the caller with receiveResult. Assertions read the shared MyApplication.userInfoBean and the
 * preference store.
 */
package com.android.jsbcmasterapp.user;

import static com.android.jsbcmasterapp.services.ServicesJobsTest.find;
import static com.android.jsbcmasterapp.user.UserCentreTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.ParseAreaService;
import com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** U3-U6, U12, U13: register, forgotten password, bind phone, identity, personal info, tokens and logout. */
@RunWith(AppRun.Runner.class)
public class AccountTest extends AppRun {

    /**
     * Fetches the code StubServer issued for this phone, so the test types exactly the code the
     * register, reset or bind request is checked against; call it only after the page's get-code
     * tap.
     */
    static String sms(String phone) {
        return StubServer.start(0).smsCode(phone);
    }

    /** The login page, opened from the user tab's avatar. */
    public static Activity loginPage(MainActivity main) {
        // Clicks the avatar in the user fragment; while logged out this starts the login page,
        // whose intent nextStarted takes from main and launch brings up.
        find(main, UserFragment.class).getView().findViewById(Res.getWidgetID("iv_head")).performClick();
        return launch(nextStarted(main));
    }

    /**
     * Registers a new phone, tries a wrong code and a spaced password on the way, then logs in
     * with the new account through the login page it returns to.
     */
    @Test
    public void registerThenLoginWithTheNewAccount() {
        MainActivity main = userTab();
        Activity login = loginPage(main);
        tap(login, "tv_register");
        Intent toRegister = nextStarted(login);
        Activity reg = launch(toRegister);
        type(reg, "et_phone", "13900000001");
        // The get-code tap must raise the "code sent" toast before sms can read a code for the
        // phone.
        assertEquals("验证码已发送", toastAfter(() -> tap(reg, "tv_get_code")));
        type(reg, "et_pwd", "pw1234");
        // Picks a code that cannot match: if the issued code is 000000 it types 111111, otherwise
        // 000000, so the submit fails whichever code the server chose.
        type(reg, "et_code", "000000".equals(sms("13900000001")) ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> tap(reg, "tv_submit")));
        // The code typed is still the wrong one, yet the expected toast is about the space, so the
        // password's space check comes before the code check.
        type(reg, "et_pwd", "pw 1234");
        assertEquals("密码不能包含空格", toastAfter(() -> tap(reg, "tv_submit")));
        type(reg, "et_pwd", "pw1234");
        type(reg, "et_code", sms("13900000001"));
        tap(reg, "tv_submit");
        waitFor("the register page to close", reg::isFinishing);
        // Hands the register page's result to the login page by hand; the login page then fills
        // et_phone with the registered number, which the next line checks.
        shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals("13900000001", ((EditText) view(login, "et_phone")).getText().toString());
        type(login, "et_pwd", "pw1234");
        // The agreement box must be ticked or the login tap is refused (see
        // UserRulesTest.loginFieldChecks).
        tap(login, "agree_btn");
        tap(login, "tv_login");
        waitFor("the login page to close", login::isFinishing);
        assertEquals("用户0001", MyApplication.userInfoBean.userName);
    }

    /**
     * Resets the sample user's password by SMS code, then proves the server took the new one by
     * logging in with it.
     */
    @Test
    public void forgottenPasswordSetsANewOne() {
        Activity login = loginPage(userTab());
        tap(login, "tv_forget_pwd");
        Activity page = launch(nextStarted(login));
        type(page, "et_phone", "13800000002");
        assertEquals("验证码已发送", toastAfter(() -> tap(page, "tv_get_code")));
        type(page, "et_code", sms("13800000002"));
        // With a valid code but no password typed, the submit is refused with "请输入密码" and the page
        // stays open.
        assertEquals("请输入密码", toastAfter(() -> tap(page, "tv_submit")));
        type(page, "et_pwd", "654321");
        tap(page, "tv_submit");
        waitFor("the page to close", page::isFinishing);
        // The reset page returns nothing to the login page, so the phone is typed again by hand.
        type(login, "et_phone", "13800000002");
        type(login, "et_pwd", "654321");
        tap(login, "agree_btn");
        tap(login, "tv_login");
        waitFor("the login page to close", login::isFinishing);
        assertEquals("测试用户", MyApplication.userInfoBean.userName);
    }

    /**
     * Logs in with WeChat, which leads to the bind-phone page; binding a phone finishes both the
     * bind and the login pages.
     */
    @Test
    public void thirdPartyLoginBindsAPhone() {
        Activity login = loginPage(userTab());
        tap(login, "agree_btn");
        // The agreement is ticked first, so the WeChat tap starts the third-party page; its intent
        // names the platform in platFormName.
        tap(login, "tv_wechat");
        Intent third = nextStarted(login);
        assertEquals("Wechat", third.getStringExtra("platFormName"));
        // Plays the third-party page returning the WeChat identity; the nickname has 9 characters
        // and the last assertion expects its first 8, so the name is cut to 8 characters on its
        // way into the profile.
        shadowOf(login).receiveResult(third, Activity.RESULT_OK, new Intent().putExtra("user_id", "wx-openid-1")
                .putExtra("user_header_image", "").putExtra("user_nick_name", "微信用户名字很长的").putExtra("platFormName", "Wechat"));
        // The login page answers that result by starting the bind page, whose intent must carry a
        // non-empty userId.
        Intent toBind = nextStarted(login);
        assertTrue(StubServer.start(0).base() != null && !toBind.getStringExtra("userId").isEmpty());
        Activity bind = launch(toBind);
        type(bind, "et_phone", "13900000002");
        // Submitting before asking for a code is refused with "请输入验证码".
        assertEquals("请输入验证码", toastAfter(() -> tap(bind, "tv_submit")));
        assertEquals("验证码已发送", toastAfter(() -> tap(bind, "tv_get_code")));
        type(bind, "et_code", sms("13900000002"));
        tap(bind, "tv_submit");
        waitFor("the bind page to close", bind::isFinishing);
        // Binding closes the bind page and then the login page behind it; only after both does
        // userInfoBean hold the bound phone.
        waitFor("the login page to close", login::isFinishing);
        assertEquals("13900000002", MyApplication.userInfoBean.phone);
        assertEquals("微信用户名字很长", MyApplication.userInfoBean.userName);
    }

    /** Logged in as the sample user, on its personal information page. */
    static Activity personalPage(MainActivity main) {
        // Logging in first means the avatar click on the next line opens the personal information
        // page instead of the login page.
        loginFromUserTab(main);
        find(main, UserFragment.class).getView().findViewById(Res.getWidgetID("iv_head")).performClick();
        Activity info = launch(nextStarted(main));
        // The page fills tv_nickname once the profile request returns, so the wait ends when the
        // sample user's name shows.
        waitFor("the profile", () -> "示例用户".equals(((TextView) view(info, "tv_nickname")).getText().toString()));
        return info;
    }

    /**
     * Writes an 8×8 blank ARGB PNG to f; any IOException fails the test as an AssertionError.
     */
    static void writePng(java.io.File f) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Edits gender, avatar and address on the personal page, then verifies an identity number and
     * reads it back.
     */
    @Test
    public void personalInformationEditsAndIdentityVerification() {
        MainActivity main = userTab();
        Activity info = personalPage(main);
        tap(info, "rl_gender");
        // Item 1 of the gender dialog saves as 女, which tv_gender shows once the save returns.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor("the gender saved", () -> "女".equals(((TextView) view(info, "tv_gender")).getText().toString()));
        // avatar: from the gallery, cropped (the crop app writes through the provider address it is given), uploaded, saved
        tap(info, "rl_head");
        ((android.view.ViewGroup) shadowOf(info.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        // After rl_head, child 1 of the popup picked the gallery, so the page has started the
        // gallery request for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        java.io.File picked = new java.io.File(info.getCacheDir(), "picked.png");
        writePng(picked);
        // Returning the picked file as the gallery result makes the page start the crop request
        // next.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // EXTRA_OUTPUT in the crop intent is where the crop step must write its picture.
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("/external_cache/crop.jpg", output.getPath()); // the provider's external-cache path
        // Writes the cropped picture under the external cache dir with the Uri's last segment
        // (crop.jpg), the file the page reads when the crop result arrives.
        writePng(new java.io.File(info.getExternalCacheDir(), output.getLastPathSegment()));
        // Null data: the page takes the picture from the output file, not from the result intent.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload gives back a server path containing /upload/files/, which the page saves as
        // the portrait.
        waitFor("the avatar saved", () -> MyApplication.userInfoBean.userPortrait.contains("/upload/files/"));
        // the area list the start screen asked ParseAreaService for, as the system runs it
        org.robolectric.Robolectric.buildService(ParseAreaService.class).create().startCommand(0, 1);
        // The address dialog needs MyApplication.Prolist, which the service run just above fills.
        waitFor("the area list", () -> !MyApplication.Prolist.isEmpty());
        tap(info, "rl_address");
        // Two dialogs in turn: the first item of the province list, then the first item of its
        // city list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor("the address saved", () -> "江苏省 南京市".equals(((TextView) view(info, "tv_address")).getText().toString()));
        tap(info, "rl_identity");
        Activity id = launch(nextStarted(info));
        type(id, "et_name", "张三");
        type(id, "et_identity", "110105194912310021");
        // This number fails validation; the submit shows the error toast and the page stays open.
        assertEquals("请输入正确的身份证号码", toastAfter(() -> tap(id, "tv_submit")));
        type(id, "et_identity", "110105194913310021"); // a sound check digit, but no month 13
        assertEquals("请输入正确的身份证号码", toastAfter(() -> tap(id, "tv_submit")));
        // The same number ending in X passes, so the submit goes to the server and a success
        // dialog follows.
        type(id, "et_identity", "11010519491231002X");
        tap(id, "tv_submit");
        waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() instanceof com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the page to close", id::isFinishing);
        // The result intent flags the number as valid for the caller.
        assertTrue(shadowOf(id).getResultIntent().getBooleanExtra("isIDNumberValid", false));
        // A fresh page fetches the saved identity, so the name and number here come back from the
        // server.
        Activity again = launch(new Intent(info, IdentityVerificationActivity.class));
        waitFor("the identity read back", () -> "张三".equals(((EditText) view(again, "et_name")).getText().toString()));
        assertEquals("11010519491231002X", ((EditText) view(again, "et_identity")).getText().toString());
    }

    /**
     * Expires the token, checks that the next profile request refreshes it, then logs out and
     * checks the app falls back to a guest token.
     */
    @Test
    public void expiredTokenIsRefreshedAndLogoutTurnsBackToGuest() {
        MainActivity main = userTab();
        loginFromUserTab(main);
        // Keeps the logged-in token to compare against the refreshed and the guest tokens.
        String token = Utils.obtainData(main, "token", "");
        // Sets the expiry 1 s in the past, so the next authenticated request must get a new token
        // first.
        Utils.saveLongData(main, "token_expire", System.currentTimeMillis() - 1000);
        Object before = MyApplication.userInfoBean;
        // Opening the personal page is the authenticated request that triggers the refresh.
        find(main, UserFragment.class).getView().findViewById(Res.getWidgetID("iv_head")).performClick();
        Activity info = launch(nextStarted(main));
        waitFor("a refreshed token", () -> !token.equals(Utils.obtainData(main, "token", "")));
        assertTrue(Utils.obtainLongData(main, "token_expire", 0) > System.currentTimeMillis());
        assertEquals("passport", Utils.obtainData(main, "role", ""));
        // The profile is reloaded as a new object, so the check compares by reference with the one
        // held before.
        waitFor("the profile reloaded", () -> MyApplication.userInfoBean != before && MyApplication.userInfoBean != null);
        // The logout view is looked up in main, where the user page lives.
        tap(main, "tv_logout");
        assertFalse(Configs.isLogin(main));
        // Logout clears the user at once; the guest token below arrives later, so it is waited
        // for.
        assertEquals(null, MyApplication.userInfoBean);
        waitFor("a guest token", () -> !Utils.obtainData(main, "token", "").isEmpty());
        assertNotEquals(token, Utils.obtainData(main, "token", ""));
        // The user tab goes back to its logged-out label, "点击登录".
        assertEquals("点击登录", ((TextView) find(main, UserFragment.class).getView().findViewById(Res.getWidgetID("tv_name"))).getText().toString());
    }
}
