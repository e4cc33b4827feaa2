/*
 * Hosts the personal information screen in a PersonalInformationFragment that is stored in
 * baseFragment. Activity results are forwarded to the fragment. The back key is handed entirely to
 * the fragment's onBackPress.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.PersonalInformationFragment;

public class PersonalInformationActivity extends BaseCompatActivity {

    private PersonalInformationFragment personalInformationFragment;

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
        personalInformationFragment = new PersonalInformationFragment();
        // Both overrides below depend on this field. While it is null, results go only to super
        // and back presses do nothing at all.
        baseFragment = personalInformationFragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),personalInformationFragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseFragment != null)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so the activity does not finish on back by
        // itself. Any closing is left to the fragment's onBackPress.
        if (baseFragment != null)
            baseFragment.onBackPress();
    }
}
