/*
 * Base RecyclerView holder that nests each item view in a shared base layout. That layout holds a
 * publisher header, the item and a bottom divider. onUpdateUi is the bind entry: it removes or
 * sizes the divider, fills the header for NewsListBean data, and then onUpdateViews adjusts debug
 * text and divider visibility before the subclass's refreshUi draws the item. The header's follow
 * button calls HomBiz to subscribe or cancel, and on response 200 it flips the bean's isSubscribe
 * and swaps the two label views.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.expandablerecycler.viewholder.AbstractAdapterItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements AbstractAdapterItem{
    protected LayoutInflater inflater;
    /**
     * item布局View
     */
    public View item;
    protected Context context;

    public boolean isGridView;//是否为grid布局的adapter
    public boolean isHaveLine;//是否有底部分割线

    public int playIndex = -1;
    public boolean isVisible = false;

    /**
     * The field initializers below run right after super() returns and before the rest of this
     * body, so linearLayout is ready by the time addView runs. The base layout, not the passed
     * view, becomes the holder's itemView.
     */
    public BaseViewHolder(Context context, View itemView) {
        //父类初始化
        super(LayoutInflater.from(context).inflate(R.layout.base_layout, null));

        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that is still attached elsewhere.
        if (itemView.getParent() != null) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
        linearLayout.addView(itemView);

        if (line == null) {
            line = new View(context);
        }

        line.setBackgroundColor(context.getResources().getColor(R.color.item_bottom_line_color_light));
        linearLayout.addView(line);

        //初始化
        item = itemView;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Detaches the divider but keeps the reference, so onUpdateViews can still toggle its
     * visibility. Calling this again is harmless because removeView ignores a non-child.
     */
    public void removeLine() {
        if (line != null) {
            linearLayout.removeView(line);
        }
    }

    /**
     * 绑定item控件
     *
     * @param itemView 当前viewHolder的view对象
     */
    @Override
    public void onBindViews(View itemView) {
    }

    /**
     * 对item控件设置相应
     */
    @Override
    public void onSetViews() {
    }

    /**
     * 获取视图上的控件
     *
     * @param view 视图
     * @param id   控件ID
     * @return 相应的view
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View view, int id) {
        // The cast is unchecked, so a caller whose inferred type differs from the real view gets a
        // ClassCastException at the assignment; the result is null when the id is absent.
        return (T) view.findViewById(id);
    }


    /**
     * The cast requires an Activity context. Otherwise a ClassCastException is thrown after the
     * activity has already been started.
     */
    public void startActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(Res.getAnimID("right_slide_in"),0);
    }

    /**
     * 返回item项布局View
     */
    @Override
    public View getLayoutResId() {
        return item;
    }

    /**
     * @param position 当前item的position
     * @param baseBean 当前数据
     */
    public abstract void refreshUi(int position, BaseBean baseBean);

    /**
     * Order matters: the divider is handled first, then the header, then onUpdateViews, which ends
     * in refreshUi. Without isHaveLine the divider is detached; with it and outside grid mode,
     * NewsHolderUtil sets its height.
     */
    public void onUpdateUi(int position, BaseBean baseBean) {
        if (!isHaveLine) {
            removeLine();
        }
        if (line != null && true != isGridView && isHaveLine) {
            NewsHolderUtil.setDividerHeight(context, line);
        }


        setReportHeader(position, baseBean);
        onUpdateViews(baseBean, position);
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        if (model instanceof NewsListBean) {
            NewsListBean newsListBean = (NewsListBean) model;
            if (AppSettingConfig.DEBUGMODE) {
                TextView tv = (TextView) item.findViewById(R.id.artcle_type);
                if (tv != null)
                    tv.setText("articleType:" + newsListBean.articleType);
            }

            if (line != null) {
                if (newsListBean.hasMoreTopic) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }

        refreshUi(position, (BaseBean) model);
    }

    public boolean isShowRightMore;
    /**
     * Here itemView is the holder's root from base_layout, not the constructor argument, so every
     * id is looked up inside base_layout.
     */
    LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_base);
    private RelativeLayout rl_head = (RelativeLayout) itemView.findViewById(R.id.rl_head);
    private ImageView iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
    private TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
    private TextView tv_source = (TextView) itemView.findViewById(R.id.tv_source);
    private TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
    private TextView tv_attention = (TextView) itemView.findViewById(R.id.tv_attention);
    private TextView tv_have_attention = (TextView) itemView.findViewById(R.id.tv_have_attention);
    private RelativeLayout rl_attention = (RelativeLayout) itemView.findViewById(R.id.rl_attention);

    /**
     * Appended after the item view, and it stays null until the constructor creates it.
     */
    protected View line;

    /**
     * The header shows only for NewsListBean items with publisher type 2000 or 2001 outside grid
     * mode, and is hidden for other NewsListBean items. A null or non-NewsListBean item leaves the
     * header as the previous bind left it. Type 2000 gets the subscribe wording and 2001 the
     * follow wording.
     */
    private void setReportHeader(final int position, final BaseBean baseBean) {
        if (baseBean != null && baseBean instanceof NewsListBean) {
            final NewsListBean bean = (NewsListBean) baseBean;
            if (bean.publisher != null && (bean.publisher.publisherType == 2000 ||
                    bean.publisher.publisherType == 2001) && !isGridView) {
                rl_head.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.publisher.photo, iv_head, MyApplication.initDisplayImageOptions(context));
                rl_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.redirectPublisher(context);
                    }
                });
                tv_name.setText(bean.publisher.title);
                if (TextUtils.isEmpty(bean.publisher.introduction)) {
                    tv_source.setVisibility(View.GONE);
                } else {
                    tv_source.setVisibility(View.VISIBLE);
                    tv_source.setText(bean.publisher.introduction);
                }
                NewsHolderUtil.showPublishTime(tv_time, bean);
                // An isSubscribe of 1 shows the filled "already" label. Any other value shows the
                // outlined label: white fill with a 1px stroke in the color from
                // AppSettingConfig.getsTabJSONTextColor.
                if (bean.publisher.isSubscribe == 1) {
                    tv_have_attention.setVisibility(View.VISIBLE);
                    tv_attention.setVisibility(View.GONE);
                    setHaveAttention(tv_have_attention);
                } else {
                    tv_have_attention.setVisibility(View.GONE);
                    tv_attention.setVisibility(View.VISIBLE);
                    tv_attention.setTextColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
                    // This cast requires the label's background to be a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) tv_attention.getBackground();
                    drawable.setColor(Color.WHITE);
                    drawable.setStroke(1, AppSettingConfig.getsTabJSONTextColor("#F54343"));
                }
                if (bean.publisher.publisherType == 2000) {
                    tv_attention.setText("订阅");
                    tv_have_attention.setText("已订阅");
                } else {
                    tv_attention.setText("关注");
                    tv_have_attention.setText("已关注");
                }
                // Sends subscribe when isSubscribe is 0 and cancel otherwise. The bean and the
                // labels change only on response 200, so a failed call leaves both as they were.
                // Each bind replaces this listener with one bound to the new bean.
                rl_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.publisher.isSubscribe == 0) {
                            HomBiz.getInstance().reporterCollection(context, bean.publisher.publisherId,
                                    bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
                                        @Override
                                        public void onResult(int responseCode, String message, BaseBean data) {
                                            if (responseCode == 200) {
                                                bean.publisher.isSubscribe = 1;
                                                tv_have_attention.setVisibility(View.VISIBLE);
                                                tv_attention.setVisibility(View.GONE);
                                                setHaveAttention(tv_have_attention);
                                            }
                                        }
                                    });
                        } else {
                            HomBiz.getInstance().reporterCancelCollection(context, bean.publisher.publisherId,
                                    bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
                                        @Override
                                        public void onResult(int responseCode, String message, BaseBean data) {
                                            if (responseCode == 200) {
                                                bean.publisher.isSubscribe = 0;
                                                tv_have_attention.setVisibility(View.GONE);
                                                tv_attention.setVisibility(View.VISIBLE);
                                                tv_attention.setTextColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
                                                GradientDrawable drawable = (GradientDrawable) tv_attention.getBackground();
                                                drawable.setColor(Color.WHITE);
                                                drawable.setStroke(1, AppSettingConfig.getsTabJSONTextColor("#F54343"));
                                            }
                                        }
                                    });
                        }
                    }
                });

            } else {
                rl_head.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the label's background with the tab color, and the cast requires a GradientDrawable.
     */
    public void setHaveAttention(TextView textView) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
    }

    /**
     * Stored for subclasses and set through setCheckAllChooseListener.
     */
    public CheckAllChooseListener checkAllChooseListener;

    public void setCheckAllChooseListener(CheckAllChooseListener listener) {
        this.checkAllChooseListener = listener;
    }

}
