/*
 * Checks the rules the user centre rests on, directly and on the login page: IDCard.IDCardValidate
 * on check digits, the case of X, length and impossible dates; the three answers of
 * TokenUtils.checkIsExpire; and the order in which the login page checks its fields, each failing
 * check ending the tap with its own toast.
 */
package com.android.jsbcmasterapp.user;

import static com.android.jsbcmasterapp.user.UserCentreTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.IDCard;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.ParseException;

/** The rules the user centre rests on: ID numbers, token expiry, the login page's field checks. */
@RunWith(AppRun.Runner.class)
public class UserRulesTest extends AppRun {

    @Test
    public void idNumberRules() throws Exception {
        // The check character X is accepted in both cases; a changed last digit or a 17-character
        // number is refused.
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        assertFalse(IDCard.IDCardValidate("11010519491231002"));
        assertFalse(IDCard.IDCardValidate("11010529991231002X"));
        // An impossible month is reported by a ParseException, not by a false result.
        try {
            IDCard.IDCardValidate("11010519491331002X");
            fail("month 13 is no date");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void tokenExpiryRules() {
        // Expiry is measured against the server-adjusted clock.
        long now = System.currentTimeMillis() + BaseApplication.serverTimeDiff;
        // -1 for no expiry (0) or a past one, 0 for 30 s ahead, 1 for 2 min ahead, so the "expires
        // soon" line falls between 30 s and 120 s.
        assertEquals(-1, TokenUtils.checkIsExpire(0));
        assertEquals(-1, TokenUtils.checkIsExpire(now - 1000));
        assertEquals(0, TokenUtils.checkIsExpire(now + 30_000));
        assertEquals(1, TokenUtils.checkIsExpire(now + 120_000));
    }

    @Test
    public void loginFieldChecks() {
        MainActivity main = startApp();
        Activity login = launch(new Intent(main, LoginActivity.class));
        // Empty phone is the first check.
        assertEquals("请输入手机号/身份证号码", toastAfter(() -> tap(login, "tv_login")));
        // A password is typed first, so each later toast comes from the phone field.
        type(login, "et_pwd", "123456");
        type(login, "et_phone", "12345678901");
        assertEquals(login.getString(Res.getStringID("phone_error")), toastAfter(() -> tap(login, "tv_login")));
        // 18 characters are checked as an ID number, not as a phone.
        type(login, "et_phone", "110105194912310021");
        assertEquals("请输入正确的身份证号码", toastAfter(() -> tap(login, "tv_login")));
        // 10 digits fail the format check; with a valid phone only the agreement box is left to
        // refuse the login.
        type(login, "et_phone", "1380000000");
        assertEquals("请输入正确的号码格式", toastAfter(() -> tap(login, "tv_login")));
        type(login, "et_phone", "13800000000");
        assertEquals("请勾选登录同意事项", toastAfter(() -> tap(login, "tv_login")));
    }
}
