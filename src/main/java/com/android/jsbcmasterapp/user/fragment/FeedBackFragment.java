/*
 * Collects feedback text, an optional phone number and an optional image, then submits them
 * through UserBiz. Tapping the image opens SelectPicPopupWindow, which calls back takePhoto or
 * pickPhoto; these check permissions and start SysPhotoCropper, whose result comes in through
 * onActivityResult and arrives at onPhotoCropped. The cropped image is decoded for preview and
 * uploaded at once; uploadSeq, imageReady and headUrl let submit wait for the newest upload and
 * send its URL, empty when no image was chosen or the upload failed. Token and domain returned by
 * a successful upload are passed into the next upload.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ImageUtils;
import com.android.jsbcmasterapp.utils.PhotoCropCallBack;
import com.android.jsbcmasterapp.utils.SysPhotoCropper;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;
import com.android.jsbcmasterapp.view.SelectPicPopupWindow;

import java.io.IOException;
import java.io.InputStream;

public class FeedBackFragment extends BaseFragment implements SelectPicPopupWindow.PhotoChooseListener {

    private ImageView iv_back; // 返回
    private EditText et_content; // 意见反馈内容
    private EditText et_phone; // 意见反馈手机号
    private ImageView iv_image; // 意见反馈图片
    private TextView tv_submit; // 提交
    private SysPhotoCropper sysPhotoCropper;//裁剪工具
    private SelectPicPopupWindow picPopupWindow;
    /**
     * Used only for the preview; the upload reads the cropped file by path.
     */
    private Bitmap bitmap = null;
    /**
     * URL of the uploaded image. It is cleared when a new upload starts and set when that upload
     * succeeds; submit() waits until the latest upload has finished.
     */
    private String headUrl = "";
    /**
     * False while the latest upload is in flight; submit refuses to send until it is true again.
     */
    private boolean imageReady = true;
    /**
     * Raised once per upload; callbacks carrying an older number are dropped.
     */
    private int uploadSeq = 0;
    /**
     * Token and domain from the last successful upload, passed to the next one; empty before any
     * success.
     */
    private String mtoken = "";
    private String mdomainName = "";
    /*
     * 获取布局
     */
    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"),null));
        return Res.getLayoutID("activity_feed_back");
    }

    /*
     * 创建View
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化视图
        initViews(view);
        //初始化监听事件
        initListener();
        //初始化数据
        initData();
    }

    /*
     * 初始化视图
     */
    private void initViews(View view) {

        // 找到 view
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        et_content = (EditText) view.findViewById(Res.getWidgetID("et_content"));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        iv_image = (ImageView) view.findViewById(Res.getWidgetID("iv_image"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));

        // 设置 TitleBar
        tv_title.setText("用户反馈");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        // Sets the divider height to 10dp, converted to pixels for the layout params.
        layoutParams.height = Utils.dip2px(getActivity(),10);
        view_line.setLayoutParams(layoutParams);

    }

    /*
     *  初始化监听事件
     */
    private void initListener() {

        // 返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        // 选择图片
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picture popup is shown.
                Utils.hideSoftKeyboard(getActivity());
                selectPic(); // 选择图片
            }
        });

        //初始化裁剪工具
        sysPhotoCropper = new SysPhotoCropper(getActivity(), new PhotoCropCallBack() {
            @Override
            public void onPhotoCropped(Uri uri) {
                // resetOptions is passed 600 * 600 = 360000; the stream is closed by
                // try-with-resources. On IOException the previous bitmap stays and the upload
                // still starts.
                BitmapFactory.Options options = ImageUtils.getOptions();
                try {
                    ImageUtils.resetOptions(options, 600 * 600);
                    try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                iv_image.setImageBitmap(bitmap);
                // The upload gets uri.getPath(), a path string, not the Uri itself.
                uploadImage(uri.getPath());

            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showLong(getActivity(), message);
            }
        });

        // 提交
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


    /*
     *  选择图片
     */
    private void selectPic(){
        // A new popup is built on each tap, with this fragment as its choice listener.
        picPopupWindow = new SelectPicPopupWindow(getActivity());
        picPopupWindow.showPopupWindow(iv_image);
        picPopupWindow.setPhotoChooseListener(this);
    }

    // 提交
    private void submit(){
        // Both are trimmed, so whitespace-only content counts as empty and length is measured
        // after trimming.
        String content = et_content.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();

        // 判断是否为空
        if(TextUtils.isEmpty(content)){
            ToastUtils.showShort(getActivity(),"反馈的内容不能为空!");
            return;
        }

        // 判断文本长度
        if(content.length()>200){
            ToastUtils.showShort(getActivity(),"反馈的内容最多200字!");
            return;
        }

        // 判断手机号
        if(!TextUtils.isEmpty(phone)&& !Utils.isMobile(phone)){
            ToastUtils.showShort(getActivity(),getString(Res.getStringID("phone_error")));
            return;
        }

        // 图片上传中
        if(!imageReady){
            ToastUtils.showShort(getActivity(),"图片上传中,请稍候!");
            return;
        }

        // 数据交互
        UserBiz.getInstance().submitSuggestion(getActivity(), content, headUrl, phone, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String error_msg, BaseBean baseBean) {
                // On success a dialog is shown and the page closes only when the user confirms;
                // any other code shows the server message.
                if (code == 200){

                    GeneralNoticeSingleDialog generalNoticeSingleDialog = new GeneralNoticeSingleDialog(getActivity(), "反馈成功!");
                    generalNoticeSingleDialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            checkPageCanFinish();
                        }
                    };

                    generalNoticeSingleDialog.show();

                } else {
                    ToastUtils.toast(getActivity(),error_msg);
                }
            }
        });
    }

    /*
     * 上传图片
     */
    private void uploadImage(String headUrl){
        // The number is captured so the callback can tell whether a newer upload has started
        // since.
        final int seq = ++uploadSeq;
        // The parameter shadows the field, so the field is reached through FeedBackFragment.this;
        // clearing it stops a submit from sending the previous image's URL.
        FeedBackFragment.this.headUrl = "";
        imageReady = false;
        MeBiz.getInstance().upLoadImageQiNiu(getActivity(), 1,headUrl,mtoken, mdomainName, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onProgress(double percent) {

            }
            @Override
            public void onResult(int code, String msg, String token, String domainName, String key, String url) {
                // A result from an older upload is ignored, so it can't overwrite the newer URL or
                // mark the image ready early.
                if (seq != uploadSeq) {
                    return;
                }
                imageReady = true;
                // Only a 200 result stores token, domain and URL. A failed upload leaves the
                // image URL empty and shows a message.
                if(code==200){
                    mtoken = token;
                    mdomainName = domainName;
                    FeedBackFragment.this.headUrl = url;
                } else {
                    ToastUtils.showShort(getActivity(), "图片上传失败!");
                }

            }
        });
    }

    private void initData() {

    }

    @Override
    public void takePhoto() {//拍照
        // Both choices close the popup first and use request code 103 for their permission check.
        picPopupWindow.dismiss();
        if(checkCameraPermession()) {
            sysPhotoCropper.cropForCamera();
        }
    }

    @Override
    public void pickPhoto() { //从相册中选择
        picPopupWindow.dismiss();
        if(checkGRANTEDPermession()) {
            sysPhotoCropper.cropForGallery();
        }
    }
    private boolean checkCameraPermession(){
        return MyApplication.checkPermession(getActivity(), Const.PERMESSION_CAMERA,103);
    }
    private boolean checkGRANTEDPermession(){
        return MyApplication.checkPermession(getActivity(),Const.PERMESSION_WRITE_EXTERNAL_STORAGE,103);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the requestCode, a granted first result starts the camera crop.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sysPhotoCropper.cropForCamera();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before reaching the cropper or the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
