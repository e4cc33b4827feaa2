/*
 * Gates a government-services web page behind login and identity verification. On view creation it
 * reads the channel bean from the arguments. With no user info it opens login; if the ID number is
 * not marked valid it opens verification; once both hold it fetches a service token. The token and
 * profile fields go as JSON to the JS SDK before the page opens in the counting web view. A local
 * broadcast re-enters the flow, and its receiver lives from onViewCreated to onDestroy.
 */
package com.android.jsbcmasterapp.governmentservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.governmentservices.model.GovernMentServicesBiz;
import com.android.jsbcmasterapp.governmentservices.model.GovernmentServicesTokenBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.eldero.android.jssdklib.intent.WebviewCountActivity;
import com.eldero.android.utils.ElderoJSSDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GovernmentServicesFragment extends BaseFragment {
    /**
     * Action of the local broadcast that updateReceiver listens for.
     */
    private static final String GOVERMENT_REQUEST_FLAG = "government_request_flag";
    /**
     * Request code for the identity verification screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_VERIFYIDCARD = 5;

    private NewsListBean newsListBean;

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra defaults to false, so an intent without it lets the page close
                // instead of reloading the token.
                boolean flag = intent.getBooleanExtra("flag", false);
                if (flag) {
                    getToken();
                } else {
                    checkPageCanFinish();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("government_service"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter(GOVERMENT_REQUEST_FLAG));
        // The bean is read from the "data" key when present, else from "bean"; getArguments() must
        // be non-null, and a non-NewsListBean value fails the cast.
        newsListBean = (NewsListBean) (getArguments().containsKey("data") ? getArguments().getSerializable("data") : getArguments().getSerializable("bean"));
        if (MyApplication.userInfoBean != null) {
            goToWebview();
        } else {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity");
            // Request code 1000 marks the login flow; on return the user info is checked again.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled login closes the page, and other cancelled results
        // return early without reaching super.
        if (resultCode != -1) {
            if (requestCode == 1000) {
                checkPageCanFinish();
            }
            return;
        }
        switch (requestCode) {
            case 1000:
                if (MyApplication.userInfoBean != null) {
                    goToWebview();
                } else {
                    checkPageCanFinish();
                }
                break;
            case REQUEST_CODE_VERIFYIDCARD:
                data.getBooleanExtra("isIDNumberValid", false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goToWebview() {
        // Requires a logged-in user, since userInfoBean is dereferenced directly.
        if (MyApplication.userInfoBean.isIDNumberValid) {
            getToken();
        } else {
            startActivityForResult(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity"), REQUEST_CODE_VERIFYIDCARD);
        }
    }

    private void getToken() {
        ToastUtils.toast(getActivity(), "正在加载");
        GovernMentServicesBiz.getInstance().getGovernmentServicesToken(getActivity(), new OnHttpRequestListener<GovernmentServicesTokenBean>() {
            @Override
            public void onResult(int code, String msg, GovernmentServicesTokenBean governmentServicesTokenBean) {
                // code is the "code" field of the response body, or -1 on network or parse
                // failure, so only a body reporting 200 goes on.
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("realname", governmentServicesTokenBean.realName);
                        jsonObject.put("token", governmentServicesTokenBean.token);
                        // A missing or unparsable birthday yields a null Date and therefore age 0.
                        jsonObject.put("age", DateGetAge.getAge(DateGetAge.changeTimeToDate(MyApplication.userInfoBean.birthday)));
                        jsonObject.put("mobile", MyApplication.userInfoBean.phone);
                        jsonObject.put("location", MyApplication.userInfoBean.address);
                        // sex is 1 only when gender is exactly "女"; an empty or other value gives
                        // 0.
                        jsonObject.put("sex", !TextUtils.isEmpty(MyApplication.userInfoBean.gender)&&MyApplication.userInfoBean.gender.equals("女")?1:0);
                        ElderoJSSDKUtil.TransmittingUserInfo(jsonObject.toString(), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The web page opens only when the bean carries extra JSON with the URL and
                    // name; checkPageCanFinish runs afterwards whatever the outcome.
                    if (newsListBean != null && newsListBean.extraJsonBean != null) {
                        WebviewCountActivity.intentActivity(getActivity(), newsListBean.extraJsonBean.appUrl, newsListBean.extraJsonBean.name, MyApplication.imei, "0", "0");
                    }
                } else {
                    ToastUtils.toast(getActivity(), msg);
                }
                checkPageCanFinish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }
}
