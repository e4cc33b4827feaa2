/*
 * Lets the user draw over an image and share the result. initData loads the picture from a local
 * file, or from a URL when no usable path was passed, into an ImageView, and a full-screen
 * TuYaView drawn on top of it in tuyacontent_layout records the strokes. Size and colour controls
 * carry integer tags; the currently selected control is raised or enlarged and its value is passed
 * to the TuYaView. share() snapshots the whole layout, image plus drawing, into a ShareDialog, and
 * leaving the screen deletes the local files.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TuYaView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;

import java.io.File;

//图片涂鸦

public class TuYaActivity extends BaseCompatActivity {

    public static final String IMAGE_PATH = "image_path";
    public final static String IMAGE_URL = "image_url";
    /**
     * Distance in dp that the selected size control is raised.
     */
    private static final int TRANS_Y = 13;
    private String imagePath;
    private ImageView imageview;
    private RelativeLayout tuyacontent_layout;
    private TuYaView tuya_view;
    private ImageView share_btn;

    /**
     * Clicking it clears the drawing through TuYaView.clearCanvas; the underlying image stays.
     */
    private RelativeLayout clean_tv;
    /**
     * Currently selected size control; starts as tuya_size_s, which initViews raises so the UI
     * matches the starting selection.
     */
    private View tuyaSizeView;
    /**
     * Currently selected colour control despite its name; starts as the red swatch and is replaced
     * in onColorChange.
     */
    private View tuyacolor_red;

    private ShareDialog shareDialog;
    private String shareImage, globalId;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("tuya_layout");
    }

    @Override
    protected void initViews() {
        share_btn = (ImageView) getView(Res.getWidgetID("share_btn"));
        clean_tv = (RelativeLayout) getView(Res.getWidgetID("clean_tv"));
        tuyacontent_layout = (RelativeLayout) getView(Res.getWidgetID("tuyacontent_layout"));
        imageview = (ImageView) getView(Res.getWidgetID("imageview"));
        // The drawing surface is sized to the full screen and added last, so it sits above the
        // image inside the captured layout.
        tuya_view = new TuYaView(this, MyApplication.width, MyApplication.height);
        tuyacontent_layout.addView(tuya_view);
        tuyaSizeView = getView(Res.getWidgetID("tuya_size_s"));
        transY(tuyaSizeView, true);
        tuyacolor_red = getView(Res.getWidgetID("tuyacolor_red"));
        scaleView(tuyacolor_red, true);
    }

    @Override
    protected void initListener() {
        clean_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuya_view.clearCanvas();
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    public void share() {
        // The layout is invalidated before capture so the bitmap reflects the latest strokes.
        tuyacontent_layout.invalidate();
        Bitmap bitmap = Utils.getViewBitmap(tuyacontent_layout);
        // Any earlier dialog is closed first so repeated taps do not stack dialogs.
        closeDialog(shareDialog);
        shareDialog = new ShareDialog(this, true, getString(Res.getStringID("app_name")), getString(Res.getStringID("app_name")), shareImage, null);
        shareDialog.bitmap = bitmap;
        // Passes the platform filter {4} and marks the share as graffiti, telling the dialog to
        // send the bitmap assigned above.
        shareDialog.filterPlatform = new int[]{4};
        shareDialog.onShareListener = new ShareDialog.OnShareListener() {
            @Override
            public void onShare(int plat) {

            }
        };
        shareDialog.globalId = globalId;
        shareDialog.isGraffiti = true;
        shareDialog.show();
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        globalId = getIntent().getStringExtra("globalId");
        // When JsonUtils.checkStringIsNull accepts the IMAGE_PATH extra it is loaded as a file;
        // otherwise the IMAGE_URL extra is read into imagePath and loaded by Glide as a URL.
        if (JsonUtils.checkStringIsNull(imagePath)) {
            File imagefile = new File(imagePath);
            Glide.with(this).load(imagefile).into(imageview);
        } else {
            imagePath = getIntent().getStringExtra(IMAGE_URL);
            Glide.with(this).load(imagePath).into(imageview);
        }
    }

    public void onSizeChange(View v) {
        // Tags must be decimal integer strings, or parseInt throws NumberFormatException.
        int paintSize = Integer.parseInt(v.getTag().toString());
        // The check matters because translationYBy is relative: tapping the selected control again
        // without it would raise it another 13dp each time.
        if (paintSize != Integer.parseInt(tuyaSizeView.getTag().toString())) {
            transY(tuyaSizeView, false);
            transY(v, true);
            tuyaSizeView = v;
        }
        tuya_view.setPaintSize(paintSize);
    }

    private void transY(View v, boolean isScale) {
        v.animate().setDuration(200);
        // Negative means upward: selecting raises the view by 13dp and deselecting lowers it by
        // the same amount, so the offsets cancel out.
        v.animate().translationYBy(Utils.dip2px(TuYaActivity.this, TRANS_Y) * (isScale ? -1 : 1));
    }

    public void onColorChange(View v) {
        int color = Integer.parseInt(v.getTag().toString());
        if (color != Integer.parseInt(tuyacolor_red.getTag().toString())) {
            scaleView(tuyacolor_red, false);
            scaleView(v, true);
            tuyacolor_red = v;
        }
        tuya_view.setPaintColor(color);
    }

    private void scaleView(View v, boolean isScale) {
        v.animate().setDuration(200);
        // Scale values are absolute, 1.5 for the selected swatch and 1 otherwise, so repeated
        // calls do not compound.
        v.animate().scaleX(isScale ? 1.5f : 1f);
        v.animate().scaleY(isScale ? 1.5f : 1f);
    }

    @Override
    public void onBackPressed() {
        // Both deletes sit in one try; any exception, such as a null imagePath, is ignored so the
        // back navigation below still runs.
        try {
            new File(imagePath).delete();
            if (JsonUtils.checkStringIsNull(shareImage)) {
                new File(shareImage).delete();
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Override
    public void onBack(View v) {
        // Routes the toolbar back action through onBackPressed so the file cleanup also runs
        // there.
        onBackPressed();
    }
}
