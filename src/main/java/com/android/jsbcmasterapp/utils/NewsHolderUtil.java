/*
 * Binds the fields of a NewsListBean to the views of a news list row: read count, publish time,
 * source, a selection check box, a footer tag, a divider and thumbnails. Visibility and styling
 * follow global switches read on every call, from AppSettingConfig (read count, publish time,
 * corner, line style) and DevConfig.isFilter, so the same bean renders differently when those
 * switches change. Thumbnails go through three loaders: Glide for GIFs and placeholders on the
 * plain image view, Universal Image Loader for other still images, and Fresco controllers for the
 * GIF-capable view. setRefreshData prepares a fresh page before binding by merging adjacent
 * showType 210 items into one two-item bean, and getQiNiuKey builds upload file names.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.listener.ControllerListenerAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ren.solid.library.utils.ViewUtils;

/**
 * 新闻列表项视图工具类
 */
public class NewsHolderUtil {
    /** 是否显示阅读量 */
    public static void showReadCount(LinearLayout author_read_ly, TextView author_read, NewsListBean bean) {
        // Type 90 articles skip the global read-count switch and show the count whenever it is
        // non-zero. All other types also need AppSettingConfig.isShowReadCount to equal 1. A count
        // of 0 hides the whole container, not just the number.
        if (bean.articleType != 90) {
            if (AppSettingConfig.isShowReadCount == 1) {
                if (bean.viewCount == 0) {
                    author_read_ly.setVisibility(View.GONE);
                } else {
                    author_read_ly.setVisibility(View.VISIBLE);
                    author_read.setText(String.valueOf(bean.viewCount));
                }
            } else {
                author_read_ly.setVisibility(View.GONE);
            }
        } else {
            if (bean.viewCount == 0) {
                author_read_ly.setVisibility(View.GONE);
            } else {
                author_read_ly.setVisibility(View.VISIBLE);
                author_read.setText(String.valueOf(bean.viewCount));
            }
        }
    }
    
    /** 是否显示发布时间 */
    public static void showPublishTime(TextView publish_time_txt, NewsListBean bean) {
        // Type 90 articles show the time regardless of AppSettingConfig.isShowPublishTime. Other
        // types show it only when that switch equals 1.
        if (bean.articleType != 90) {
            if(AppSettingConfig.isShowPublishTime == 1) {
                // A publishTime of 0 or less leaves the view visible with empty text rather than
                // hiding it. Positive values are formatted from their decimal string by
                // Utils.getTimeValueForNews.
                publish_time_txt.setText(bean.publishTime > 0 ? Utils.getTimeValueForNews(String.valueOf(bean.publishTime)): "");
                publish_time_txt.setVisibility(View.VISIBLE);
            } else {
                publish_time_txt.setVisibility(View.GONE);
            }
        } else {
            publish_time_txt.setText(bean.publishTime > 0 ? Utils.getTimeValueForNews(String.valueOf(bean.publishTime)): "");
            publish_time_txt.setVisibility(View.VISIBLE);
        }
    }

    /** 是否显示来源 */
    public static void showSource(TextView publish_source_txt, NewsListBean bean) {
        // A null or empty source hides the view, so a recycled row never keeps the previous item's
        // source text.
        if(!TextUtils.isEmpty(bean.articleFrom)) {
            publish_source_txt.setText(Utils.handleText(bean.articleFrom, 7));
            publish_source_txt.setVisibility(View.VISIBLE);
        } else {
            publish_source_txt.setVisibility(View.GONE);
        }
    }
    
    /** 设置复选控制逻辑 */
    public static void setCheckedLogic(CheckBox isCheckBox, final NewsListBean bean, final CheckAllChooseListener checkAllChooseListener) {
        // The box is shown only while bean.isVisible is true. Its checked state is still restored
        // below even when it is hidden.
        if(bean.isVisible) {
            isCheckBox.setVisibility(View.VISIBLE);
        } else {
            isCheckBox.setVisibility(View.GONE);
        }
        // The listener is replaced before the checked state is restored, so setChecked below
        // writes into this bean and not into whatever bean a recycled check box was bound to
        // before. Because the listener fires only on a real change, restoring the state also calls
        // checkAllChooseListener whenever the recycled box held the opposite state.
        isCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean holds the selection, so the choice survives the row being recycled and
                // rebound.
                if (isChecked) {  
                    bean.isSelected = true;
                } else {  
                    bean.isSelected = false;
                }

                // The listener is optional; with null, only the bean is updated.
                if(checkAllChooseListener != null) {
                    checkAllChooseListener.checkAllChoose(isChecked);
                }
            }
        });
        if(bean.isSelected) {
            isCheckBox.setChecked(true);
        } else {
            isCheckBox.setChecked(false);
        }
    }

    /** 是否显示图片 */
    public static void showImage(Context context, ItemColorFilterImageView spread_img, NewsListBean bean, boolean isRound) {
        // Passes false for isUpdataImage, so the URL is loaded without a timestamp parameter.
        showImage(context, spread_img, bean, isRound, false);
    }

    /** 是否显示图片 */
    public static void showRightImage(Context context, ItemColorFilterImageView spread_img, NewsListBean bean, boolean isRound) {
        // Same as the four-argument showImage, but for the second thumbnail list, with no
        // timestamp parameter.
        showRightImage(context, spread_img, bean, isRound, false);
    }
    
    /** 是否显示图片（GIF） */
    public static void showGifImage(Context context, ItemGifColorFilterImageView spread_img, NewsListBean bean, boolean isRound) {
        // Although it is named for GIFs, this resolves to the ItemGifColorFilterImageView overload
        // through the static type of spread_img, so the image loads through Fresco.
        showImage(context, spread_img, bean, isRound, false);
    }

    /** 是否显示图片 */
    public static void showImage(Context context, ItemColorFilterImageView spread_img, NewsListBean bean, boolean isRound, boolean isUpdataImage) {
        // Only the first thumbnail is used. A null or empty list falls through to the placeholder
        // branch below.
        if(bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            String url = bean.thumbnailsJson.get(0).trim();
            // 以原始地址判断是否为GIF
            boolean endswithGif = url.endsWith(".gif");
            // A t parameter built from the current time makes each request URL distinct, so caches
            // keyed by URL cannot return an older copy.
            if(isUpdataImage) {
                url = Utils.getUrlAppendParam(url, "t=" + System.currentTimeMillis());
            }
            if(endswithGif) {
                // GIFs go through Glide. The rounding transform gets getRadius converted by
                // DisplayUtil.px2dp, or 0 when not round. Memory caching is skipped because
                // endswithGif is always true in this branch, while the disk cache keeps the
                // decoded resource.
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                  .transform(new CenterCrop(), new GlideRoundTransform(context, isRound?DisplayUtil.px2dp(context, getRadius(context)):0))
                  .skipMemoryCache(endswithGif)
                  .placeholder(Res.getMipMapID("img_default"))
                  .error(Res.getMipMapID("img_default"))
                  .into(spread_img);
            } else {
                // Still images go through Universal Image Loader instead. The corner radius is set
                // on the view itself in raw getRadius units, either 10 or 0.
                spread_img.setCornerRadius(isRound ? getRadius(context) : 0);
                ImageLoader.getInstance().displayImage(url, spread_img, MyApplication.initDisplayImageOptions(context));
            }
        } else {
            // Without a thumbnail, the radius ignores isRound and follows getRadius alone. Glide
            // is given an empty model, so the request ends on img_default (set as both placeholder
            // and error), which also replaces any image a recycled view still showed.
            spread_img.setCornerRadius(getRadius(context));
            Glide.with(context).load("").transform(new CenterCrop(), new GlideRoundTransform(context, DisplayUtil.px2dp(context, getRadius(context))))
              .placeholder(Res.getMipMapID("img_default"))
              .error(Res.getMipMapID("img_default"))
              .into(spread_img);
        }
    }

    /** 是否显示右边图片 */
    public static void showRightImage(Context context, ItemColorFilterImageView spread_img, NewsListBean bean, boolean isRound, boolean isUpdataImage) {
        // Follows the same flow as showImage but reads thumbnailsJson1, the second item's
        // thumbnail that setRefreshData copies into a merged showType 210 bean.
        if(bean.thumbnailsJson1 != null && bean.thumbnailsJson1.size() > 0) {
            String url = bean.thumbnailsJson1.get(0).trim();
            // 以原始地址判断是否为GIF
            boolean endswithGif = url.endsWith(".gif");
            if(isUpdataImage) {
                url = Utils.getUrlAppendParam(url, "t=" + System.currentTimeMillis());
            }
            if(endswithGif) {
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                  .transform(new CenterCrop(), new GlideRoundTransform(context, isRound?DisplayUtil.px2dp(context, getRadius(context)):0))
                  .skipMemoryCache(endswithGif)
                  .placeholder(Res.getMipMapID("img_default"))
                  .error(Res.getMipMapID("img_default"))
                  .into(spread_img);
            } else {
                spread_img.setCornerRadius(isRound ? getRadius(context) : 0);
                ImageLoader.getInstance().displayImage(url, spread_img, MyApplication.initDisplayImageOptions(context));
            }
        } else {
            spread_img.setCornerRadius(getRadius(context));
            Glide.with(context).load("").transform(new CenterCrop(), new GlideRoundTransform(context, DisplayUtil.px2dp(context, getRadius(context))))
                    .placeholder(Res.getMipMapID("img_default"))
                    .error(Res.getMipMapID("img_default"))
                    .into(spread_img);
        }
    }

    /** 是否显示图片（GIF） */
    public static void showImage(Context context, ItemGifColorFilterImageView spread_img, NewsListBean bean, boolean isRound, boolean isUpdataImage) {
        // Picks the trimmed first thumbnail, or null. For null, the String overload leaves the
        // view's controller unchanged.
        String url = (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) ? bean.thumbnailsJson.get(0).trim() : null;
        showImage(context, spread_img, url, isRound, isUpdataImage);
    }

    /** 是否显示图片（GIF）list用 */
    public static void showListSmallImage(Context context, final ItemGifColorFilterImageView spread_img, String url, boolean isRound, boolean isUpdataImage) {
        // With isRound, the hierarchy is rebuilt only when AppSettingConfig.corner is 0, giving
        // square corners plus the img_default placeholder cropped to fill. When rounding is
        // enabled, the view keeps the hierarchy it already has. Without isRound, a square
        // hierarchy without a placeholder is set.
        if(isRound) {
            if(AppSettingConfig.corner == 0) {
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setRoundingParams(RoundingParams.fromCornersRadius(0))
                        .setPlaceholderImage(Res.getMipMapID("img_default"))
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build();
                spread_img.setHierarchy(hierarchy);
            }
        } else {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0))
                    .build();
            spread_img.setHierarchy(hierarchy);
        }

        if(!TextUtils.isEmpty(url)){
            String requestUrl = url;
            if(isUpdataImage) {
                requestUrl = Utils.getUrlAppendParam(url, "t=" + System.currentTimeMillis());
            }
            // The GIF test uses the original url, because the appended timestamp parameter would
            // make the request URL end with something other than .gif.
            if(url.endsWith(".gif")) {
                // GIFs get a fresh controller with a listener that reports the final size to the
                // view. In this branch setAutoPlayAnimations always receives true.
                spread_img.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(requestUrl))
                        .setControllerListener(new ControllerListenerAdapter() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                // Only static images carry an underlying bitmap. For an animated
                                // result the bitmap stays null, and loadComplate receives just the
                                // width and height.
                                Bitmap bitmap = null;
                                if (imageInfo instanceof CloseableStaticBitmap) {
                                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) imageInfo;
                                    bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                }
                                System.out.println("****onFinalImageSet:" + imageInfo.getWidth() + "*" + imageInfo.getHeight() + " bitmap:" + bitmap);
                                spread_img.loadComplate(imageInfo.getWidth(), imageInfo.getHeight(), bitmap);          //回调
                            }
                        })
                        .setAutoPlayAnimations(url.endsWith(".gif"))
                        .build());
            } else {
                // Still images are decoded at 228 by 160 pixels rather than full size. The old
                // controller is handed to the builder so Fresco can reuse it for the new request.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(requestUrl))
                        .setResizeOptions(new ResizeOptions(228, 160))
                        .build();
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setOldController(spread_img.getController());
                controllerBuilder.setImageRequest(request);
                spread_img.setController(controllerBuilder.build());
            }
        } else {
            // Detaching the controller clears a recycled view when the URL is empty.
            spread_img.setController(null);
        }
    }

    /** 是否显示图片（GIF）list用 */
    public static void showListBigImage(Context context, final ItemGifColorFilterImageView spread_img, String url, boolean isRound, boolean isUpdataImage) {
        // Uses the same hierarchy rules as showListSmallImage; only the decode size of still
        // images differs.
        if(isRound){
            if(AppSettingConfig.corner == 0){
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setRoundingParams(RoundingParams.fromCornersRadius(0))
                        .setPlaceholderImage(Res.getMipMapID("img_default"))
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build();
                spread_img.setHierarchy(hierarchy);
            }
        } else{
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0))
                    .build();
            spread_img.setHierarchy(hierarchy);
        }

        if(!TextUtils.isEmpty(url)){
            String requestUrl = url;
            if(isUpdataImage) {
                requestUrl = Utils.getUrlAppendParam(url, "t=" + System.currentTimeMillis());
            }

            if(url.endsWith(".gif")) {
                spread_img.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(requestUrl))
                        .setControllerListener(new ControllerListenerAdapter() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                Bitmap bitmap = null;
                                if (imageInfo instanceof CloseableStaticBitmap) {
                                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) imageInfo;
                                    bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                }
                                System.out.println("****onFinalImageSet:" + imageInfo.getWidth() + "*" + imageInfo.getHeight() + " bitmap:" + bitmap);
                                spread_img.loadComplate(imageInfo.getWidth(), imageInfo.getHeight(), bitmap);          //回调
                            }
                        })
                        .setAutoPlayAnimations(url.endsWith(".gif"))
                        .build());
            } else {
                // The decode size follows the screen: width is MyApplication.width minus 30dp, and
                // height keeps a 345:175 ratio, multiplying before the integer division. For
                // example, a 1080-pixel screen where 30dp is 90 pixels gives 990 wide and
                // 990*175/345 = 502 high.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(requestUrl))
                        .setResizeOptions(new ResizeOptions(MyApplication.width - ViewUtils.dp2px(context, 30), ((MyApplication.width - ViewUtils.dp2px(context, 30))*175)/345))
                        .build();
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setOldController(spread_img.getController());
                controllerBuilder.setImageRequest(request);
                spread_img.setController(controllerBuilder.build());
            }
        } else {
            spread_img.setController(null);
        }
    }
    
    /** 是否显示图片（GIF） */
    public static void showImage(Context context, final ItemGifColorFilterImageView spread_img, String url, boolean isRound, boolean isUpdataImage) {
        // Unlike the list variants, every non-empty URL goes through a controller with the size
        // listener, and no decode size is set.
        if(isRound) {
            if(AppSettingConfig.corner == 0) {
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setRoundingParams(RoundingParams.fromCornersRadius(0))
                        .setPlaceholderImage(Res.getMipMapID("img_default"))
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build();
                spread_img.setHierarchy(hierarchy);
            }
        } else {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0))
                    .build();
            spread_img.setHierarchy(hierarchy);
        }
        // An empty URL changes nothing, so the view keeps whatever image and controller it already
        // had.
        if(!TextUtils.isEmpty(url)) {
            String requestUrl = url;
            if(isUpdataImage) {
                requestUrl = Utils.getUrlAppendParam(url, "t=" + System.currentTimeMillis());
            }
            // Autoplay is enabled only when the original url ends with .gif, so still images use
            // the same controller type without animation.
            spread_img.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(requestUrl))
                    .setControllerListener(new ControllerListenerAdapter() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            Bitmap bitmap = null;
                            if (imageInfo instanceof CloseableStaticBitmap) {
                                CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) imageInfo;
                                bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                            }
                            System.out.println("****onFinalImageSet:" + imageInfo.getWidth() + "*" + imageInfo.getHeight() + " bitmap:" + bitmap);
                            spread_img.loadComplate(imageInfo.getWidth(), imageInfo.getHeight(), bitmap);          //回调
                        }
                    })
                    .setAutoPlayAnimations(url.endsWith(".gif"))
                    .build());
        }
    }
    
    /** 是否显示图片（GIF） */
    public static void showBannerImage(Context context, final ItemGifColorFilterImageView spread_img, String url, boolean isRound, boolean isUpdataImage, String pictureStyle) {
        // A pictureStyle of colorbg also forces square corners with the placeholder, even when
        // corner rounding is enabled. Without isRound, pictureStyle has no effect.
        if(isRound) {
            if(AppSettingConfig.corner == 0 || (!TextUtils.isEmpty(pictureStyle) && pictureStyle.equals("colorbg"))) {
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setRoundingParams(RoundingParams.fromCornersRadius(0))
                        .setPlaceholderImage(Res.getMipMapID("img_default"))
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build();
                spread_img.setHierarchy(hierarchy);
            }
        } else {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0))
                    .build();
            spread_img.setHierarchy(hierarchy);
        }
        // As in the String showImage overload, an empty URL leaves the current controller in
        // place.
        if(!TextUtils.isEmpty(url)) {
            String requestUrl = url;
            if(isUpdataImage) {
                requestUrl = Utils.getUrlAppendParam(url, "t=" + System.currentTimeMillis());
            }
            spread_img.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(requestUrl))
                    .setControllerListener(new ControllerListenerAdapter() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            Bitmap bitmap = null;
                            if (imageInfo instanceof CloseableStaticBitmap) {
                                CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) imageInfo;
                                bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                            }
                            System.out.println("****onFinalImageSet:" + imageInfo.getWidth() + "*" + imageInfo.getHeight() + " bitmap:" + bitmap);
                            spread_img.loadComplate(imageInfo.getWidth(), imageInfo.getHeight(), bitmap);          //回调
                        }
                    })
                    .setAutoPlayAnimations(url.endsWith(".gif"))
                    .build());
        }
    }

    /** 是否显示图片 */
    public static void showPicWithUrl(Context context, String imgUrl, ItemColorFilterImageView Img_ad, boolean isRound) {
        // imgUrl must be non-null, because endsWith is called on it directly. The four branches
        // differ only in corner radius (getRadius through px2dp when round, otherwise 0) and in
        // memory caching, which is skipped for GIFs.
        if (isRound) {
            if (imgUrl.endsWith(".gif")) {
                Glide.with(context).load(imgUrl).transform(new CenterCrop(), new GlideRoundTransform(context, DisplayUtil.px2dp(context, getRadius(context))))
                        .skipMemoryCache(true)
                        .placeholder(Res.getMipMapID("img_default"))
                        .error(Res.getMipMapID("img_default"))
                        .into(Img_ad);
            } else {
                Glide.with(context).load(imgUrl).transform(new CenterCrop(), new GlideRoundTransform(context, DisplayUtil.px2dp(context, getRadius(context))))
                        .skipMemoryCache(false)
                        .placeholder(Res.getMipMapID("img_default"))
                        .error(Res.getMipMapID("img_default"))
                        .into(Img_ad);
            }
        } else {
            if (imgUrl.endsWith(".gif")) {
                Glide.with(context).load(imgUrl).transform(new CenterCrop(), new GlideRoundTransform(context, 0))
                        .skipMemoryCache(true)
                        .placeholder(Res.getMipMapID("img_default"))
                        .error(Res.getMipMapID("img_default"))
                        .into(Img_ad);
            } else {
                Glide.with(context).load(imgUrl).transform(new CenterCrop(), new GlideRoundTransform(context, 0))
                        .skipMemoryCache(false)
                        .placeholder(Res.getMipMapID("img_default"))
                        .error(Res.getMipMapID("img_default"))
                        .into(Img_ad);
            }
        }
    }
    
    /** 设置footer */
    public static void setFooter(Context ctx, String footerName, TextView tvFooterShow, int orderIndex){
        // An empty or null footer hides the tag. Otherwise orderIndex selects the shape, the
        // accent color and the handleText argument.
        if(TextUtils.isEmpty(footerName)){
            tvFooterShow.setVisibility(View.GONE);
        } else {
            // Mapping: 0, 1 and any unlisted value use the red outline; 2 uses a gray filled shape
            // and passes 5 instead of 4 to handleText; 3 is orange, 4 blue, 5 dark green and 6
            // green. With DevConfig.isFilter on, every style except 2 becomes the gray outline,
            // and all use the same filtered text color.
            if (orderIndex == 0) {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("red_empty_textview_shape"), Res.getColor("main_red"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 4));
            } else if (orderIndex == 2) {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("gray_full_textview_shape"), Res.getColor("main_red"), Res.getDrawableID("gray_full_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 5));
            } else if (orderIndex == 3) {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("orange_empty_textview_shape"), Res.getColor("ap_orange"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 4));
            } else if (orderIndex == 4) {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("blue_empty_textview_shape"), Res.getColor("ap_blue"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 4));
            } else if (orderIndex == 5) {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("dark_green_empty_textview_shape"), Res.getColor("ap_dark_green"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 4));
            } else if (orderIndex == 6) {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("green_empty_textview_shape"), Res.getColor("ap_green"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 4));
            } else {
                setFooterFilterColor(tvFooterShow, Res.getDrawableID("red_empty_textview_shape"), Res.getColor("main_red"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
                tvFooterShow.setText(Utils.handleText(footerName, 4));
            }
            tvFooterShow.setVisibility(View.VISIBLE);
        }
    }

    /** 设置footer */
    public static void setFooterCommon(String footerName, TextView tvFooterShow) {
        // Always applies the red outline style, the same as orderIndex 0 in setFooter.
        if (TextUtils.isEmpty(footerName)) {
            tvFooterShow.setVisibility(View.GONE);
        } else {
            setFooterFilterColor(tvFooterShow, Res.getDrawableID("red_empty_textview_shape"), Res.getColor("main_red"), Res.getDrawableID("gray_empty_textview_shape"), Res.getColor("list_news_source_night"));
            tvFooterShow.setText(footerName);
            tvFooterShow.setText(Utils.handleText(footerName, 4));
            tvFooterShow.setVisibility(View.VISIBLE);
        }
    }
    
    /** 列表分隔线样式 */
    public static void setDividerHeight(Context ctx, View view){
        // A null view is ignored. A non-null view must already have layout params, because they
        // are modified in place.
        if(view != null){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int cellLineStyle = AppSettingConfig.cellLineStyle;
            // The width is set to the stored screen width for every style.
            params.width = MyApplication.width;
            // Style 0 and any unknown value give a 1dp line, and style 1 gives a 4dp band. Style 2
            // hides the view and leaves its height unchanged. Nothing here makes the view visible
            // again, so a view hidden by style 2 stays gone.
            if(cellLineStyle == 0){
                params.height = Utils.dip2px(ctx, 1);
            } else if(cellLineStyle == 1){
                params.height = Utils.dip2px(ctx, 4);
            } else if(cellLineStyle == 2){
                view.setVisibility(View.GONE);
            } else {
                params.height = Utils.dip2px(ctx, 1);
            }
            // Reassigning the params applies the changes and requests a new layout.
            view.setLayoutParams(params);
        }
    }
    
    /** 设置滤镜颜色 */
    public static void setFooterFilterColor(TextView tvFooterShow, int resID, int colorID, int resIDFilter, int colorIDFilter) {
        // colorID and colorIDFilter go to setTextColor, so they must be color values, not resource
        // ids. DevConfig.isFilter picks the filtered pair.
        if (DevConfig.isFilter) {
            tvFooterShow.setBackgroundResource(resIDFilter);
            tvFooterShow.setTextColor(colorIDFilter);
        } else {
            tvFooterShow.setBackgroundResource(resID);
            tvFooterShow.setTextColor(colorID);
        }
    }

    /** 设置滤镜颜色 */
    public static void setBackgroundFilterColor(View tvFooterShow, int resID, int resIDFilter) {
        // The same int is read differently by view type. A TextView treats it as a drawable
        // resource id and any other view as a color value, so callers must pass the matching kind.
        if (DevConfig.isFilter) {
            if(tvFooterShow instanceof TextView) {
                ((TextView) tvFooterShow).setBackgroundResource(resIDFilter);
            } else {
                tvFooterShow.setBackgroundColor(resIDFilter);
            }
        } else {
            if(tvFooterShow instanceof TextView) {
                ((TextView) tvFooterShow).setBackgroundResource(resID);
            } else {
                tvFooterShow.setBackgroundColor(resID);
            }
        }
    }

    /** 设置滤镜颜色 */
    public static void setTextFilterColor(TextView tvInvite, int resID, int resIDFilter) {
        // Both arguments go to setTextColor, so they are color values despite their names.
        if (DevConfig.isFilter) {
            tvInvite.setTextColor(resIDFilter);
        } else {
            tvInvite.setTextColor(resID);
        }
    }
    
    /**
     * Returns 10 when AppSettingConfig.corner is 1 and 0 for any other value. Glide callers
     * convert it with DisplayUtil.px2dp, while setCornerRadius receives it unchanged.
     */
    public static int getRadius(Context ctx){
        return AppSettingConfig.corner == 1 ? 10 : 0;
    }
    
    /** 获取七牛key */
    public static String getQiNiuKey(String path, int type){
        // Builds an upload name from the current millis, a five-digit random number and the
        // extension. Type 2 always gets mp4, whatever extension the path has.
        String ext = Utils.getExtensionName(path);
        if (type == 2) {
            ext = "mp4";
        }
        // nextInt(90000) gives 0 to 89999, so adding 10000 gives 10000 to 99999, always five
        // digits. For example, millis 123456 and a draw of 4217 yield 12345614217 followed by the
        // extension.
        String fileUrl = String.valueOf(new Random().nextInt(90000) + 10000);
        return System.currentTimeMillis() + fileUrl + "." + ext;
    }

    /** 下拉刷新处理逻辑 */
    public static ArrayList<NewsListBean> setRefreshData(Boolean autoLoad, List<NewsListBean> list, List<NewsListBean> enrollResponseList) {
        // autoLoad must not be null, because it is unboxed here. When the current list ends with a
        // leftover single (showType 999) and the new page starts with a 210 item, that single is
        // turned back into 210, moved to the front of the new page and removed from list. It can
        // then pair with the first new item below. Both input lists are changed.
        if(autoLoad) {
            if(list!=null && !list.isEmpty() && !enrollResponseList.isEmpty()) {
                int lastIndex = list.size() - 1;
                NewsListBean keepDatasBean = list.get(lastIndex);
                if(keepDatasBean.showType == 999 && enrollResponseList.get(0).showType == 210) {
                    keepDatasBean.showType = 210;
                    enrollResponseList.add(0, keepDatasBean);
                    list.remove(lastIndex);
                }
            }
        }

        // Pairs adjacent 210 items. The first bean takes the second's source, time, footer, title,
        // id, type, order index, thumbnails and extra data into its 1-suffixed fields, and the
        // second is dropped by the extra index step. A 210 with no 210 after it becomes 999. For
        // example, types 210, 210, 210, 5 give a merged 210, then 999, then 5.
        ArrayList<NewsListBean> enrollResponseBehindList = new ArrayList<>();
        for(int i=0; i< enrollResponseList.size(); i++) {
            if(enrollResponseList.get(i).showType == 210 && (i + 1 < enrollResponseList.size()) && enrollResponseList.get(i + 1).showType == 210) {
                NewsListBean bean1 = enrollResponseList.get(i);
                NewsListBean bean2 = enrollResponseList.get(i + 1);

                bean1.articleFrom1 = bean2.articleFrom;
                bean1.publishTime1 = bean2.publishTime;
                bean1.footer1 = bean2.footer;
                bean1.title1 = bean2.title;
                bean1.globalId1 = bean2.globalId;
                bean1.articleType1 = bean2.articleType;
                // orderIndex1 holds text, so the number is converted with String.valueOf.
                bean1.orderIndex1 = String.valueOf(bean2.orderIndex);
                bean1.thumbnailsJson1 = bean2.thumbnailsJson;
                bean1.extraJsonBean1 = bean2.extraJsonBean;
                enrollResponseBehindList.add(bean1);
                // Together with the loop increment, this skips the absorbed second bean.
                i = i + 1;
            } else {
                if(enrollResponseList.get(i).showType == 210) {
                    // Marks the unpaired item so that a later autoLoad call can carry it into the
                    // next page and pair it there.
                    enrollResponseList.get(i).showType = 999;
                }
                enrollResponseBehindList.add(enrollResponseList.get(i));
            }
        }
        // Returns a new list. The beans in it are the same objects as in enrollResponseList,
        // modified in place.
        return enrollResponseBehindList;
    }
}
