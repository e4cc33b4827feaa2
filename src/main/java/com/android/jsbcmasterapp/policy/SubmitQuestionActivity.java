/*
 * Lets the user write a question with a title, a body and up to three picked images, then sends
 * it. On submit, `check` validates the text and shows a progress dialog. `compressImags` shrinks
 * every selected image with Luban, `uploadImage` uploads the compressed files one at a time
 * through `MeBiz`, and `submit` posts the text with the collected upload results through `HomBiz`.
 * `mSelectPath` is the same list object that `PhotoAdapter` displays and edits. The two result
 * lists and `count` are reset on every attempt, and `progressDialog` is dismissed by whichever
 * callback ends the attempt.
 */
package com.android.jsbcmasterapp.policy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.policy.adapter.PhotoAdapter;
import com.android.jsbcmasterapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SubmitQuestionActivity extends BaseCompatActivity implements PhotoAdapter.AddOnclickListener {
    private ImageView iv_back;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_submit;
    private RecyclerView images_recycle;
    private PhotoAdapter photoAdapter;
    /**
     * The same list instance is handed to `PhotoAdapter` in `initData`, so a photo deleted in the
     * grid also disappears here. Its size is the target that both the compression and the upload
     * loops count up to.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();//存多张图片时要用到变量
    /**
     * Passed to the picker as its selection cap. The adapter is separately given 3 as its cell
     * limit.
     */
    private int maxNum=3;
    private LinearLayout ll_tips;
    private static final int REQUEST_IMAGE=2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION=101;
    private ProgressDialog progressDialog;
    private String title;
    private String content;
    /**
     * Starts at 1 and flips between 1 and 0 on each tap of `image_state`, and the current value is
     * sent with the question.
     */
    private int isShow=1;
    private ImageView image_state;
    /**
     * Absolute paths of the compressed files, in the order Luban reports success. `uploadImage`
     * reads them by index.
     */
    private ArrayList<String> compressUrlList = new ArrayList<>();
    private String mtoken="";
    private String mdomainName="";
    /**
     * Counts successful uploads in the current attempt and so doubles as the index of the next
     * compressed file to upload.
     */
    private int count=0;
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_submit_question");
    }

    @Override
    protected void initViews() {
        iv_back= (ImageView) findViewById(Res.getWidgetID("iv_back"));
        et_title= (EditText) findViewById(Res.getWidgetID("et_title"));
        et_content= (EditText) findViewById(Res.getWidgetID("et_content"));
        tv_submit= (TextView) findViewById(Res.getWidgetID("tv_submit"));
        images_recycle= (RecyclerView) findViewById(Res.getWidgetID("images_recycle"));
        ll_tips= (LinearLayout) findViewById(Res.getWidgetID("ll_tips"));
        image_state=(ImageView) findViewById(Res.getWidgetID("image_state"));
        ViewGroup.LayoutParams layoutParams = images_recycle.getLayoutParams();
        // The image grid takes two thirds of `BaseApplication.width`: on a 1080-pixel-wide value
        // it gets 720 pixels, shared by the three grid columns.
        layoutParams.width= BaseApplication.width*2/3;
        images_recycle.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(v->{
            finish();
        });
        tv_submit.setOnClickListener(v->{
            check();
        });
        image_state.setOnClickListener(v->{
            // `isShow` is 1 while the "off" icon shows; a tap sets the "on" icon and 0, and the
            // next tap reverses both.
            if(isShow==1){
                image_state.setImageResource(Res.getMipMapID("on"));
                isShow=0;
            }else{
                image_state.setImageResource(Res.getMipMapID("off"));
                isShow=1;
            }
        });
    }
    /**
     * Both fields are trimmed first, so whitespace-only input counts as empty. The title is
     * checked before the content, and only when both are present is the dialog shown and
     * compression started.
     */
    private void check() {
        title=et_title.getText().toString().trim();
        content=et_content.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            ToastUtils.showLong(this,"请输入标题");
            return;
        }
        if(TextUtils.isEmpty(content)){
            ToastUtils.showLong(this,"请输入内容");
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(Res.getStringID("on_upload")));
        compressImags();
    }
    /**
     * Both result lists are cleared so a retry after a failure starts from nothing. With no images
     * the question is submitted directly with an empty image list; otherwise one asynchronous
     * Luban job is launched per selected path.
     */
    private void compressImags() {
        urlArrayList.clear();
        compressUrlList.clear();
        if (mSelectPath != null && !mSelectPath.isEmpty()) {
            for (int i = 0; i < mSelectPath.size(); i++) {
                File file = new File(mSelectPath.get(i));
                Luban.with(this)
                        .load(file)                     //传入要压缩的图片
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                String absolutePath = file.getAbsolutePath();
                                compressUrlList.add(absolutePath);
                                // Only the last job to finish starts the upload chain: with 3
                                // images, the third `onSuccess` sees 3 == 3, resets `count` and
                                // uploads index 0.
                                if (compressUrlList.size() == mSelectPath.size()) {
                                    count = 0;
                                    uploadImage(compressUrlList.get(0));
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                // The failed image never lands in `compressUrlList`, so the size
                                // check in `onSuccess` can no longer match and no upload starts
                                // for this attempt.
                                progressDialog.dismiss();
                                ToastUtils.showToast(SubmitQuestionActivity.this, getString(Res.getStringID("imgs_uoload_error")));
                            }
                        }).launch();
            }
        } else {
            submit();
        }
    }

    /**
     * Holds the `msg` returned by each successful upload, in upload order, and is sent as the
     * image list by `submit`.
     */
    private ArrayList<String> urlArrayList = new ArrayList<>();//每一张图片上传七牛云之后返回的结果

    /**
     * 将图片上传到七牛云服务器
     *
     * @param path
     */
    private void uploadImage(String path) {
        // Uploads are chained, not parallel: each success stores its result and then either
        // uploads the next compressed file or submits. With 2 images, the first success makes
        // `count` 1 and size 1 < 2, so index 1 is uploaded. The second makes size 2 == 2, which
        // dismisses the dialog and submits.
        MeBiz.getInstance().upLoadImageQiNiu(this, 1, path,
                mtoken, mdomainName, "", new OnHttpUpLoadQiNiuListener<String>() {
                    @Override
                    public void onResult(int code, String token, String key, String bucket, String downloadPath, String msg) {
                        // A failed upload stops this attempt; nothing is submitted.
                        if (code != 200) {
                            progressDialog.dismiss();
                            ToastUtils.showToast(SubmitQuestionActivity.this, getString(Res.getStringID("imgs_uoload_error")));
                            return;
                        }
                        count++;
                        urlArrayList.add(msg);
                        if (urlArrayList.size() == mSelectPath.size()) {
                            progressDialog.dismiss();
                            submit();
                        } else if (urlArrayList.size() < mSelectPath.size()) {
                            uploadImage(compressUrlList.get(count));
                        }
                    }
                    @Override
                    public void onProgress(double percent) {
                    }
                });
    }

    /**
     * Name and phone come from `MyApplication.userInfoBean` when it is set and are sent as empty
     * strings otherwise.
     */
    private void submit() {
        String userName="";
        String phone="";
        if (MyApplication.userInfoBean!=null){
            userName=MyApplication.userInfoBean.userName;
            phone=MyApplication.userInfoBean.phone;
        }
        HomBiz.getInstance().submitQuestion(SubmitQuestionActivity.this,
                title,
                content,
                urlArrayList,
                userName,
                phone,
                isShow, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String msg, BaseBean baseBean) {
                        // Dismissed for every response code, so the form becomes usable again
                        // after a rejected submit.
                        progressDialog.dismiss();
                        if(code==200){
                            // On code 200 a local broadcast carrying `action`=109 is sent before
                            // the screen closes. Any other code shows the server's message and
                            // leaves the form filled in for another try.
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                                    new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action",109));
                            finish();
                        } else {
                            ToastUtils.showToast(SubmitQuestionActivity.this, msg);
                        }
                    }
                });
        }


    @Override
    protected void initData() {
        // The adapter receives `mSelectPath` itself, not a copy, plus a limit of 3 cells including
        // the add tile.
        photoAdapter = new PhotoAdapter(this, mSelectPath, 3);
        photoAdapter.addOnclickListener=this;
        // Three fixed columns, with vertical scrolling turned off so the grid does not scroll on
        // its own.
        images_recycle.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        images_recycle.setAdapter(photoAdapter);
    }

    @Override
    public void addImage() {
        pickImage();
    }

    /**
     * On API 16 and above without read-storage permission, the permission is requested instead.
     * `onRequestPermissionsResult` calls this again once it is granted. Otherwise the multi-image
     * picker opens with the current selection preselected, and its result arrives in
     * `onActivityResult` under `REQUEST_IMAGE`.
     */
    private void pickImage(){
        // 从JELLY_BEAN(16)起，动态申请READ_EXTERNAL_STORAGE权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(Res.getStringID("mis_permission_rationale")),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.count(maxNum);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled picker leaves the current selection untouched. A confirmed one replaces it
        // wholly with `select_result`, or with nothing if that extra is missing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> path = null;
            if (data != null) {
                path = data.getStringArrayListExtra("select_result");
            }
            // The list is cleared and refilled in place rather than reassigned, because the
            // adapter keeps a reference to this exact object.
            mSelectPath.clear();
            if (path != null) {
                mSelectPath.addAll(path);
            }
            photoAdapter.notifyDataSetChanged();
            ll_tips.setVisibility(View.GONE);
        }
    }

    /**
     * When the system asks for a rationale, a dialog explains it first and only its OK button
     * issues the request; Cancel closes it without asking.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(Res.getStringID("mis_permission_dialog_title"))
                    .setMessage(rationale)
                    .setPositiveButton(Res.getStringID("mis_permission_dialog_ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SubmitQuestionActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton(Res.getStringID("mis_permission_dialog_cancel"), null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // A denial does nothing further. The picker opens only after a grant, and other
            // request codes go to the superclass.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
