/*
 * Resets a forgotten password from a phone number, an SMS code and a new password. The get-code
 * button is enabled only while the phone field holds an 11-character valid mobile number and no
 * countdown is running. Tapping it either hands off to a helper class loaded by reflection (when
 * the stored validateCodeType is 2) or requests the code directly. A successful request starts a
 * 60-second countdown, which the handler drives by posting itself one message per second. Submit
 * checks the fields locally, calls UserBiz.forgetPwd, and closes the page when the result code is
 * 0.
 */
package com.android.jsbcmasterapp.user.fragment;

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
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.reflect.Method;

/**
 * 忘记密码
 *
 */

@SuppressWarnings("all")
public class ForgetPasswordFragment extends BaseFragment {

    private ImageView iv_back;
    private EditText et_phone,et_code,et_pwd;
    private TextView tv_get_code,tv_submit;
    /**
     * Both reflective fields stay null if loading fails in initSdk, and every later invokeGeetest
     * call then becomes a logged no-op.
     */
    private Class<Object> geetestClazz;
    private Object gt3GeetestUtils;

    @Override
    protected int getLayoutId() {
        // The title and back views are added to the bar before the content layout id is returned.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"),null));
        return Res.getLayoutID("activity_forget_password");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view){
        iv_back = view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = view.findViewById(Res.getWidgetID("et_phone"));
        et_code = view.findViewById(Res.getWidgetID("et_code"));
        tv_get_code = view.findViewById(Res.getWidgetID("tv_get_code"));
        et_pwd = view.findViewById(Res.getWidgetID("et_pwd"));
        tv_submit = view.findViewById(Res.getWidgetID("tv_submit"));

        tv_title.setText("忘记密码");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));

        view_line.setVisibility(View.VISIBLE);
        // The cast requires view_line to sit in a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        layoutParams1.height = Utils.dip2px(getActivity(),10);
        view_line.setLayoutParams(layoutParams1);

        // initSdk runs last in view setup and passes the current activity as the helper's Context.
        initSdk();
    }

    private void initSdk(){
        try{
            // The class is resolved by name at runtime; if it is missing or cannot be
            // instantiated, the exception is logged and nothing else in the fragment depends on it
            // succeeding.
            geetestClazz = (Class<Object>) Class.forName("com.android.jsbcmasterapp.geetest.GeetestUtils");
            gt3GeetestUtils = geetestClazz.newInstance();
            Class[] argsClass = new Class[1];
            argsClass[0] = Context.class;
            Object[] args = new Object[1];
            args[0] = getActivity();
            invokeGeetest("initSdk",argsClass,args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void invokeGeetest(String method,Class[] cls,Object[] objects){
        try{
            // getMethod matches only public methods whose parameter types equal cls exactly. Any
            // failure, including a null geetestClazz, is printed and swallowed, so callers get no
            // signal back.
            Method method1 = geetestClazz.getMethod(method,cls);
            method1.invoke(gt3GeetestUtils,objects);
        }catch (Exception e){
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

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text is validated here, while onTextChanged checks the untrimmed
                // length, so a padded number can pass here but leave the button disabled.
                if (Utils.isMobile(et_phone.getText().toString().trim())){
                    if (!NetTools.getInstance().isNetworkAvailable(getActivity())){
                        ToastUtils.showLong(getActivity().getApplicationContext(),getString(Res.getStringID("no_net")));
                    }else {
                        int validateCodeType1;
                        // The stored value defaults to 1, and only the value 2 routes to the
                        // reflective helper; every other value requests the code directly.
                        validateCodeType1 = Utils.obtainIntData(getActivity(), "validateCodeType", 1);
                        if (validateCodeType1 == 2){
                            // The handler is passed along. Its GEETEST_CODE case restarts the
                            // countdown, so in this path whatever posts that message drives the
                            // timer.
                            invokeGeetest("customVerity",new Class[]{Context.class,String.class,Handler.class},new Object[]{getActivity(),et_phone.getText().toString().trim(),handler});
                        }else {
                            getCode();
                        }
                    }
                }else {
                    ToastUtils.showShort(getActivity().getApplicationContext(),getString(Res.getStringID("phone_error")));
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwd();
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only for exactly 11 characters that pass isMobile. Every
                // branch changes the button only when MyApplication.time is 0, so a running
                // countdown's text and disabled state are left alone.
                if (s.toString().length() == 11){
                    if (Utils.isMobile(s.toString())){
                        if (MyApplication.time == 0){
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        }
                    }else {
                        if (MyApplication.time == 0){
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        }
                    }
                }else {
                    if (MyApplication.time == 0){
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData(){
        // Resumes a countdown that is still running from an earlier visit. For example,
        // MyApplication.time of 42 shows 42 and then continues down from 42 in the local copy.
        if (MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()){
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
            handler.sendEmptyMessage(UPDATA_VIEW);
        }else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
        }
    }

    /**
     * Seconds left in the local countdown. It is reset to 60 before each fresh countdown.
     */
    private int time = 60;
    private static final int UPDATA_VIEW = 0;
    private static final int GEETEST_CODE = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * UI updates in handleMessage run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GEETEST_CODE:
                {
                    time = 60;
                    handler.sendEmptyMessage(UPDATA_VIEW);
                    break;
                }
                case UPDATA_VIEW:
                {
                    // Each message shows the current value, decrements it and re-posts one second
                    // later. Starting from 60, the button shows 60 down to 1, and the 61st message
                    // falls to the else branch. The activity checks stop the loop once the page is
                    // gone.
                    if (time > 0 && getActivity() != null && !getActivity().isFinishing()){
                        tv_get_code.setText("重新获取(" + time + "s)");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                        time--;
                        handler.sendEmptyMessageDelayed(UPDATA_VIEW, 1000);
                    }else {
                        // When the countdown ends, the button is re-enabled only if the phone
                        // field currently holds a valid mobile number.
                        if (TextUtils.isEmpty(et_phone.getText().toString()) || !Utils.isMobile(et_phone.getText().toString())){
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        }else {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 重置密码
     */
    private void forgetPwd(){
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // The checks run in field order, and the first empty field shows its toast and stops the
        // submit.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity(),"请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity(),"请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLong(getActivity(),"请输入密码");
            return;
        }
        // Leading and trailing spaces are already trimmed, so this rejects only spaces inside the
        // password.
        if (pwd.contains(" ")) {
            ToastUtils.showLong(getActivity(),"密码不能包含空格");
            return;
        }

        UserBiz.getInstance().forgetPwd(getActivity(),phone,code,pwd, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String s, String s2) {
                // The server message is shown for every result. Only code 0 closes the page.
                ToastUtils.showLong(getActivity(),s);
                if (code == 0){
                    checkPageCanFinish();
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode(){
        // The application context is captured before the asynchronous request and is later used to
        // start the service.
        final Context appContext = getActivity().getApplicationContext();
        UserBiz.getInstance().obtainGeetestCode(getActivity()
                , "", Urls.FORGETPWD_SMSCODE
                , 0, 2
                , et_phone.getText().toString().trim(), null, ""
                , new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String s, String s2) {
                        ToastUtils.showLong(getActivity(), s);
                        // This request treats 200 as success, unlike forgetPwd, which checks for
                        // 0. On success the local countdown starts and TimeSerVice is started.
                        if (code == 200) {
                            time = 60;
                            handler.sendEmptyMessage(UPDATA_VIEW);
                            appContext.startService(new Intent(appContext,TimeSerVice.class));
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Releases the reflective helper before the base teardown. If the helper never loaded,
        // this only logs.
        invokeGeetest("destory",new Class[]{},new Object[]{});
        super.onDestroy();
    }
}
