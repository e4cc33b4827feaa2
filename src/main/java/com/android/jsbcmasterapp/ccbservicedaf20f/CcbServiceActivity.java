package com.android.jsbcmasterapp.ccbservicedaf20f;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;

/**
 * Government fee payment page of the bank (JS bridge pushToGovPay). The encrypted business data
 * and parameters from the app server (extras "Bsn_Data", "Tprt_Parm", with "versionflag" and
 * "Tprt_Mode") are posted to the bank's page "url", which runs the payment.
 */
public class CcbServiceActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_simple_web"));
        ((TextView) findViewById(Res.getWidgetID("tv_title"))).setText("缴费");
        findViewById(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webview = findViewById(Res.getWidgetID("webview"));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        String body = "versionflag=" + param("versionflag") + "&Tprt_Mode=" + param("Tprt_Mode")
                + "&Bsn_Data=" + param("Bsn_Data") + "&Tprt_Parm=" + param("Tprt_Parm");
        webview.postUrl(getIntent().getStringExtra("url"), body.getBytes());
    }

    private String param(String key) {
        String value = getIntent().getStringExtra(key);
        return Uri.encode(value == null ? "" : value);
    }
}
