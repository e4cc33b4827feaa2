/*
 * Displays the second_1_layout screen; onClickToThirdActivity, which takes a View as layout click
 * handlers do, opens ThirdActivity.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class SecondActivity extends Activity {
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("second_1_layout"));
	}
	
	public void onClickToThirdActivity(View view) {
		Intent intent = new Intent(this,ThirdActivity.class);
		startActivity(intent);
	}
	
}
