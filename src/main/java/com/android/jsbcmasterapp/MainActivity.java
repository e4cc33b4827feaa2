/*
 * Hosts the home screen. It registers network and local-broadcast receivers and reflectively adds
 * the root module's fragment to home_content. Once the user accepts the privacy dialog, or had
 * accepted before, it starts SDKs and reports, then shows the popup ad, the corner ad and the
 * version check. Ad and version data come from static fields in HomBiz and MyApplication, while
 * consent and dismissed-ad ids persist through Utils preferences. The fragment kept in the
 * inherited fragment field receives forwarded permission and activity results, and onDestroy
 * unregisters the receivers registered in initListener.
 */
package com.android.jsbcmasterapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.NetChangeReceiver;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.DownloadDialog;
import com.android.jsbcmasterapp.view.SecretDialog;
import com.android.jsbcmasterapp.view.indexdialog.IndexAdDialog;
import com.bumptech.glide.Glide;

public class MainActivity extends BaseCompatActivity {
	
	public String root;
	/**
	 * Time in ms of the back press that last showed the exit toast; with the starting 0, the first
	 * press always shows it.
	 */
	private long exitTime = 0;
	/**
	 * Raw pushdata extra from the launching intent; GuideActivity forwards it here.
	 */
	private String pushdata;
	/**
	 * True only while a corner ad set up by showIndexBottomAd is on screen and not closed; it
	 * gates indexAdReceiver.
	 */
	private boolean isShowBottomAd;
	private ImageView bottom_ad_img;
	private ImageView bottom_ad_close;
	/**
	 * Kept so the 10121 permission result can start the download on the same dialog.
	 */
	DownloadDialog downloadDialog;
	private NetChangeReceiver netChangeReceiver;
	/**
	 * On the local myplay broadcast, adds the floating play view when playService reports playing;
	 * any exception is swallowed, so a failure only skips this refresh.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (playService.isPlaying) {
					RadioViewUtils.getInstance().addPlayView(MainActivity.this);
				}
			} catch (Exception ex) {
			}
		}
	};
	
	/**
	 * Shows or hides the corner ad on the local index_bottom_ad_action broadcast.
	 */
	BroadcastReceiver indexAdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the isShow extra counts as false and hides the ad.
			boolean isShow = intent.getBooleanExtra("isShow", false);
			// Toggles only while the current bottom ad is shown and not closed, and a corner ad
			// exists.
			if (isShowBottomAd && HomBiz.cornerAds != null && !HomBiz.cornerAds.isEmpty()) {
				if (isShow) {
					bottom_ad_img.setVisibility(View.VISIBLE);
					bottom_ad_close.setVisibility(View.VISIBLE);
				} else {
					bottom_ad_img.setVisibility(View.GONE);
					bottom_ad_close.setVisibility(View.GONE);
				}
			}
		}
	};
	
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate, so they already hold when the base creation
		// code runs.
		Utils.isActive = true;
		fitsSystemWindows = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getContentViews() {
		return Res.getLayoutID("activity_main");
	}
	
	@Override
	protected void initViews() {
		isHomeGray = 1;
		bottom_ad_img = findViewById(Res.getWidgetID("bottom_ad_img"));
		bottom_ad_close = findViewById(Res.getWidgetID("bottom_ad_close"));
		// Puts the close button 156 dp (136 + 20) above the bottom, converted by Utils.dip2px; the
		// cast requires a RelativeLayout parent.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_ad_close.getLayoutParams();
		params.bottomMargin = Utils.dip2px(this, 136 + 20);
		bottom_ad_close.setLayoutParams(params);
		//监听网络信息
		registerNetChangeReceiver();
		changeFragment();
	}
	
	public void changeFragment() {
		// The module for AppSettingConfig.root names the fragment class. A missing module, an
		// unknown class or a class that is not a BaseFragment throws, is printed, and no fragment
		// is added.
		try {
			Class clazz = Class.forName(ModuleConfig.modulesMap.get(AppSettingConfig.root).vcClassName);
			if (clazz != null) {
				BaseFragment fragment = (BaseFragment) clazz.newInstance();
				fragment.is_tab_or_slidemenu = true;
				// Stored in the inherited field so permission and activity results can be
				// forwarded to it.
				this.fragment = fragment;
				getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("home_content"), fragment).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the base network-change callback and releases the shared PlayerUtils player.
	 */
	@Override
	public void netChangeResult() {
		//释放一些资源
		PlayerUtils.getInstance().release();
	}
	
	/**
	 * Sets the width to three quarters of BaseApplication.width, multiplying first in integer
	 * math: 1080 gives 810, and 1081 gives 3243/4 = 810.
	 */
	public void getWidth(View v) {
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.width = BaseApplication.width * 3 / 4;
		v.setLayoutParams(layoutParams);
	}

	@Override
	protected void initListener() {
		//网络状态监听
		netChangeReceiver = new NetChangeReceiver();
		// Listens to system connectivity and Wi-Fi state broadcasts; onDestroy unregisters this
		// receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(netChangeReceiver, intentFilter);
		
		//注册一个mp3播放通知消息，主要为了刷新播放界面，即listenview
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
		LocalBroadcastManager.getInstance(this).registerReceiver(indexAdReceiver, new IntentFilter("com.android.jsbcmasterapp.index_bottom_ad_action"));
	}
	
	/**
	 * Passes the governmentservices module's modelName to AppReportUtils.initConfig. If that
	 * module is absent from modulesMap, the lookup throws and is only printed, so the step is
	 * skipped.
	 */
	private void initGovernmentservices() {
		try {
			AppReportUtils.initConfig(this, ModuleConfig.modulesMap.get("governmentservices").modelName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as initGovernmentservices, for the sheyangruralcommercialbank key.
	 */
	private void initSheyangRuralCommercialBank() {
		try {
			AppReportUtils.initConfig(this, ModuleConfig.modulesMap.get("sheyangruralcommercialbank").modelName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void initData() {
		// The push payload is routed at once, before the consent check below.
		pushdata = getIntent().getStringExtra("pushdata");
		RedirectUtil.pushData(this, pushdata);
		// showSecret stays false until the user accepts the privacy dialog, and third-party SDKs
		// start only after that.
		boolean showSecret = Utils.obtainBooleanData(MainActivity.this, "showSecret", false);
		if (!showSecret) {
			showSecretDialog();
		} else {
			// Already consented, so the dialog is skipped; judgeCityNode is reached only from the
			// consent callback, not on this path.
			MyApplication.instance.initThirdPartySDK();
			showOtherDialog();
		}
	}
	
	private void showSecretDialog() {
		SecretDialog secretDialog = new SecretDialog(this, Res.getString("secret_text"));
		secretDialog.onSureClickListener = new SecretDialog.OnSureClickListener() {
			@Override
			public void onSure() {
				// Consent is saved first, so later launches take the direct path in initData.
				Utils.saveBooleanData(getApplicationContext(), "showSecret", true);
				MyApplication.instance.initThirdPartySDK();
				showOtherDialog();
				judgeCityNode();
			}
			
			@Override
			public void onExit() {
				// Declining clears isActive and exits the application.
				Utils.isActive = false;
				application.exit(MainActivity.this);
			}
		};
		secretDialog.show();
	}
	
	public void judgeCityNode() {
		// The location prompt appears only when the stored is_have_city_node flag is true.
		if (!Utils.obtainBooleanData(this, "is_have_city_node", false)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the user must choose; allowing goes on to
		// getLocationPermission.
		builder.setCancelable(false);
		builder.setTitle("提示").setMessage("为了更好的为您推荐本地新闻资讯，我们需要获取您当前的地理位置").setPositiveButton("允许", (DialogInterface.OnClickListener) (dialog, which) -> {
			getLocationPermission();
		}).setNegativeButton("取消", (DialogInterface.OnClickListener) (dialog, which) -> {
			dialog.dismiss();
		}).show();
	}
	
	private void getLocationPermission() {
		// Skipped when a location is already held in MyApplication.locatorData.
		if (!TextUtils.isEmpty(MyApplication.locatorData)) {
			return;
		}
		// A true return starts LocalService at once. Otherwise the answer to request 65810 arrives
		// in onRequestPermissionsResult, which starts the same service.
		if (MyApplication.checkPermession(this, Configs.PERMESSION_LOCATION, 65810)) {
			startService(new Intent(this, LocalService.class));
		}
	}
	
	/**
	 * Request codes 10011 and 10012 have no case in onRequestPermissionsResult, so their results
	 * go to the fragment.
	 */
	boolean checkPermessionWrite() {
		return MyApplication.checkPermession(this, Configs.PERMESSION_WRITE, 10011);
	}
	
	boolean checkPermessionReadPhoneState() {
		return MyApplication.checkPermession(this, Configs.PERMESSION_READ_PHONE_STATE, 10012);
	}
	
	private void showOtherDialog() {
		// Runs only after consent: report and settings setup first, then the popup ad, the corner
		// ad and the version check, in that order.
		AppReportUtils.UNIReport(this);
		initGovernmentservices();
		initSheyangRuralCommercialBank();
		AppReportUtils.BRReport(this);
		AppReportUtils.TYReport(this);
		MyApplication.initSetting();
		AppReportUtils.initUMReport(getApplicationContext());
		showIndexAdPopDialog();
		showIndexBottomAd();
		checkVersionUpdate();
	}
	
	private void showIndexAdPopDialog() {
		// Only the first popup ad is considered. It is shown when checkStringIsNull accepts its
		// first thumbnail and its global id, and that id differs from the one stored under
		// index_popup_ad_id.
		if (HomBiz.popads != null && !HomBiz.popads.isEmpty()) {
			NewsListBean bean = HomBiz.popads.get(0);
			if (bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty() && JsonUtils.checkStringIsNull(bean.thumbnailsJson.get(0))) {
				if (!JsonUtils.checkStringIsNull(bean.getGlobalId()) || bean.getGlobalId().equals(Utils.obtainData(this, "index_popup_ad_id", ""))) {
					return;
				}
				IndexAdDialog indexAdDialog = new IndexAdDialog(this, bean);
				indexAdDialog.show();
			}
		}
	}
	
	private void showIndexBottomAd() {
		
		// With no corner ad, both views are hidden and this call attaches no click handlers.
		if (HomBiz.cornerAds == null || HomBiz.cornerAds.isEmpty()) {
			bottom_ad_img.setVisibility(View.GONE);
			bottom_ad_close.setVisibility(View.GONE);
			return;
		}
		final NewsListBean bean = HomBiz.cornerAds.get(0);
		// An id that checkStringIsNull rejects, or one equal to the id saved when the user last
		// closed the ad, hides it. A closed ad therefore stays hidden until a different ad
		// arrives.
		if (!JsonUtils.checkStringIsNull(bean.getGlobalId()) || bean.getGlobalId().equals(Utils.obtainData(this, "index_bottom_ad_id", ""))) {
			bottom_ad_img.setVisibility(View.GONE);
			bottom_ad_close.setVisibility(View.GONE);
			return;
		}
		// Without a thumbnail, the views keep their current visibility and isShowBottomAd stays
		// false, though the click handlers below are still attached.
		if (bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty()) {
			isShowBottomAd = true;
			bottom_ad_img.setVisibility(View.VISIBLE);
			bottom_ad_close.setVisibility(View.VISIBLE);
			imageLoader.loadImage(bean.thumbnailsJson.get(0), MyApplication.initDisplayImageOptions(this), new ImageLoadingListenerAdapter() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ViewGroup.LayoutParams layoutParams = bottom_ad_img.getLayoutParams();
					// Makes the image a square of 156/750 of the screen width in integer math; a
					// width of 1080 gives 168480/750 = 224.
					layoutParams.width = MyApplication.width * 156 / 750;
					layoutParams.height = layoutParams.width;
					bottom_ad_img.setLayoutParams(layoutParams);
					Glide.with(MainActivity.this).load(bean.thumbnailsJson.get(0)).into(bottom_ad_img);
				}
			});
		}
		bottom_ad_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.Route(MainActivity.this,bean);
			}
		});
		bottom_ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowBottomAd = false;
				// The saved id keeps this ad hidden in later showIndexBottomAd calls, and clearing
				// isShowBottomAd stops indexAdReceiver from showing it again now.
				Utils.saveData(getApplicationContext(), "index_bottom_ad_id", bean.getGlobalId());
				bottom_ad_img.setVisibility(View.GONE);
				bottom_ad_close.setVisibility(View.GONE);
			}
		});
	}
	
	private void checkVersionUpdate() {
		AppVersionBean appVersionBean = MyApplication.appVersionBean;
		if (appVersionBean != null) {
			int currentVersionCode = Utils.obtainCurrentVersionCode(getApplicationContext());
			// An update is offered only when the server versionCode is above the installed one; an
			// isForceUpdate value of 1 makes it forced.
			if (currentVersionCode < appVersionBean.versionCode) {
				downloadDialog = new DownloadDialog(this, appVersionBean.version, appVersionBean.info, appVersionBean.download, 1 == appVersionBean.isForceUpdate);
				downloadDialog.appUpdateListener = new DownloadDialog.OnAppUpdateListener() {
					@Override
					public void onAppUpdate(boolean isForceUpdate) {
						// For a forced update, the callback exits the app.
						if (isForceUpdate) {
							((MyApplication) getApplication()).exit(MainActivity.this);
						}
					}
				};
				downloadDialog.show();
			}
		}
	}
	
	/**
	 * In landscape, back only returns the player to the small screen; in portrait it runs the
	 * double-press exit.
	 */
	@Override
	public void onBackPressed() {
		//横屏处理
		if (!ViewTool.isPortraitScreen(this)) {
			//改为竖屏
			PlayerUtils.getInstance().changeSmallScreen(this);
		} else {
			// Two presses within 2000 ms exit the app. For example, a press at 10000 ms shows the
			// toast, and one at 11500 ms exits; one at 12500 ms would show the toast again and
			// restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.showShort(getApplicationContext(), getString(Res.getStringID("double_click_exit")));
				exitTime = System.currentTimeMillis();
			} else {
				Utils.isActive = false;
				application.exit(this);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Marks the app inactive and exits it, then removes the play view and the three receivers
		// registered in initListener.
		Utils.isActive = false;
		//应用完全销毁
		application.exit(this);
		RadioViewUtils.getInstance().removePlayView(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(indexAdReceiver);
		unregisterReceiver(netChangeReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// When playService exists, the floating play view is shown or removed to match its playing
		// state.
		if (playService != null) {
			playService.refreshProgress(1);
			if (playService.isPlaying) {
				RadioViewUtils.getInstance().addPlayView(MainActivity.this);
			} else {
				RadioViewUtils.getInstance().removePlayView(MainActivity.this);
			}
		}
		//继续播放视频
		PlayerUtils.getInstance().resumePlay(this);
		// A pending desktop-shortcut launch is opened on resume, before super.onResume.
		startDesktopShortcut();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//暂停播放视频
		PlayerUtils.getInstance().pausePlay(this);
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 65810:
				// Checks the current permission state rather than grantResults. Either fine or
				// coarse location is enough, and the service starts only on API 23 and up.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED  || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					startService(new Intent(this, LocalService.class));
				}
				break;
			case 10121:
				// Starts the download only when the first requested permission was granted and a
				// download dialog exists.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && null != downloadDialog) {
					downloadDialog.download();
				}
				break;
			default:
				// Every other request code goes to the hosted fragment, if one was added.
				if (fragment != null) {
					fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed only to the hosted fragment.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void startDesktopShortcut() {
		// The flag is cleared before any work, so a failed launch is not tried again on the next
		// resume.
		if (!MyApplication.isShortCut) {
			return;
		}
		MyApplication.isShortCut = false;
		try {
			ChannelItem channel = new ChannelItem();
			channel.setArticleType(MyApplication.shortCutArticleType);
			channel.name = "";
			// publishId must parse as an int: "123" gives id and articleId 123 and extraId "123".
			// A non-numeric value throws, the exception is swallowed, and no screen opens.
			channel.id = Integer.parseInt(MyApplication.publishId);
			channel.extraId = MyApplication.publishId;
			channel.articleId = channel.id;
			Intent intent = new Intent(this, ItemActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			bundle.putString("title", "");
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
		
		}
	}
	
}
