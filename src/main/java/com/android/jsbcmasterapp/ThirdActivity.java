/*
 * Shows a layout looked up by name through Res; its click handler opens SecondActivity and
 * finishes this activity, so Back from there does not return here.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class ThirdActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("third_1_layout"));
    }

    public void onClickToSecondActivity(View v) {
        startActivity(new Intent(ThirdActivity.this, SecondActivity.class));
        finish();
    }
}
