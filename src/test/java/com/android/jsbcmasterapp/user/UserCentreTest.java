/*
 * Shared helpers for the user-centre tests, and the password login test. view looks a widget up by
 * its resource name through Res, type sets an EditText's text, tap clicks after a pause longer
 * than the pages' 1 s repeat window, and toastAfter returns the text of the toast an action
 * raised. userTab, login and loginFromUserTab build on these in order: start the app, select the
 * last bottom-menu tab, open the login page, fill it, tick the agreement, submit, and wait for the
 * page to finish.
 */
package com.android.jsbcmasterapp.user;

import static com.android.jsbcmasterapp.services.ServicesJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** U1-U2: the user tab, its entries, and login by password. */
@RunWith(AppRun.Runner.class)
public class UserCentreTest extends AppRun {

    /**
     * The result is cast to whatever type the caller expects; a widget of another type fails with
     * ClassCastException at the caller.
     */
    static <T extends View> T view(Activity a, String id) {
        return a.findViewById(Res.getWidgetID(id));
    }

    /**
     * Throws ClassCastException if the widget is not an EditText.
     */
    static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Taps a view; 1 s apart, as the pages drop quicker repeated taps (NoDoubleListener). */
    static void tap(Activity a, String id) {
        try {
            // 1001 ms is just over the 1 s window in which repeated taps are dropped, so each call
            // costs over a second.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view(a, id).performClick();
        waitFor("tap on " + id, () -> true);
    }

    /**
     * Counts the toasts shown before the action and waits until the count grows; if the action
     * raises several toasts, only the latest text is returned.
     */
    static String toastAfter(Runnable r) {
        int before = ShadowToast.shownToastCount();
        r.run();
        waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user tab of the main shell, with its page shown. */
    public static MainActivity userTab() {
        MainActivity main = startApp();
        ViewGroup menu = view(main, "bottom_menu");
        // The last child of bottom_menu is the user tab.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        // Waits until the fragment is attached and its view exists, since callers look widgets up
        // in that view.
        waitFor("the user page", () -> find(main, UserFragment.class) != null && find(main, UserFragment.class).getView() != null);
        return main;
    }

    /** Logs in through the login page the app opens, as the given phone and password. */
    static Activity login(Activity from, String phone, String pwd) {
        // from must have just started the login page, because nextStarted takes the intent it last
        // started.
        Activity login = launch(nextStarted(from));
        type(login, "et_phone", phone);
        type(login, "et_pwd", pwd);
        tap(login, "agree_btn");
        tap(login, "tv_login");
        waitFor("the login page to close", login::isFinishing);
        return login;
    }

    /** Logs in as the sample user from the user tab's avatar. */
    static void loginFromUserTab(MainActivity main) {
        find(main, UserFragment.class).getView().findViewById(Res.getWidgetID("iv_head")).performClick();
        // The sample user's phone and password, which the profile then shows as 示例用户.
        login(main, "13800000000", "123456");
    }

    /**
     * Walks the login page through a missing and a wrong password before logging in, and checks
     * the user tab picks up the name.
     */
    @Test
    public void userTabOpensLoginAndLogsInByPassword() {
        MainActivity main = userTab();
        UserFragment page = find(main, UserFragment.class);
        TextView name = page.getView().findViewById(Res.getWidgetID("tv_name"));
        assertEquals("点击登录", name.getText().toString());
        name.performClick();
        Activity login = launch(nextStarted(main));
        type(login, "et_phone", "13800000000");
        // A phone with no password is refused with "请输入密码" before the agreement box is checked.
        assertEquals("请输入密码", toastAfter(() -> tap(login, "tv_login")));
        type(login, "et_pwd", "bad");
        tap(login, "agree_btn");
        // Once the box is ticked, a wrong password gets "密码错误" back.
        assertEquals("密码错误", toastAfter(() -> tap(login, "tv_login")));
        type(login, "et_pwd", "123456");
        tap(login, "tv_login");
        waitFor("the login page to close", login::isFinishing);
        // The page finishes with RESULT_OK, and the global uid matches the profile's uid.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Configs.isLogin(main));
        assertEquals("示例用户", MyApplication.userInfoBean.userName);
        assertEquals(MyApplication.getUid(""), MyApplication.userInfoBean.uid);
        waitFor("the user page to show the name", () -> "示例用户".equals(name.getText().toString()));
    }
}
