/*
 * Shows a swipeable full-screen gallery of image URLs passed as an ArrayList extra, starting at
 * the page given by SELECT_INDEX. initData inflates one page view per URL, and the inner adapter
 * fills a page only when the pager instantiates it. URLs containing "gif" load through Glide into
 * a plain ImageView; the others load through Universal Image Loader and are shown from its disk
 * cache in a zoomable SubsamplingScaleImageView. A counter shows the 1-based page number, and the
 * download button saves the current page's image once write permission is held.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseViewPagerAdapter;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FullImagesActivity extends BaseCompatActivity {
    /**
     * Intent extra keys: IMAGES_SOURCE holds the URL list, and SELECT_INDEX holds the page to open
     * first, 0 when absent.
     */
    public static final String IMAGES_SOURCE="images";
    public static final String SELECT_INDEX="select_index";

    private ViewPager viewpager;
    private TextView pagenum_textview,download_tv;

    /**
     * Null until initData finds the extra; page i of the pager always shows images.get(i).
     */
    private ArrayList<String> images;
    /**
     * Created on the first save and reused for later ones.
     */
    private SavePicUtils picUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fullimages_layout");
    }

    @Override
    protected void initViews() {
        viewpager = (ViewPager) getView(Res.getWidgetID("viewpager"));
        pagenum_textview = (TextView) getView(Res.getWidgetID("pagenum_textview"));
        download_tv = (TextView) getView(Res.getWidgetID("download_tv"));
    }

    @Override
    protected void initListener() {
        download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1000 is the request code matched in onRequestPermissionsResult, which also calls
                // savePic when the permission is granted.
                if(MyApplication.checkPermession(FullImagesActivity.this, Configs.PERMESSION_WRITE,1000) ){
                    savePic();
                }
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Guards against page events that arrive after the activity has started finishing
                // or before images is set.
                if (images!=null&&!isFinishing()){
                    // i + 1 is added as ints before the string join, so index 2 of 5 images gives
                    // "3/5".
                    pagenum_textview.setText(i+1+"/"+images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Saves the image of the page now on screen; nothing happens unless
     * JsonUtils.checkStringIsNull returns true for its URL.
     */
    private void savePic() {
        int currentItem=viewpager.getCurrentItem();
        String url=images.get(currentItem);
        if (JsonUtils.checkStringIsNull(url)) {
            if(picUtils==null){
                picUtils=new SavePicUtils(this);
            }
            picUtils.downloadAndSave(this,url);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // The results array can be empty when the request is cancelled; only the first
                // permission's result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    savePic();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void initData() {
        Serializable serializableExtra = getIntent().getSerializableExtra(IMAGES_SOURCE);
        int currentIndex=getIntent().getIntExtra(SELECT_INDEX,0);

        if (serializableExtra!=null){
            // Unchecked generic cast: the elements must be Strings, or a later get fails with
            // ClassCastException.
            images= (ArrayList<String>) serializableExtra;
        }
        // With a null or empty list, no adapter is set, and the counter and download button stay
        // as the layout defines them.
        if(images!=null&&!images.isEmpty()) {
            download_tv.setVisibility(View.VISIBLE);
            // Set by hand because setCurrentItem(0) on a fresh adapter changes nothing and fires
            // no onPageSelected; any other start index replaces this text through the listener.
            pagenum_textview.setText("1/"+images.size());
            LayoutInflater inflater = LayoutInflater.from(this);
            int len = images.size();
            List<View> lists = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                // All page views are inflated up front, one per URL; the images load later, when
                // each page is instantiated.
                View layout=inflater.inflate(Res.getLayoutID("fullimages_item"),null);
                lists.add(layout);
            }
            MyViewPageerAdapter adapter = new MyViewPageerAdapter(lists);
            viewpager.setAdapter(adapter);
            viewpager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Reuses the pre-inflated views. instantiateItem attaches the view at a position to the pager,
     * starts its image load and returns that same view.
     */
    private class MyViewPageerAdapter extends BaseViewPagerAdapter{
        List<View> list;
        public MyViewPageerAdapter(List<View> viewLists) {
            super(viewLists);
            list=viewLists;
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = ((ViewPager) container);
            View view = list.get(position);
            viewPager.addView(view);
            final SubsamplingScaleImageView fullimageview= (SubsamplingScaleImageView) getView(view,Res.getWidgetID("fullimageview"));
            final ImageView gif_imageview = (ImageView) getView(view,Res.getWidgetID("gif_imageview"));
            final View progresslayout=getView(view,Res.getWidgetID("progresslayout"));
            final TextView progresstext=(TextView) getView(view,Res.getWidgetID("progresstext"));
            String imageurl=images.get(position);
            // Any URL containing "gif" in any letter case counts as animated, e.g. ".../Photo.GIF"
            // or a path segment with "gif" anywhere in it.
            if(JsonUtils.checkStringIsNull(imageurl)&&imageurl.toLowerCase().contains("gif")){//动态图
                fullimageview.setVisibility(View.GONE);
                gif_imageview.setVisibility(View.VISIBLE);
                progresslayout.setVisibility(View.VISIBLE);
                // Both listener methods return false, so Glide still does its default handling
                // after the progress layout is hidden.
                Glide.with(FullImagesActivity.this)
                        .load(imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progresslayout.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progresslayout.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(gif_imageview);
            }else { //静态图
                fullimageview.setVisibility(View.VISIBLE);
                gif_imageview.setVisibility(View.GONE);

                // No view is passed. On completion the page shows the file the loader cached on
                // disk rather than the decoded bitmap, and it shows nothing when that file is
                // missing.
                ImageLoader.getInstance().loadImage(imageurl, null, MyApplication.options, new ImageLoadingListenerAdapter(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progresslayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progresslayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        progresslayout.setVisibility(View.GONE);
                        File file = ImageLoader.getInstance().getDiskCache().get(imageurl);
                        if (file != null) {
                            fullimageview.setImage(ImageSource.uri(file.getPath()));
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Returning on a zero total avoids dividing by it.
                        if(total==0){
                            return;
                        }
                        // Computed in double so current*100 cannot overflow int for large byte
                        // counts; 512 of 2048 gives 25%.
                        int percent= (int) ((current*100.0)/total);
                        progresstext.setText(percent+"%");
                        // The layout may be hidden both here and in onLoadingComplete; each only
                        // sets it to GONE.
                        if(percent==100){
                            progresslayout.setVisibility(View.GONE);
                        }
                    }
                });
                // A tap on a still image closes the viewer; GIF pages get no such listener.
                fullimageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            // The same view just added to the pager is returned as the page key.
            return list.get(position);
        }
    }
}
