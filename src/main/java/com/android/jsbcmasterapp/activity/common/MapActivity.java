package com.android.jsbcmasterapp.activity.common;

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
 * Shows one place on a map (JS bridge openLocation). Extras "lat", "lon" (double), "scale" (zoom)
 * and "name". The app has no map SDK, so the marker page of the AMap web map is shown.
 */
public class MapActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_simple_web"));
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(Res.getWidgetID("tv_title"))).setText(name);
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
        webview.loadUrl("https://uri.amap.com/marker?position=" + lon + "," + lat
                + "&name=" + Uri.encode(name == null ? "" : name) + "&coordinate=gaode&callnative=0");
    }
}
