/*
 * Previews a local PDF, whose path comes in the "filepath" extra, as a ViewPager with one page per
 * PDF page. initData opens the file read-only and wraps it in a PdfRenderer. The adapter renders
 * each page to a screen-sized bitmap when the pager instantiates it, and a counter shows the
 * 1-based page number out of the page count. The renderer and the file descriptor are closed in
 * onDestroy.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.Utils;

import demo.android.com.devlib.ShapeTextview;
import demo.android.com.devlib.view.subscaleview.ImageSource;
import demo.android.com.devlib.view.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;

public class JSBCPdfPreviewActivity extends BaseCompatActivity{
    private ViewPager pdf_viewpager;
    /**
     * PdfRenderer needs API 21, hence the Lollipop annotations on the methods that use it.
     */
    private PdfRenderer mRenderer;
    private ShapeTextview page_textview;

    /**
     * Kept open for the renderer's lifetime and closed after it in closeRenderer.
     */
    private ParcelFileDescriptor mDescriptor;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("pdf_preview_layout");
    }
    @Override
    protected void initViews() {
        pdf_viewpager = (ViewPager) getView(Res.getWidgetID("pdf_viewpager"));
        page_textview = (ShapeTextview) findViewById(Res.getWidgetID("page_textview"));
    }

    @Override
    protected void initListener() {
        // Half-transparent black background (alpha 125 of 255) with a 64 dp value converted to
        // pixels.
        page_textview.setBgStyle(Color.argb(125,0,0,0), Utils.dip2px(this,64.0F),0,0);

        pdf_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onPageSelected(int i) {
                page_textview.setText( (i+1) +"/" + mRenderer.getPageCount());
            }
        });
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initData() {
        // Any failure, such as a missing file or an unreadable PDF, is only logged, which can
        // leave the pager without an adapter or the counter unset.
        try{
            String filePath = getIntent().getStringExtra("filepath");
            mDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);

            // 用PdfRenderer把pdf加载进来
            if (mDescriptor != null){
                mRenderer = new PdfRenderer(mDescriptor);
            }
            MyAdapter adapter = new MyAdapter();
            pdf_viewpager.setAdapter(adapter);

            // Initial label, since showing page 0 triggers no onPageSelected; a 12-page PDF shows
            // "1/12".
            page_textview.setText("1" + "/" + mRenderer.getPageCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class MyAdapter extends PagerAdapter{

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int getCount() {
            return mRenderer.getPageCount();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Object instantiateItem(ViewGroup container, final int position){
            View item = View.inflate(JSBCPdfPreviewActivity.this,Res.getLayoutID("pdf_preview_item"),null);
            final SubsamplingScaleImageView subsamplingscaleimageview = (SubsamplingScaleImageView)getView(item,Res.getWidgetID("pdf_imageview"));
            // Positions past the last page return an empty page without touching the renderer.
            if ( getCount() <= position) {
                return item;
            }
            // Use `openPage` to open a specific page in PDF.
            PdfRenderer.Page currentPage = mRenderer.openPage(position);
            // A new full-screen ARGB_8888 bitmap per page; with a null clip and transform the page
            // is scaled to fill it, so its aspect ratio follows the screen.
            Bitmap bitmap = Bitmap.createBitmap(BaseApplication.width,BaseApplication.height, Bitmap.Config.ARGB_8888);
            currentPage.render(bitmap,null,null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            subsamplingscaleimageview.setImage(ImageSource.bitmap(bitmap));
            currentPage.close();
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            // Detaches the page view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        // An IOException from closing is only logged, so super.onDestroy still runs.
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // 关闭加载的pdf
    private void closeRenderer() throws IOException {
        // Renderer first, then the descriptor it reads from; either may be null if initData failed
        // early.
        if (mRenderer != null) {
            mRenderer.close();
        }
        if (mDescriptor != null) {
            mDescriptor.close();
        }
    }
}
