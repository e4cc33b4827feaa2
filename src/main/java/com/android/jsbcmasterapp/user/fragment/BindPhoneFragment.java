/*
 * Lets the user given by the userId argument bind a phone number: first request an SMS code, then
 * submit the phone, the code and a password through UserBiz. The code button is driven by a
 * Handler countdown kept in the field time. When the screen opens while the shared
 * MyApplication.time is still counting, that countdown resumes, and the phone text watcher only
 * changes the button while MyApplication.time is 0. Depending on the stored validateCodeType, a
 * code request either goes straight to getCode or goes to a verification helper class that is
 * loaded and called by reflection and given the same Handler. onViewCreated runs setup in the
 * order initViews, initListener, initData, and onDestroy releases the helper.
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
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.reflect.Method;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends BaseFragment {
    private String userId;

    private ImageView iv_back;
    private EditText et_phone, et_code, et_pwd, et_invite;
    private TextView tv_get_code, tv_submit;

    /**
     * Both stay null if initSdk fails; invokeGeetest then catches the resulting exception, so each
     * helper call only prints a stack trace.
     */
    private Class geetestClazz;
    private Object gt3GeetestUtils;

    /**
     * Seconds left on the code button; 60 is also the value it restarts from in message 1 and
     * after a successful code request.
     */
    private int time = 60;

    /**
     * Message 0 is one countdown tick. While time is above 0 it shows the seconds left, disables
     * the button, decrements and posts itself again after 1000 ms. Starting from 60 it shows 60s
     * down to 1s, and the 61st tick, with time at 0, restores the button, enabled only when the
     * phone field holds a valid mobile number. Message 1 resets time to 60 and starts the ticks
     * again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // If the activity is gone or finishing, this falls to the restore branch,
                    // which posts nothing, so the delayed chain stops.
                    if (time > 0 && getActivity() != null && !getActivity().isFinishing()) {// 获取验证码的按钮-时间更改
                        tv_get_code.setText("重新获取(" + time + "s)");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                        time--;
                        sendEmptyMessageDelayed(0, 1000);
                    } else {// 获取验证码的按钮-恢复默认
                        if (TextUtils.isEmpty(et_phone.getText().toString()) || !Utils.isMobile(et_phone.getText().toString())) {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        } else {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        }
                    }
                    break;
                case 1:
                    time = 60;
                    handler.sendEmptyMessage(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        // Side effect of the layout lookup: the title and back views are added to the bar before
        // the layout id is returned.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        return Res.getLayoutID("activity_bind_phone");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        // Arguments must be present, or this throws; a missing "userId" key passes null on to the
        // requests.
        userId = getArguments().getString("userId");

        iv_back = view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = view.findViewById(Res.getWidgetID("et_phone"));
        et_code = view.findViewById(Res.getWidgetID("et_code"));
        tv_get_code = view.findViewById(Res.getWidgetID("tv_get_code"));
        et_pwd = view.findViewById(Res.getWidgetID("et_pwd"));
        et_invite = view.findViewById(Res.getWidgetID("et_invite"));
        tv_submit = view.findViewById(Res.getWidgetID("tv_submit"));
        tv_title.setText("绑定手机号");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        // Makes the divider under the bar 10 dp tall, converted to pixels for this device.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        params.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(params);
        initSdk();
    }

    /**
     * 初始化极验
     */
    private void initSdk() {
        try {
            // The helper is loaded by name, so this class does not link to it directly.
            // newInstance needs a public no-argument constructor, and any failure is caught and
            // printed.
            geetestClazz = Class.forName("com.android.jsbcmasterapp.geetest.GeetestUtils");
            gt3GeetestUtils = geetestClazz.newInstance();
            invokeGeetest("initSdk", new Class[]{Context.class}, new Object[]{getActivity()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeGeetest(String methodName, Class[] parameterType, Object[] parameterValue) {
        try {
            // getMethod finds only a public method whose parameter types match this array exactly;
            // a lookup or invocation failure is printed and swallowed.
            Method method = geetestClazz.getMethod(methodName, parameterType);
            method.invoke(gt3GeetestUtils, parameterValue);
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

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isMobile(et_phone.getText().toString().trim())) {
                    if (!NetTools.getInstance().isNetworkAvailable(getActivity())) {
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                    } else {
                        // The stored type defaults to 1 when unset. Only the value 2 sends the
                        // trimmed phone and this Handler to the helper; any other value requests
                        // the code directly.
                        if (Utils.obtainIntData(getActivity(), "validateCodeType", 1) == 2) {
                            invokeGeetest("customVerity", new Class[]{Context.class, String.class, Handler.class},
                                    new Object[]{getActivity(), et_phone.getText().toString().trim(), handler});
                        } else {
                            getCode();
                        }
                    }
                } else { // 不是手机号
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length test comes first, so isMobile runs only on 11-character input. While
                // MyApplication.time is above 0 none of these branches touch the button, which
                // leaves the running countdown's state in place.
                if (s.toString().length() == 11) { // 长度为11位
                    if (Utils.isMobile(s.toString()) && MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                        tv_get_code.setEnabled(true);
                    } else if (MyApplication.time == 0) { // 不是手机号，且没有在60s倒计时内
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                } else { // 不是手机号
                    if (MyApplication.time == 0) { // 不在60s倒计时内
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

    private void initData() {
        // Resumes a countdown left by an earlier request: the local time takes the shared value
        // and message 0 continues ticking from it.
        if (MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Only the phone and the code are required; an empty password is sent as is.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity(), "请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity(), "请输入验证码");
        } else {
            // The server message is shown whatever the result; code 0 counts as success and leaves
            // the page.
            UserBiz.getInstance().bindPhone(getActivity(), 1, phone, pwd, code, userId, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String msg, BaseBean data) {
                    ToastUtils.showLong(getActivity(), msg);
                    if (code == 0) {
                        checkPageCanFinish();
                    }
                }
            });
        }
    }

    /**
     * 发送验证码
     */
    private void getCode() {
        // The application context is taken before the request, so starting the service in the
        // callback does not rely on the fragment's activity.
        final Context appContext = getActivity().getApplicationContext();
        UserBiz.getInstance().obtainGeetestCode(getActivity(), userId, Urls.BINDPHONE_SMSCODE, 0, 3,
                et_phone.getText().toString().trim(), null, "", new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String msg, String data) {
                        ToastUtils.showLong(getActivity(), msg);
                        // This request reports success as 200, unlike the 0 that bindPhone checks.
                        // On success the countdown restarts from 60 and TimeSerVice is started.
                        if (code == 200) {
                            time = 60;
                            handler.sendEmptyMessage(0);
                            appContext.startService(new Intent(appContext, TimeSerVice.class));
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The name is spelled exactly as the helper's method name, because reflection matches it
        // character for character.
        invokeGeetest("destory", new Class[]{}, new Object[]{});
        super.onDestroy();
    }
}
