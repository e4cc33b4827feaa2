/*
 * Shows one video's detail page: it loads the item named by the "id" argument, plays it through
 * VideoViewController on an IjkVideoView built in code, and fills in the title, summary, like and
 * comment counts, the first comments and recommended videos. Control runs from onViewCreated,
 * which binds views and wires listeners, to checkVersion, then getData, whose detail callback
 * stores newsDetailBean, starts getComment and calls playUrl. globalId and newsDetailBean are the
 * shared state that every like, comment, share and favourite action reads. Picking a recommended
 * video swaps globalId and runs the same load chain again. Playback position is saved in onPause
 * and restored in onResume, and the watch time is reported once in onDestroy.
 */
package com.android.jsbcmasterapp.videodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.videodetail.adapter.VideoRecommentAdapter;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.VideoViewController;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;

import demo.android.com.devlib.NoScrollListView;

import java.util.ArrayList;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/** 视频号详情 */
public class VideoDetailFragment extends BaseLiveFragment{
	public static final String            TAG 		= "videodetail"; // 视频号详情
	private       NoScrollListView        list_comment;						//评论列表
	private       TextView                tv_summary;				       	//视频简介
	public        View 					  view_bg;
	private       boolean                 isLive            = true; // 是否直播
	private       LinearLayout            no_net;					 		//无网络布局
	private       TextView                tv_reload;                //重新加载
	private       ImageView               image_back;               //返回按钮
	private       LinearLayout            ll_no_net;
	private       ImageView               video_play_btn;           //视频播放按钮
	public        boolean                 is_play           = true; //是否正在播放
	public        RelativeLayout          rl_traffic_tips;          // 流量提示布局
	private       TextView                tv_keep_play;             //使用流量继续播放
	public        ImageView               image_bg;                 //视频封面
	private       ImageView               icon_share;               //视频界面中分享图标
	private       ImageView               image_share;              //底部点赞评论外的分享图标
	private       ImageView               prisedbtn;                //点赞按钮
	private       TextView                prisednum_tv;             // 赞的数量
	private       TextView                replynum_tv;              //评论数量
	private       ImageView               allreply_btn;             //回复按钮
	private       TextView                reply_edittext;           //回复输入框
	private       TextView                morereply_tv;             //更多评论按钮
	/**
	 * True while the summary is collapsed to two lines; each arrow click flips it and swaps the
	 * arrow animation.
	 */
	private       boolean                 dwonFlag          = true;
	private       VideoRecommentAdapter   videoRecommentAdapter;
	private       CommentAdpater          commentAdpater;           //评论适配器
	private       ImageView               arrow_down;//更多按钮向下
	private       MyGridView              gridview;
	public        RelativeLayout              rl_summary;               //视频号简介布局
	/**
	 * Set only in statistical, as the end of the watch-time span reported there.
	 */
	public             long                    end_time;
	private       View                    comment_topline;          //评论布局上分割线
	private       LinearLayout            ll_comment_title;
	private       LinearLayout            ll_recomment_title;
	private       View                    view_video_recomment;
	private ReplyDialog   replyDialog;
	private VideoViewController        controller;               //控制器
	public        TextView                tv_title;                 //视频标题
	public        RelativeLayout              bottom;                   //底部
	private       RelativeLayout          top;                      //顶部
	private       ImageView               iamge_share;
	private       RelativeLayout          livetitle_layout;
	private       ImageButton             title_back;               //title（横竖屏）返回按钮；
	/**
	 * Null until the detail request returns, so every click handler that reads it checks it first
	 * and shows a toast when it is missing.
	 */
	public        VideoDetailBean         newsDetailBean;
	public RelativeLayout ll_videoview;
	private IjkVideoView videoview;
	/**
	 * The last URL handed to playUrl, kept so the play button can replay it after playback
	 * completes.
	 */
	public String playUrl;
	/**
	 * Copy of the summary kept so the expand/collapse handler can set the text again after
	 * changing the line limit.
	 */
	private String summaryText;
	/**
	 * Stamped by the controller's play listener each time playback starts; statistical treats 0 as
	 * no playback and reports 0 seconds.
	 */
	public long start_time;
	private KeyboardWatcher keyboardWatcher;
	/**
	 * Id of the item now shown; it starts from the fragment arguments and is replaced when a
	 * recommended video is picked, so all later requests use the new id.
	 */
	private String globalId;
	/**
	 * Becomes true only inside playUrl, so onResume restarts the player only after something has
	 * actually been started.
	 */
	private boolean isViewPrepared;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(Res.getLayoutID("video_detail_activity"), container, false);

	}

	/**
	 * Taken from the application in onViewCreated; initListener pauses it, and quit checks its
	 * state before stopping the video.
	 */
	RadioPlayService playService;

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be assigned before initListener runs, because initListener calls pausePlay on it
		// right away.
		playService = ((MyApplication)getActivity().getApplication()).playService;
		registerNetChangeReceiver();
		// Assumes the fragment was created with arguments that hold an "id" string; without
		// arguments this line throws.
		globalId = getArguments().getString("id");
		view_bg= (View) view.findViewById(Res.getWidgetID("view_bg"));
		no_net = (LinearLayout) view.findViewById(Res.getWidgetID("no_net"));
		tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
		image_back = (ImageView) view.findViewById(Res.getWidgetID("image_back"));
		ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
		video_play_btn = (ImageView) view.findViewById(Res.getWidgetID("video_play_btn"));
		rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
		tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
		image_bg = (ImageView) view.findViewById(Res.getWidgetID("image_bg"));
		icon_share = (ImageView) view.findViewById(Res.getWidgetID("icon_share"));
		image_share = (ImageView) view.findViewById(Res.getWidgetID("image_share"));
		prisedbtn = (ImageView) view.findViewById(Res.getWidgetID("prisedbtn"));
		prisednum_tv = (TextView) view.findViewById(Res.getWidgetID("prisednum_tv"));
		replynum_tv = (TextView) view.findViewById(Res.getWidgetID("replynum_tv"));
		allreply_btn = (ImageView) view.findViewById(Res.getWidgetID("allreply_btn"));
		reply_edittext = (TextView) view.findViewById(Res.getWidgetID("reply_edittext"));
		morereply_tv = (TextView) view.findViewById(Res.getWidgetID("morereply_tv"));
		list_comment = (NoScrollListView) view.findViewById(Res.getWidgetID("list_comment"));
		ll_comment_title = (LinearLayout) view.findViewById(Res.getWidgetID("ll_comment_title"));
		comment_topline = (View) view.findViewById(Res.getWidgetID("comment_topline"));
		view_video_recomment = (View) view.findViewById(Res.getWidgetID("view_video_recomment"));
		ll_recomment_title = (LinearLayout) view.findViewById(Res.getWidgetID("ll_recomment_title"));
		gridview = (MyGridView) view.findViewById(Res.getWidgetID("gridview"));
		tv_summary = (TextView) view.findViewById(Res.getWidgetID("tv_summary"));
		rl_summary = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_summary"));
		arrow_down = (ImageView) view.findViewById(Res.getWidgetID("arrow_down"));
		tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
		bottom = (RelativeLayout) view.findViewById(Res.getWidgetID("bottom"));
		top=(RelativeLayout)view.findViewById(Res.getWidgetID("top"));
		iamge_share=(ImageView)view.findViewById(Res.getWidgetID("iamge_share"));
		livetitle_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("livetitle_layout"));
		videoview=(IjkVideoView)view.findViewById(Res.getWidgetID("videoview"));
		controller=(VideoViewController)view.findViewById(Res.getWidgetID("controller"));
		title_back = (ImageButton) view.findViewById(Res.getWidgetID("title_back"));

		// When the fragment is nested in a parent fragment, the parent handles back navigation, so
		// this back button stays hidden.
		if(title_back!=null&&getParentFragment()!=null){
			title_back.setVisibility(View.GONE);
		}


		ll_videoview = (RelativeLayout) view.findViewById(Res.getWidgetID("ll_videoview"));
		// The layout's video view is replaced by one built here and sized MATCH_PARENT; it is
		// added to its parent before the controller gets the container and surface.
		ll_videoview.removeAllViews();
		videoview = new IjkVideoView(getActivity());
		ViewGroup.LayoutParams	params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoview.setLayoutParams(params);
		ll_videoview.addView(videoview);
		controller.setParentView(ll_videoview);
		controller.setSurface_view(top, videoview);
		// Listeners are wired before checkVersion so the controller callbacks and buttons are
		// ready when the detail response starts playback.
		initListener();
		checkVersion();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected void initListener() {
		// Background audio is paused on entry; radioReceiver then pauses this video whenever the
		// service broadcasts a "start" action, so the two never play together.
		playService.pausePlay();
		// Registered here and unregistered in onDestroy, so the pair spans the fragment's
		// lifetime.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(radioReceiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
		controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {

			@Override
			public void onVideClick(boolean is_show, boolean isGestureClick) {
				// Each tap on the video toggles the title bar. When it appears, hideProgress
				// starts the 5-second auto-hide. The bar stays hidden in full screen, and the back
				// button appears only when there is no parent fragment.
				if (livetitle_layout != null) {
					if (livetitle_layout.isShown()) {
						livetitle_layout.setVisibility(View.GONE);
						title_back.setVisibility(View.GONE);
					} else {
						if (!controller.isFullScreen) {
							livetitle_layout.setVisibility(View.VISIBLE);
						}
						if (getParentFragment() == null) {
							title_back.setVisibility(View.VISIBLE);
						}
						hideProgress();
					}
				}
			}
		};
		controller.showHideListnener = new VideoViewController.ShowHideListnener() {
			@Override
			public void showhide() {
				hideProgress();
			}
		};
		controller.onLockClickListener = new VideoViewController.OnLockClickListener() {
			@Override
			public void onLockClick(boolean isLocked) {
				// A locked screen hides the title bar and back button; unlocking shows the bar
				// again, but the back button only for a standalone fragment.
				livetitle_layout.setVisibility(isLocked ? View.GONE : View.VISIBLE);
				title_back.setVisibility(isLocked || getParentFragment() != null ? View.GONE : View.VISIBLE);
			}
		};
		controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {

			@Override
			public void onScreenChange(boolean isFullScreen) {
				// Full screen hides the bottom action bar and the in-video share icon. The title
				// bar is hidden in both directions and comes back on the next tap.
				bottom.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
				livetitle_layout.setVisibility(View.GONE);
				icon_share.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
			}
		};
		controller.completeListener = new VideoViewController.OnCompleteListener() {

			@Override
			public void onCompletion() {
				// On completion the cover, the dimming background and the play button come back;
				// the play button handler below hides them and replays playUrl.
				image_bg.setVisibility(View.VISIBLE);
				video_play_btn.setVisibility(View.VISIBLE);
				view_bg.setVisibility(View.VISIBLE);

			}
		};
		controller.playListener = new VideoViewController.OnPlayListener() {
			@Override
			public void onPlay(View view,int index, String url, boolean isLocal) {
				// Marks the start of the watch-time span used by statistical; a replay moves it to
				// the new start.
				start_time = System.currentTimeMillis();
			}
		};
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getParentFragment()==null){
					onBackPress();
				}
			}
		});
		video_play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				video_play_btn.setVisibility(View.GONE);
				image_bg.setVisibility(View.GONE);
				view_bg.setVisibility(View.GONE);
				playUrl(playUrl);
			}
		});
		/** 简介 */
		arrow_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Expanding lifts the line limit to Integer.MAX_VALUE and collapsing sets it back
				// to 2. setFillAfter keeps the arrow at its rotated angle after the animation
				// ends, and the text is set again after the limit changes.
				if (dwonFlag) {
					Animation animation;
					animation = AnimationUtils.loadAnimation(getActivity(),
							Res.getAnimID("video_rotate_up"));
					animation.setFillAfter(true);
					arrow_down.setAnimation(animation);
					arrow_down.startAnimation(animation);
					dwonFlag = false;
					tv_summary.setMaxLines(Integer.MAX_VALUE);
					tv_summary.setText(summaryText);
				} else {
					Animation animation;
					animation = AnimationUtils.loadAnimation(getActivity(),
							Res.getAnimID("video_rotate_down"));
					animation.setFillAfter(true);
					arrow_down.setAnimation(animation);
					arrow_down.startAnimation(animation);

					dwonFlag = true;
					tv_summary.setMaxLines(2);
					tv_summary.setText(summaryText);
				}

			}
		});


		reply_edittext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Commenting needs loaded data, allowComment other than 0, and a logged-in user;
				// otherwise the login screen opens by class name instead of the reply dialog.
				if (newsDetailBean == null) {
					ToastUtils.showToast(getActivity(), "获取数据为空");
					return ;
				}
				if(newsDetailBean.allowComment==0){
					ToastUtils.showToast(getActivity(), "当前内容不支持评论");
					return;
				}
				if(Configs.isLogin(getActivity())){
					showReplyDialog();
				}else{
					getActivity().startActivity(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
					Utils.redirectTransition(getActivity());
				}

			}
		});

		// When the soft keyboard hides, the fragment's reply dialog and any dialog opened by the
		// comment adapter are dismissed, so neither stays open without a keyboard.
		keyboardWatcher = KeyboardWatcher.get().init(getActivity(),getActivity().getWindow().getDecorView(),new OnKeyboardStateChangeListener() {
			@Override
			public void onKeyboardStateChange(boolean show, int keyBoardHeight) {
				if(!show){
					if(replyDialog!=null){
						replyDialog.dismiss();
					}
					if(commentAdpater!=null){
						commentAdpater.disMissDialog();
					}

				}
			}
		});

		// Unlike the "more" link below, this button checks that data has loaded and that comments
		// are allowed before it opens the full comment list.
		allreply_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newsDetailBean == null) {
					ToastUtils.showToast(getActivity(), "获取数据为空");
					return ;
				}
				if(newsDetailBean.allowComment==0){
					ToastUtils.showToast(getActivity(), "当前内容不支持评论");
					return;
				}
				startActivity(new Intent(getActivity(),
						CommentListActivity.class).putExtra("globalId",
						globalId));

			}
		});
		// Liking is blocked when allowLike is 0, and a second like is refused while isLiked is 1;
		// prise sets isLiked to 1 on success, so the button sends at most one successful request.
		prisedbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsDetailBean == null) {
					ToastUtils.showToast(getActivity(), "获取数据为空");
					return ;
				}
				if(newsDetailBean.allowLike==0){
					ToastUtils.showToast(getActivity(), Res.getString("notopen1"));
					return;
				}
				if (newsDetailBean.isLiked == 1) {
					ToastUtils.showToast(getActivity(), Res.getString("hase_prised"));
				} else {
					prise();
				}
			}
		});

		morereply_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						CommentListActivity.class).putExtra("globalId",
						globalId));

			}
		});
		image_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share();

			}
		});
		icon_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share();
			}
		});

		tv_keep_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is set before the null check, so choosing to play on mobile data holds
				// for the app even when no detail has loaded. getData reads it to skip the traffic
				// prompt.
				MyApplication.automaticallPlay = 1;
				if(newsDetailBean==null){
					ToastUtils.showToast(getActivity(),"获取数据为空");
					return;
				}
				playUrl(newsDetailBean.url);
				rl_traffic_tips.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Drops any pending hide message and posts a new one, so each call restarts the countdown: a
	 * call at 0 s and another at 3 s hide the title bar at 8 s, not 5 s.
	 */
	private void hideProgress() {
		if (handler != null) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5000);

		}
	}

	/**
	 * Message 1 is the only one handled; it hides the title bar and back button when the countdown
	 * from hideProgress runs out.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					/** 隐藏标题栏 */
					if (livetitle_layout != null) {
						livetitle_layout.setVisibility(View.GONE);
						title_back.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};


	public ShareDialog shareDialog;
	/**
	 * Builds a fresh dialog on each call from the loaded detail. The thumbnail is shareThumbnail
	 * when JsonUtils.checkStringIsNull accepts it, otherwise articleCover, and the current
	 * favourite state is passed in.
	 */
	public void share() {
		if (newsDetailBean== null) {
			ToastUtils.showToast(getActivity(), "获取数据为空");
			return ;
		}
		shareDialog = new ShareDialog(getActivity(), false, newsDetailBean.title,
				newsDetailBean.summary, JsonUtils.checkStringIsNull(newsDetailBean.shareThumbnail) ? newsDetailBean.shareThumbnail : newsDetailBean.articleCover, newsDetailBean.href);
		shareDialog.onItemClickListener=onItemClickListener;
		shareDialog.docFrom=newsDetailBean.articleFrom;//文章来源
		shareDialog.globalId=newsDetailBean.getGlobalId();
		shareDialog.filterPlatform = new int[]{7};
		shareDialog.IsFavourited = newsDetailBean.isFavourite;
		shareDialog.show();
	}

	/**
	 * Only logged-in users get past this point. Position 5 toggles the favourite according to
	 * isFavourite, and other positions only dismiss the dialog here. Logged-out users are sent to
	 * the login screen and the dialog stays open.
	 */
	private ShareDialog.OnItemSelectListener  onItemClickListener =new ShareDialog.OnItemSelectListener() {
		@Override
		public void onItemSelect(int position) {
			if(Configs.isLogin(getActivity())){
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				if (position==5) {
					if(newsDetailBean.isFavourite==0){
						collect();
					}else{
						cancalCollect();
					}

				}
			}else {
				startActivity(new android.content.Intent().setClassName(getContext(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
				Utils.redirectTransition(getActivity());
			}
		}
	};

	/**
	 * On a 200 response the local flag flips to 1, so the next favourite selection in the share
	 * dialog cancels instead of adding again.
	 */
	private void collect() {
		HomBiz.getInstance().collection(getActivity(), globalId, 0, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int result, String msg, BaseBean bean) {
				ToastUtils.toast(getActivity(), msg);
				if (result==200) {
					newsDetailBean.isFavourite=1;	//更改字段防止进入再次收藏
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	ArrayList<String> globalIds = new ArrayList<String>(); 					//要删除的数据id
	/**
	 * The shared id list is cleared and refilled with the single current id, so each delete
	 * request carries exactly one entry.
	 */
	private void cancalCollect() {

		globalIds.clear();
		globalIds.add(globalId);
		MeBiz.getInstance().deleteRecord(getActivity(),3,globalIds, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int code, String info, BaseBean obj) {
				ToastUtils.toast(getActivity(), info);
				if(code==200) {
					newsDetailBean.isFavourite=0;	//更改字段防止进入再次收藏
				}
			}
		});
	}

	// 点赞
	private void prise() {

		// On a 200 response the count shows likeCount + 1 (for example 4 becomes "5"), and the
		// icon switches to the liked image; likeCount itself is not changed.
		HomBiz.getInstance().prise(getActivity(), globalId, "", 0, false, new OnHttpRequestListener<BaseBean>() {
			@Override
			public void onResult(int result, String msg, BaseBean bean) {
				ToastUtils.showToast(getActivity(), msg);
				if(result==200) {
					prisednum_tv.setText(""+(newsDetailBean.likeCount+1));
					if (newsDetailBean != null && newsDetailBean.isLiked == 0) {
						prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
						newsDetailBean.isLiked = 1;
					}
				}

			}
		});
	}

	private void showReplyDialog() {
		// When the dialog finishes, the comment list is fetched again so the new comment can
		// appear.
		replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {

			@Override
			public void finish() {
				getComment();
			}
		});
		replyDialog.globalId=globalId;
		replyDialog.show();
	}
	@Override
	public void onBackPress() {
		// Back first leaves full screen, and only a back press in normal mode quits the page.
		if (controller != null&& controller.isFullScreen) {
			controller.changeScreen();
		} else {
			quit();
		}
	}

	public void quit(){
		if(videoview!=null){
			// Playback is stopped unless the radio service reports both isPlaying and isPause; if
			// it is null or either flag is false, the video stops.
			if (playService == null || !playService.isPlaying || !playService.isPause) {
				videoview.stopPlayback();
			}
		}
		checkPageCanFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts from the position saved in onPause, but only after playUrl has run once, so a
		// page still waiting for data or the traffic prompt does not start playback.
		if (videoview!=null && isViewPrepared) {
			controller.restart(currentPlayDuation);
		}

	}

	private  int currentPlayDuation;
	@Override
	public void onPause() {
		super.onPause();
		if(videoview!=null){
			// Saves the player position for onResume, marks the video as not playing and switches
			// the controller to its paused image before pausing.
			currentPlayDuation = videoview.getCurrentPosition();
			is_play=false;
			controller.changePlayImage(true);
			controller.pause();
		}
	}

	public void checkVersion() {
		// With no server map loaded yet, the server info request runs first and getData follows in
		// its callback whatever the result; otherwise data loads at once.
		if (Urls.serverMap == null || Urls.serverMap.size() == 0){
			HomBiz.getInstance().appServion(getActivity(),
					new OnHttpRequestListener<AppVersionBean>() {
						@Override
						public void onResult(int result, String msg,
											 AppVersionBean info) {
							getData();

						}
					});
		}else{
			getData();
		}
	}

	private void getData() {
		// With network state 0, the no-network layout and back button are shown. Reload checks the
		// network again and, once it is back, hides the layout and reruns checkVersion.
		if (NetTools.getInstance().getNetworkState(getActivity())==0) {
			image_back.setVisibility(View.VISIBLE);
			image_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					onBackPress();

				}
			});
			tv_reload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetTools.getInstance().getNetworkState(getActivity())==0) {
						ToastUtils.showToast(getActivity(), "无网络");
						return;
					}
					image_back.setVisibility(View.GONE);
					ll_no_net.setVisibility(View.GONE);
					no_net.setVisibility(View.GONE);
					checkVersion();
				}
			});
			ll_no_net.setVisibility(View.VISIBLE);
			no_net.setVisibility(View.VISIBLE);
			return;
		}
		// The response bean shadows the field of the same name, so the field is assigned
		// explicitly. getComment is started first; it uses globalId, not the bean.
		VideoDeailBiz.getInstance().obtainVideoDetail(getActivity(), globalId, new OnHttpRequestListener<VideoDetailBean>() {
			@Override
			public void onResult(int code, String msg, VideoDetailBean newsDetailBean) {
				if (newsDetailBean != null) {
					getComment();
					VideoDetailFragment.this.newsDetailBean = newsDetailBean;
					if (!TextUtils.isEmpty(newsDetailBean.imageUrl)) {
						Glide.with(getActivity()).load(newsDetailBean.imageUrl)
								.error(Res.getMipMapID("img_default"))
								.placeholder(Res.getMipMapID("img_default")).into(image_bg);
					}
					// On network state 3, unless the user has already chosen to use data, the
					// traffic prompt is shown instead of playing; tv_keep_play starts playback
					// from there.
					if (NetTools.getInstance().getNetworkState(getActivity())==3&&MyApplication.automaticallPlay==0) {
						rl_traffic_tips.setVisibility(View.VISIBLE);
					}else{
						playUrl(newsDetailBean.url);
						rl_traffic_tips.setVisibility(View.GONE);
					}
					// The like icon follows isLiked from the server, so a liked item opens with
					// the "on" image.
					if (newsDetailBean.isLiked == 1) {
						prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
					} else {
						prisedbtn.setImageResource(Res.getMipMapID("icon_praise"));
					}
					summaryText = newsDetailBean.summary;
					tv_title.setText(newsDetailBean.title);
					tv_summary.setText(newsDetailBean.summary);
					// The counts are written only when they are non-zero; a zero hides the view.
					if (newsDetailBean.commentCount != 0) {
						replynum_tv.setText(""
								+ newsDetailBean.commentCount);
						replynum_tv.setVisibility(View.VISIBLE);
					} else {
						replynum_tv.setVisibility(View.GONE);
					}
					if (newsDetailBean.likeCount != 0) {
						prisednum_tv.setVisibility(View.VISIBLE);
						prisednum_tv.setText("" + newsDetailBean.likeCount);
					} else {
						prisednum_tv.setVisibility(View.GONE);
					}
					// An empty summary hides the whole summary block. Otherwise the arrow is shown
					// when the text read back from the view equals summaryText.
					if (!TextUtils.isEmpty(newsDetailBean.summary)) {
						if (summaryText.equals(tv_summary
								.getText().toString())) {
							arrow_down.setVisibility(View.VISIBLE);
						} else {
							arrow_down.setVisibility(View.GONE);
						}
					} else {
						rl_summary.setVisibility(View.GONE);
					}
					// The recommendation section is shown and given a new adapter only when the
					// list has items; otherwise its views keep their current visibility.
					if (newsDetailBean.recommendArticles != null
							&& newsDetailBean.recommendArticles.size() > 0) {
						view_video_recomment
								.setVisibility(View.VISIBLE);
						ll_recomment_title
								.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.VISIBLE);
						videoRecommentAdapter = new VideoRecommentAdapter(
								getActivity());
						videoRecommentAdapter.list = newsDetailBean.recommendArticles;
						videoRecommentAdapter.onCLickListener=cLickListener;
						gridview.setAdapter(videoRecommentAdapter);

					}
				}
			}
		});

	}
	/**
	 * Switching to a recommended video clears the text, hides the sections that depend on data and
	 * swaps globalId. The video view is rebuilt as in onViewCreated, with the controller reset
	 * before it is rebound, and then the load chain runs again. newsDetailBean still holds the
	 * previous item until the new response arrives.
	 */
	VideoRecommentAdapter.onCLickListener cLickListener =new VideoRecommentAdapter.onCLickListener() {
		@Override
		public void click(NewsListBean bean) {
			tv_title.setText("");
			tv_summary.setText("");
			view_bg.setVisibility(View.GONE);
			video_play_btn.setVisibility(View.GONE);
			ll_recomment_title.setVisibility(View.GONE);
			view_video_recomment.setVisibility(View.GONE);
			list_comment.setVisibility(View.GONE);
			comment_topline.setVisibility(View.GONE);
			morereply_tv.setVisibility(View.GONE);
			gridview.setVisibility(View.GONE);
			globalId = bean.globalId + "";
			image_bg.setVisibility(View.GONE);
			ll_videoview.removeAllViews();
			videoview = new IjkVideoView(getActivity());
			ViewGroup.LayoutParams	params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			videoview.setLayoutParams(params);
			ll_videoview.addView(videoview);
			controller.resetPlayer();
			controller.setParentView(ll_videoview);
			controller.setSurface_view(top, videoview);
			checkVersion();
		}
	};
	private void getComment() {
		// Requests the first page of comments for the current globalId. An empty or null result
		// leaves the comment views as they were, so they stay hidden after a switch to a video
		// without comments.
		HomBiz.getInstance().commentList(getActivity(), globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
			@Override
			public void onResult(int code, String msg, ArrayList<CommentBean> list) {
				if (list != null && list.size() > 0) {
					list_comment.setVisibility(View.VISIBLE);
					ll_comment_title
							.setVisibility(View.VISIBLE);
					comment_topline.setVisibility(View.VISIBLE);
					commentAdpater = new CommentAdpater(
							getActivity());
					commentAdpater.globalId = globalId;
					commentAdpater.list = list;
					list_comment.setAdapter(commentAdpater);
					// The "more" link appears only when more than three comments come back: 5
					// comments show it, 3 hide it.
					if (list.size() > 3) {
						morereply_tv.setVisibility(View.VISIBLE);
					} else {
						morereply_tv.setVisibility(View.GONE);
					}
					comment_topline.setVisibility(View.VISIBLE);
					ll_comment_title
							.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Makes sure the watch-time report is sent only once, even if onDestroy runs again.
	 */
	public  boolean isDestory =false;
	@Override
	public void onDestroy() {
		if(!isDestory){
			statistical();
			isDestory = true;
		}
		// Undoes the registration made in initListener, then stops the controller before the base
		// class is torn down.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(radioReceiver);
		if (controller != null) {
			controller.stop();
		}
		super.onDestroy();

	}
	/**
	 * 统计用户当前行为
	 */
	private void statistical() {
		if(controller!=null){
			end_time = System.currentTimeMillis();
			// Converts the span to whole seconds by integer division, for example a start of
			// 10,000 ms and an end of 75,500 ms give 65. With start_time at 0 the result is 0.
			long millsec = start_time > 0 ? (end_time-start_time)/1000 : 0;
			//保存用户当前观看该视频的行为数据
			BehaviourUtil.collectBehaviour(getActivity(), globalId,
					40, millsec, "", 3, 0, 0, controller.getMaxTime() );
		}
	}

	private void playUrl(String url) {
		// Stores the URL for replay and sets isViewPrepared, then resets the controller and reads
		// the screen size before starting the new URL.
		playUrl = url;
		isViewPrepared = true;
		controller.resetPlayer();
		controller.getScreenSize();
		controller.play(url);
	}




	@Override
	public void netChangeResult() {
		// Moving to network state 3 pauses playback through onPause, which also saves the position
		// for a later restart.
		if(3==NetTools.getInstance().getNetworkState(getActivity())){
			onPause();
		}
		super.netChangeResult();
	}

	BroadcastReceiver radioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an "action" extra equal to "start" pauses the video and switches its play
			// image. Exceptions from the controller are caught and ignored so the broadcast never
			// crashes the page.
			String action = intent.getStringExtra("action");
			try {
				if ("start".equals(action)) {
					controller.pauseAndChangePlayImage();
				}
			} catch (Exception e) {

			}
		}
	};
}
