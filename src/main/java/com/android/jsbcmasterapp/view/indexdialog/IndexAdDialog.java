/*
 * Shows a popup ad for one NewsListBean. onCreate sizes the panel from the screen width, loads the
 * first thumbnail and sets the image box height from the bitmap's aspect ratio. Tapping the image
 * dismisses the dialog and routes to the bean's target. resetImgSize reads width and img_layout,
 * so onCreate must set both before any image callback fires.
 */
package com.android.jsbcmasterapp.view.indexdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.BorderImager;

public class IndexAdDialog extends Dialog {
    Context context;
    View img_layout;
    private BorderImager ad_image;
    public NewsListBean bean;
    /**
     * Panel width in pixels, set in onCreate and reused by resetImgSize to derive the image
     * height.
     */
    int width;

    public IndexAdDialog(@NonNull Context context, NewsListBean bean) {
        super(context, Res.getStyleID("DialogStyle"));
        this.context = context;
        this.bean = bean;
        setCanceledOnTouchOutside(false);
        // Runs at construction, so the id is stored even if the dialog is never shown.
        Utils.saveData(context, "index_popup_ad_id", bean.getGlobalId());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("index_ad_dialog"));

        View view = findViewById(Res.getWidgetID("maincontent"));

        ViewGroup.LayoutParams params_main = view.getLayoutParams();
        // Scales a 750-unit design width to the screen: on a 1080 px screen, 1080*510/750 gives
        // 734 after integer division.
        width = MyApplication.width * 510 / 750;
        params_main.width = width;
        view.setLayoutParams(params_main);

        img_layout = findViewById(Res.getWidgetID("img_layout"));

        ad_image = (BorderImager) findViewById(Res.getWidgetID("ad_image"));
        ad_image.setRectAdius(Utils.dip2px(context, 4));

        // thumbnailsJson must hold at least one entry, and the suffix test is lower-cased so .GIF
        // also takes the animated path.
        final String imgUrl = bean.thumbnailsJson.get(0);
        if (imgUrl.toLowerCase().endsWith(".gif")) {
            // For GIFs the bitmap is fetched only to learn its size. Glide then plays the
            // animation, and that load is skipped on a destroyed Activity because Glide rejects
            // loads there.
            ImageLoader.getInstance().loadImage(imgUrl, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    resetImgSize(loadedImage);
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                        return;
                    }
                    Glide.with(context).load(imgUrl).into(ad_image);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, ad_image, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    resetImgSize(loadedImage);
                }
            });
        }

        View showdetail_tv = findViewById(Res.getWidgetID("showdetail_tv"));
        showdetail_tv.setBackground(Res.getDrawable(ColorFilterImageView.isFilter ? "index_ad_dialog_showdetail_grey_btn" : "index_ad_dialog_showdetail_btn"));
        ViewGroup.LayoutParams params = showdetail_tv.getLayoutParams();
        params.width = MyApplication.width * 320 / 750;
        showdetail_tv.setLayoutParams(params);

        ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                bean.Route(context, bean);
            }
        });
        findViewById(Res.getWidgetID("close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void resetImgSize(Bitmap loadedImage) {
        int bw = loadedImage.getWidth();
        int bh = loadedImage.getHeight();
        ViewGroup.LayoutParams lp = img_layout.getLayoutParams();
        // Keeps the bitmap's aspect ratio at panel width: a 600x800 bitmap at width 734 gives
        // 734*800/600 = 978.
        lp.height = width * bh / bw;
        img_layout.setLayoutParams(lp);
    }
}
