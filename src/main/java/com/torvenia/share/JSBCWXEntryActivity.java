/*
 * Receives WeChat SDK callbacks for the shared WeChat platform object and turns them into share or
 * login results. onCreate fetches that object without resetting it and passes the launch Intent to
 * its IWXAPI, which calls onReq or onResp. Share responses become shareResult(true or false) and
 * mini-program responses just finish. A login response with a code starts two HTTP requests, code
 * to access token and openid, then token to user info, whose JSON text goes to getAccessToken with
 * status 0; other outcomes pass an empty string and a nonzero code.
 */
package com.torvenia.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torvenia.share.platforms.WXPlatForm;
import com.torvenia.share.utils.StringInfoTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBCWXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
    private WXPlatForm platForm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // getPlatFormNoReset is used because getPlatForm would call reset() on the object the
        // pending share or login is using.
        platForm = (WXPlatForm) JSBCSharePlatform.getInstance().getPlatFormNoReset(JSBCSharePlatform.SHARE_WX);
        platForm.getIwxapi().handleIntent(getIntent(), this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param req 请求内容
     */
    @Override
    public void onReq(BaseReq req) {
        //...忽略
    }

    /**
     * 微信请求获取消息时，回到本应用
     *
     * @param req 微信传来的消息
     */
    public void onGetMessageFromWXReq(WXMediaMessage req) {
        // 回到该应用
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    /**
     * 显示微信传来的扩展信息
     *
     * @param req 微信传来的消息
     */
    public void onShowMessageFromWXReq(WXMediaMessage req) {
        // Only a WXAppExtendObject payload is shown; other media types are ignored.
        if (req != null && req.mediaObject != null
                && (req.mediaObject instanceof WXAppExtendObject)) {
            // 显示微信传过来的内容
            WXAppExtendObject obj = (WXAppExtendObject) req.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     *
     * @param baseResp 第三方应用发送到微信的请求
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Each handled type finishes the activity; other response types leave it open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // errCode 0 is ERR_OK; any other code, including a user cancel, is reported as a
            // failure.
            if (baseResp.errCode == 0) {
                platForm.shareResult(true);
            } else {
                platForm.shareResult(false);
            }
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //用户同意
                    String code = ((SendAuth.Resp) baseResp).code;
                    getAccessToken(code);
                    // finish() runs right after getAccessToken returns; the request's callback
                    // still reports through platForm and calls finish again.
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Cancel and denial map to -2 and -4 for getAccessToken; other SDK errors pass
                    // errCode through unchanged.
                    platForm.getAccessToken("", -2);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    platForm.getAccessToken("", -4);
                    finish();
                    break;
                default:
                    platForm.getAccessToken("", baseResp.errCode);
                    finish();
                    break;
            }
        }
    }

    /**
     * Exchanges the authorization code for a token at the WeChat OAuth endpoint, using the app id
     * and secret held by the platform object. Example: a JSON reply with access_token and openid
     * continues to getUserInfo; a reply missing either key throws JSONException and reports -1, as
     * does a failed request.
     */
    private void getAccessToken(String code) {
        StringBuffer accessTokenInfo = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=").append(platForm.getAppId())
                .append("&secret=").append(platForm.getWxAppSecret())
                .append("&code=").append(code)
                .append("&grant_type=authorization_code");

        StringInfoTask infoTask = new StringInfoTask();
        final Activity activity = this;
        infoTask.setStringInfoCallBack((isGet, info) -> {
            if (isGet) {
                String accessToken = null;
                String openid = null;
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    accessToken = jsonObject.getString("access_token");
                    openid = jsonObject.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    platForm.getAccessToken("", -1);
                    activity.finish();
                    return;
                }
                getUserInfo(accessToken, openid);
            } else {
                platForm.getAccessToken("", -1);
                activity.finish();
            }
        });
        infoTask.execute(accessTokenInfo.toString());
    }

    /**
     * Second step: fetches the user profile; on success the raw JSON text goes to getAccessToken
     * with status 0, on failure an empty string with -1, and the activity finishes either way.
     */
    private void getUserInfo(String accessToken, String openid) {
        String userInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken
                + "&openid=" + openid;
        final Activity activity = this;
        StringInfoTask infoTask = new StringInfoTask();
        infoTask.setStringInfoCallBack(((isGet, info) -> {
            if (isGet) {
                platForm.getAccessToken(info, 0);
            } else {
                platForm.getAccessToken("", -1);
            }
            activity.finish();
        }));
        infoTask.execute(userInfo);
    }
}
