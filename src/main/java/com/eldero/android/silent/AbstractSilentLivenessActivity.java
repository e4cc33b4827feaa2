/*
 * Shared base for the silent liveness screens. It sets a transparent status bar, stops with an
 * error result when camera or storage permission is missing, builds the camera and preview, and
 * copies the license and model files from assets into the app's external "assets" directory.
 * onResume starts the preview and registers this activity as the frame callback. onPause releases
 * the liveness SDK and the camera and finishes the activity, so leaving the screen ends the
 * attempt. Results go back through setResult codes and the extras keys declared here. The class is
 * abstract and does not implement onPreviewFrame, so concrete subclasses supply frame handling and
 * reBegin, and can use getErrorNotice, showError and saveDataToFile.
 */
package com.eldero.android.silent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;
import com.eldero.android.utilslibrary.ToastUtils;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.silent.common.util.ImageUtil;

import java.io.File;
import java.util.List;

/**
 * 静默活体通用基类
 */
abstract class AbstractSilentLivenessActivity extends Activity implements Camera.PreviewCallback,
        SenseCameraPreview.StartListener {

    /**
     * result code set when the page is left without finishing detection
     */
    public static final int CANCEL_INITIATIVE = 257;

    /**
     * data
     */
    public static final String RESULT_IMAGE_KEY = "result_image_key";

    /**
     * 附加值
     */
    public static final String RESULT_INFO = "result_info";

    /**
     * 内部错误
     */
    public static final String RESULT_DEAL_ERROR_INNER = "result_deal_error_inner";

    /**
     * 有效测试返回人脸Rect数据
     */
    public static final String RESULT_FACE_RECT = "result_face_rect";

    /**
     * 静默活体检测返回错误码，参考ResultCode
     */
    public static final String RESULT_SDK_ERROR_CODE = "result_sdk_error_code";

    /**
     * 引擎初始化返回错误码
     */
    public static final String RESULT_CLOUD_INTERNAL_ERROR = "result_cloud_internal_error";

    /**
     * File names inside the app assets; onCreate copies each one under the same name into
     * getExternalFilesDir("assets").
     */
    protected static final String LICENSE_FILE_NAME = "SENSEID_LIVENESS_1CB01FC2-484C-4403-8C41-579134919E3A.lic";
    protected static final String DETECTION_MODEL_FILE_NAME = "M_Detect_Hunter_SmallFace.model";
    protected static final String ALIGNMENT_MODEL_FILE_NAME = "M_Align_occlusion.model";
    protected static final String BLUR_QUALITY_MODEL_FILE_NAME = "M_Face_Blur_Quality.model";
    protected static final String LIGHT_QUALITY_MODEL_FILE_NAME = "M_Face_Light_Quality.model";
    protected static final String FRAME_SELECTOR_MODEL_FILE_NAME = "M_Liveness_Cnn_half.model";
    protected static final String ANTI_SPOOFING_MODEL_FILE_NAME = "M_Liveness_Antispoofing.model";

    /**
     * Hidden, with its animation cleared, in onPause, which null-checks it first.
     */
    protected View mLoadingView = null;

    protected TextView mTipsView = null;

    protected AbstractOverlayView mOverlayView = null;

    protected SenseCameraPreview mCameraPreviewView = null;

    /**
     * Reset to false in onPause; nothing in this class sets it to true.
     */
    protected boolean mStartInputData = false;

    /**
     * Built in onCreate and handed to the preview view in onResume, which starts it; onPause stops
     * and releases the preview.
     */
    protected SenseCamera mSenseCamera;

    /**
     * Starts true, so a pause before anything clears it reports CANCEL_INITIATIVE; onPause resets
     * it to false after doing so.
     */
    protected boolean mIsCanceled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout draws under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        }
        // From API 23 the navigation bar translucency is cleared as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // On denial the screen reports result code 2 with RESULT_DEAL_ERROR_INNER and returns
        // before any view exists. Calling finish inside onCreate makes Android skip onResume and
        // onPause, so their use of the preview view is never reached with a null field.
        if (!checkPermission(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_DEAL_ERROR_INNER, true);
            showError(getString(R.string.common_silent_no_permissions));
            setResult(2, intent);
            finish();
            return;
        }

        setContentView(R.layout.common_activity_liveness_silent);
        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.common_silent_liveness));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mTipsView = (TextView) findViewById(R.id.tips);
        mTipsView.setText(R.string.common_tracking_missed);
        mLoadingView = findViewById(R.id.img_loading);
        mTipsView.setText(R.string.common_tracking_missed);
        mOverlayView = (AbstractOverlayView) findViewById(R.id.overlay_silent);

        mCameraPreviewView = (SenseCameraPreview) findViewById(R.id.camera_preview);
        mCameraPreviewView.setStartListener(this);
        // Requests a 640x480 preview; the camera is only built here and is started by the preview
        // view in onResume.
        mSenseCamera = new SenseCamera.Builder(this).setFacing(1)
                .setRequestedPreviewSize(640, 480).build();
        // The license and each model are copied on every onCreate, so they exist as plain files at
        // absolute paths under this app-specific directory.
        File fileDirectory = this.getExternalFilesDir("assets");
        //授权文件
        FileUtil.copyAssetsToFile(this, LICENSE_FILE_NAME, new File(fileDirectory, LICENSE_FILE_NAME).getAbsolutePath());
        // 检测
        FileUtil.copyAssetsToFile(this, DETECTION_MODEL_FILE_NAME,
                new File(fileDirectory, DETECTION_MODEL_FILE_NAME).getAbsolutePath());
        //关键点
        FileUtil.copyAssetsToFile(this, ALIGNMENT_MODEL_FILE_NAME,
                new File(fileDirectory, ALIGNMENT_MODEL_FILE_NAME).getAbsolutePath());
        //模糊
        FileUtil.copyAssetsToFile(this, BLUR_QUALITY_MODEL_FILE_NAME,
                new File(fileDirectory, BLUR_QUALITY_MODEL_FILE_NAME).getAbsolutePath());
        //亮度
        FileUtil.copyAssetsToFile(this, LIGHT_QUALITY_MODEL_FILE_NAME,
                new File(fileDirectory, LIGHT_QUALITY_MODEL_FILE_NAME).getAbsolutePath());
        //帧选择
        FileUtil.copyAssetsToFile(this, FRAME_SELECTOR_MODEL_FILE_NAME,
                new File(fileDirectory, FRAME_SELECTOR_MODEL_FILE_NAME).getAbsolutePath());
        //活体检测
        FileUtil.copyAssetsToFile(this, ANTI_SPOOFING_MODEL_FILE_NAME,
                new File(fileDirectory, ANTI_SPOOFING_MODEL_FILE_NAME).getAbsolutePath());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启 android 系统摄像头预览
        try {
            // Any exception while starting ends the screen with result code 3 and no extras,
            // unlike onFail, which uses the same code but sets RESULT_DEAL_ERROR_INNER.
            mCameraPreviewView.start(mSenseCamera);
            mSenseCamera.setOnPreviewFrameCallback(this);
        } catch (Exception e) {
            setResult(3);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStartInputData = false;
        if (mLoadingView != null) {
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
        // The SDK and camera are released on every pause, and the activity is then finished below,
        // so a paused screen is never resumed with a released camera.
        SilentLivenessApi.release();
        mCameraPreviewView.stop();
        mCameraPreviewView.release();

        // Reports the pause as a user cancellation once; clearing the flag keeps the code from
        // being set a second time.
        if (mIsCanceled) {
            mIsCanceled = false;
            setResult(CANCEL_INITIATIVE);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * StartListener callback from the preview view; it reports result code 3 with
     * RESULT_DEAL_ERROR_INNER and finishes unless the activity is already finishing.
     */
    @Override
    public void onFail() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_DEAL_ERROR_INNER, true);
        setResult(3, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * check permission
     */
    protected boolean checkPermission(String... permissions) {
        // Null or empty arguments count as granted.
        if (permissions == null || permissions.length < 1) {
            return true;
        }
        // Below API 23 permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Stops at the first denied permission: with CAMERA granted and WRITE_EXTERNAL_STORAGE
            // denied, the loop returns false on its second pass.
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * show error information
     */
    protected void showError(final String errorMessage) {
        // Shows the toast on the UI thread whichever thread calls this. Null or empty messages,
        // such as the null that getErrorNotice returns for unmapped codes, show nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showLong(errorMessage);
                }
            }
        });
    }

    /**
     * Each subclass implements this; this class never calls it.
     */
    abstract void reBegin(ResultCode resultCode);

    /**
     * Maps SDK result codes to localized messages. STID_E_DETECT_FAIL and STID_E_HACK share one
     * message, and any code not listed returns null.
     */
    protected String getErrorNotice(ResultCode mResultCode) {
        switch (mResultCode) {
            case STID_E_CALL_API_IN_WRONG_STATE:
                return getResources().getString(R.string.common_silent_error_wrong_state);
            case STID_E_CAPABILITY_NOT_SUPPORTED:
                return getResources().getString(R.string.common_silent_error_capability_not_support);
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                return getResources().getString(R.string.common_silent_error_platform_not_support);
            case STID_E_LICENSE_INVALID:
                return getResources().getString(R.string.common_silent_error_check_license_fail);
            case STID_E_MODEL_INVALID:
                return getResources().getString(R.string.common_silent_error_check_model_fail);
            case STID_E_MODEL_EXPIRE:
                return getResources().getString(R.string.common_silent_error_model_expire);
            case STID_E_LICENSE_FILE_NOT_FOUND:
                return getResources().getString(R.string.common_silent_error_license_file_not_found);
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                return getResources().getString(R.string.common_silent_error_license_package_name_mismatch);
            case STID_E_LICENSE_EXPIRE:
                return getResources().getString(R.string.common_silent_error_license_expire);
            case STID_E_MODEL_FILE_NOT_FOUND:
                return getResources().getString(R.string.common_silent_error_model_file_not_found);

            case STID_E_API_KEY_INVALID:
                return getResources().getString(R.string.common_silent_error_api_key_secret);
            case STID_E_TIMEOUT:
                return getResources().getString(R.string.common_silent_error_error_time_out);
            case STID_E_SERVER_ACCESS:
                return getResources().getString(R.string.common_silent_error_error_server);
            case STID_E_CHECK_CONFIG_FAIL:
                return getResources().getString(R.string.common_silent_error_check_config_fail);
            case STID_E_NOFACE_DETECTED:
                return getResources().getString(R.string.common_silent_error_action_over);
            case STID_E_DETECT_FAIL:
            case STID_E_HACK:
                return getResources().getString(R.string.common_silent_error_interactive_detection_fail);
            case STID_E_SERVER_TIMEOUT:
                return getResources().getString(R.string.common_silent_error_server_timeout);
            case STID_E_FACE_COVERED:
                return getResources().getString(R.string.common_silent_error_face_covered);
            case STID_E_INVALID_ARGUMENTS:
                return getResources().getString(R.string.common_silent_error_invalid_arguments);
            default:
                return null;
        }
    }

    /**
     * save result data and first image to files
     */
    protected void saveDataToFile(byte[] data, List<byte[]> imgbData) {
        // Null or empty protobuf data writes nothing; otherwise the bytes go to a fixed file under
        // getExternalFilesDir("protobuf").
        if (data != null && data.length > 0) {
            File mFile = new File(getExternalFilesDir("protobuf"),
                    "silent_liveness_result_protobuf");
            FileUtil.saveDataToFile(data, mFile.getAbsolutePath());
        }
        // Only the first image in the list is decoded and saved; the rest are ignored.
        if (imgbData != null && !imgbData.isEmpty()) {
            File mFile = new File(getExternalFilesDir("images"), "silent_liveness_image");
            ImageUtil.saveBitmapToFile(
                    BitmapFactory.decodeByteArray(imgbData.get(0), 0, imgbData.get(0).length),
                    mFile.getAbsolutePath());
        }
    }
}
