/*
 * Shows one news article, picked by globalId, in a page with a collapsing cover image at the top,
 * the article HTML in a WebView made in code, and a lower block for likes, sharing, an ad, tags,
 * related articles and comments. onViewCreated first finds the views, then wires the listeners,
 * then loads data, and last builds the handler. initData and checkVersion lead into getData, which
 * draws a cached copy of the article at once when one exists and then asks the server for the full
 * detail. Each callback that gets a result fills detailBean and the views from it. A separate path
 * takes a screen capture with MediaProjection: an ImageReader and a virtual display feed mHandler,
 * which saves a PNG and opens the drawing screen. onDestroy reports the reading time and scroll
 * depth and then releases the capture objects.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.activity.common.SpecialColumnActivity;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.adapter.NewDetailRecommdAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ControllerListenerAdapter;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.ArticleDetailsBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.newsdetail.NewsBiz;
import com.android.jsbcmasterapp.newsdetail.NewsUtil;
import com.android.jsbcmasterapp.newsdetail.R;
import com.android.jsbcmasterapp.newsdetail.adapter.RelatedRecommendAdapter;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.web.VideoEnabledWebChromeClient;
import com.android.jsbcmasterapp.view.FlowLayout;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.TagAdapter;
import com.android.jsbcmasterapp.view.TagFlowLayout;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;
import com.android.jsbcmasterapp.view.WebLongClickDialog;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.NoScrollListView;
import demo.android.com.devlib.utils.TextFontUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 顶部布局带BanneView的新闻详情页
 */
public class NewsTopBarAssist extends NewsDetailAssist {

    private ItemGifColorFilterImageView spread_img;
    public TextView spread_title_tv;
    private TextView tv_read_count;
    private ImageButton btn_draw, allreply_btn;
    public RelativeLayout ll_spread;
    private ImageButton btn_collect;
    private Toolbar mToolbar;
    /**
     * The current article. getData sets it from the cache or the server. Several click handlers
     * put an empty NewsDetailBean here when it is null before they return, so after such a click
     * it is non-null but has blank fields.
     */
    public NewsDetailBean detailBean;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private AppBarLayout barlayout;
    private View line;
    private int toplineColor;
    private EditText reply_edittext;
    private TextView reply_tv, morereply_tv, type_tv;
    public TextView replynum_tv;
    public TextView tv_title;
    private ImageView share_btn;
    private RecyclerView list_recommend;
    private NoScrollListView list_comment;
    private LinearLayout other_layout;
    private ReplyDialog replyDialog;
    private RelatedRecommendAdapter recommendAdapter;
    private ItemGifColorFilterImageView image_column;
    private TextView tv_column_title, tv_column_sub;
    private RelativeLayout rl_column;
    public WebLongClickDialog longClickDialog;
    private RelativeLayout rl_publisher;
    private ImageView reporter_image;
    private TextView report_name, report_time;
    private TextView tv_focus;
    private TextView tv_form_and_time;
    private ImageView radio_play;
    private NewsUtil newsUtil;
    private CommentAdpater commentAdpater;
    public RelativeLayout loading_bar;
    public AnimationDrawable animationDrawable;
    public ImageView loading_img;
    private ImageView image_prise;
    private TextView tv_prise;
    private LinearLayout ll_prise, content_layout, ll_share;
    private NewDetailRecommdAdapter newsAdapter;
    private TagFlowLayout keyword_flowlayout;
    private LinearLayout ll_recomment_title, ll_comment_title;
    private View recomment_topline, comment_topline;
    public ImageView news_img;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Request code for the screen-capture consent screen that startIntent launches;
     * onActivityResult matches it.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    /**
     * Made once in initViews with room for two images. Each virtual display that startIntent
     * creates draws into its surface, and message 0 of the handler reads frames from it.
     */
    private ImageReader mImageReader = null;
    /**
     * Public and static, so any class can post to the newest detail screen. onDestroy sets it to
     * null only while it still points at this instance's mHandler.
     */
    public static Handler handler;
    private Handler mHandler;
    private NestedScrollView scrollview;
    public LinearLayout image_qq, image_wechat, image_wechatmoments, image_sinaweobo;
    public String globalId;
    /**
     * Created in initViews instead of being inflated, and placed in content_layout above the
     * inflated lower block.
     */
    private X5WebView news_webview;
    public ShareDialog shareDialog;
    public RelativeLayout ll_empty_view;
    /**
     * Web view width and height in pixels, recorded by message 200 after each page finish;
     * onConfigurationChanged applies webH again.
     */
    private int webW, webH;


    /**
     * globalId names the article for every request this class makes: detail, comments, like,
     * favourite, capture and behaviour logging.
     */
    public NewsTopBarAssist(AppCompatActivity context, String globalId) {
        super(context);
        this.globalId = globalId;
    }

    /**
     * The root layout; every id that initViews looks up in the view must exist in it.
     */
    @Override
    public int getContentView() {
        return Res.getLayoutID("newdetail_layout_default");
    }

    @Override
    public void onCreate() {

    }

    /**
     * Order matters: listeners and data loading use the fields that initViews fills. updata comes
     * last, which works because mHandler is first used from web and click callbacks that Android
     * delivers after this method returns.
     */
    @Override
    public void onViewCreated(View view) {
        initViews(view);
        initListener();
        initData();
        updata();
    }

    /**
     * A reused one-element list that cancalCollect refills with globalId before each delete
     * request.
     */
    ArrayList<String> globalIds = new ArrayList<>();

    /**
     * new Handler() with no arguments binds to the looper of the calling thread, so this must run
     * on the main thread, where the views it touches live.
     */
    private void updata() {
        // The static handler is replaced each time an assist is created, so this assist posts to
        // its own mHandler. Message 0 finishes a screen capture, 1 restarts it, and 200 records
        // the web view size.
        mHandler = handler = new Handler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Message 0 arrives 300 ms after startIntent creates the virtual display.
                        // acquireLatestImage returns null until a frame has been written to the
                        // reader's surface, so this retries on the handler's thread every 300 ms
                        // until one exists; onDestroy removes a pending retry.
                        Image image = mImageReader.acquireLatestImage();
                        if (image == null) {
                            sendEmptyMessageDelayed(0, 300);
                            return;
                        }
                        // A plane row can be longer than width × pixelStride, so the padding is
                        // worked out here. For example, width 1080, pixelStride 4 and rowStride
                        // 4352 give rowPadding 4352 − 4320 = 32 bytes, or 8 extra pixels per row.
                        final int imageW = image.getWidth();
                        final int imageH = image.getHeight();
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        int rowPadding = rowStride - pixelStride * imageW;
                        // The temporary bitmap is widened by the padding in pixels (1080 + 32/4 =
                        // 1088 in the example), so copyPixelsFromBuffer reads each row whole and
                        // rows do not shift.
                        Bitmap bitmap = Bitmap.createBitmap(imageW + rowPadding / pixelStride, imageH, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        // Crops away the padding columns to get an image exactly imageW × imageH.
                        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, imageW, imageH);
                        // Closing the Image gives its buffer back to the reader; with only two
                        // buffers, a frame left open would stop later acquires from getting new
                        // frames.
                        image.close();
                        // Saves the crop as a timestamped PNG under Const.APP_TEMP. The path
                        // string is the only link to the drawing screen, which gets it with
                        // globalId.
                        String path = Utils.createFile(context, b, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".png");
                        // The drawing screen opens only when checkStringIsNull accepts the
                        // returned path; otherwise a toast asks the user to allow media access.
                        if (JsonUtils.checkStringIsNull(path)) {
                            context.startActivity(new Intent(context, TuYaActivity.class).putExtra("image_path", path).putExtra("globalId", globalId));
                            Utils.redirectTransition(context);
                        } else {
                            ToastUtils.showToast(context, "操作失败，请确认多媒体访问权限已开启");
                            return;
                        }
                        break;
                    case 1:
                        startIntent();
                        break;
                    case 200:
                        // Runs 200 ms after onPageFinished so the web view has laid out its final
                        // content; index 0 goes into webW and index 1 into webH.
                        webW = Utils.getSize(news_webview, 0);
                        webH = Utils.getSize(news_webview, 1);
                        break;
                }
                // Passes the message to the base Handler after every case except the early returns
                // in case 0.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Finds every view, builds the web view and the lower block, and sets up the capture objects.
     * It must run before initListener and initData, which use these fields without null checks.
     */
    private void initViews(View view) {
        // Clears the capture consent cached on the application, so the first capture on each new
        // detail screen goes through startIntent's consent branch again.
        MyApplication.intent = null;
        MyApplication.result = 0;
        // Start of the reading time that onDestroy reports.
        start_time = System.currentTimeMillis();
        toplineColor = context.getResources().getColor(Res.getColorID("gray_header_bg"));
        tv_title = view.findViewById(Res.getWidgetID("tv_title"));

        loading_bar = view.findViewById(Res.getWidgetID("rl_loading"));
        loading_img = view.findViewById(Res.getWidgetID("loading_img"));
        loading_img.setVisibility(View.VISIBLE);
        loading_img.setImageResource(Res.getDrawableID("loging_anim"));
        // The cast needs loging_anim to be an animation-list drawable. getData starts it and
        // onPageFinished stops it.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();

        news_img = (ImageView) view.findViewById(Res.getWidgetID("news_img"));//banview初始化
        // The app bar and line are looked up on the activity, not on the inflated view.
        barlayout = (AppBarLayout) context.findViewById(Res.getWidgetID("barlayout"));
        replynum_tv = view.findViewById(Res.getWidgetID("replynum_tv"));
        ll_empty_view = view.findViewById(Res.getWidgetID("ll_empty_view"));
        collapsing_toolbar_layout = (CollapsingToolbarLayout) view.findViewById(Res.getWidgetID("collapsing_toolbar_layout"));
        line = context.findViewById(Res.getWidgetID("line"));
        mToolbar = (Toolbar) view.findViewById(Res.getWidgetID("toolbar"));
        share_btn = view.findViewById(Res.getWidgetID("share_btn"));
        radio_play = view.findViewById(Res.getWidgetID("radioplay"));
        content_layout = view.findViewById(Res.getWidgetID("content_layout"));
        reply_edittext = view.findViewById(Res.getWidgetID("reply_edittext"));
        reply_tv = view.findViewById(Res.getWidgetID("reply_tv"));
        btn_draw = view.findViewById(Res.getWidgetID("btn_draw"));
        allreply_btn = view.findViewById(Res.getWidgetID("allreply_btn"));
        btn_collect = view.findViewById(Res.getWidgetID("btn_collect"));
        rl_publisher = view.findViewById(Res.getWidgetID("rl_publisher"));
        reporter_image = view.findViewById(Res.getWidgetID("reporter_image"));
        report_name = view.findViewById(Res.getWidgetID("report_name"));
        report_time = view.findViewById(Res.getWidgetID("report_time"));
        tv_focus = view.findViewById(Res.getWidgetID("tv_focus"));
        tv_form_and_time = view.findViewById(Res.getWidgetID("tv_form_and_time"));
        image_column = (ItemGifColorFilterImageView) view.findViewById(Res.getWidgetID("image_column"));
        tv_column_title = view.findViewById(Res.getWidgetID("tv_column_title"));
        tv_column_sub = view.findViewById(Res.getWidgetID("tv_column_sub"));
        rl_column = view.findViewById(Res.getWidgetID("rl_column"));
        scrollview = view.findViewById(Res.getWidgetID("scrollview"));
        // The toolbar becomes the action bar with an up arrow and no title; the navigation click
        // goes to onBackPressed.
        context.setSupportActionBar(mToolbar);
        context.getSupportActionBar().setHomeButtonEnabled(true);
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });

        // Starts at 200 dp tall until onProgressChanged switches it to wrap_content. It is added
        // before lay, so the article sits above likes, recommendations and comments.
        news_webview = new X5WebView(context);
        content_layout.addView(news_webview);
        ViewGroup.LayoutParams param_webView = news_webview.getLayoutParams();
        param_webView.height = Utils.dip2px(context, 200);
        news_webview.setLayoutParams(param_webView);

        View lay = null;
        // Needs an entry for "newsdetail" in ModuleConfig.modulesMap. An empty style counts as
        // "default".
        String type = ModuleConfig.modulesMap.get("newsdetail").style;
        if (TextUtils.isEmpty(type)) {
            type = "default";
        }
        // A "default" style inflates other_layout_style; any other style inflates
        // other_layout_default. The share row below follows the same test.
        if (type.equals("default")) {
            lay = LayoutInflater.from(context).inflate(Res.getLayoutID("other_layout_style"), null);
        } else {
            lay = LayoutInflater.from(context).inflate(Res.getLayoutID("other_layout_default"), null);
        }

        // The results are used without null checks, so both layouts must hold every one of these
        // ids.
        image_prise = lay.findViewById(Res.getWidgetID("image_prise"));
        ll_prise = lay.findViewById(Res.getWidgetID("ll_prise"));
        ll_share = lay.findViewById(Res.getWidgetID("ll_share"));
        image_wechatmoments = lay.findViewById(Res.getWidgetID("image_wechatmoments"));
        image_wechat = lay.findViewById(Res.getWidgetID("image_wechat"));
        image_qq = lay.findViewById(Res.getWidgetID("image_qq"));
        image_sinaweobo = lay.findViewById(Res.getWidgetID("image_sinaweobo"));
        ll_recomment_title = lay.findViewById(Res.getWidgetID("ll_recomment_title"));
        recomment_topline = lay.findViewById(Res.getWidgetID("recomment_topline"));
        list_recommend = lay.findViewById(Res.getWidgetID("list_recommend"));
        list_comment = lay.findViewById(Res.getWidgetID("list_comment"));
        morereply_tv = lay.findViewById(Res.getWidgetID("morereply_tv"));
        ll_comment_title = lay.findViewById(Res.getWidgetID("ll_comment_title"));
        comment_topline = lay.findViewById(Res.getWidgetID("comment_topline"));
        other_layout = lay.findViewById(Res.getWidgetID("other_layout"));
        spread_title_tv = lay.findViewById(Res.getWidgetID("spread_title_tv"));
        type_tv = lay.findViewById(Res.getWidgetID("type_tv"));
        tv_prise = lay.findViewById(Res.getWidgetID("tv_prise"));
        ll_spread = lay.findViewById(Res.getWidgetID("ll_spread"));
        spread_img = (ItemGifColorFilterImageView) lay.findViewById(Res.getWidgetID("spread_img"));
        keyword_flowlayout = lay.findViewById(Res.getWidgetID("keyword_flowlayout"));
        tv_read_count = lay.findViewById(Res.getWidgetID("tv_read_count"));
        // Placeholder until getData loads the first ad image.
        spread_img.setImageResource(Res.getMipMapID("img_default"));
        content_layout.addView(lay);

        // Screen capture needs API 21 or later. On older devices the draw button is hidden, so
        // tuya and startIntent cannot be reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) context.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        } else {
            btn_draw.setVisibility(View.GONE);
        }
        // Falls back to a size in dp when the application has no screen size yet. For example,
        // width 0 on a density-3 screen gives 300 dp = 900 px.
        mImageReader = ImageReader.newInstance(MyApplication.width < 1 ? Utils.dip2px(context, 300) : MyApplication.width, MyApplication.height < 1 ? Utils.dip2px(context, 400) : MyApplication.height,
                PixelFormat.RGBA_8888, 2);

        if (type.equals("default")) {
            ll_share.setVisibility(View.GONE);
        } else {
            ll_share.setVisibility(View.VISIBLE);
            // Share codes from HomBiz.sharePlatform: code 1 controls both moments and chat, 2
            // controls image_qq and 3 controls image_sinaweobo.
            image_wechatmoments.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
            image_wechat.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
            image_qq.setVisibility(HomBiz.sharePlatform.contains(2) ? View.VISIBLE : View.GONE);
            image_sinaweobo.setVisibility(HomBiz.sharePlatform.contains(3) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the base behaviour, then asks the page's JS bridge to read the article aloud, the same
     * as tapping radio_play.
     */
    @Override
    public void radioPlay() {
        super.radioPlay();
        if (webJsAssist != null) {
            webJsAssist.readArticle();
        }
    }

    @Override
    public void baseShare() {
        // When no detail exists a blank bean stands in, so the dialog below is built with empty
        // fields.
        if (detailBean == null) {
            detailBean = new NewsDetailBean();
            ToastUtils.showToast(context, "无网络");
        }
        // Uses shareThumbnail when checkStringIsNull accepts it, else articleCover. The setup
        // matches the share_btn handler in initListener.
        shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary,
                JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover,
                detailBean.href);
        // Choosing favourite in the dialog toggles collection, and a text size choice reloads the
        // page at that size.
        shareDialog.onItemClickListener = onItemClickListener;
        shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
        shareDialog.IsFavourited = detailBean.isFavourite;
        shareDialog.docFrom = detailBean.articleFrom;
        shareDialog.globalId = detailBean.getGlobalId();
        shareDialog.show();
    }

    /**
     * Needs detailBean to be non-null; it does nothing when the article has no publisher.
     */
    @Override
    public void jumpPublish() {
        if (detailBean.publisher != null) {
            detailBean.redirectPublisher(context);
        }
    }

    /**
     * Wires scrolling, the app bar fade, the web view clients and the JS bridge, long press on
     * images, and all buttons. The handlers read detailBean when they fire, so they see whatever
     * getData set last.
     */
    private void initListener() {//默认的点击事件
        // NestedScrollView's own scroll listener works on every supported API level.
        // It reports on every scroll change, not only on crossing 300 px. It acts only for
        // publisher types 2000 and 2001.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (detailBean != null && detailBean.publisher != null) {
                    if (detailBean.publisher.publisherType == 2001 || detailBean.publisher.publisherType == 2000) {
                        // For example, scrollY 301 sends showReport(1) and scrollY 300 sends
                        // showReport(0).
                        if (scrollY > 300) {
                            showReportListener.showReport(1);
                        } else {
                            showReportListener.showReport(0);
                        }
                    }
                }
            }
        });
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 0: expanded, 1: collapsed, 2: in between, 3: not yet known
            private int mCurrentState = 3;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i runs from 0 (fully expanded) to −totalScrollRange (fully
                // collapsed). With a range of 400 and i = −200, alpha is 0.5 and the white scrim
                // is half opaque.
                float alpha = Math.abs(i * 1f) / appBarLayout.getTotalScrollRange();
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(0xffffffff, alpha));
                // Icons change only when the state changes, not on every offset callback. White
                // icons sit over the cover image; dark ones sit on the collapsed white bar.
                if (i == 0) {
                    if (mCurrentState != 0) {
                        mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        radio_play.setImageResource(Res.getMipMapID("radio_play_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                    }
                    mCurrentState = 0;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 1) {
                        mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        radio_play.setImageResource(Res.getMipMapID("radio_play"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    }
                    mCurrentState = 1;
                } else {
                    mCurrentState = 2;
                }
            }
        });
        // JavaScript is needed for the loadFinish call in onPageFinished and for the WebJsAssist
        // bridge added below.
        news_webview.getSettings().setJavaScriptEnabled(true);
        news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        news_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load of that resource instead of going on.
                handler.cancel();
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this prefix go to Configs.downloadUniMp; the toast shows only while a
                // user is logged in.
                if (!TextUtils.isEmpty(url) && url.startsWith("http://jsbc-unimp")) {
                    //说明是小程序需要在这里进行处理
                    if (MyApplication.userInfoBean != null) {
                        ToastUtils.showToast(context, "正在打开小程序");
                    }
                    Configs.downloadUniMp(context, url, true);
                } else {
                    context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", url));
                }
                // Always returns true, so the embedded view stays on the article and every link
                // opens in an activity or the mini-program loader.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner, stops its animation and shows the lower block, which starts
                // hidden until the article has rendered.
                loading_bar.setVisibility(View.GONE);
                //动画停
                animationDrawable.stop();
                other_layout.setVisibility(View.VISIBLE);
                // Calls loadFinish() in the page. The page's HTML comes from
                // NewsDetailBean.getContent.
                view.loadUrl("javascript:loadFinish()");
                mHandler.sendEmptyMessageDelayed(200, 200);
                super.onPageFinished(view, url);
            }

        });
        news_webview.setWebChromeClient(new VideoEnabledWebChromeClient(context, content_layout, null, null, news_webview) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("onProgressChanged:" + newProgress);
                // From 10% progress the height changes from the fixed 200 dp (or half screen) to
                // wrap_content, and the spinner is hidden before the page finishes.
                if (newProgress >= 10) {
                    reserWebViewSize(false);
                    loading_bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);

            }
        });
        // The same bridge object serves radioPlay, radio_play and the page script. getData later
        // sets its readNewsBgImg and publisher.
        webJsAssist = new WebJsAssist(context, news_webview);
        news_webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);

        news_webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Only image hits open a dialog. The old dialog is dismissed first so that two
                // cannot stack, and the image URL comes from getExtra.
                final WebView.HitTestResult hitTestResult = news_webview.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    if (longClickDialog != null) {
                        longClickDialog.dismiss();
                    }
                    longClickDialog = new WebLongClickDialog(context, hitTestResult.getExtra());
                    longClickDialog.show();
                }

                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });

        //点赞
        ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps and articles already liked (isLiked 1) stop here with a toast, so
                // prise() runs only for a new like.
                if (NetTools.getInstance().getNetworkState(context) == 0) {
                    ToastUtils.showToast(context, "无网络");
                    return;
                }
                if (detailBean != null && detailBean.isLiked == 1) {
                    ToastUtils.showToast(context, Res.getString("hase_prised"));
                    return;
                }
                prise();
            }
        });

        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments need a loaded article that allows them, then a logged-in user;
                // otherwise the login screen opens by class name.
                if (detailBean == null) {
                    detailBean = new NewsDetailBean();
                    ToastUtils.showToast(context, "获取无网络");
                    return;
                }
                if (detailBean.allowComment == 0) {
                    ToastUtils.showToast(context, "当前内容不支持评论");
                    return;
                }
                if (Configs.isLogin(context)) {
                    showReplyDialog();
                } else {
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                }
            }
        });
        // When the soft keyboard hides, the reply dialog and any open comment-reply dialog are
        // dismissed with it.
        keyboardWatcher = KeyboardWatcher.get().init(context, context.getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean keyboardVisibility, int beforeHeight) {
                if (!keyboardVisibility) {
                    if (replyDialog != null) {
                        replyDialog.dismiss();
                    }

                    if (commentAdpater != null) {
                        commentAdpater.disMissDialog();
                    }
                }
            }
        });
        // Hides the keyboard first so it is not part of the captured screen.
        btn_draw.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(context);
                tuya();
            }
        });
        allreply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean == null) {
                    detailBean = new NewsDetailBean();
                    ToastUtils.showToast(context, "无网络");
                    return;
                }
                if (detailBean.allowComment == 0) {
                    ToastUtils.showToast(context, "当前内容不支持评论");
                    return;
                }
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
                Utils.redirectTransition(context);
            }
        });
        // Login is checked before network and data. isFavourite 0 collects and any other value
        // cancels.
        btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Configs.isLogin(context)) {
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    if (detailBean == null) {
                        detailBean = new NewsDetailBean();
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    if (detailBean.isFavourite == 0) {
                        collect();
                    } else {
                        cancalCollect();
                    }
                } else {
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                }
            }
        });
        // Opens the full comment list with no login or allowComment check.
        morereply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
                Utils.redirectTransition(context);
            }
        });
        radio_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (webJsAssist != null) {
                    webJsAssist.readArticle();
                }
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (detailBean == null) {
                    detailBean = new NewsDetailBean();
                    ToastUtils.showToast(context, "无网络");
                    return;
                }
                shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary,
                        JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover,
                        detailBean.href);
                shareDialog.onItemClickListener = onItemClickListener;
                shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
                shareDialog.IsFavourited = detailBean.isFavourite;
                shareDialog.docFrom = detailBean.articleFrom;
                shareDialog.globalId = detailBean.getGlobalId();
                shareDialog.show();

            }
        });

        // Inline share icons map to shareWithoutDialog indexes: moments 1, chat 0, image_qq 2,
        // image_sinaweobo 3.
        image_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewqq) {
                shareWithoutDialog(detailBean, 1);
            }
        });
        image_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewqq) {
                shareWithoutDialog(detailBean, 0);
            }
        });
        image_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewqq) {
                shareWithoutDialog(detailBean, 2);
            }
        });
        image_sinaweobo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewqq) {
                shareWithoutDialog(detailBean, 3);
            }
        });
    }

    /*
     * 分享监听
     */
    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {

        // Any selection closes the dialog once logged in, but only position 5 acts here, as a
        // favourite toggle. Logged-out users get the login screen instead.
        @Override
        public void onItemSelect(int position) {
            if (Configs.isLogin(context)) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (position == 5) {//收藏
                    if (detailBean.isFavourite == 0) {
                        collect();
                    } else {
                        cancalCollect();
                    }
                }
            } else {
                context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                Utils.redirectTransition(context);
            }
        }
    };
    private TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener = new TextSizeSetDialog.OnTextSizeChangeListener() {

        @Override
        public void onTextSizeChange(String textSize) {
            // Scrolls to the top and sets half-screen height before loading again, so the old
            // content height does not linger; onProgressChanged restores wrap_content.
            news_webview.scrollTo(0, 0);
            reserWebViewSize(true);
            // Maps the dialog's size labels to the indexes 0 to 3 that loadContent passes to
            // getContent; an unknown label reloads nothing.
            switch (textSize) {
                case "小":
                    loadContent(0);
                    break;
                case "标准":
                    loadContent(1);
                    break;
                case "大":
                    loadContent(2);
                    break;
                case "超大":
                    loadContent(3);
                    break;
            }

        }
    };

    /**
     * Pausing (for example, when the consent or drawing screen opens) enables the draw button
     * again, which tuya disabled.
     */
    @Override
    public void onPause() {
        super.onPause();
        btn_draw.setEnabled(true);
    }

    /**
     * Set in initViews and onDestroy; their difference in seconds is the reported reading time.
     */
    public long start_time, end_time;

    /**
     * Disables the button to block repeated taps while a capture is under way; onPause enables it
     * again.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tuya() {
        btn_draw.setEnabled(false);
        if (MyApplication.checkPermession(context)) {
            startIntent();
        }
    }

    /**
     * With cached consent it makes a virtual display and polls for a frame; without consent it
     * asks for it, and onActivityResult calls back here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // MyApplication.result holds the resultCode, and RESULT_OK is −1, so it is non-zero once
        // consent has been given.
        if (MyApplication.intent != null && MyApplication.result != 0) {
            if (mMediaProjection == null) {
                // The projection is made once and reused for later captures on this screen;
                // onDestroy stops it.
                mMediaProjection = mMediaProjectionManager.getMediaProjection(MyApplication.result, MyApplication.intent);
            }
            // Releases the previous display before making a new one, so each capture keeps only
            // one display drawing into the reader.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            // Mirrors the screen at the application's size and density into the ImageReader
            // surface.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    MyApplication.width, MyApplication.height, MyApplication.screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
            // Gives the display 300 ms to produce a frame before message 0 reads it.
            mHandler.sendEmptyMessageDelayed(0, 300);
        } else {
            context.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            Utils.redirectTransition(context);
        }

    }

    /**
     * 收藏
     */
    private void collect() {
        // On status 200 it marks the bean and shows the filled icon; the server message is shown
        // as a toast whatever the status.
        HomBiz.getInstance().collection(context, globalId, 0, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int status, String message, BaseBean result) {
                ToastUtils.toast(context, message);
                if (status == 200) {
                    detailBean.isFavourite = 1;
                    btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
                }

            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancalCollect() {
        // Clears and refills the shared list so the delete request holds only this article's id.
        globalIds.clear();
        globalIds.add(globalId);
        MeBiz.getInstance().deleteRecord(context, 3, globalIds, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int status, String message, BaseBean result) {
                ToastUtils.toast(context, message);
                if (status == 200) {
                    detailBean.isFavourite = 0;
                    btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
                }

            }
        });
    }

    /**
     * 回复评论
     */
    private void showReplyDialog() {
        // After a reply is sent, the full comment list opens and the inline comments load again.
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {

            @Override
            public void finish() {
                context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
                getComment();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.show();
    }

    /**
     * 点赞
     */
    private void prise() {
        // Likes the article by globalId. The like button handler lets this run only when online
        // and not yet liked.
        HomBiz.getInstance().prise(context, globalId, "", 0, false, new OnHttpRequestListener<BaseBean>() {

            @Override
            public void onResult(int status, String message, BaseBean result) {
                ToastUtils.showToast(context, message);
                if (status == 200) {
                    //点赞成功之后显示成selected
                    tv_prise.setText(detailBean.likeCount+1 + "赞");
                    detailBean.isLiked = 1;
                    tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
                    image_prise.setImageResource(Res.getMipMapID("icon_likeon"));
                    ll_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
                }
            }
        });
    }

    /**
     * true gives half the screen height (1920 → 960) as a fixed height before a reload; false
     * gives wrap_content so the view fits its content.
     */
    private void reserWebViewSize(boolean isVideo) {
        ViewGroup.LayoutParams param_webView = news_webview.getLayoutParams();
        if (isVideo) {
            param_webView.height = MyApplication.height / 2;
        } else {
            param_webView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        news_webview.setLayoutParams(param_webView);
    }


    /**
     * Offline with no cached copy of this article, it shows the empty view and stops there;
     * otherwise it goes on to checkVersion.
     */
    private void initData() {
        int netWorkStatus = NetTools.getInstance().getNetworkState(context);
        if (netWorkStatus == 0 && !Urls.articleCacheMap.containsKey(globalId)) {
            View view = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
            View todayView = LayoutInflater.from(context).inflate(Res.getLayoutID("image_back"), null);
            final ImageView imageback = todayView.findViewById(Res.getWidgetID("imageback"));
            final LinearLayout ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
            // The reload button lives in ll_empty_view. It does nothing while still offline, and
            // otherwise runs the same checkVersion path.
            TextView tv_reload = ll_empty_view.findViewById(Res.getWidgetID("tv_reload"));
            // 刷新
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int netWorkStatus = NetTools.getInstance().getNetworkState(context);
                    if (netWorkStatus == 0) {
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    checkVersion();
                }
            });
            imageback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.onBackPressed();
                }
            });
            ll_empty_view.setVisibility(View.VISIBLE);
            return;
        }
        checkVersion();
    }

    /**
     * getData is skipped until Urls.serverMap has entries. If it is empty, appServion runs first
     * and getData follows whatever its status.
     */
    public void checkVersion() {
        if (Urls.serverMap != null && Urls.serverMap.size() != 0) {
            getData();
        } else {
            HomBiz.getInstance().appServion(context, new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int status, String message, AppVersionBean result) {
                    getData();
                }
            });

        }
    }


    /**
     * Shows the spinner, hides the empty view, draws the cached article when one exists, then
     * always asks the server for the full detail.
     */
    private void getData() {
        loading_bar.setVisibility(View.VISIBLE);
        animationDrawable.start();
        ll_empty_view.setVisibility(View.GONE);
        // The cache holds an ArticleDetailsBean. Only the fields needed to draw are copied, so
        // likes, comments and favourite stay at their defaults until the server answers.
        if (Urls.articleCacheMap.containsKey(globalId)) {//说明是缓存的文章
            ArticleDetailsBean bean = (ArticleDetailsBean) Urls.articleCacheMap.get(globalId);
            detailBean = new NewsDetailBean();
            detailBean.htmlContent = bean.htmlContent;
            detailBean.title = bean.title;
            detailBean.articleFrom = bean.articleFrom;
            detailBean.publishTime = bean.publishTime;
            detailBean.publisher = bean.publisher;
            detailBean.shareThumbnail = bean.shareThumbnail;
            tv_title.setText(bean.title);
            TextFontUtils.setFonts(context, tv_title);
            getPublisher(detailBean);
            loadinghml();
        }
        NewsBiz.getInstance().obtainNewsDetail(context, globalId, new OnHttpRequestListener<NewsDetailBean>() {

            @Override
            public void onResult(int status, String message, NewsDetailBean detail) {
                // The app bar is hidden on every answer; setTopImage shows it again only when a
                // cover image loads.
                barlayout.setVisibility(View.GONE);
                if (detail == null) {
                    ToastUtils.showToast(context, "无网络");
                    loading_bar.setVisibility(View.GONE);
                }
                // Status 400 shows the server message and leaves the screen after 2 seconds
                // without drawing anything more.
                if (status == 400) {
                    ToastUtils.showToast(context, message);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.onBackPressed();
                        }
                    }, 2000);
                    return;
                }
                // Offline, the cached bean stays in detailBean, so loadinghml below draws the
                // cached content again.
                if (NetTools.getInstance().getNetworkState(context) != 0) {
                    detailBean = detail;
                }
                // Also runs with a null detail, in which case setTopImage hides the bar and shows
                // the line.
                setTopImage(detail);
                loadinghml();
                if (detail != null) {
                    if (detail.allowComment == 1) {
                        getComment();
                    }
                }
                if (detail != null) {
                    tv_title.setText(detail.title);
                    TextFontUtils.setFonts(context, tv_title);
                    if (AppSettingConfig.isShowReadCount == 1) {
                        tv_read_count.setVisibility(View.VISIBLE);
                        tv_read_count.setText(String.valueOf(detail.viewCount) + "阅读");
                    }
                    // Gives the JS bridge the cover and publisher used when the article is read
                    // aloud.
                    webJsAssist.readNewsBgImg = detail.shareThumbnail;
                    webJsAssist.publisher = detail.publisher;
                    tv_prise.setText(detailBean.likeCount + " 赞");
                    // The count badge shows only for positive counts; 0 or a negative value leaves
                    // it as it is.
                    if (detail.commentCount != 0) {
                        if (detail.commentCount > 0) {
                            replynum_tv.setText(detail.commentCount + "");
                            replynum_tv.setVisibility(View.VISIBLE);
                        }
                    }
                    if (detail.isFavourite == 0) {
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
                    } else {
                        btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
                    }
                    if (detail.allowLike == 0) {
                        ll_prise.setVisibility(View.GONE);
                    } else {
                        ll_prise.setVisibility(View.VISIBLE);
                    }
                    if (detail.isLiked == 0) {
                        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("prise_gray")));
                        image_prise.setImageResource(Res.getMipMapID("icon_like_off"));
                        ll_prise.setBackgroundResource(Res.getDrawableID("no_prise_bg"));
                    } else {
                        tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
                        image_prise.setImageResource(Res.getMipMapID("icon_likeon"));
                        ll_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
                    }

                    // Related articles show with their title and top line only when the list is
                    // non-empty.
                    if (detail != null && detail.recommendArticles != null) {
                        if (detail.recommendArticles.size() > 0) {
                            recomment_topline.setVisibility(View.VISIBLE);
                            ll_recomment_title.setVisibility(View.VISIBLE);
                            list_recommend.setVisibility(View.VISIBLE);
                            LinearLayoutManager linear = new LinearLayoutManager(context);
                            linear.setOrientation(LinearLayoutManager.VERTICAL);
                            list_recommend.setLayoutManager(linear);
                            newsAdapter = new NewDetailRecommdAdapter(context);
                            newsAdapter.list = (ArrayList) detail.recommendArticles;
                            list_recommend.setAdapter(newsAdapter);
                        }
                    }

                    if (detail != null && detail.ads != null) {
                        if (detail.ads.size() > 0) {
                            spread_img.setVisibility(View.VISIBLE);
                            ll_spread.setVisibility(View.VISIBLE);
                            // Only the first ad is shown; a tap sends it through
                            // NewsListBean.Route.
                            final NewsListBean recommendArticlesBean = detail.ads.get(0);
                            spread_title_tv.setText(recommendArticlesBean.title);
                            if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size() > 0) {
                                ViewGroup.LayoutParams params = spread_img.getLayoutParams();
                                // Full width minus 20 dp, at an aspect ratio of 3.75:1. For
                                // example, 1080 px minus 60 px gives 1020 × 272.
                                params.width = MyApplication.width - Utils.dip2px(context, 20);
                                params.height = (int) (params.width / 3.75);
                                spread_img.setLayoutParams(params);
                                String image = recommendArticlesBean.thumbnailsJson.get(0);
                                // A corner setting of 0 forces square corners with a 2000 ms fade.
                                if (AppSettingConfig.corner == 0) {
                                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                            .setRoundingParams(RoundingParams.fromCornersRadius(0f))
                                            .setFadeDuration(2000)
                                            .build();
                                    spread_img.setHierarchy(hierarchy);
                                }
                                // GIF URLs use a controller with autoplay so they animate; other
                                // images load by URI.
                                if (image.endsWith(".gif")) {
                                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setUri(Uri.parse(image))
                                            .setAutoPlayAnimations(true)
                                            .build();
                                    spread_img.setController(controller);
                                } else {
                                    spread_img.setImageURI(Uri.parse(image));
                                }
                            }
                            if (!TextUtils.isEmpty(recommendArticlesBean.footer)) {
                                type_tv.setText(recommendArticlesBean.footer);
                            }
                            spread_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    recommendArticlesBean.Route(context, recommendArticlesBean);
                                }
                            });
                        }
                    }
                    // After the fields above, the publisher row or source line and the keyword
                    // tags are filled.
                    getPublisher(detail);
                    if (!TextUtils.isEmpty(detail.tag)) {
                        tagSearch(detail);
                    } else {
                        keyword_flowlayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Types 2000 and 2001 get the publisher row and notify getPublishInforMationListener. Every
     * other type, or no publisher, gets the source-and-time line. Type 2002 also shows the column
     * card.
     */
    public void getPublisher(final NewsDetailBean bean) {
        if (bean.publisher != null) {
            if (bean.publisher.publisherType == 2001 || bean.publisher.publisherType == 2000) {//说明是个人
                if (getPublishInforMationListener != null) {
                    getPublishInforMationListener.getPublish(bean.publisher, bean.publishTime);
                }
                publisher(bean);
            } else {
                noPublisher(bean);
            }
            if (bean.publisher.publisherType == 2002) {
                columnInformation(bean);
            }
        } else {
            noPublisher(bean);
        }
    }

    /**
     * With a cover URL the image loads through Universal Image Loader and the bar is shown in the
     * callback. Without one, dark icons are set, the bar is hidden and the divider line is asked
     * for.
     */
    public void setTopImage(NewsDetailBean detail) {
        if (newsUtil == null) {
            newsUtil = new NewsUtil();
        }
        if (detail != null && JsonUtils.checkStringIsNull(detail.articleCover)) {
            ImageLoader.getInstance().displayImage(detail.articleCover, news_img, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
                        // Height is width × 420 / 750 in integer math; for example, 1080 gives
                        // 604.
                        layoutParams.height = MyApplication.width * 420 / 750;
                        barlayout.setLayoutParams(layoutParams);
                    }
                    // Stays hidden when isInstanceOfMain accepts the context.
                    // onHiddenTopBarListener is called only when the bar ends up visible.
                    barlayout.setVisibility(InstanceOfUtils.isInstanceOfMain(context) ? View.GONE : View.VISIBLE);
                    if (barlayout.getVisibility() == View.VISIBLE) {
                        if (onHiddenTopBarListener != null) {
                            onHiddenTopBarListener.onHideTorbar();
                        }
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
            share_btn.setImageResource(Res.getMipMapID("icon_more"));
            barlayout.setVisibility(View.GONE);
            if (showLineListener != null) {
                showLineListener.showLine();
            }
        }


    }

    /**
     * Maps the stored text-progress value (default 33) to a size index: below 16 gives 0, 16–49
     * gives 1, 50–87 gives 2, 88 and above gives 3. The default 33 gives index 1.
     */
    public void loadinghml() {
        int state = Utils.obtainIntData(context, "textprogress", 33);
        if (state < 16) {
            loadContent(0);
        } else if (state >= 16 && state < 50) {
            loadContent(1);
        } else if (state >= 50 && state < 88) {
            loadContent(2);
        } else {
            loadContent(3);
        }
    }

    /**
     * Shows the column card with the publisher's photo, title and summary. The image listener only
     * logs the loaded size.
     */
    public void columnInformation(final NewsDetailBean bean) {
        rl_column.setVisibility(View.VISIBLE);
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(bean.publisher.photo))
                .setControllerListener(new ControllerListenerAdapter() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        Bitmap bitmap = (imageInfo instanceof CloseableStaticBitmap) ? ((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap() : null;
                        System.out.println("****onFinalImageSet:" + imageInfo.getWidth() + "*" + imageInfo.getHeight() + " bitmap:" + bitmap);
                    }
                })
                .build();
        image_column.setController(draweeController);
        tv_column_title.setText(bean.publisher.title);
        tv_column_sub.setText(bean.publisher.summary);
        rl_column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline only shows a toast; the column screen still opens with the publisher's
                // globalId.
                int netWorkStatus = NetTools.getInstance().getNetworkState(context);
                if (netWorkStatus == 0) {
                    ToastUtils.toast(context, "无网络");
                }
                context.startActivity(new Intent(context, SpecialColumnActivity.class).putExtra("id", bean.publisher.globalId));
            }
        });
    }

    /**
     * Shows "source + space + time", with the time in yyyy/MM/dd HH:mm format.
     */
    public void noPublisher(final NewsDetailBean bean) {
        tv_form_and_time.setVisibility(View.VISIBLE);
        tv_form_and_time.setText(bean.articleFrom + " " + Utils.changeTimestamp2Date(bean.publishTime + "", "yyyy/MM/dd HH:mm"));
    }

    /**
     * Shows the publisher's name, time and photo (person_default on error). The follow button
     * toggles on isSubscribe and needs a login.
     */
    public void publisher(final NewsDetailBean bean) {
        rl_publisher.setVisibility(View.VISIBLE);
        report_name.setText(bean.publisher.title);
        report_time.setText(Utils.changeTimestamp2Date(bean.publishTime + "", "yyyy/MM/dd HH:mm"));
        Glide.with(context).load(bean.publisher.photo).error(Res.getMipMapID("person_default")).into(reporter_image);
        if (bean.publisher.isSubscribe == 0) {
            focusState(0);
        } else {
            focusState(1);
        }
        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Configs.isLogin(context)) {
                    if (bean.publisher.isSubscribe == 0) {
                        reporterCollection(bean);
                    } else {
                        reporterCancelCollection(bean);
                    }
                } else {
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                }
            }
        });
        rl_publisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.redirectPublisher(context);
            }
        });
    }

    /**
     * State 0 is an outlined unfollowed button and state 1 a filled followed one. The text reads
     * detailBean.publisher, so detailBean must be set when this runs.
     */
    public void focusState(int state) {
        if (state == 0) {
            tv_focus.setTextColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
            tv_focus.setBackgroundResource(Res.getDrawableID("report_followed"));
            if (detailBean.publisher.publisherType == 2000) {
                tv_focus.setText("订阅");
            } else {
                tv_focus.setText("关注");
            }
            GradientDrawable drawable = (GradientDrawable) tv_focus.getBackground();
            drawable.setColor(Color.WHITE);
            drawable.setStroke(1, AppSettingConfig.getsTabJSONTextColor("#F54343"));
        } else {
            tv_focus.setTextColor(Color.WHITE);
            tv_focus.setBackgroundResource(Res.getDrawableID("report_followe"));
            if (detailBean.publisher.publisherType == 2000) {
                tv_focus.setText("已订阅");
            } else {
                tv_focus.setText("已关注");
            }
            GradientDrawable drawable = (GradientDrawable) tv_focus.getBackground();
            drawable.setColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
        }
    }

    /**
     * Only status 200 changes isSubscribe and the button; other statuses show the server message.
     */
    public void reporterCollection(final NewsDetailBean bean) {
        HomBiz.getInstance().reporterCollection(context, bean.publisher.publisherId, bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean result) {
                if (status == 200) {
                    bean.publisher.isSubscribe = 1;
                    focusState(1);
                } else {
                    ToastUtils.toast(context, message);
                }
            }
        });
    }

    public void reporterCancelCollection(final NewsDetailBean bean) {
        HomBiz.getInstance().reporterCancelCollection(context, bean.publisher.publisherId, bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean result) {
                if (status == 200) {
                    bean.publisher.isSubscribe = 0;
                    focusState(0);
                } else {
                    ToastUtils.toast(context, message);
                }
            }
        });
    }

    /**
     * Splits the comma-separated tags and keeps at most 9; each tag opens search with its text as
     * "key".
     */
    public void tagSearch(final NewsDetailBean detail) {
        String[] split = detail.tag.split(",");
        List<String> strings = null;
        if (split != null) {
            if (split.length > 9) {
                // For example, 12 tags keep indexes 0 to 8. subList returns a view backed by the
                // array list.
                strings = Arrays.asList(split).subList(0, 9);
            } else {
                strings = Arrays.asList(split);
            }
        }

        TagAdapter adapter = new TagAdapter<String>(strings) {
            @Override
            public View getView(FlowLayout parent, int position, final String s) {

                View inflate = LayoutInflater.from(context).inflate(R.layout.item_keyword, keyword_flowlayout, false);
                final TextView tv_content = inflate.findViewById(Res.getWidgetID("tv_content"));
                tv_content.setText(s);
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("key", s);
                        intent.setClassName(context, "com.android.jsbcmasterapp.activity.search.SearchActivity");
                        context.startActivity(intent);
                    }
                });
                return inflate;
            }
        };
        // Caps selection at 9, the same as the number of tags kept.
        keyword_flowlayout.setMaxSelectCount(9);
        keyword_flowlayout.setAdapter(adapter);
    }

    /**
     * Loads the first page of comments. When the result is empty or null the comment section stays
     * as it was.
     */
    private void getComment() {
        Utils.obtainData(context, "token", "");
        HomBiz.getInstance().commentList(context, globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int status, String message, ArrayList<CommentBean> result) {
                if (result != null && result.size() > 0) {
                    commentAdpater = new CommentAdpater(context);
                    commentAdpater.globalId = globalId;
                    commentAdpater.list = result;
                    list_comment.setAdapter(commentAdpater);
                    // "More" shows only when more than 3 comments came back.
                    if (result.size() > 3) {
                        morereply_tv.setVisibility(View.VISIBLE);
                    } else {
                        morereply_tv.setVisibility(View.GONE);
                    }
                    comment_topline.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the HTML from detailBean at the given size index and loads it with an empty base URL.
     * A null bean leaves the page as it is.
     */
    private void loadContent(int textsize) {
        if (detailBean != null) {
            String date = Utils.changeTimestamp2Date(detailBean.publishTime + "", "yyyy/MM/dd HH:mm");
            String htmlData = detailBean.getContent(context, "", detailBean.title, textsize, detailBean.htmlContent, detailBean.publisher, date, detailBean.articleFrom);
            news_webview.loadDataWithBaseURL("", htmlData, "text/html", "utf-8", null);
        }
    }

    /**
     * Only a successful consent result is kept. It is stored on the application so startIntent can
     * make the projection now and reuse it later on this screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            MyApplication.result = resultCode;
            MyApplication.intent = data;
            startIntent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public WebView getWebView() {
        // Returns null, so callers of the base accessor get no web view from this class.
        return null;
    }

    /**
     * Reports the reading time and depth, then removes pending messages, including a capture
     * retry, so none runs after the screen is gone, and releases the display and projection.
     */
    @Override
    public void onDestroy() {
        if (news_webview != null) {
            articleLength = news_webview.getContentHeight();
            readLength = news_webview.getScrollY();
            end_time = System.currentTimeMillis();
        }
        // Integer seconds; for example, 60 500 ms gives 60.
        long timeNow = (end_time - start_time) / 1000;
        BehaviourUtil.collectBehaviour(context, globalId, 10, timeNow, "", 2,
                articleLength, readLength, 0);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // A newer detail screen may already have replaced the static handler; only this instance's
        // own reference is cleared.
        if (handler == mHandler) {
            handler = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        super.onDestroy();
    }

    /**
     * Applies the height recorded by message 200 again when the configuration changes; it is 0 if
     * no page has finished yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams param_webView = news_webview.getLayoutParams();
        param_webView.height = webH;
        news_webview.setLayoutParams(param_webView);
        super.onConfigurationChanged(newConfig);

    }


}
