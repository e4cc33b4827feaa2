/*
 * Drives a news-article detail screen: it builds the article WebView and the section below it,
 * loads the article from a cache and then from the network, and keeps the like, favourite,
 * comment, subscribe and share controls in step with the loaded NewsDetailBean. onViewCreated runs
 * initViews, initListener, initData and updata in that order, so views exist before listeners bind
 * and the Handler is assigned after the first data request has been started. The detailBean field
 * is shared state: most click handlers read it, and the network result replaces it. A doodle path
 * captures the screen through MediaProjection into an ImageReader, saves the frame as a PNG and
 * opens TuYaActivity with it. Handler messages drive that capture and the WebView size
 * measurement.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.android.jsbcmasterapp.model.ModuleBean;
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
 * Extends NewsDetailAssist, which supplies context, webJsAssist, the listener fields,
 * articleLength and readLength, and the lifecycle hooks overridden below.
 */
public class NewsBottoomBarAssist extends NewsDetailAssist {
	private AppBarLayout barlayout;
	public TextView tv_title;
	public RelativeLayout loading_bar;
	private CollapsingToolbarLayout collapsing_toolbar_layout;
	private Toolbar mToolbar;
	private LinearLayout content_layout;
	private ImageButton btn_draw, allreply_btn, btn_collect;
	private View line, recomment_topline;
	private X5WebView news_webview;
	private LinearLayout ll_recomment_title, ll_comment_title, other_layout;
	private View comment_topline;
	private TextView morereply_tv;
	public RelativeLayout image_wechatmoments, image_wechat, image_qq, image_sinaweobo;
	private RecyclerView list_recommend;
	public TextView spread_title_tv;
	private TextView type_tv, tv_prise, report_name, report_time, reply_tv, tv_read_count;
	private LinearLayout ll_share;
	public ImageView news_img;
	public RelativeLayout ll_spread;
	private ItemGifColorFilterImageView spread_img;
	private ImageView share_btn;
	private EditText reply_edittext;
	public RelativeLayout ll_empty_view;
	public TextView replynum_tv;
	/* 文章内容 */
	public NewsDetailBean detailBean;
	private CommentAdpater commentAdpater;
	private NoScrollListView list_comment;
	public ShareDialog shareDialog;
	public WebLongClickDialog longClickDialog;
	private ReplyDialog replyDialog;
	private KeyboardWatcher keyboardWatcher;
	private int toplineColor;
	private NestedScrollView scrollview;
	public ImageView loading_img;
	public AnimationDrawable animationDrawable;
	private ImageView radio_play;
	/**
	 * Screen-capture objects for the doodle flow. The projection is created once per screen, the
	 * virtual display is recreated on each capture, and all three are released in onDestroy.
	 */
	private MediaProjectionManager mMediaProjectionManager;
	private MediaProjection mMediaProjection = null;
	private VirtualDisplay mVirtualDisplay = null;
	private ImageReader mImageReader = null;
	/**
	 * Matches the literal request code 1 that startIntent passes to startActivityForResult, so
	 * onActivityResult can recognise the capture-permission result.
	 */
	private static final int REQUEST_MEDIA_PROJECTION = 1;
	/**
	 * WebView width and height, measured by Handler message 200 shortly after a page finishes.
	 * webH is reapplied as the WebView height in onConfigurationChanged.
	 */
	private int webH, webW;
	private NewsUtil newsUtil;
	private NewDetailRecommdAdapter newsAdapter;
	private RelatedRecommendAdapter recommendAdapter;
	/**
	 * Handles item taps in the share dialog. A user who is not logged in is sent to the login
	 * screen first, and the dialog stays open in that case.
	 */
	private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {

		@Override
		public void onItemSelect(int item) {
			// 判断是否登录
			if (!Configs.isLogin(context)) {
				context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
				Utils.redirectTransition(context);
				return;
			}
			// Dismisses the dialog only after the login check has passed.
			if (shareDialog != null)
				shareDialog.dismiss();
			// Item 5 toggles the favourite state based on the current isFavourite flag. Every
			// other item only dismisses the dialog here.
			if (item == 5) {
				if (detailBean.isFavourite == 0)
					collect();
				else
					cancalCollect();
			}
		}
	};
	@SuppressWarnings("deprecation")
	private TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener = new TextSizeSetDialog.OnTextSizeChangeListener() {

		@Override
		public void onTextSizeChange(String textSize) {
			// Scrolls to the top and sets the height to half the screen before reloading, so the
			// WebView does not keep the height of the previous text size. onProgressChanged
			// switches the height back to WRAP_CONTENT once the new load reaches 10%.
			news_webview.scrollTo(0, 0);
			reserWebViewSize(true);
			// Maps the four size labels to the same indices that loadinghml derives from the
			// stored slider value; an unknown label leaves the content unchanged.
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

			default:
				break;
			}
		}
	};
	// 专栏
	private ItemGifColorFilterImageView image_column;
	private TextView tv_column_title, tv_column_sub, tv_form_and_time, tv_focus;
	/**
	 * Reused list for cancalCollect; it is cleared and refilled with the single current globalId
	 * on each call.
	 */
	ArrayList<String> globalIds = new ArrayList<>();
	public String globalId;
	private TagFlowLayout keyword_flowlayout;
	private ImageView image_prise;// 点赞
	private RelativeLayout ll_prise;
	private RelativeLayout rl_publisher, rl_column;
	private ImageView reporter_image;
	/**
	 * Timestamps in milliseconds. onDestroy turns their difference into whole seconds of reading
	 * time.
	 */
	public long start_time, end_time;
	/**
	 * Static alias of mHandler, so code outside this instance can post to the current screen.
	 * onDestroy clears it only while it still points at this instance's handler.
	 */
	public static Handler handler;
	private Handler mHandler;

	/**
	 * globalId identifies the article for every request this class makes: detail, comments, like,
	 * favourite and behaviour reporting.
	 */
	public NewsBottoomBarAssist(AppCompatActivity context, String globalId) {
		super(context);
		this.globalId = globalId;

	};

	@Override
	public int getContentView() {
		return Res.getLayoutID("newdetail_layout_default");
	}

	/**
	 * The call order matters: initListener binds to views found in initViews, and initData can
	 * start rendering into the WebView that initListener configured.
	 */
	@Override
	public void onViewCreated(View view) {
		initViews(view);
		initListener();
		initData();
		updata();
	}

	/**
	 * Creates the Handler and stores it in both mHandler and the static handler field.
	 * onPageFinished and startIntent post to mHandler, so this must run before either can fire.
	 */
	private void updata() {
		mHandler = handler = new Handler() {
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void handleMessage(Message msg) {
				// Message 0 grabs a captured frame, 1 restarts the capture flow, and 200 measures
				// the WebView. Any other value is ignored.
				switch (msg.what) {
				case 0:
					// The virtual display may not have produced a frame yet. A null image re-posts
					// message 0 after 300 ms, so polling continues until a frame arrives.
					Image image = mImageReader.acquireLatestImage();
					if (image == null) {
						sendEmptyMessageDelayed(0, 300);
						break;
					}
					Bitmap bitmap = null;
					// 获取数据
					int width = image.getWidth();
					int height = image.getHeight();
					final Image.Plane[] planes = image.getPlanes();
					final ByteBuffer buffer = planes[0].getBuffer();
					int pixelStride = planes[0].getPixelStride();
					int rowStride = planes[0].getRowStride();
					// Bytes of padding at the end of each row. Example: width 1080, pixelStride 4
					// and rowStride 4352 give 4352 − 4320 = 32 bytes of padding.
					int rowPadding = rowStride - pixelStride * width;
					// 创建bitmap对象
					bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
					bitmap.copyPixelsFromBuffer(buffer);
					// Crops the padded bitmap back to the real 1080-pixel width, which drops the
					// padding columns.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
					// Closes the Image so the ImageReader, created with room for only two images,
					// can deliver further frames.
					image.close();
					if (bitmap != null) {
						// Writes the frame as a PNG into Const.APP_TEMP. The file name carries the
						// current millisecond time, so repeated captures do not overwrite each
						// other.
						String path = Utils.createFile(context, bitmap, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "temp_" + System.currentTimeMillis() + ".png");
						// A false result from JsonUtils.checkStringIsNull means no path came back.
						// The user is told to enable media access, and no activity is started.
						if (!JsonUtils.checkStringIsNull(path)) {
							ToastUtils.showToast(context, "操作失败，请确认多媒体访问权限已开启");
							return;
						}
						// Hands the saved screenshot path and the article globalId to
						// TuYaActivity.
						context.startActivity(new Intent(context, TuYaActivity.class).putExtra("image_path", path).putExtra("globalId", globalId));
						Utils.redirectTransition(context);
					}

					break;
				// Re-runs startIntent. Because the handler is also published through the static
				// field, any holder of it can trigger this.
				case 1:
					startIntent();
					break;
				// Posted 200 ms after onPageFinished, when the WebView has its laid-out size. The
				// values feed onConfigurationChanged.
				case 200:
					webW = Utils.getSize(news_webview, 0);// 获取宽度
					webH = Utils.getSize(news_webview, 1);// 获取高度
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Finds every view, adds the WebView and the lower "other" section to content_layout, and
	 * prepares the capture objects and the share-button visibility.
	 */
	private void initViews(View view) {
		// Clears any screen-capture grant stored in MyApplication. startIntent therefore asks for
		// capture permission again the first time it runs on this screen.
		MyApplication.intent = null;
		MyApplication.result = 0;
		// Marks the start of the reading time reported in onDestroy.
		start_time = System.currentTimeMillis();
		toplineColor = context.getResources().getColor(Res.getColorID("gray_header_bg"));
		tv_title = view.findViewById(Res.getWidgetID("tv_title"));
		loading_bar = view.findViewById(Res.getWidgetID("rl_loading"));
		loading_img = view.findViewById(Res.getWidgetID("loading_img"));
		loading_img.setVisibility(View.VISIBLE);
		// The loading drawable is cast to AnimationDrawable, so the loging_anim resource must be
		// an animation-list. getData starts the animation and onPageFinished stops it.
		loading_img.setImageResource(Res.getDrawableID("loging_anim"));
		animationDrawable = (AnimationDrawable) loading_img.getDrawable();
		news_img = view.findViewById(Res.getWidgetID("news_img"));
		// barlayout and line are looked up on the activity rather than the inflated view, so they
		// must exist in the activity's own layout.
		barlayout = context.findViewById(Res.getWidgetID("barlayout"));
		replynum_tv = view.findViewById(Res.getWidgetID("replynum_tv"));
		ll_empty_view = view.findViewById(Res.getWidgetID("ll_empty_view"));
		collapsing_toolbar_layout = view.findViewById(Res.getWidgetID("collapsing_toolbar_layout"));
		line = context.findViewById(Res.getWidgetID("line"));
		mToolbar = view.findViewById(Res.getWidgetID("toolbar"));
		share_btn = view.findViewById(Res.getWidgetID("share_btn"));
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
		radio_play = view.findViewById(Res.getWidgetID("radioplay"));
		// 专栏
		image_column = view.findViewById(Res.getWidgetID("image_column"));
		tv_column_title = view.findViewById(Res.getWidgetID("tv_column_title"));
		tv_column_sub = view.findViewById(Res.getWidgetID("tv_column_sub"));
		rl_column = view.findViewById(Res.getWidgetID("rl_column"));
		scrollview = view.findViewById(Res.getWidgetID("scrollview"));
		// Installs the toolbar as the action bar with an up arrow and no title. The navigation
		// click is routed to onBackPressed.
		context.setSupportActionBar(mToolbar);
		context.getSupportActionBar().setHomeButtonEnabled(true);
		context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
		mToolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.onBackPressed();
			}
		});
		// The X5WebView is created in code and added first, so the article sits above the inflated
		// other_layout section added later.
		news_webview = new X5WebView(context);
		content_layout.addView(news_webview);
		LayoutParams layoutParams = news_webview.getLayoutParams();
		// Starts at a fixed 200 dp height. onProgressChanged later switches it to WRAP_CONTENT.
		layoutParams.height = Utils.dip2px(context, 200);
		news_webview.setLayoutParams(layoutParams);

		ModuleBean bean = ModuleConfig.modulesMap.get("newsdetail");
		// Inflated without a parent, so its root layout parameters are dropped, and it is appended
		// to content_layout after the WebView.
		View otherView = LayoutInflater.from(context).inflate(Res.getLayoutID("other_layout_default"), null);

		ll_share = otherView.findViewById(Res.getWidgetID("ll_share"));
		image_wechatmoments = otherView.findViewById(Res.getWidgetID("image_wechatmoments"));
		image_wechat = otherView.findViewById(Res.getWidgetID("image_wechat"));
		image_qq = otherView.findViewById(Res.getWidgetID("image_qq"));
		image_sinaweobo = otherView.findViewById(Res.getWidgetID("image_sinaweobo"));
		ll_recomment_title = otherView.findViewById(Res.getWidgetID("ll_recomment_title"));
		recomment_topline = otherView.findViewById(Res.getWidgetID("recomment_topline"));
		list_recommend = otherView.findViewById(Res.getWidgetID("list_recommend"));
		list_comment = otherView.findViewById(Res.getWidgetID("list_comment"));
		morereply_tv = otherView.findViewById(Res.getWidgetID("morereply_tv"));
		ll_comment_title = otherView.findViewById(Res.getWidgetID("ll_comment_title"));
		comment_topline = otherView.findViewById(Res.getWidgetID("comment_topline"));
		other_layout = otherView.findViewById(Res.getWidgetID("other_layout"));
		spread_title_tv = otherView.findViewById(Res.getWidgetID("spread_title_tv"));
		type_tv = otherView.findViewById(Res.getWidgetID("type_tv"));
		tv_prise = otherView.findViewById(Res.getWidgetID("tv_prise"));
		ll_spread = otherView.findViewById(Res.getWidgetID("ll_spread"));
		spread_img = otherView.findViewById(Res.getWidgetID("spread_img"));
		tv_read_count = otherView.findViewById(Res.getWidgetID("tv_read_count"));
		keyword_flowlayout = otherView.findViewById(Res.getWidgetID("keyword_flowlayout"));
		image_prise = otherView.findViewById(Res.getWidgetID("image_prise"));
		ll_prise = otherView.findViewById(Res.getWidgetID("ll_prise"));
		// Shows a default image in the ad slot until an ad thumbnail loads.
		spread_img.setImageResource(Res.getMipMapID("img_default"));
		content_layout.addView(otherView);
		// MediaProjection exists only from API 21. On older devices the doodle button is hidden,
		// so tuya and startIntent cannot be reached from it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mMediaProjectionManager = (MediaProjectionManager) context.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		} else {
			btn_draw.setVisibility(View.GONE);
			// 涂鸦在版本小于21是不可用的
		}

		// Falls back to 300×400 dp when the stored screen size is below 1. RGBA_8888 is the pixel
		// layout that handleMessage assumes (four bytes per pixel), and the reader holds at most
		// two images at once.
		mImageReader = ImageReader.newInstance((MyApplication.width < 1 ? Utils.dip2px(context, 300) : MyApplication.width),
				(MyApplication.height < 1 ? Utils.dip2px(context, 400) : MyApplication.height), PixelFormat.RGBA_8888, 2);
		ll_share.setVisibility(View.VISIBLE);
		// Platform code 1 controls both image_wechatmoments and image_wechat, code 2 controls
		// image_qq, and code 3 controls image_sinaweobo. Their click handlers pass 1, 0, 2 and 3
		// to shareWithoutDialog.
		image_wechatmoments.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
		image_wechat.setVisibility(HomBiz.sharePlatform.contains(1) ? View.VISIBLE : View.GONE);
		image_qq.setVisibility(HomBiz.sharePlatform.contains(2) ? View.VISIBLE : View.GONE);
		image_sinaweobo.setVisibility(HomBiz.sharePlatform.contains(3) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Besides the base behaviour, asks the JavaScript bridge to read the article aloud when the
	 * bridge exists.
	 */
	@Override
	public void radioPlay() {
		super.radioPlay();
		if (webJsAssist != null)
			webJsAssist.readArticle();
	}

	/**
	 * Same share dialog as share_btn. A missing detailBean is replaced by an empty bean, with a
	 * no-network toast, so the dialog can still be built.
	 */
	@Override
	public void baseShare() {

		if (detailBean == null) {
			detailBean = new NewsDetailBean();
			ToastUtils.showToast(context, "无网络");
		}
		// The thumbnail is shareThumbnail when JsonUtils.checkStringIsNull accepts it, otherwise
		// articleCover.
		shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary, JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover,
				detailBean.href);
		shareDialog.onItemClickListener = onItemClickListener;
		shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
		shareDialog.IsFavourited = detailBean.isFavourite;
		shareDialog.docFrom = detailBean.articleFrom;
		shareDialog.globalId = detailBean.getGlobalId();
		shareDialog.show();
	}

	/**
	 * Opens the publisher page only when the article has a publisher.
	 */
	@Override
	public void jumpPublish() {
		if (detailBean.publisher != null)
			detailBean.redirectPublisher(context);

	}

	// 绑定
	private void initListener() {
		// For publisherType 2000 or 2001 only, asks the activity to show the publisher header (1)
		// once the content has scrolled past 300 px, and to hide it (0) otherwise.
		scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// 判断是不是媒体号文章,如果是刻意显示文章头部媒体号和公众号
				if (detailBean != null && detailBean.publisher != null && (detailBean.publisher.publisherType == 2001 ||
						detailBean.publisher.publisherType == 2000)) {
					if (scrollY > 300)
						showReportListener.showReport(1);
					else
						showReportListener.showReport(0);
				}
			}
		});

		// Fades the collapsing toolbar scrim in as the app bar collapses and swaps the icons
		// between white and dark sets at the fully expanded and fully collapsed ends.
		barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			// 0 means expanded, 1 collapsed and 2 in between. The initial 3 matches none of them,
			// so the first callback always applies an icon set.
			private int mCurrentState = 3;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The alpha is the collapsed fraction. Example: an offset of −150 with a scroll
				// range of 300 gives 150 / 300 = 0.5, a half-opaque white scrim.
				final float total = Math.abs(1.0f * verticalOffset);
				final float distance = appBarLayout.getTotalScrollRange();
				final float alpha = total / distance;
				collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, alpha));
				// Icons are reset only when entering this state, so repeated callbacks at the same
				// offset do not reload the images.
				if (verticalOffset == 0) {
					if (mCurrentState != 0) {
						// 展开
						mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
						radio_play.setImageResource(Res.getMipMapID("radio_play_white"));
						share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
					}
					mCurrentState = 0;

				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					if (mCurrentState != 1) {
						// 折叠
						mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
						radio_play.setImageResource(Res.getMipMapID("radio_play"));
						share_btn.setImageResource(Res.getMipMapID("icon_more"));
					}
					mCurrentState = 1;

				} else {
					if (mCurrentState != 2) {
						// 中间
					}
					mCurrentState = 2;

				}
			}
		});
		// JavaScript is needed for the loadFinish() call in onPageFinished and for the webJsAssist
		// bridge added below.
		news_webview.getSettings().setJavaScriptEnabled(true);
		news_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		news_webview.setWebViewClient(new WebViewClient() {

			// Cancelling stops the load of any resource whose certificate fails validation; no
			// prompt is shown.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}

			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links starting with the jsbc-unimp prefix go to Configs.downloadUniMp; the toast
				// appears only when user info is present. All other URLs open in WebJSActivity.
				if (!TextUtils.isEmpty(url) && url.startsWith("http://jsbc-unimp")) {
					if (MyApplication.userInfoBean != null)
						ToastUtils.showToast(context, "正在打开小程序");

					Configs.downloadUniMp(context, url, true);
				} else {
					context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", url));
				}
				// Returning true keeps the article WebView from navigating away from the loaded
				// article.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the loading overlay, reveals the section below the article, and notifies
				// the page through its loadFinish() function.
				loading_bar.setVisibility(View.GONE);
				animationDrawable.stop();
				other_layout.setVisibility(View.VISIBLE);
				view.loadUrl("javascript:loadFinish()");// 加载完成回掉H5
				// Delays message 200 so the size is measured after layout has settled.
				mHandler.sendEmptyMessageDelayed(200, 200);
				super.onPageFinished(view, url);
			}
		});

		// VideoEnabledWebChromeClient is given content_layout and the WebView, presumably for its
		// video handling; only progress is overridden here.
		news_webview.setWebChromeClient(new VideoEnabledWebChromeClient(context, content_layout, null, null, news_webview) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				System.out.println("onProgressChanged:" + newProgress);
				// From 10% progress the page is tall enough to show. The height returns to
				// WRAP_CONTENT, which also undoes the half-screen height set on a text-size
				// change.
				if (newProgress >= 10) {
					reserWebViewSize(false);
					loading_bar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		// The bridge object is kept in the inherited webJsAssist field, so radio playback and
		// getData can reach it. Pages call it under the ConstData.WEB_JS name.
		webJsAssist = new WebJsAssist(context, news_webview);
		news_webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
		news_webview.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only a plain image hit opens WebLongClickDialog, with the image URL from
				// getExtra. Any earlier dialog is dismissed so only one is shown; linked images
				// get no dialog.
				WebView.HitTestResult hitTestResult = news_webview.getHitTestResult();
				switch (hitTestResult.getType()) {
				case WebView.HitTestResult.IMAGE_TYPE:
					if (longClickDialog != null)
						longClickDialog.dismiss();
					longClickDialog = new WebLongClickDialog(context, hitTestResult.getExtra());
					longClickDialog.show();
					break;
				case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
					break;

				}
				// Returning false leaves the long press unconsumed, so the WebView's default
				// handling still runs.
				return false;
			}
		});
		// Likes the article unless the device is offline or detailBean already records a like. The
		// UI changes only when the server returns 200.
		ll_prise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// Opens the reply dialog for logged-in users when the article allows comments; otherwise
		// it sends the user to login. A null detailBean is replaced by an empty bean first.
		reply_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailBean == null) {
					detailBean = new NewsDetailBean();
					ToastUtils.showToast(context, "无网络");
				}
				// 是否允许评论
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
		/* 注册键盘监听器 */
		keyboardWatcher = KeyboardWatcher.get().init(context, context.getWindow().getDecorView(), new OnKeyboardStateChangeListener() {

			@Override
			public void onKeyboardStateChange(boolean isOpen, int keyboardHeight) {
				// When the soft keyboard closes, any reply dialog here or in the comment adapter
				// is dismissed, so no input dialog is left without a keyboard.
				if (!isOpen) {
					if (replyDialog != null)
						replyDialog.dismiss();
					if (commentAdpater != null)
						commentAdpater.disMissDialog();
				}
			}
		});
		// Hides the keyboard before capture so it does not appear in the screenshot.
		btn_draw.setOnClickListener(new OnClickListener() {

			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(context);
				tuya();
			}
		});
		// An allowComment value of 0 blocks the full comment list. morereply_tv below opens the
		// same list without this check.
		allreply_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailBean == null) {
					detailBean = new NewsDetailBean();
					ToastUtils.showToast(context, "无网络");
				}
				// 是否允许评论
				if (detailBean.allowComment == 0) {
					ToastUtils.showToast(context, "当前内容不支持评论");
					return;
				}
				context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
				Utils.redirectTransition(context);
			}
		});
		// Toggles the favourite when logged in and online. A null detailBean is replaced by an
		// empty bean, whose isFavourite value then decides between collect and cancalCollect.
		btn_collect.setOnClickListener(new OnClickListener() {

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
					}
					if (detailBean.isFavourite == 0)
						collect();
					else
						cancalCollect();
				} else {
					context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
					Utils.redirectTransition(context);

				}
			}
		});
		morereply_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", globalId));
				Utils.redirectTransition(context);
			}
		});
		radio_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webJsAssist != null)
					webJsAssist.readArticle();
			}
		});
		// Builds the same share dialog as baseShare, with the same thumbnail fallback and
		// listeners.
		share_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击分享
				if (detailBean == null) {
					detailBean = new NewsDetailBean();
					ToastUtils.showToast(context, "无网络");
				}
				shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary,
						JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover, detailBean.href);
				shareDialog.onItemClickListener = onItemClickListener;
				shareDialog.onTextSizeChangeListener = onTextSizeChangeListener;
				shareDialog.IsFavourited = detailBean.isFavourite;
				shareDialog.docFrom = detailBean.articleFrom;
				shareDialog.globalId = detailBean.getGlobalId();
				shareDialog.show();
			}
		});
		// These four buttons share straight to one platform, using codes 1, 0, 2 and 3 in this
		// order.
		image_wechatmoments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWithoutDialog(detailBean, 1);
			}
		});

		image_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWithoutDialog(detailBean, 0);
			}
		});

		image_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWithoutDialog(detailBean, 2);
			}
		});

		image_sinaweobo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWithoutDialog(detailBean, 3);
			}
		});
	}

	/**
	 * Re-enables the doodle button that tuya disabled. Leaving the screen, for the permission
	 * dialog or TuYaActivity, ends the capture attempt.
	 */
	@Override
	public void onPause() {
		super.onPause();
		btn_draw.setEnabled(true);
	}

	/**
	 * Disables the button to block repeated taps, then starts capture only if
	 * MyApplication.checkPermession passes.
	 */
	@RequiresApi(api = 21)
	private void tuya() {
		btn_draw.setEnabled(false);
		if (MyApplication.checkPermession(context)) {
			startIntent();
		}
	}

	/**
	 * Without a stored grant it asks the system for capture permission, and onActivityResult calls
	 * back here. With a grant it mirrors the screen into mImageReader and schedules the frame
	 * grab.
	 */
	@RequiresApi(api = 21)
	private void startIntent() {
		// Both the result code and the permission Intent are needed to build a MediaProjection;
		// either missing means the user must be asked again.
		if (MyApplication.intent == null || MyApplication.result == 0) {
			context.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 1);
			Utils.redirectTransition(context);
		} else {
			if (mMediaProjection == null) {
				// The projection is obtained once and then reused for later captures on this
				// screen.
				mMediaProjection = mMediaProjectionManager.getMediaProjection(MyApplication.result, MyApplication.intent);
			}
			// Releases the previous mirror so a repeated capture does not leave two virtual
			// displays writing to the same surface.
			if (mVirtualDisplay != null)
				mVirtualDisplay.release();
			mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", MyApplication.width, MyApplication.height, MyApplication.screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
					mImageReader.getSurface(), null, null);
			// Gives the virtual display 300 ms to render before message 0 tries to read a frame.
			mHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Adds the article to favourites (type 0). The server message is always shown, and the flag
	 * and icon change only on code 200.
	 */
	private void collect() {
		HomBiz.getInstance().collection(context, globalId, 0, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int code, String msg, BaseBean bean) {
				ToastUtils.toast(context, msg);
				if (code == 200) {
					detailBean.isFavourite = 1;
					btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
				}
			}
		});
	}

	/* 取消收藏 */
	private void cancalCollect() {
		// Removes the favourite through MeBiz.deleteRecord with record type 3 and a one-element id
		// list. The flag and icon revert only on code 200.
		globalIds.clear();
		globalIds.add(globalId);
		MeBiz.getInstance().deleteRecord(context, 3, globalIds, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int code, String msg, BaseBean bean) {
				ToastUtils.toast(context, msg);
				if (code == 200) {
					detailBean.isFavourite = 0;
					btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
				}
			}
		});
	}

	/**
	 * After a reply is sent, the dialog's finish callback opens the full comment list and
	 * refreshes the inline comments.
	 */
	private void showReplyDialog() {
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

	/* 点赞 */
	private void prise() {
		// Sends a like for this article. On success the label shows likeCount plus one, while
		// detailBean.likeCount itself stays unchanged, and isLiked is set so the click handler
		// refuses a second like.
		HomBiz.getInstance().prise(context, globalId, "", 0,false, new OnHttpRequestListener<BaseBean>() {

			@Override
			public void onResult(int code, String msg, BaseBean bean) {
				ToastUtils.showToast(context, msg);
				if (code == 200) {
					detailBean.isLiked = 1;
					tv_prise.setText((detailBean.likeCount + 1) + " 赞");
					tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
					image_prise.setImageResource(Res.getMipMapID("icon_likeon"));
					ll_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
				}
			}
		});
	}

	/**
	 * true sets the height to half the screen height and false to WRAP_CONTENT. Example: a stored
	 * height of 2340 px gives 1170 px.
	 */
	private void reserWebViewSize(boolean mode) {
		LayoutParams layoutParams = news_webview.getLayoutParams();
		if (mode)
			layoutParams.height = MyApplication.height / 2;
		else
			layoutParams.height = LayoutParams.WRAP_CONTENT;
		news_webview.setLayoutParams(layoutParams);
	}

	/**
	 * When offline with no cached copy of this article, shows the empty view, whose reload button
	 * retries through checkVersion once a network is present. Otherwise loading starts at once.
	 */
	private void initData() {
		// 加载默认网络请求异常视图
		if (NetTools.getInstance().getNetworkState(context) == 0 && !Urls.articleCacheMap.containsKey(globalId)) {
			View view = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
			View inflate = LayoutInflater.from(context).inflate(Res.getLayoutID("image_back"), null);
			ImageView imageBack = inflate.findViewById(Res.getWidgetID("imageback"));
			LinearLayout llNoNet = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
			TextView tv_reload = (TextView) ll_empty_view.findViewById(Res.getWidgetID("tv_reload"));
			tv_reload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetTools.getInstance().getNetworkState(context) == 0) {
						ToastUtils.showToast(context, "无网络");
						return;
					}
					checkVersion();
				}
			});
			imageBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					context.onBackPressed();
				}
			});
			ll_empty_view.setVisibility(View.VISIBLE);

		} else {
			checkVersion();
		}

	}

	/* 更新配置信息 */
	public void checkVersion() {
		
		// A populated server map means configuration is already loaded. Otherwise it is fetched
		// first, and getData runs whatever result code comes back.
		if (Urls.serverMap != null && Urls.serverMap.size() != 0)
			getData();
		else
			HomBiz.getInstance().appServion(context, new OnHttpRequestListener<AppVersionBean>() {
				@Override
				public void onResult(int code, String msg, AppVersionBean bean) {
					getData();
				}
			});
	}

	/**
	 * Renders a cached copy immediately if one exists, then always requests the fresh detail and
	 * rebuilds the screen from it.
	 */
	private void getData() {
		loading_bar.setVisibility(View.VISIBLE);
		animationDrawable.start();
		ll_empty_view.setVisibility(View.GONE);
		// The cached ArticleDetailsBean fills only the fields needed for the header and HTML, so
		// the article shows before the network answers.
		if (Urls.articleCacheMap.containsKey(globalId)) {
			ArticleDetailsBean cacheBean = (ArticleDetailsBean) Urls.articleCacheMap.get(globalId);
			detailBean = new NewsDetailBean();
			detailBean.htmlContent = cacheBean.htmlContent;
			detailBean.title = cacheBean.title;
			detailBean.articleFrom = cacheBean.articleFrom;
			detailBean.publishTime = cacheBean.publishTime;
			detailBean.publisher = cacheBean.publisher;
			detailBean.shareThumbnail = cacheBean.shareThumbnail;
			tv_title.setText(cacheBean.title);
			TextFontUtils.setFonts(context, tv_title);
			getPublisher(detailBean);
			loadinghml();
		}
		// The network result replaces the cached render. loadinghml below reloads the WebView from
		// whichever bean is in detailBean by then.
		NewsBiz.getInstance().obtainNewsDetail(context, globalId, new OnHttpRequestListener<NewsDetailBean>() {
			@Override
			public void onResult(int code, String msg, final NewsDetailBean bean) {
				// The collapsing bar is hidden first; setTopImage shows it again only if the cover
				// image loads.
				barlayout.setVisibility(View.GONE);
				// A null bean still falls through, so setTopImage hides the bar and loadinghml
				// re-renders any cached detailBean.
				if (bean == null) {
					ToastUtils.showToast(context, "无网络");
					loading_bar.setVisibility(View.GONE);
				}
				// 请求返回400时退出页面
				if (code == 400) {
					// Code 400 shows the server message and leaves the screen after 2 seconds;
					// nothing else is updated.
					ToastUtils.showToast(context, msg);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							context.onBackPressed();
						}
					}, 2000);
					return;
				}
				// While offline the returned bean does not replace detailBean, which keeps any
				// cached content.
				if (NetTools.getInstance().getNetworkState(context) != 0)
					detailBean = bean;

				setTopImage(bean);
				loadinghml();
				// Comments are requested only when allowComment is exactly 1.
				if (bean != null && bean.allowComment == 1) {
					getComment();
				}
				if (bean != null) {
					// 设置文章标题
					tv_title.setText(bean.title);
					TextFontUtils.setFonts(context, tv_title);
					// The read count appears only when the app setting isShowReadCount is 1.
					if (AppSettingConfig.isShowReadCount == 1) {
						tv_read_count.setVisibility(View.VISIBLE);
						tv_read_count.setText(bean.viewCount + "阅读");
					}
					webJsAssist.readNewsBgImg = bean.shareThumbnail;
					webJsAssist.publisher = bean.publisher;
					tv_prise.setText(detailBean.likeCount + " 赞");
					// Only a positive count is shown on the badge, which stays hidden otherwise.
					if (bean.commentCount != 0 && bean.commentCount > 0) {
						replynum_tv.setText(bean.commentCount + "");
						replynum_tv.setVisibility(View.VISIBLE);
					}

					if (bean.isFavourite == 0)
						btn_collect.setImageResource(Res.getMipMapID("icon_collect_off"));
					else
						btn_collect.setImageResource(Res.getMipMapID("icon_collect_on"));
					if (bean.allowLike == 0)
						ll_prise.setVisibility(View.GONE);
					else
						ll_prise.setVisibility(View.VISIBLE);
					if (bean.isLiked == 0) {
						tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("prise_gray")));
						image_prise.setImageResource(Res.getMipMapID("icon_like_off"));
						ll_prise.setBackgroundResource(Res.getDrawableID("no_prise_bg"));
					} else {
						tv_prise.setTextColor(context.getResources().getColor(Res.getColorID("white")));
						image_prise.setImageResource(Res.getMipMapID("icon_likeon"));
						ll_prise.setBackgroundResource(Res.getDrawableID("prise_bg"));
					}
					// 加载推荐新闻
					if (bean.recommendArticles != null && bean.recommendArticles.size() > 0) {
						// The recommendation section appears only when the list is non-empty, in a
						// vertical RecyclerView.
						recomment_topline.setVisibility(View.VISIBLE);
						ll_recomment_title.setVisibility(View.VISIBLE);
						list_recommend.setVisibility(View.VISIBLE);
						LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
						linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
						list_recommend.setLayoutManager(linearLayoutManager);
						newsAdapter = new NewDetailRecommdAdapter(context);
						newsAdapter.list = (ArrayList) bean.recommendArticles;
						list_recommend.setAdapter(newsAdapter);
					}
					// 加载广告
					if (bean.ads != null && bean.ads.size() > 0) {
						spread_img.setVisibility(View.VISIBLE);
						ll_spread.setVisibility(View.VISIBLE);
						// Only the first ad is used.
						final NewsListBean recommendArticlesBean = bean.ads.get(0);
						spread_title_tv.setText(recommendArticlesBean.title);
						if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size() > 0) {
							LayoutParams layoutParams2 = spread_img.getLayoutParams();
							// The ad image spans the screen minus 20 dp at a 3.75:1 ratio.
							// Example: width 1080 minus 60 px at density 3 gives 1020, and 1020 /
							// 3.75 = 272 px high.
							layoutParams2.width = MyApplication.width - Utils.dip2px(context, 20);
							layoutParams2.height = (int) (layoutParams2.width / 3.75);
							spread_img.setLayoutParams(layoutParams2);
							String thumbnailUrl = recommendArticlesBean.thumbnailsJson.get(0);
							// With corner setting 0 the image gets square corners and a 2000 ms
							// fade-in.
							if (AppSettingConfig.corner == 0) {
								GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources()).setRoundingParams(RoundingParams.fromCornersRadius(0)).setFadeDuration(2000)
										.build();
								spread_img.setHierarchy(hierarchy);
							}
							// GIF URLs get a controller with autoplay so the animation runs; other
							// URLs load as still images.
							if (thumbnailUrl.endsWith(".gif")) {
								AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(thumbnailUrl)).setAutoPlayAnimations(true)
										.build(); // autoplay an animated image
								spread_img.setController(controller);
							} else
								spread_img.setImageURI(Uri.parse(thumbnailUrl));
						}
						if (!TextUtils.isEmpty(recommendArticlesBean.footer))
							type_tv.setText(recommendArticlesBean.footer);
						spread_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								recommendArticlesBean.Route(context, recommendArticlesBean);
							}
						});
					}
					// Fills the source line or publisher header from the fresh bean, after the
					// cached pass may already have done so.
					getPublisher(bean);
					// 添加标签云
					if (!TextUtils.isEmpty(bean.tag))
						tagSearch(bean);
					else
						keyword_flowlayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/* 媒体号判断 */
	public void getPublisher(final NewsDetailBean detailBean) {
		// Types 2000 and 2001 show the publisher header and notify the activity's listener. Every
		// other case, including no publisher, shows the plain source-and-time line.
		if (detailBean.publisher != null) {
			if (detailBean.publisher.publisherType == 2001 || detailBean.publisher.publisherType == 2000) {
				// 媒体号
				if (getPublishInforMationListener != null)
					getPublishInforMationListener.getPublish(detailBean.publisher, detailBean.publishTime);
				publisher(detailBean);
			} else {
				noPublisher(detailBean);
			}
			// Type 2002 additionally shows the column block, on top of the plain source line.
			if (detailBean.publisher.publisherType == 2002)
				columnInformation(detailBean);// 是否是专栏

		} else {
			noPublisher(detailBean);
		}
	}

	/* 头部图片展示 */
	public void setTopImage(final NewsDetailBean bean) {
		// Hides the bar and switches to the dark toolbar icons when there is no usable cover.
		// Otherwise it loads the cover and shows the bar when loading completes.
		if (newsUtil == null)
			newsUtil = new NewsUtil();
		// A null bean or a cover rejected by JsonUtils.checkStringIsNull takes the no-image path.
		if (bean == null || !JsonUtils.checkStringIsNull(bean.articleCover)) {
			/* 根据是否有图片显示标题栏 */
			mToolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back")); // 返回按钮
			// 分享或者编辑
			share_btn.setImageResource(Res.getMipMapID("icon_more"));
			barlayout.setVisibility(View.GONE);
			if (showLineListener != null)
				showLineListener.showLine();
		} else
			ImageLoader.getInstance().displayImage(bean.articleCover, news_img, MyApplication.initDisplayImageOptions(context),
					new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								LayoutParams layoutParams = barlayout.getLayoutParams();
								// The bar takes a 750:420 shape. Example: a width of 1080 gives
								// 1080 × 420 / 750 = 604 px in integer arithmetic.
								layoutParams.height = MyApplication.width * 420 / 750;
								barlayout.setLayoutParams(layoutParams);
							}
							// 图片加载完成
							barlayout.setVisibility(InstanceOfUtils.isInstanceOfMain(context) ? View.GONE : View.VISIBLE);
							if (barlayout.getVisibility() == View.VISIBLE && onHiddenTopBarListener != null)
								onHiddenTopBarListener.onHideTorbar();
						}
					});

	}

	/* 内容展示 */
	public void loadinghml() {
		// Maps the stored slider value to a size index: below 16 gives 0, 16–49 gives 1, 50–87
		// gives 2, and 88 or more gives 3. The default of 33 gives index 1.
		int webViewTextSize = Utils.obtainIntData(context, "textprogress", 33);
		if (webViewTextSize < 16) {
			loadContent(0);
		} else if (webViewTextSize >= 16 && webViewTextSize < 50) {
			loadContent(1);
		} else if (webViewTextSize >= 50 && webViewTextSize < 88) {
			loadContent(2);
		} else {
			loadContent(3);
		}
	}

	/* 根据子项计算列表高度 */
	public void setListViewHeightBasedOnChildren(NoScrollListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getView(i, null, listView)得到每个listView的子view
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项view 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the sum of measured item heights plus one divider between each pair.
		// Example: three 100 px items with a 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/* 专栏 */
	public void columnInformation(final NewsDetailBean bean) {
		// Shows the column block with the publisher's photo, title and summary. Tapping it opens
		// SpecialColumnActivity for the publisher's globalId.
		rl_column.setVisibility(View.VISIBLE);
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(bean.publisher.photo)).setControllerListener(new ControllerListenerAdapter() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
				Bitmap bitmap = null;
				// Only static images expose a bitmap; the listener just logs the final size.
				if (imageInfo instanceof CloseableStaticBitmap) {
					bitmap = ((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap();
				}
				System.out.println("****onFinalImageSet:" + imageInfo.getWidth() + "*" + imageInfo.getHeight() + " bitmap:" + bitmap);
			}
		}).build();

		image_column.setController(controller);
		tv_column_title.setText(bean.publisher.title);
		tv_column_sub.setText(bean.publisher.summary);
		rl_column.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, the toast is shown but the activity still opens.
				if (NetTools.getInstance().getNetworkState(context) == 0)
					ToastUtils.toast(context, "无网络");
				context.startActivity(new Intent(context, SpecialColumnActivity.class).putExtra("id", bean.publisher.globalId));
			}
		});
	}

	/* 没有关联号 */
	public void noPublisher(final NewsDetailBean bean) {
		// Shows the source name and the publish time in yyyy/MM/dd HH:mm format.
		tv_form_and_time.setVisibility(View.VISIBLE);
		tv_form_and_time.setText(bean.articleFrom + " " + Utils.changeTimestamp2Date(String.valueOf(bean.publishTime), "yyyy/MM/dd HH:mm"));
	}

	/* 关联媒体号 */
	public void publisher(final NewsDetailBean bean) {
		// Shows the publisher's name, avatar (falling back to person_default) and publish time.
		// The follow button toggles the subscription for logged-in users.
		rl_publisher.setVisibility(View.VISIBLE);
		report_name.setText(bean.publisher.title);
		report_time.setText(Utils.changeTimestamp2Date(String.valueOf(bean.publishTime), "yyyy/MM/dd HH:mm"));
		Glide.with(context).load(bean.publisher.photo).error(Res.getMipMapID("person_default")).into(reporter_image);
		// Any non-zero isSubscribe value counts as subscribed.
		if (bean.publisher.isSubscribe == 0)
			focusState(0);
		else
			focusState(1);
		tv_focus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Configs.isLogin(context)) {
					/* 关注或取消关注 */
					if (bean.publisher.isSubscribe == 0)
						reporterCollection(bean);
					else
						reporterCancelCollection(bean);
				} else {
					context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
					Utils.redirectTransition(context);
				}
			}
		});
		rl_publisher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.redirectPublisher(context);
			}
		});
	}

	/* 请求状态显示 */
	public void focusState(int status) {
		// Status 0 draws an outlined white button and 1 a filled one, tinted with the app tab
		// colour or the #F54343 fallback. Type 2000 uses subscribe wording; other types use follow
		// wording.
		if (status == 0) {
			tv_focus.setTextColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
			tv_focus.setBackgroundResource(Res.getDrawableID("report_followed"));
			if (detailBean.publisher.publisherType == 2000)
				tv_focus.setText("订阅");
			else
				tv_focus.setText("关注");
			// The background must be a GradientDrawable shape for this cast and the recolouring to
			// work.
			GradientDrawable myGrad = (GradientDrawable) tv_focus.getBackground();
			myGrad.setColor(Color.WHITE);
			myGrad.setStroke(1, AppSettingConfig.getsTabJSONTextColor("#F54343"));
		} else {
			tv_focus.setTextColor(Color.WHITE);
			tv_focus.setBackgroundResource(Res.getDrawableID("report_followe"));
			if (detailBean.publisher.publisherType == 2000)
				tv_focus.setText("已订阅");
			else
				tv_focus.setText("已关注");
			GradientDrawable myGrad = (GradientDrawable) tv_focus.getBackground();
			myGrad.setColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
		}
	}

	/* 关注媒体号 */
	public void reporterCollection(final NewsDetailBean bean) {
		// The local isSubscribe flag and the button change only on code 200; otherwise the server
		// message is shown.
		HomBiz.getInstance().reporterCollection(context, bean.publisher.publisherId, bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int code, String msg, BaseBean t) {
				if (code == 200) {
					bean.publisher.isSubscribe = 1;
					focusState(1);
				} else {
					ToastUtils.toast(context, msg);
				}
			}
		});
	}

	/* 取消关注媒体号 */
	public void reporterCancelCollection(final NewsDetailBean bean) {
		// Mirrors reporterCollection: on 200 the flag returns to 0 and the button shows the
		// unsubscribed style.
		HomBiz.getInstance().reporterCancelCollection(context, bean.publisher.publisherId, bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int code, String msg, BaseBean t) {
				if (code == 200) {
					bean.publisher.isSubscribe = 0;
					focusState(0);
				} else {
					ToastUtils.toast(context, msg);
				}
			}
		});
	}

	/* 加载标签 */
	public void tagSearch(final NewsDetailBean bean) { // 按逗号分割，最多取9个
		// Splits the tags on commas and keeps at most the first 9. Example: eleven tags "a,…,k"
		// show a to i.
		String[] split = bean.tag.split(",");
		List<String> tagList;
		if (split != null && split.length > 9) {
			tagList = Arrays.asList(split).subList(0, 9);
		} else {
			tagList = Arrays.asList(split);
		}
		TagAdapter<String> mTagAdapter = new TagAdapter<String>(tagList) {
			@Override
			public View getView(FlowLayout parent, final int position, final String s) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_keyword, keyword_flowlayout, false);
				TextView tvContent = (TextView) view.findViewById(Res.getWidgetID("tv_content"));
				tvContent.setText(s);
				tvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("key", s);
						intent.setClassName(context, "com.android.jsbcmasterapp.activity.search.SearchActivity");
						context.startActivity(intent);
					}
				});
				return view;
			}
		};
		// Each tag opens the search screen with that tag as its key.
		keyword_flowlayout.setMaxSelectCount(9);
		keyword_flowlayout.setAdapter(mTagAdapter);
	}

	/* 获取评论列表 */
	private void getComment() {
		Utils.obtainData(context, "token", "");
		// Requests the first page of comments. Only a non-empty result builds the adapter and
		// shows the comment header.
		HomBiz.getInstance().commentList(context, globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
			@Override
			public void onResult(int code, String msg, ArrayList<CommentBean> list) {
				if (list != null && list.size() > 0) {
					commentAdpater = new CommentAdpater(context);
					commentAdpater.globalId = globalId;
					commentAdpater.list = list;
					list_comment.setAdapter(commentAdpater);
					// The more-comments link appears only when the page holds more than 3
					// comments.
					if (list.size() > 3)
						morereply_tv.setVisibility(View.VISIBLE);
					else
						morereply_tv.setVisibility(View.GONE);
					comment_topline.setVisibility(View.VISIBLE);
					ll_comment_title.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/* 加载新闻内容 */
	private void loadContent(int webViewTextSize) {
		// Builds the full page HTML from detailBean, passing the title, body, publisher, formatted
		// time, source and the size index. It does nothing while detailBean is null.
		if (detailBean != null) {
			String content = detailBean.getContent(context, "https://news.example/", detailBean.title, webViewTextSize, detailBean.htmlContent, detailBean.publisher,
					Utils.changeTimestamp2Date(String.valueOf(detailBean.publishTime), "yyyy/MM/dd HH:mm"), detailBean.articleFrom);
			// The content is passed as an HTML string with an empty base URL, and no history URL
			// is given.
			news_webview.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onCreate() {

	}
	@RequiresApi(api = 21)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A denied or cancelled capture request ends the flow here, and btn_draw stays disabled
		// until onPause.
		if (Activity.RESULT_OK != resultCode) {
			// 获取屏幕录制权限失败
			return;
		}
		// Stores the grant in MyApplication so later captures skip the prompt, then continues
		// through startIntent.
		if (requestCode == REQUEST_MEDIA_PROJECTION) {
			MyApplication.result = resultCode;
			MyApplication.intent = data;
			startIntent();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Records how tall the article is and how far it was scrolled, for the behaviour report
		// below.
		if (news_webview != null) {
			articleLength = news_webview.getContentHeight();
			readLength = news_webview.getScrollY();
			end_time = System.currentTimeMillis();
		}
		// Reading time in whole seconds. Example: 95,400 ms between start_time and end_time gives
		// 95.
		long time_sub = (end_time - start_time) / 1000;
		BehaviourUtil.collectBehaviour(context, globalId, 10, time_sub, "", 2, articleLength, readLength, 0);
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		// Clears the static alias only if it still points at this screen's handler, so a newer
		// screen's handler is not wiped.
		if (handler == mHandler)
			handler = null;
		// Releases the capture resources in this order: the mirror, then the projection, then the
		// reader that backs its surface.
		if (mVirtualDisplay != null)
			mVirtualDisplay.release();
		if (mMediaProjection != null)
			mMediaProjection.stop();
		if (mImageReader != null)
			mImageReader.close();
		super.onDestroy();
	}
	@Override
	public WebView getWebView() {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Restores the height measured by message 200 after a configuration change; it is 0 if no
		// page has finished loading yet.
		LayoutParams layoutParams = news_webview.getLayoutParams();
		layoutParams.height = webH;
		news_webview.setLayoutParams(layoutParams);
		super.onConfigurationChanged(newConfig);
	}
}
