/*
 * Builds a poster-sharing screen: a cover-flow ViewPager shows up to three poster layouts built
 * from intent extras, and buttons send a snapshot of the current page to a share platform.
 * initData reads the extras and attaches the posterViewPage adapter, whose instantiateItem
 * inflates each page, fills in the QR code, title and source, and tags the page with its layout
 * index. share() finds the visible page by that tag, captures it as a bitmap and passes it, or an
 * image path, to the JSBCPlatForm named by the button handler. Pages must be instantiated before
 * share() runs, or findViewWithTag returns null.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.qrscan.zxing.qrcode.QRCode;
import com.android.jsbcmasterapp.utils.DisplayUtil;
import com.android.jsbcmasterapp.utils.FlexibleRoundedBitmapDisplayer;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.PlatformListener;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.ColorFilterImageView;
import demo.android.com.devlib.utils.TextFontUtils;

import me.crosswall.lib.coverflow.CoverFlow;

/**
 * 海报分享
 */

public class PosterActivity extends BaseCompatActivity {

    /**
     * Holds the poster pages; share() reads its child count and current item to pick which page to
     * capture.
     */
    ViewPager viewpager;

    /**
     * Filled from intent extras in initData; poster falls back to ShareUtils.DEFAULT_SHARE_IMG
     * when empty, and that value switches the adapter to single-page mode.
     */
    String shareUrl, poster, title, docFrom;
    /**
     * Most recent page inflated by instantiateItem; every call overwrites it, so it only means the
     * page being built during that call.
     */
    View view;
    ColorFilterImageView iamge_poster;
    ColorFilterImageView qr_code;
    CardView cardView;
    /**
     * Page width in pixels, recomputed on each instantiateItem as screen width minus 60dp.
     */
    int imageWidth;
    /**
     * Snapshot of the chosen page from the last share() call.
     */
    Bitmap bitmap;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_poster");
    }

    @Override
    protected void initViews() {
        viewpager = (ViewPager) getView(Res.getWidgetID("viewpager"));
        View _logo_wechatmoments = getView(Res.getWidgetID("logo_wechatmoments")),
                _logo_wechat = getView(Res.getWidgetID("logo_wechat")),
                _logo_qq = getView(Res.getWidgetID("logo_qq")),
                loge_sinaweibo = getView(Res.getWidgetID("logo_sinaweibo"));
        // WeChat Moments and WeChat both depend on id 1 in HomBiz.sharePlatform, so they are shown
        // or hidden together; id 2 drives QQ and id 3 drives Weibo.
        _logo_wechatmoments.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
        _logo_wechat.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
        _logo_qq.setVisibility(HomBiz.sharePlatform.contains(2) ? View.VISIBLE : View.GONE);
        loge_sinaweibo.setVisibility(HomBiz.sharePlatform.contains(3) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        shareUrl = intent.getStringExtra("shareUrl");
        title = intent.getStringExtra("title");
        docFrom = intent.getStringExtra("docFrom");
        poster = intent.getStringExtra("poster");
        // An empty or missing poster extra becomes the default image, so getCount and
        // instantiateItem only need to compare against DEFAULT_SHARE_IMG.
        if (TextUtils.isEmpty(poster)) {
            poster = ShareUtils.DEFAULT_SHARE_IMG;
        }
        viewpager.setAdapter(new posterViewPage());
        // A limit of 3 keeps every page attached, so share() can find any page by tag and not only
        // the neighbours of the current one.
        viewpager.setOffscreenPageLimit(3);
        // Lets neighbouring pages draw outside the pager bounds so the cover-flow margins show
        // their edges.
        viewpager.setClipChildren(false);
        ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
        // Pager height is two thirds of the screen height, e.g. 1920 px gives 1280 px.
        layoutParams.height = MyApplication.height * 2 / 3;
        viewpager.setLayoutParams(layoutParams);
        new CoverFlow.Builder()
                .with(viewpager)
                .pagerMargin(25f)
                .rotationY(0)
                .build();
    }

    class posterViewPage extends PagerAdapter {

        @Override
        public int getCount() {
            // One page when only the default image is available, otherwise three layouts of the
            // same poster.
            return TextUtils.isEmpty(poster) || poster.equals(ShareUtils.DEFAULT_SHARE_IMG) ? 1 : 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // For example a 1080 px screen at density 3 gives 1080 - 180 = 900 px.
            imageWidth = BaseApplication.width - DisplayUtil.dp2px(PosterActivity.this, 60);
            // In single-page mode position 0 is turned into 2, so the text-only third layout is
            // the only page shown.
            position = TextUtils.isEmpty(poster) || poster.equals(ShareUtils.DEFAULT_SHARE_IMG) ? 2 : position;
            switch (position) {
                case 1:
                    view = View.inflate(PosterActivity.this, R.layout.first_poster, null);
                    ImageView firstPosterImage = (ImageView) getView(view, R.id.iamge_poster);
                    View rl_image = getView(view, R.id.rl_image);
                    ViewGroup.LayoutParams imageParams = rl_image.getLayoutParams();
                    // Integer arithmetic on screen width: for 1080 px, 1080*610/750 = 878, then
                    // 878*565/610 = 813, minus 20dp.
                    imageParams.height = (MyApplication.width * 610 / 750) * 565 / 610 - Utils.dip2px(getApplicationContext(), 20);
                    rl_image.setLayoutParams(imageParams);
                    ImageLoader.getInstance().displayImage(poster, firstPosterImage);
                    break;

                case 0:
                    view = View.inflate(PosterActivity.this, R.layout.second_poster, null);
                    cardView = (CardView) getView(view, R.id.cardview);
                    ImageView secondPosterImage = (ImageView) getView(view, R.id.iamge_poster);
                    View rl_images = getView(view, R.id.rl_images);
                    ViewGroup.LayoutParams imageparmas1 = rl_images.getLayoutParams();
                    // Height follows the 387:700 ratio of imageWidth, e.g. 900*387/700 = 497 px.
                    imageparmas1.height = imageWidth * 387 / 700;
                    rl_images.setLayoutParams(imageparmas1);
                    ImageLoader.getInstance().displayImage(poster, secondPosterImage);
                    break;

                case 2:
                    view = View.inflate(PosterActivity.this, R.layout.third_poster, null);
                    cardView = (CardView) getView(view, R.id.cardview);
                    break;

                default:
                    break;
            }
            // The tag holds the remapped layout index, which share() looks up with getCurrentItem
            // or with 2 in single-page mode.
            view.setTag(position);
            ((ImageView) getView(view, R.id.qr_code)).setImageBitmap(QRCode.createQRCode(shareUrl, 140));
            // Every layout must contain qr_code, poster_content and poster_comfrom, because these
            // lookups run for every case.
            TextView posterContent = (TextView) getView(view, R.id.poster_content);
            TextView posterComFrom = (TextView) getView(view, R.id.poster_comfrom);
            TextFontUtils.setFonts(PosterActivity.this, posterContent);
            posterContent.setText(title);
            posterComFrom.setText(docFrom);
            // The source line is hidden when docFrom is empty, so no blank row remains.
            posterComFrom.setVisibility(TextUtils.isEmpty(docFrom) ? View.GONE : View.VISIBLE);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Click handlers that take a View; each passes a fixed platform name to share().
     */
    public void shareWechatMoments(View view) {
        share("WechatMoments");
    }

    public void shareWeCaht(View view) {
        share("Wechat");
    }

    public void shareSina(View view) {
        share("SinaWeibo");
    }

    public void shareQQ(View view) {
        share("QQ");
    }

    private void share(String platform) {
        // With a single child the only page carries tag 2; otherwise the tag equals the current
        // item because positions were not remapped.
        bitmap = FlexibleRoundedBitmapDisplayer.loadBitmapFromView(this,
                viewpager.getChildCount() == 1 ? viewpager.findViewWithTag(2) : viewpager.findViewWithTag(viewpager.getCurrentItem()));
        final JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(platform);
        if (platForm != null) {
            platForm.setActivity(this);
            platForm.setShareType(2);
            // WeChat targets receive the captured bitmap directly; the other platforms get the
            // path from FlexibleRoundedBitmapDisplayer.getPostPath.
            if ("Wechat".equals(platForm.getName()) || "WechatMoments".equals(platForm.getName())) {
                platForm.setImageBitmap(bitmap);
            } else {
                if ("SinaWeibo".equals(platForm.getName())) {
                    platForm.setShareType(4);
                    // When ShareDialog.isInstantSina returns true the link is appended to the
                    // text; otherwise title and URL are set separately.
                    if (ShareDialog.isInstantSina(this)) {
                        platForm.setText(title + shareUrl);
                    } else {
                        platForm.setText(title);
                        platForm.setUrl(shareUrl);
                    }
                }
                platForm.setImagePath(FlexibleRoundedBitmapDisplayer.getPostPath(this));
            }
            // Results of the share are reported through PlatformListener, which is bound to this
            // activity.
            platForm.setPlatformActionListener(new PlatformListener(this));
            platForm.share();
        }
    }
}
