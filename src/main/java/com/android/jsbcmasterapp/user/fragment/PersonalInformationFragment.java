/*
 * Shows and edits the logged-in profile cached in MyApplication.userInfoBean. onResume always
 * fetches a fresh copy, while refresh draws whatever is cached. Nickname, gender, birthday,
 * address and avatar edits all go through save(field, value). On code 200, save refetches the
 * profile, redraws and broadcasts USER_LOGIN_ACTION; any other code shows the server message. The
 * avatar takes the popup, then SysPhotoCropper through onActivityResult, then onPhotoCropped, then
 * uploadHead, then save("userPortrait", url).
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.PhotoCropCallBack;
import com.android.jsbcmasterapp.utils.SysPhotoCropper;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.service.ParseAreaService;

import java.util.Calendar;
import java.util.List;

/**
 * Personal information: avatar (camera or gallery, cropped, uploaded, then saved), nickname,
 * gender and birthday (each saved with EDITUSERINFO), phone, and the real-name state (tap to verify).
 */
public class PersonalInformationFragment extends BaseFragment implements SelectPicPopupWindow.PhotoChooseListener {
    private ImageView iv_head;
    private TextView tv_nickname, tv_gender, tv_birthday, tv_phone, tv_identity, tv_address;
    private SysPhotoCropper sysPhotoCropper;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_personal_information");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_title != null) tv_title.setText("个人信息");
        iv_head = view.findViewById(Res.getWidgetID("iv_head"));
        tv_nickname = view.findViewById(Res.getWidgetID("tv_nickname"));
        tv_gender = view.findViewById(Res.getWidgetID("tv_gender"));
        tv_birthday = view.findViewById(Res.getWidgetID("tv_birthday"));
        tv_phone = view.findViewById(Res.getWidgetID("tv_phone"));
        tv_identity = view.findViewById(Res.getWidgetID("tv_identity"));
        tv_address = view.findViewById(Res.getWidgetID("tv_address"));
        view.findViewById(Res.getWidgetID("rl_address")).setOnClickListener(v -> chooseAddress());
        view.findViewById(Res.getWidgetID("rl_head")).setOnClickListener(v -> {
            SelectPicPopupWindow window = new SelectPicPopupWindow(getActivity());
            // This fragment receives the popup's takePhoto and pickPhoto choices.
            window.setPhotoChooseListener(this);
            window.showPopupWindow(iv_head);
        });
        view.findViewById(Res.getWidgetID("rl_nickname")).setOnClickListener(v -> editNickname());
        view.findViewById(Res.getWidgetID("rl_gender")).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"男", "女"}, (d, which) -> save("gender", which == 0 ? "男" : "女")).show());
        view.findViewById(Res.getWidgetID("rl_birthday")).setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // The picker's month is zero-based, hence m + 1; "%04d-%02d-%02d" zero-pads, so month
            // index 2 is written as 03. The initial selection is January 1st, thirty years before
            // the current year.
            new DatePickerDialog(getActivity(), (picker, y, m, d) -> save("birthday", String.format("%04d-%02d-%02d", y, m + 1, d)),
                    c.get(Calendar.YEAR) - 30, 0, 1).show();
        });
        view.findViewById(Res.getWidgetID("rl_identity")).setOnClickListener(v -> {
            // Verification opens only when a profile is cached and not yet verified; other taps do
            // nothing.
            if (MyApplication.userInfoBean != null && !MyApplication.userInfoBean.isIDNumberValid) {
                startActivity(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity"));
            }
        });
        sysPhotoCropper = new SysPhotoCropper(getActivity(), new PhotoCropCallBack() {
            @Override
            public void onPhotoCropped(Uri uri) {
                // The path component of the cropped image's URI is passed on as the file to
                // upload.
                uploadHead(uri.getPath());
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showLong(getActivity(), message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the user page, this fetch runs on every resume, even when a profile is cached.
        MeBiz.getInstance().getUserInfo(getActivity(), (code, msg, bean) -> refresh());
        refresh();
    }

    private void refresh() {
        UserInfoBean user = MyApplication.userInfoBean;
        // With no cached profile, or once detached, the views keep their current contents.
        if (user == null || getActivity() == null) return;
        tv_nickname.setText(user.userName);
        tv_gender.setText(user.gender);
        tv_birthday.setText(user.birthday);
        tv_phone.setText(user.phone);
        tv_address.setText(user.address);
        tv_identity.setText(user.isIDNumberValid ? "已认证" : "未认证");
        if (JsonUtils.checkStringIsNull(user.userPortrait)) {
            ImageLoader.getInstance().displayImage(user.userPortrait, iv_head, MyApplication.initDisplayImageOptions(getActivity()));
        } else {
            iv_head.setImageResource(Res.getMipMapID("person_default"));
        }
    }

    /** Province, then city, from the area list ParseAreaService loaded at start; saved as "省 市". */
    private void chooseAddress() {
        final List<ProvinceBean> provinces = MyApplication.Prolist;
        // If no area list is loaded, the service is started to load it and the "no_net" string is
        // shown; the user must tap again once it is ready.
        if (provinces == null || provinces.isEmpty()) {
            getActivity().startService(new Intent(getActivity(), ParseAreaService.class));
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) names[i] = provinces.get(i).name;
        new AlertDialog.Builder(getActivity()).setTitle("选择地区").setItems(names, (d, p) -> {
            final ProvinceBean province = provinces.get(p);
            // A province with no city list gives a second dialog with no items, so nothing is
            // saved.
            String[] cities = new String[province.cityList == null ? 0 : province.cityList.size()];
            for (int i = 0; i < cities.length; i++) cities[i] = province.cityList.get(i).name;
            new AlertDialog.Builder(getActivity()).setTitle(province.name)
                    .setItems(cities, (d2, c) -> save("address", province.name + " " + cities[c])).show();
        }).show();
    }

    private void editNickname() {
        final EditText editText = new EditText(getActivity());
        editText.setText(tv_nickname.getText());
        new AlertDialog.Builder(getActivity()).setTitle("修改昵称").setView(editText)
                .setPositiveButton(Res.getStringID("ok"), (d, w) -> {
                    // Surrounding spaces are trimmed; a blank name shows a toast, and the dialog
                    // still closes as the positive button does by default.
                    String name = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShort(getActivity(), "昵称不能为空");
                    } else {
                        save("userName", name);
                    }
                })
                .setNegativeButton(Res.getStringID("cancel"), null).show();
    }

    /** Saves one field; on success reloads the profile (the avatar of other pages follows). */
    private void save(String field, String value) {
        UserBiz.getInstance().editUserInfo(getActivity(), field, value, (code, msg, data) -> {
            if (code == 200) {
                // After a successful save the profile is refetched, and the redraw runs whatever
                // code that fetch returns.
                MeBiz.getInstance().getUserInfo(getActivity(), (c, m, bean) -> {
                    refresh();
                    // The broadcast lets the user page redraw its name and avatar. The check is
                    // needed because the fetch can finish after the fragment is detached.
                    if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(USER_LOGIN_ACTION));
                });
            } else {
                ToastUtils.showShort(getActivity(), msg);
            }
        });
    }

    private void uploadHead(String path) {
        // The loading dialog is dismissed in onResult for both success and failure; progress
        // updates are ignored.
        showLoading(getActivity(), "正在上传...");
        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 1, path, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onProgress(double percent) {
            }

            @Override
            public void onResult(int code, String msg, String token, String domainName, String preview, String url) {
                dismissLoading();
                if (code == 200) {
                    // The uploaded file's URL is saved as the portrait, which goes through the
                    // same refetch-and-broadcast path as the other fields.
                    save("userPortrait", url);
                } else {
                    ToastUtils.showShort(getActivity(), msg);
                }
            }
        });
    }

    @Override
    public void takePhoto() {
        // The camera crop starts only when the permission check returns true, using request code
        // 103.
        if (MyApplication.checkPermession(getActivity(), Const.PERMESSION_CAMERA, 103)) {
            sysPhotoCropper.cropForCamera();
        }
    }

    @Override
    public void pickPhoto() {
        sysPhotoCropper.cropForGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are passed to the cropper; cancelled camera or gallery results
        // are dropped here.
        if (resultCode == android.app.Activity.RESULT_OK) {
            sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPress() {
        checkPageCanFinish();
    }
}
