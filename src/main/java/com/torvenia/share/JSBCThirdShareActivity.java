/*
 * Performs one share: it decodes the JSON string built by JSBCSharePlatform.share, copies its
 * fields onto the named platform object and calls share. The platform reports to the listener,
 * which shows a toast, passes a code to the static callback (0 success, -1 failure, 1 cancel) and
 * finishes; an exception during setup also reports -1 and finishes. QQ and Weibo results arriving
 * in onActivityResult go to the same object.
 */
package com.torvenia.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torvenia.share.platforms.JSBCPlatForm;
import com.torvenia.share.utils.JSBCShareResultCallBack;

import java.util.HashMap;

import org.json.JSONObject;

public class JSBCThirdShareActivity extends AppCompatActivity {
    private JSBCPlatForm platForm;
    /**
     * Every branch finishes the activity, so a reported result closes it.
     */
    private JSBCPlatformActionListener platformActionListener = new JSBCPlatformActionListener() {
        @Override
        public void onComplete(JSBCPlatForm form, int photoIndex, HashMap<String, Object> data) {
            Toast.makeText(JSBCThirdShareActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                callBack.onShareResult(0);
            }
            finish();
        }

        @Override
        public void onError(JSBCPlatForm form, int photoIndex, Throwable error) {
            Toast.makeText(JSBCThirdShareActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                callBack.onShareResult(-1);
            }
            finish();
        }

        @Override
        public void onCancel(JSBCPlatForm form, int photoIndex) {
            Toast.makeText(JSBCThirdShareActivity.this, "分享已取消!", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                callBack.onShareResult(1);
            }
            finish();
        }
    };

    /**
     * Written by JSBCSharePlatform.share just before launch and shared by all instances; null when
     * no callback was given, leaving only the toast.
     */
    protected static JSBCShareResultCallBack callBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation with saved state the share is not restarted and platForm stays null, so
        // onActivityResult ignores results.
        if (savedInstanceState != null) {
            return;
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        String dataStr = getIntent().getStringExtra("data");
        try {
            // A missing extra makes this constructor throw into the catch below; missing keys do
            // not throw, as optString yields an empty string and optInt yields 0.
            JSONObject jsonObject = new JSONObject(dataStr);
            platForm = JSBCSharePlatform.getInstance().getPlatForm(jsonObject.optString("platform_NAME"));
            platForm.setTitle(jsonObject.optString("title"));
            platForm.setImageUrl(jsonObject.optString("ImageUrl"));
            platForm.setImagePath(jsonObject.optString("ImagePath"));
            platForm.setText(jsonObject.optString("Text"));
            platForm.setShareType(jsonObject.optInt("ShareType"));
            platForm.setWxPager(jsonObject.optString("WxPager"));
            platForm.setUrl(jsonObject.optString("Url"));
            platForm.setWxId(jsonObject.optString("WxId"));
            platForm.setPlatformActionListener(platformActionListener);
            platForm.setAppName(jsonObject.optString("AppName"));
            platForm.setActivity(this);
            platForm.share();
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onShareResult(-1);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platForm != null) {
            // For QQ the share is reported as successful whatever resultCode is; Weibo gets the
            // raw codes.
            if (platForm.getName().equals(JSBCSharePlatform.SHARE_QQ)) {
                platForm.shareResult(true);
            } else if (platForm.getName().equals(JSBCSharePlatform.SHARE_SINA_WB)) {
                platForm.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
