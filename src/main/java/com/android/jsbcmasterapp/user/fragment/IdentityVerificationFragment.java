/*
 * Collects a real name and an ID number, validates them locally, and submits them through UserBiz.
 * When the current user is already marked valid, the fields are prefilled from the server. The
 * outcome is announced as a local broadcast on the government_request_flag action with a boolean
 * "flag" extra. On success the activity result is also set to RESULT_OK, while the back button
 * always broadcasts false. After any submit reply, a dialog shows the server message, and
 * confirming it refreshes user info before broadcasting and closing.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.IdentityInfoBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.IDCard;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

import java.text.ParseException;

public class IdentityVerificationFragment extends BaseFragment {

    private ColorFilterImageView back_btn;
    private ColorFilterImageView iv_identity;
    private EditText et_name,et_identity;
    private TextView tv_submit;

    /**
     * Action name for the local broadcasts sent by this fragment. Receivers register for this same
     * string.
     */
    private static final String GOVERMENT_REQUEST_FLAG = "government_request_flag";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content view is inflated here directly, with its own back button, rather than
        // through bar views.
        return inflater.inflate(Res.getLayoutID("activity_identity_verification"),container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view){
        back_btn = view.findViewById(Res.getWidgetID("back_btn"));
        iv_identity = view.findViewById(Res.getWidgetID("iv_identity"));
        et_name = view.findViewById(Res.getWidgetID("et_name"));
        et_identity = view.findViewById(Res.getWidgetID("et_identity"));
        tv_submit = view.findViewById(Res.getWidgetID("tv_submit"));

        // The image spans the screen width minus 60dp and keeps a 606:375 aspect. For example,
        // 1080px at density 3 gives width 900 and height 900*375/606 = 556 after integer division.
        // The cast requires a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_identity.getLayoutParams();
        layoutParams.width = BaseApplication.width - Utils.dip2px(getActivity(),60);
        layoutParams.height = (BaseApplication.width - Utils.dip2px(getActivity(),60)) * 375 / 606;
        iv_identity.setLayoutParams(layoutParams);
    }

    private void initData(){
        // The fetch runs only when cached user info exists and is already marked valid. The fields
        // are filled only on code 200.
        if (MyApplication.userInfoBean != null && MyApplication.userInfoBean.isIDNumberValid){
            UserBiz.getInstance().getIdentityInfo(getActivity(), new OnHttpRequestListener<IdentityInfoBean>() {
                @Override
                public void onResult(int code, String s, IdentityInfoBean identityInfoBean) {
                    if (code == 200){
                        et_name.setText(identityInfoBean.realName);
                        et_identity.setText(identityInfoBean.idNumber);
                    }
                }
            });
        }
    }

    private void initListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back always reports false before the page closes.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(GOVERMENT_REQUEST_FLAG).putExtra("flag",false));
                checkPageCanFinish();
            }
        });
    }

    /**
     * 信息提交
     */
    private void submitData(){
        final String name = et_name.getText().toString().trim();
        final String idNumber = et_identity.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtils.showLong(getActivity(),"请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(idNumber)){
            ToastUtils.showLong(getActivity(),"请输入身份证号");
            return;
        }

        // If validation throws ParseException, the number is treated as invalid and is not
        // submitted.
        try {
            // A false result and a ParseException both show the same toast and stop the submit.
            if (!IDCard.IDCardValidate(idNumber)){
                ToastUtils.showLong(getActivity(),"请输入正确的身份证号码");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtils.showLong(getActivity(),"请输入正确的身份证号码");
            return;
        }

        UserBiz.getInstance().submitIdentity(getActivity(), name, idNumber, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(final int code, String info, String s2) {
                    // The dialog appears for every reply code, showing the server's message.
                    GeneralNoticeSingleDialog dialog = new GeneralNoticeSingleDialog(getActivity(),info);
                    dialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            // User info is refreshed only after the dialog is confirmed, so the
                            // broadcast and close wait for the user.
                            MeBiz.getInstance().getUserInfo(getActivity(), new OnHttpRequestListener<UserInfoBean>() {
                                @Override
                                public void onResult(int i, String s, UserInfoBean userInfoBean) {
                                    // This branches on the submit reply's code captured from the
                                    // outer callback, not on the refresh result i. The flag is
                                    // read from MyApplication.userInfoBean after the refresh
                                    // returns.
                                    if (code == 200){
                                        Intent intent = new Intent();
                                        intent.putExtra("isIDNumberValid",MyApplication.userInfoBean.isIDNumberValid);
                                        // These getActivity checks guard against the fragment
                                        // having detached while the two requests and the dialog
                                        // were pending.
                                        if (getActivity() != null){
                                            getActivity().setResult(Activity.RESULT_OK,intent);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(GOVERMENT_REQUEST_FLAG).putExtra("flag",MyApplication.userInfoBean.isIDNumberValid));
                                        }
                                    }else if (getActivity() != null){
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(GOVERMENT_REQUEST_FLAG).putExtra("flag",false));
                                    }

                                    // The page closes after either outcome, but only while still
                                    // attached.
                                    if (getActivity() != null){
                                        checkPageCanFinish();
                                    }
                                }
                            });

                        }
                    };
                    dialog.show();
            }
        });
    }
}
