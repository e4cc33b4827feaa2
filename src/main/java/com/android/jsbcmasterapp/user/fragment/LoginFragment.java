/*
 * Runs the login screen. Once the view exists, it binds the widgets, wires the click handlers,
 * then sets up the account field and third-party buttons from HomBiz.loginPlatform. Password login
 * checks the typed account, the password and the agreement checkbox before calling login.
 * Third-party buttons open JSBCThirdLoginActivity, and onActivityResult feeds what it returns into
 * the same login call. A successful login only sends local broadcasts; the page closes when
 * updateReceiver gets the user-data broadcast and hands the shared user info back to the hosting
 * activity.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.IDCard;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.SpanTextView;
import com.torvenia.share.JSBCThirdLoginActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页
 */
public class LoginFragment extends BaseFragment {
    /**
     * 密码
     */
    private EditText et_pwd;
    /**
     * 手机号码
     */
    private EditText et_phone;
    /**
     * 登录
     */
    private TextView tv_login;
    /**
     * 注册
     */
    private TextView tv_register;
    /**
     * 忘记密码
     */
    private TextView tv_forget_pwd;
    /**
     * 返回
     */
    private ImageView iv_back;

    /**
     * Only ever set to true, and only by initData when the platform list holds code 7; it switches
     * the account field to accept ID numbers and turns on the 18-character ID check and the
     * 11-or-18 length rule at login.
     */
    private boolean hasIdentity = false;
    private TextView tv_wechat;
    private TextView tv_qq;
    private TextView tv_sina;
    private LinearLayout ll_bottom;
    private SpanTextView tv_content;
    private ImageView agree_btn;//用户隐私协议同意复选框；
    /**
     * Starts false and is flipped by each tap on agree_btn; checkAgress reads it before both
     * password and third-party login, so nothing is sent until the box has been toggled on.
     */
    private boolean isAgree;

    @Override
    protected int getLayoutId() {
        // Besides returning the content layout, this inflates the title and back-button layouts
        // and adds them to the bar, so the bar is filled before the content view is built.
        View barView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(barView);
        View leftBarView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null);
        addBarRight(leftBarView);
        return Res.getLayoutID("activity_login");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initListener and initData both dereference the widget
        // fields it assigns; initListener also registers updateReceiver here.
        initViews(view);
        initListener();
        initData();
    }

    private void initData() {
        // Platform codes 3, 2 and 4 each make their matching button visible, 7 enables ID entry,
        // and any other code is ignored; for example [3, 7] shows only tv_wechat and turns on
        // hasIdentity, while a null or empty list hides the whole bottom bar.
        if (HomBiz.loginPlatform != null && HomBiz.loginPlatform.size() > 0) {
            for (int i=0; i<HomBiz.loginPlatform.size(); i++) {
                if (HomBiz.loginPlatform.get(i) == 3) {
                    tv_wechat.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 2) {
                    tv_qq.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 4) {
                    tv_sina.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 7) {
                    hasIdentity = true;
                }
            }
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        if (hasIdentity) {
            et_phone.setHint("手机号码/身份证号码");
            // In ID mode the limit is 20 characters and the key listener, set last, also admits
            // letters, so ID numbers that end in a letter can be typed.
            et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//最大输入长度
            et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        } else {
            // Plain mode allows at most 11 characters, digits only.
            et_phone.setHint("手机号码");
            et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//最大输入长度
            et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
    }

    private void initViews(View view) {
        iv_back = view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = view.findViewById(Res.getWidgetID("et_phone"));
        et_pwd = view.findViewById(Res.getWidgetID("et_pwd"));
        tv_login = view.findViewById(Res.getWidgetID("tv_login"));
        tv_register = view.findViewById(Res.getWidgetID("tv_register"));
        tv_forget_pwd = view.findViewById(Res.getWidgetID("tv_forget_pwd"));
        tv_wechat = view.findViewById(Res.getWidgetID("tv_wechat"));
        tv_qq = view.findViewById(Res.getWidgetID("tv_qq"));
        tv_sina = view.findViewById(Res.getWidgetID("tv_sina"));
        ll_bottom = view.findViewById(Res.getWidgetID("ll_bottom"));
        tv_content = view.findViewById(Res.getWidgetID("tv_content"));
        tv_title.setText("登录");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        // Shows the line under the title bar and sets its height to 10dp, converted to pixels for
        // this screen.
        view_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        lp.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(lp);

        agree_btn = getView(view, Res.getWidgetID("agree_btn"));
        // Each tap inverts isAgree and swaps the checkbox drawable to match, so the image always
        // shows the current flag.
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = !isAgree;
                agree_btn.setBackgroundResource(Res.getDrawableID(isAgree ? "icon_login_agree" : "icon_login_unagree"));
            }
        });

        // The click position is the segment's index in the list from createSpanTexts: 1 is the
        // privacy link and 3 the agreement link, while the plain-text segments 0 and 2 match no
        // case and do nothing. Both pages are built from the "javascript" server base plus a fixed
        // path.
        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                switch (position) {
                    case 1:
                        getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                                .putExtra("url", Urls.serverMap.get("javascript") + "info/privacy/index.html"));
                        break;
                    case 3:
                        getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                                .putExtra("url", Urls.serverMap.get("javascript") + "info/agreement/index.html"));
                        break;
                }
            }
        });
    }

    /**
     * Builds the four segments of the consent sentence in display order; the order matters because
     * the click handler in initViews switches on each segment's index.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> spanModelList = new ArrayList<>();

        SpanTextView.TextSpanModel hintModel = new SpanTextView.TextSpanModel();
        hintModel.setContent("登录即代表同意本应用");
        spanModelList.add(hintModel);

        SpanTextView.ClickSpanModel privacyModel = new SpanTextView.ClickSpanModel();
        privacyModel.setContent("《隐私政策》");
        spanModelList.add(privacyModel);

        SpanTextView.TextSpanModel tvModel = new SpanTextView.TextSpanModel();
        tvModel.setContent("和");
        spanModelList.add(tvModel);

        SpanTextView.ClickSpanModel agreeModel = new SpanTextView.ClickSpanModel();
        agreeModel.setContent("《软件许可及用户服务协议》");
        spanModelList.add(agreeModel);

        return spanModelList;
    }

    private void initListener() {
        // The toolbar back button first sets RESULT_OK with no_login false, so the caller can tell
        // the page was left without logging in; iv_back below closes the page without setting a
        // result.
        if (baseToolBar != null) {
            baseToolBar.showBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("no_login", false);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    checkPageCanFinish();
                }
            });
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        // NoDoubleListener wraps the handler, so a quick second tap does not start a second login.
        tv_login.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                try {
                    // Hides the keyboard early only when the password field holds focus; any
                    // exception from getting the window or focus is caught and logged, so the tap
                    // still goes on to validation.
                    View view = getActivity().getWindow().getDecorView().findFocus();
                    if (view == et_pwd) {
                        Utils.hideSoftKeyboard(getActivity());
                    }
                } catch (Exception e) {
                    Log.e("LoginFragment", "no focus");
                }
                String uName = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // Checks run in a fixed order: empty account, empty password, 11-character mobile
                // check, then in ID mode the 18-character ID check and the 11-or-18 length rule,
                // and last the agreement box. Each failure shows a toast and returns. For example,
                // "12345" in ID mode fails with the format message, while in plain mode it passes
                // on to login.
                if (TextUtils.isEmpty(uName)) {
                    if (hasIdentity) {
                        ToastUtils.showLong(getActivity(), "请输入手机号/身份证号码", Gravity.CENTER);
                    } else {
                        ToastUtils.showLong(getActivity(), "请输入手机号", Gravity.CENTER);
                    }
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showLong(getActivity(), "请输入密码", Gravity.CENTER);
                    return;
                }
                // Only an 11-character entry is checked as a mobile number; shorter entries skip
                // this test.
                if ((uName.length() == 11) && !Utils.isMobile(uName)) {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")), Gravity.CENTER);
                    return;
                }
                if (hasIdentity) {
                    try {
                        // A ParseException from IDCardValidate is only printed, so that input is
                        // not rejected here and moves on to the length check.
                        if ((uName.length() == 18) && !IDCard.IDCardValidate(uName)) {
                            ToastUtils.showLong(getActivity(), "请输入正确的身份证号码", Gravity.CENTER);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (uName.length() != 11 && uName.length() != 18) {
                        ToastUtils.showLong(getActivity(), "请输入正确的号码格式", Gravity.CENTER);
                        return;
                    }
                }

                //验证是否同意隐私协议；
                if (!checkAgress()) {
                    return;
                }

                Utils.hideSoftKeyboard(getActivity());
                // The login type is 1 for an 11-character account and 7 for anything else, such as
                // an 18-character ID; password login sends an empty nickname and head image.
                login(uName.length() == 11 ? 1 : 7, uName, pwd, "", "");
            }
        });

        tv_register.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Uses request code 0; on RESULT_OK, onActivityResult copies the returned "phone"
                // extra into the account field.
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 0);
                redirectTransition();
            }
        });

        tv_forget_pwd.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                redirectTransition();
            }
        });

        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network state of 0 counts as offline and shows a toast instead of starting
                // third-party login; the QQ and Sina handlers below follow the same rule.
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin("Wechat", 3);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });

        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin("QQ", 2);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });

        tv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin("SinaWeibo", 4);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });
        // Paired with the unregister call in onDestroy; this is the only place the receiver is
        // registered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_getuserdata_action"));
    }

    /**
     * When the user-data broadcast arrives, it copies the saved uid into the shared userInfoBean
     * if that exists, returns the bean with no_login true as RESULT_OK, and closes the page.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            String uid = Utils.obtainData(LoginFragment.this.getActivity(), "uid", "");
            if (MyApplication.userInfoBean != null) {
                MyApplication.userInfoBean.uid = uid;
            }
            Intent intent = new Intent();
            intent.putExtra("data", MyApplication.userInfoBean);
            intent.putExtra("no_login", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            checkPageCanFinish();
        }
    };

    private void login(int type, String uName, String pwd, String nickName, String headImage) {
        // The loading dialog is shown before the request, and onResult dismisses it first whatever
        // the result code.
        showLoading(getActivity(), "正在登录...", true);
        // Sends the device imei and the stored appId along with the credentials; headImage is
        // passed in two argument positions.
        MeBiz.getInstance().login(getActivity(), type, uName, pwd, BaseApplication.imei, Utils.obtainData(getActivity(), "appId", ""), nickName, headImage, headImage, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String path) {
                dismissLoading();
                // Code 0 records a behaviour event and sends three local broadcasts with action
                // codes 109, 114 and 112, but does not close the page; that is left to
                // updateReceiver.
                if (code == 0) {
                    BehaviourUtil.collectBehaviour(getActivity(), "", 0, 0, "", 1, 0, 0, 0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
                } else if (code == 305) {
                    Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                    intent.putExtra("userId", msg);
                    startActivityForResult(intent, 1);
                    redirectTransition();
                } else {
                    // Any other code shows the server message as a toast.
                    ToastUtils.showLong(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 验证是否同意隐私协议
     */
    private boolean checkAgress() {
        // Shows a toast when the box is unchecked and returns the flag unchanged, so callers just
        // stop on false.
        if (!isAgree) {
            ToastUtils.showShort(getActivity(), "请勾选登录同意事项", Gravity.CENTER);
        }
        return isAgree;
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(final String type, final int loginType) {

        //验证是否同意隐私协议；
        if (!checkAgress()) {
            return;
        }

        // Only the platform name goes to the login activity; when it returns, accountType maps the
        // returned platFormName back to the numeric login type.
        Intent intent = new Intent(getActivity(), JSBCThirdLoginActivity.class);
        intent.putExtra("platFormName", type);
        // Request code 10086 must match the case in onActivityResult that finishes third-party
        // login.
        startActivityForResult(intent, 10086);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; other result codes are ignored for every request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        String uName = data.getStringExtra("phone");
                        et_phone.setText(uName);
                    }
                    break;
                case 10086://第三方登录返回
                    // The third-party user id becomes the account and the password is empty; the
                    // nickname is cut to at most 8 characters, so a 10-character name keeps its
                    // first 8.
                    String user_id = data.getStringExtra("user_id");
                    String user_head_image = data.getStringExtra("user_header_image");
                    String user_nick_name = data.getStringExtra("user_nick_name");
                    String type = data.getStringExtra("platFormName");

                    user_nick_name = user_nick_name.length() > 8 ? user_nick_name.substring(0, 8) : user_nick_name;

                    login(accountType(type), user_id, "", user_nick_name, user_head_image);
                    break;
            }
        }
    }

    /**
     * Maps "QQ", "Wechat" and "SinaWeibo" to 2, 3 and 4, the same codes initData reads from the
     * platform list; any other name gives 0.
     */
    public int accountType(String type) {
        int loginType = 0;
        switch (type) {
            case "QQ":
                loginType = 2;
                break;
            case "Wechat":
                loginType = 3;
                break;
            case "SinaWeibo":
                loginType = 4;
                break;
        }
        return loginType;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in initListener before the base class tears down, so no
        // broadcast reaches this fragment once it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
