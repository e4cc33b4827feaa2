/*
 * Binds a three-picture article: the constructor finds image1 to image3 and sizes them through
 * sizeImages, which a subclass overrides to change the layout, and refreshUi loads thumbnail i
 * into picture i.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

/**
 * Title over three equal pictures (showType 80, item_average_images). MixImagesHolder shows the
 * first picture larger.
 */
public class ImagesHolder extends NewsItemHolder {
    protected ItemGifColorFilterImageView[] images = new ItemGifColorFilterImageView[3];

    public ImagesHolder(Context context, View view) {
        super(context, view);
        for (int i = 0; i < 3; i++) {
            images[i] = getView(view, Res.getWidgetID("image" + (i + 1)));
        }
        // Runs inside the constructor, so an override executes before the subclass's own field
        // initializers; it may use only images, which is already filled here.
        sizeImages();
    }

    protected void sizeImages() {
        // Three equal widths from the screen width less 40 px of gaps; for example 1080 px gives
        // (1080 - 40) / 3 = 346 px wide and 259 px high at 0.75.
        int w = (screenWidth() - 40) / 3;
        for (ItemGifColorFilterImageView image : images) {
            setSize(image, w, 0.75);
        }
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        bindNews(bean);
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                // With fewer than three thumbnails, thumb yields null for the later pictures, and
                // that null is passed on unchanged.
                NewsHolderUtil.showListSmallImage(context, images[i], thumb(bean.thumbnailsJson, i), true, false);
            }
        }
    }
}
