/*
 * Runs a phone registration form. The user enters a mobile number, requests an SMS code, then
 * submits number, code, password and an optional invite code to UserBiz.register. The code button
 * is driven by a 60-second countdown in a Handler that ticks once a second. The countdown resumes
 * from the shared MyApplication.time when the page reopens; otherwise the button is enabled only
 * while the number passes Utils.isMobile. When the stored validateCodeType is 2, the code request
 * goes through a captcha class loaded by reflection, which receives the handler; otherwise getCode
 * calls the SMS endpoint directly. A successful registration returns the phone number to the host
 * activity with RESULT_OK.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.reflect.Method;

public class RegisterFragment extends BaseFragment {

    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private EditText et_pwd;
    private EditText et_invite;
    private TextView tv_submit;
    /**
     * Seconds left on the local countdown; the handler displays it and then decrements it once a
     * second.
     */
    private int time = 60;
    /**
     * Instance of the reflected captcha class, or null if loading failed. It is the target of
     * every invokeGeetest call.
     */
    private Object gt3GeetestUtils;
    private Class geetestClazz;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        return Res.getLayoutID("activity_register");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_code = (EditText) view.findViewById(Res.getWidgetID("et_code"));
        tv_get_code = (TextView) view.findViewById(Res.getWidgetID("tv_get_code"));
        et_pwd = (EditText) view.findViewById(Res.getWidgetID("et_pwd"));
        et_invite = (EditText) view.findViewById(Res.getWidgetID("et_invite"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));
        tv_title.setText("注册");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        // Raises the divider under the title to 10dp, converted to pixels for the device; the cast
        // expects a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        layoutParams.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(layoutParams);
        initSdk();
    }

    // the captcha module is optional, so it is loaded and called by reflection
    private void initSdk() {
        try {
            geetestClazz = Class.forName("com.android.jsbcmasterapp.geetest.GeetestUtils");
            // Needs a public no-argument constructor. Any failure is printed, and later
            // invokeGeetest calls then fail and are printed in turn.
            gt3GeetestUtils = geetestClazz.newInstance();
            invokeGeetest("initSdk", new Class[]{Context.class}, new Object[]{getActivity()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeGeetest(String methodName, Class[] type, Object[] value) {
        try {
            // Resolves a public method by name and exact parameter types. Every exception,
            // including the one from a null class when loading failed, is caught and printed, so
            // callers never see a failure.
            Method method = geetestClazz.getMethod(methodName, type);
            method.invoke(gt3GeetestUtils, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        tv_get_code.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Checks run in order: mobile format, then network availability, then which
                // verification route to use.
                if (Utils.isMobile(et_phone.getText().toString().trim())) {
                    if (!NetTools.getInstance().isNetworkAvailable(getActivity())) {
                        ToastUtils.showLong(getActivity().getApplicationContext(), getString(Res.getStringID("no_net")));
                    } else {
                        // validateCodeType defaults to 1. Only the value 2 routes through the
                        // captcha, which receives the trimmed number and this handler.
                        if (Utils.obtainIntData(getActivity(), "validateCodeType", 1) == 2) {
                            invokeGeetest("customVerity", new Class[]{Context.class, String.class, Handler.class}, new Object[]{getActivity(), et_phone.getText().toString().trim(), handler});
                        } else {
                            getCode();
                        }
                    }
                } else {
                    ToastUtils.showShort(getActivity().getApplicationContext(), getString(Res.getStringID("phone_error")));
                }
            }
        });

        tv_submit.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                registerUser();
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Only an 11-character entry can enable the button. With MyApplication.time at 0,
                // a valid 11-digit number turns it on, and deleting one digit turns it off again.
                if (sequence.toString().length() == 11) {
                    // Every branch requires MyApplication.time == 0, so typing never changes the
                    // button while that countdown is running.
                    if (Utils.isMobile(sequence.toString()) && MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                        tv_get_code.setEnabled(true);
                    } else if (MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                } else {
                    if (MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    private void initData() {
        // Resumes a countdown from an earlier visit: it copies the shared MyApplication.time into
        // the local counter and starts the ticks.
        if (MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
            handler.sendEmptyMessage(0);
        } else {
            // Fresh start: the button stays disabled until the phone watcher sees a valid number.
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
        }
    }

    // 0: countdown tick, 1: restart the countdown
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick shows the count, decrements it and schedules the next tick a
                    // second later. Starting at 60 it shows 60 down to 1 and settles on the 61st
                    // tick, about 60 seconds in. It also stops once the activity is gone or
                    // finishing.
                    if (time > 0 && getActivity() != null && !getActivity().isFinishing()) {
                        tv_get_code.setText("重新获取(" + time + "s)");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                        time--;
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // When the countdown ends, the button state follows the current phone
                        // text, as in the text watcher.
                        if (!TextUtils.isEmpty(et_phone.getText().toString()) && Utils.isMobile(et_phone.getText().toString())) {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        } else {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        }
                    }
                    break;
                case 1:
                    // Restarts the countdown at 60 by posting a tick. The handler leaves this
                    // class only by being handed to customVerity.
                    time = 60;
                    handler.sendEmptyMessage(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getCode() {
        // Taken before the request so the callback can start TimeSerVice with the application
        // context.
        final Context appContext = getActivity().getApplicationContext();
        UserBiz.getInstance().obtainGeetestCode(getActivity(), "", Urls.SMS_CODE, 0, 1, et_phone.getText().toString().trim(),
                null, "", new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String reason, String result) {
                        // The server's reason is shown whether or not the request succeeded.
                        ToastUtils.showLong(getActivity(), reason);
                        // Only code 200 restarts the countdown and starts TimeSerVice.
                        if (code == 200) {
                            time = 60;
                            handler.sendEmptyMessage(0);
                            appContext.startService(new Intent(appContext, TimeSerVice.class));
                        }
                    }
                });
    }

    private void registerUser() {
        // All fields are trimmed first, so leading and trailing spaces never count.
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        String invite = et_invite.getText().toString().trim();
        // Empty checks run in field order and stop at the first empty field; the invite code is
        // allowed to be empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity(), "请输入手机号");
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity(), "请输入验证码");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong(getActivity(), "请输入密码");
            return;
        }
        // Format checks come next. A password " ab c " trims to "ab c" and is rejected for its
        // inner space, while " abc " becomes "abc" and passes.
        if (!Utils.isMobile(phone)) {
            ToastUtils.showLong(getActivity(), "请输入正确的手机号");
            return;
        } else if (password.contains(" ")) {
            ToastUtils.showLong(getActivity(), "密码不能包含空格");
            return;
        }
        UserBiz.getInstance().register(getActivity(), 1, phone, password, "", code, "",
                invite, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String reason, String result) {
                        ToastUtils.showLong(getActivity(), reason);
                        if (code == 200) {
                            // On success the phone number goes back to the host activity with
                            // RESULT_OK before checkPageCanFinish runs.
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            checkPageCanFinish();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Calls the captcha object's "destory" method with no arguments. If the class never
        // loaded, the resulting exception is caught inside invokeGeetest.
        invokeGeetest("destory", new Class[]{}, new Object[]{});
        super.onDestroy();
    }
}
