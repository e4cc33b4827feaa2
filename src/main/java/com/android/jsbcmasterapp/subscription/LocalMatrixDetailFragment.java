/*
 * Shows the detail screen for one local matrix entry, picked by an id taken from the fragment
 * arguments. The screen has a collapsing header with background image, avatar, title and summary,
 * a subscribe toggle, a share button, and a two-page ViewPager with a news list and a description
 * page. onViewCreated binds the views and sizes the app bar, then initData attaches the pager
 * adapter and requests the details through LocalMatrixBiz, and initListener wires the toolbar,
 * scroll, pager and click handlers. The fetched bean, the description text and the subscribe flag
 * live in fields that the network callback, the pager adapter and the click handlers all share. A
 * successful subscribe change flips the flag, updates the labels and sends two local broadcasts.
 */
package com.android.jsbcmasterapp.subscription;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LocalMatrixDetailFragment extends BaseFragment {
    /**
     * Entry id, read from the "extraId" argument or else from "id". It is used by the detail
     * request, the subscribe calls, the news page and the share dialog.
     */
    private String id;
    private ShareDialog shareDialog;
    /**
     * Base title color; its alpha follows the header's collapse progress.
     */
    private int titleColor;
    private Toolbar toolbar;
    private AppBarLayout barlayout;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private ImageView share_btn;
    private ImageView news_img;
    private ItemColorFilterImageView city_img;
    private TextView city_title;
    private TextView city_desc;
    private LinearLayout ll_public;
    private LinearLayout tv_public;
    private TextView tv_have_public;
    private ViewPager viewpager;
    private CTextView newsnum_tv;
    private CTextView desc_tv;
    private TextView title_tv;
    private ImageView loading_img;
    private AnimationDrawable animationDrawable;
    private View rl_loading;
    /**
     * Stays null until the detail request returns, and is set to null again if a later request
     * returns no model; the share button does nothing while it is null.
     */
    private LocalMatrixBean localMatrixBean;
    /**
     * Introduction text from the last fetch. The adapter hands it to the description page when
     * creating it, and refreshData pushes later values through refresh.
     */
    private String desc;
    /**
     * Share image used when the fetched bean has an empty photo.
     */
    private String listCover;
    private View iv_newsnum_tv;
    private View iv_desc_tv;
    /**
     * Created lazily by the adapter and reused on every getItem call, so the scroll listener and
     * refreshData can reach the live instance.
     */
    private LocalNewsFragment newsFragment;
    private LocalDescFragment descFragment;
    /**
     * Set from model.isSubscribe == 1 after each fetch, and flipped locally only after a subscribe
     * or unsubscribe call returns code 200.
     */
    private boolean isSubscribe;

    /**
     * Assigned to the share dialog's moduleName.
     */
    public final static String DETAIL_MODULE_NAME = "subscription_detail";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("localmatrix_detail_layout"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; an empty or missing "extraId" falls through to the
        // "id" key.
        id = getArguments().getString("extraId");
        if (TextUtils.isEmpty(id)) {
            id = getArguments().getString("id");
        }
        titleColor = getResources().getColor(Res.getColorID("list_title_color"));
        barlayout = (AppBarLayout) getView(view, Res.getWidgetID("barlayout"));
        collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(view, Res.getWidgetID("collapsing_toolbar_layout"));
        toolbar = (Toolbar) getView(view, Res.getWidgetID("toolbar"));
        share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));
        news_img = (ImageView) getView(view, Res.getWidgetID("news_img"));

        city_img = (ItemColorFilterImageView) getView(view, Res.getWidgetID("city_img"));
        // Fully opaque white border around the avatar.
        city_img.setBorderColor(0xffffffff);
        city_title = (TextView) getView(view, Res.getWidgetID("city_title"));
        city_desc = (TextView) getView(view, Res.getWidgetID("city_desc"));
        tv_public = (LinearLayout) getView(view, Res.getWidgetID("tv_public"));
        tv_have_public = (TextView) getView(view, Res.getWidgetID("tv_have_public"));
        ll_public = (LinearLayout) getView(view, Res.getWidgetID("ll_public"));
        newsnum_tv = (CTextView) getView(view, Res.getWidgetID("newsnum_tv"));
        desc_tv = (CTextView) getView(view, Res.getWidgetID("desc_tv"));
        iv_newsnum_tv = getView(view, Res.getWidgetID("iv_newsnum_tv"));
        iv_desc_tv = getView(view, Res.getWidgetID("iv_desc_tv"));
        title_tv = (TextView) getView(view, Res.getWidgetID("title_tv"));
        ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
        // The app bar height keeps a 750:419 ratio to the screen width; for example 1080 * 419 /
        // 750 = 603 after integer division. Multiplying first keeps precision that dividing first
        // would lose.
        layoutParams.height = BaseApplication.width * 419 / 750;
        barlayout.setLayoutParams(layoutParams);
        viewpager = (ViewPager) getView(view, Res.getWidgetID("viewpager"));
        loading_img = (ImageView) getView(view, Res.getWidgetID("loading_img"));
        rl_loading = getView(view, Res.getWidgetID("rl_loading"));
        // Colors the news underline up front, because onPageSelected does not fire for the initial
        // page 0.
        iv_newsnum_tv.setBackgroundColor(AppSettingConfig.getsJSONLineColor());

        CoordinatorLayout subBody = (CoordinatorLayout) getView(view, Res.getWidgetID("sub_body"));
        // Hosting by ItemActivity clears the body padding.
        if (getActivity() instanceof ItemActivity) {
            subBody.setPadding(0, 0, 0, 0);
        }

        // The adapter and the first request are set up before the listeners, so the pager listener
        // only sees later page changes.
        initData();
        initListener();
    }

    private void initListener() {
        share_btn.setOnClickListener(this);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The white back icon matches the expanded header shown at start.
        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set before checkPageCanFinish so the calling screen receives it.
                getActivity().setResult(Activity.RESULT_OK);
                checkPageCanFinish();
            }
        });
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 0 means fully expanded, 1 fully collapsed and 2 in between. Starting at 3 makes the
            // first offset callback always set the icons.
            private int mCurrentState = 3;

            // The fraction collapsed is |offset| / total range; an offset of -150 with a range of
            // 300 gives 0.5. The title and scrim therefore go from transparent when expanded to
            // opaque when collapsed.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //offset是有正负的，abs求绝对值
                float alpha = (Math.abs(verticalOffset * 1.0f)) / appBarLayout.getTotalScrollRange();
                //表示下滑的时候越来越小,上滑的时候越来越大
                title_tv.setTextColor(Utils.changeAlpha(titleColor, alpha));
                // The white scrim fades in with the same alpha as the title.
                int changeAlpha = Utils.changeAlpha(0xffffffff, alpha);
                collapsing_toolbar_layout.setContentScrimColor(changeAlpha);
                // Pull-to-refresh on the news list stays on only while the header is fully
                // expanded (offset 0), so a downward drag expands the header before it can
                // refresh.
                if (newsFragment != null) {
                    if (Math.abs(verticalOffset) > 0) {
                        newsFragment.setListRefreshEnabled(false);
                    } else {
                        newsFragment.setListRefreshEnabled(true);
                    }
                }
                // Icons are swapped only on entering the expanded or collapsed state, not on every
                // scroll frame. White icons sit over the image, and the other set sits over the
                // white scrim.
                if (verticalOffset == 0) {
                    if (mCurrentState != 0) {
                        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                    }
                    mCurrentState = 0;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 1) {
                        toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    }
                    mCurrentState = 1;
                } else {
                    int lastState = mCurrentState;
                    mCurrentState = 2;
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the underline of the selected tab is shown, colored with the configured
                // line color: page 0 is news and any other page is the description.
                if (position == 0) {
                    iv_newsnum_tv.setVisibility(View.VISIBLE);
                    iv_newsnum_tv.setBackgroundColor(AppSettingConfig.getsJSONLineColor());
                    iv_desc_tv.setVisibility(View.INVISIBLE);
                } else {
                    iv_newsnum_tv.setVisibility(View.INVISIBLE);
                    iv_desc_tv.setVisibility(View.VISIBLE);
                    iv_desc_tv.setBackgroundColor(AppSettingConfig.getsJSONLineColor());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network state of 0 shows the no_net toast, and nothing is sent.
                if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("no_net"));
                    return;
                }
                if (!Configs.isLogin(getActivity())) {
                    // The login screen uses request code 0. If it returns RESULT_OK,
                    // onActivityResult refetches the details, which restores isSubscribe from the
                    // server.
                    startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    return;
                }
                // A subscribed entry is removed through deleteRecord with a one-id list. Otherwise
                // the entry is added through collection.
                if (isSubscribe) {
                    ArrayList<String> unsubscribes = new ArrayList<>();
                    unsubscribes.add(id);
                    MeBiz.getInstance().deleteRecord(getActivity(), 3, unsubscribes, new OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onResult(int code, String msg, BaseBean model) {
                            if (code == 200) {
                                // The flag is flipped only on code 200; any other code leaves the
                                // labels and flag unchanged.
                                isSubscribe = !isSubscribe;
                                isFavourite();
                                refreshState();
                            }
                        }
                    });
                } else {
                    HomBiz.getInstance().collection(getActivity(), id, 1, new OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onResult(int code, String msg, BaseBean model) {
                            if (code == 200) {
                                isSubscribe = !isSubscribe;
                                isFavourite();
                                refreshState();
                            }
                        }
                    });
                }
            }
        });

        newsnum_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab labels drive the pager; onPageSelected then updates the underlines.
                viewpager.setCurrentItem(0);
            }
        });

        desc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localMatrixBean != null) {
                    // When the bean's photo is empty, the share image falls back to listCover.
                    shareDialog = new ShareDialog(getActivity(), false,
                            localMatrixBean.title, localMatrixBean.summary,
                            TextUtils.isEmpty(localMatrixBean.photo) ? listCover : localMatrixBean.photo,
                            localMatrixBean.href);
                    // These dialog fields are set before show() so the dialog uses them.
                    shareDialog.filterPlatform = new int[]{6,7};
                    shareDialog.setScreenParams(getActivity(), id, localMatrixBean.title, localMatrixBean.photo);
                    shareDialog.flag_screen = true;
                    shareDialog.moduleName=DETAIL_MODULE_NAME;
                    shareDialog.articleType = 121;
                    shareDialog.show();
                }
            }
        });
    }

    private void refreshState() {
        // Two broadcasts go out on the same action string, differing only in the "action" extra,
        // so listening screens can update their subscription state.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 115));
    }

    public void expandBarlayout() {
        // Expands the header with animation; it is public so other screens such as the news page
        // can call it.
        barlayout.setExpanded(true, true);
    }

    private void initData() {
        // list_cover must be read before any share click, because the share handler falls back to
        // it.
        listCover = getArguments().getString("list_cover");
        // The child fragment manager keeps the two pages nested in this fragment's lifecycle.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager());
        viewpager.setAdapter(adapter);
        refreshData();
    }

    private void refreshData() {
        // The callback stops loading and stores the model even when it is null. All UI updates
        // below run only for a non-null model.
        LocalMatrixBiz.getInstance().obtainMatrixDetail(getActivity(), id, 0, new OnHttpRequestListener<LocalMatrixBean>() {
            @Override
            public void onResult(int code, String msg, LocalMatrixBean model) {
                loadingAnim(false);
                localMatrixBean = model;
                if (model != null) {
                    isSubscribe = model.isSubscribe == 1;
                    isFavourite();
                    desc = model.introduction;
                    // descFragment is null if the pager has not built page 1 yet; in that case
                    // getItem passes the stored desc when it creates the page.
                    if (descFragment != null) {
                        descFragment.refresh(desc);
                    }

                    ImageLoader.getInstance().displayImage(model.backgroundImage, news_img, MyApplication.initDisplayImageOptions(getActivity()));
                    ImageLoader.getInstance().displayImage(model.photo, city_img, MyApplication.initDisplayImageOptions(getActivity()));
                    title_tv.setText(model.title);
                    city_title.setText(model.title);
                    city_desc.setText(model.summary);
                    newsnum_tv.setText(getString(Res.getStringID("localmatrix_news_num")));
                    // Posting defers the width calculation until newsnum_tv has been laid out with
                    // its new text, then fixes its width to the size Utils.getSize returns.
                    newsnum_tv.post(new Runnable() {
                        @Override
                        public void run() {
                            int size = Utils.getSize(newsnum_tv, 0);
                            ViewGroup.LayoutParams layoutParams = newsnum_tv.getLayoutParams();
                            layoutParams.width = size;
                            newsnum_tv.setLayoutParams(layoutParams);
                        }
                    });

                }
            }
        });
    }

    /**
     * Shows exactly one of the subscribed and subscribe labels, chosen by isSubscribe.
     */
    private void isFavourite() {
        if (isSubscribe) {
            tv_have_public.setVisibility(View.VISIBLE);
            tv_public.setVisibility(View.GONE);
        } else {
            tv_have_public.setVisibility(View.GONE);
            tv_public.setVisibility(View.VISIBLE);
        }
    }

    private void loadingAnim(boolean flag) {
    }

    /**
     * getCount() is 2, so getItem sees only positions 0 and 1. It returns the cached page
     * instances rather than new ones, and refreshes their id or desc each time.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1.
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    if (newsFragment == null) {
                        newsFragment = new LocalNewsFragment(LocalMatrixDetailFragment.this);
                    }
                    // The id is reassigned on every getItem so that a reused news page uses the
                    // current entry.
                    newsFragment.id = id;
                    baseFragment = newsFragment;
                    break;
                case 1:
                    if (descFragment == null) {
                        descFragment = new LocalDescFragment();
                    }
                    descFragment.desc = desc;
                    baseFragment = descFragment;
                    break;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before super is called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Code 0 (back from login) and code 5000 both refetch the details, which refreshes the
            // subscribe state and header.
            case 0:
                refreshData();
                break;
            case 5000:
                refreshData();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPress() {
        // Back uses the same sequence as the toolbar back icon: mark RESULT_OK, then
        // checkPageCanFinish, then the base back handling.
        getActivity().setResult(Activity.RESULT_OK);
        checkPageCanFinish();
        super.onBackPress();
    }
}
