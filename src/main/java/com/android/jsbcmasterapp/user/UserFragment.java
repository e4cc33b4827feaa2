/*
 * Builds the signed-in user's home page. onViewCreated wires the header, fills the menu from two
 * parallel arrays and registers a local broadcast receiver. Tapping the avatar or name opens
 * personal information when logged in, or the login screen otherwise. refreshUser draws the name,
 * avatar and logout link from the login state and the shared MyApplication.userInfoBean. It runs
 * on resume, after a profile fetch, after logout and when a profile or login broadcast arrives.
 * logout clears the tokens and the cached profile, asks for a fresh token and broadcasts the
 * change so other pages can redraw.
 */
package com.android.jsbcmasterapp.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The "me" page (tab "user" or UserActivity): avatar and name (tap: login, or personal
 * information when logged in), the user-centre entries handled by MeRedirectUtil, and logout.
 * Argument "isShowClose" (default true) shows the back button of the host activity.
 */
public class UserFragment extends BaseFragment {
    /** Entries: position for MeRedirectUtil and label. */
    private static final int[] POSITIONS = {3, 2, 4, 8, 9, 10, 11};
    /**
     * LABELS pairs with POSITIONS by index, so both arrays must stay the same length and order;
     * the loop runs over POSITIONS.length and reads LABELS[i].
     */
    private static final String[] LABELS = {"我的收藏", "观看历史", "我的消息", "我的预约", "用户反馈", "关于我们", "设置"};

    private ImageView iv_head;
    /**
     * tv_message_dot is assigned only for the row whose position is 4 and stays null if that row
     * is absent, so the receiver checks it before use.
     */
    private TextView tv_name, tv_logout, tv_message_dot;

    public UserFragment() {
    }

    /**
     * The flag goes into the arguments Bundle because a re-created fragment is rebuilt through the
     * no-argument constructor with its arguments restored.
     */
    public UserFragment(boolean isShowClose) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowClose", isShowClose);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments the back button shows; with arguments, a missing key also defaults to
        // true. The flag is set before the base class builds the view.
        isShowBackView = getArguments() == null || getArguments().getBoolean("isShowClose", true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_user");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_title != null) tv_title.setText("我的");
        iv_head = view.findViewById(Res.getWidgetID("iv_head"));
        tv_name = view.findViewById(Res.getWidgetID("tv_name"));
        tv_logout = view.findViewById(Res.getWidgetID("tv_logout"));
        View.OnClickListener headClick = v -> {
            if (Configs.isLogin(getActivity())) {
                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
            } else {
                // The login screen is started by class name with request code 0; when it returns,
                // onResume redraws the header.
                startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
            }
        };
        iv_head.setOnClickListener(headClick);
        tv_name.setOnClickListener(headClick);
        tv_logout.setOnClickListener(v -> logout());

        LinearLayout ll_menu = view.findViewById(Res.getWidgetID("ll_menu"));
        for (int i = 0; i < POSITIONS.length; i++) {
            // The row is inflated against ll_menu without attaching, so it gets that parent's
            // layout params, and is added explicitly below.
            View row = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_user_menu"), ll_menu, false);
            ((TextView) row.findViewById(Res.getWidgetID("tv_menu_name"))).setText(LABELS[i]);
            // Copied to a final local so each row's click lambda keeps its own position rather
            // than the loop index.
            final int position = POSITIONS[i];
            row.setOnClickListener(v -> MeRedirectUtil.redirectByPosition(getActivity(), position));
            // Keeps the dot of the messages row so the receiver can show or hide it.
            if (position == 4) tv_message_dot = row.findViewById(Res.getWidgetID("tv_circle"));
            ll_menu.addView(row);
        }
        IntentFilter filter = new IntentFilter(MeBiz.GETUSERDATA_ACTION);
        // The generic action is only acted on when it carries action 101; the profile and login
        // actions make the header redraw.
        filter.addAction("com.android.jsbcmasterapp.localbroadcast_action");
        filter.addAction(USER_LOGIN_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched only when logged in and nothing is cached, and the callback
        // redraws once it arrives. Meanwhile the call below draws the placeholder state at once.
        if (Configs.isLogin(getActivity()) && MyApplication.userInfoBean == null) {
            MeBiz.getInstance().getUserInfo(getActivity(), (code, msg, bean) -> refreshUser());
        }
        refreshUser();
    }

    private void refreshUser() {
        // Callbacks and broadcasts can arrive after detachment or before the views are bound, so
        // this returns early in both cases.
        if (getActivity() == null || tv_name == null) return;
        boolean login = Configs.isLogin(getActivity());
        String name = MyApplication.userInfoBean == null ? null : MyApplication.userInfoBean.userName;
        String head = MyApplication.userInfoBean == null ? null : MyApplication.userInfoBean.userPortrait;
        // Worked cases: logged in with a cached name shows the name; logged in with no profile yet
        // shows "已登录"; logged out shows "点击登录" even if a stale bean remains.
        tv_name.setText(login ? (JsonUtils.checkStringIsNull(name) ? name : "已登录") : "点击登录");
        tv_logout.setVisibility(login ? View.VISIBLE : View.GONE);
        // The avatar loads only when logged in and the portrait passes the check. Otherwise the
        // default image is set, so a previous user's picture is not left behind after logout.
        if (login && JsonUtils.checkStringIsNull(head)) {
            ImageLoader.getInstance().displayImage(head, iv_head, MyApplication.initDisplayImageOptions(getActivity()));
        } else {
            iv_head.setImageResource(Res.getMipMapID("person_default"));
        }
    }

    /** Drops the user's tokens and profile and goes back to a guest token. */
    private void logout() {
        // Tokens and profile are cleared before any broadcast, so receivers that redraw, including
        // this fragment's own, already see the logged-out state.
        TokenUtils.getInstance().clearToken(getActivity());
        MyApplication.userInfoBean = null;
        // The new token is requested with a callback that ignores its result.
        TokenUtils.getInstance().reGetToken(getActivity(), (code, msg, data) -> { });
        // The login action also reaches this fragment's receiver, which calls refreshUser; the
        // direct call below redraws regardless.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(USER_LOGIN_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
        refreshUser();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // action 101 carries the unread-message dot of the tab bar
            if (intent.getIntExtra("action", 0) == 101 && tv_message_dot != null) {
                tv_message_dot.setVisibility(intent.getBooleanExtra("isShow", false) ? View.VISIBLE : View.GONE);
            } else if (!"com.android.jsbcmasterapp.localbroadcast_action".equals(intent.getAction())) {
                refreshUser();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Registered on the view's creation and removed here with the same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
