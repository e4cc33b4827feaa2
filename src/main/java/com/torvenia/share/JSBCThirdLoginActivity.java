/*
 * Runs a third-party login for the platform named in the PLATFORM_NAME extra and returns the
 * outcome to the starting activity. onCreate attaches a listener to the shared platform object and
 * calls login; each callback builds a result Intent and finishes. Success gives RESULT_OK with
 * user id, image and nickname extras; error or cancel gives RESULT_CANCELED with only the flag and
 * the platform name.
 */
package com.torvenia.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torvenia.share.platforms.JSBCPlatForm;

import java.util.HashMap;

public class JSBCThirdLoginActivity extends AppCompatActivity {
    /**
     * Extra keys of the result Intent, for the caller to read.
     */
    public static final String THIRD_USER_ID = "user_id";
    public static final String THIRD_USER_HEADER_IMAGE = "user_header_image";
    public static final String THIRD_USER_NICK_NAME = "user_nick_name";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String PLATFORM_NAME = "platFormName";
    private String platName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        platName = getIntent().getStringExtra(PLATFORM_NAME);
        thirdLogin(platName);
    }

    private void thirdLogin(String platName) {
        // getPlatForm resets the shared object first; a missing or unknown name yields an
        // UnKnowPlatForm.
        JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(platName);
        platForm.setPlatformActionListener(new JSBCPlatformActionListener() {
            @Override
            public void onComplete(JSBCPlatForm form, int type, HashMap<String, Object> result) {
                thirdLoginInfo(true, form);
            }

            @Override
            public void onError(JSBCPlatForm form, int type, Throwable e) {
                thirdLoginInfo(false, form);
            }

            @Override
            public void onCancel(JSBCPlatForm form, int type) {
                thirdLoginInfo(false, form);
            }
        });
        platForm.login(this);
    }

    private void thirdLoginInfo(boolean login, JSBCPlatForm form) {
        Intent intent = new Intent();
        intent.putExtra(LOGIN_SUCCESS, login);
        // The name is read back from the object, which getPlatForm set to the requested key.
        intent.putExtra(PLATFORM_NAME, form.getName());
        if (login) {
            intent.putExtra(THIRD_USER_ID, form.getUserId());
            intent.putExtra(THIRD_USER_HEADER_IMAGE, form.getUserImage());
            intent.putExtra(THIRD_USER_NICK_NAME, form.getNickname());
        }
        setResult(login ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ results are forwarded only for request code 11101, Weibo results for any code; each
        // forward goes through getPlatForm, which resets the shared object before it receives the
        // result.
        if (platName.equals(JSBCSharePlatform.SHARE_QQ)) {
            if (requestCode == 11101) {
                JSBCSharePlatform.getInstance().getPlatForm(JSBCSharePlatform.SHARE_QQ).onActivityResult(requestCode, resultCode, data);
            }
        } else if (platName.equals(JSBCSharePlatform.SHARE_SINA_WB)) {
            JSBCSharePlatform.getInstance().getPlatForm(JSBCSharePlatform.SHARE_SINA_WB).onActivityResult(requestCode, resultCode, data);
        }
    }
}
