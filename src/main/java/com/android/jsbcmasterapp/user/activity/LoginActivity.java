/*
 * Hosts the login screen. A LoginFragment is created in initData rather than initViews, which is
 * empty here. It is stored in baseFragment and added to the "content" container. Activity results
 * are forwarded to that fragment. A back press reports RESULT_OK to the caller, with "no_login"
 * set to false, before the activity closes.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.LoginFragment;

public class LoginActivity extends BaseCompatActivity {

    private LoginFragment loginFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        loginFragment = new LoginFragment();
        // Needed for onActivityResult below to reach the fragment; while null, only super receives
        // results.
        baseFragment = loginFragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),loginFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseFragment != null)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK plus this extra even though the user backed out. The
        // caller can tell this case apart only by reading "no_login", not by the result code.
        Intent intent = new Intent();
        intent.putExtra("no_login",false);
        setResult(RESULT_OK,intent);
        // setResult must come before finish, because a result set after finish is not delivered to
        // the caller. super.onBackPressed then runs on an activity that is already finishing.
        finish();
        super.onBackPressed();
    }
}
