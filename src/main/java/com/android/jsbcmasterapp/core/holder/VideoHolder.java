/*
 * Shows one video news item in a list, with a thumbnail, inline playback, like and comment counts,
 * and share and comment actions. The constructor sizes the thumbnail and video area from the
 * screen width. refreshUi fills the text and like state and wires every click listener. Liked ids
 * are kept as a comma-separated string under "praisedVideo": getPraiseVideo reads it, and praise
 * appends to it after checkCount trims a full list. play drives the FullVideoView, and its
 * listeners take and release the wake lock through the shared mWakeLock field.
 */
package com.android.jsbcmasterapp.core.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoHolder extends BaseViewHolder {
    private String imgUrl;
    private RelativeLayout rl_traffic_tips;
    private TextView tv_keep_play;
    private CheckBox cb_select;
    private FullVideoView videoview;
    private View play_img;
    private TextView tv_title;
    private TextView tv_source;
    private TextView commentNum;
    private ImageView iv_more;
    private ImageView iv_like;
    private TextView likeNum;
    private ImageView iv_comment;
    private ItemGifColorFilterImageView iv_image;
    private ViewGroup video_layout;
    private View progress_view;
    /**
     * A null value means no lock is held. initWakeLock only takes a lock when the field is null,
     * and releaseWakeLock sets it back to null.
     */
    public PowerManager.WakeLock mWakeLock;

    public VideoHolder(Context context, View view) {
        super(context, view);
        imgUrl = null;
        rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
        tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
        cb_select = (CheckBox) view.findViewById(Res.getWidgetID("cb_select"));
        videoview = (FullVideoView) getView(view, Res.getWidgetID("videoview"));
        play_img = getView(view, Res.getWidgetID("play_img"));
        tv_title = (TextView) getView(view, Res.getWidgetID("tv_title"));
        tv_source = (TextView) getView(view, Res.getWidgetID("tv_source"));
        commentNum = (TextView) getView(view, Res.getWidgetID("commentNum"));
        iv_more = (ImageView) getView(view, Res.getWidgetID("iv_more"));
        iv_like = (ImageView) getView(view, Res.getWidgetID("iv_like"));
        iv_comment = (ImageView) getView(view, Res.getWidgetID("iv_comment"));
        likeNum = (TextView) getView(view, Res.getWidgetID("likeNum"));
        iv_image = (ItemGifColorFilterImageView) getView(view, Res.getWidgetID("iv_image"));
        video_layout = (ViewGroup) getView(view, Res.getWidgetID("video_layout"));
        progress_view = getView(view, Res.getWidgetID("progress_view"));
        videoview = (FullVideoView) getView(view, Res.getWidgetID("videoview"));
        videoview.setIsShow(false);
        videoview.setParentViewGroup(video_layout);
        // Both calls give the view the screen width and a height of 0.56 times that width. Each
        // call also writes the same sizes into videoview's mVideoWidth and mVideoHeight.
        setViewSize(iv_image);
        setViewSize(video_layout);
    }

    private void setViewSize(View contentView) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = MyApplication.width;
        FullVideoView fullVideoView = videoview;
        fullVideoView.mVideoWidth = params.width;
        // Example: on a 1080-pixel-wide screen, 1080 × 0.56 = 604.8, which the int cast cuts to
        // 604.
        params.height = (int) (((double) MyApplication.width) * 0.56d);
        fullVideoView.mVideoHeight = params.height;
        contentView.setLayoutParams(params);
    }

    public void refreshUi(final int position, BaseBean bean) {
        final NewsListBean data = (NewsListBean) bean;
        // The liked state is rebuilt on every bind from the stored id list, not taken from the
        // bean. A like saved earlier therefore shows on a freshly loaded bean, and the bean's
        // isPrised is overwritten to match.
        if (getPraiseVideo().contains(data.getGlobalId())) {
            data.isPrised = true;
            iv_like.setImageResource(Res.getMipMapID("icon_praised"));
            likeNum.setTextColor(context.getResources().getColor(Res.getColorID("main_red")));
        } else {
            data.isPrised = false;
            iv_like.setImageResource(Res.getMipMapID("icon_praise"));
            likeNum.setTextColor(context.getResources().getColor(Res.getColorID("login_content_light")));
        }
        // A zero count uses INVISIBLE rather than GONE, so the number disappears but keeps its
        // space and the nearby icons do not shift.
        if (data.commentCount != 0) {
            commentNum.setText("" + data.commentCount);
            commentNum.setVisibility(View.VISIBLE);
        } else {
            commentNum.setVisibility(View.INVISIBLE);
        }
        if (data.likeCount != 0) {
            likeNum.setText("" + data.likeCount);
            likeNum.setVisibility(View.VISIBLE);
        } else {
            likeNum.setVisibility(View.INVISIBLE);
        }
        tv_title.setText(data.title);
        NewsHolderUtil.showSource(tv_source, data);
        NewsHolderUtil.setCheckedLogic(cb_select, data, checkAllChooseListener);
        // Only the first thumbnail is used, trimmed. With none, a null url goes to
        // showListBigImage.
        if (data.thumbnailsJson == null || data.thumbnailsJson.size() <= 0) {
            imgUrl = null;
        } else {
            imgUrl = data.thumbnailsJson.get(0).trim();
        }
        NewsHolderUtil.showListBigImage(context, iv_image, imgUrl, true, false);
        // A holder reused for another item may still show the tips or have its play button hidden,
        // so both are reset on every bind.
        rl_traffic_tips.setVisibility(View.GONE);
        play_img.setVisibility(View.VISIBLE);
        // Hides itself, shows the progress view and plays the extra url for this position, then
        // hides the tips.
        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                progress_view.setVisibility(View.VISIBLE);
                play(data.extraJsonBean.url, position);
                rl_traffic_tips.setVisibility(View.GONE);
            }
        });
        play_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // There are three outcomes. Without extraJsonBean, or when its url fails the
                // check, the item is routed as a normal tap. Otherwise the video plays inline when
                // the network state is not 3 or MyApplication.automaticallPlay is non-zero. In the
                // remaining case the play button is hidden and rl_traffic_tips is shown, which
                // leaves tv_keep_play to start playback.
                if (data.extraJsonBean == null || !JsonUtils.checkStringIsNull(data.extraJsonBean.url)) {
                    data.Route(context, data);
                } else if (NetTools.getInstance().getNetworkState(context) != 3 || MyApplication.automaticallPlay != 0) {
                    view.setVisibility(View.GONE);
                    progress_view.setVisibility(View.VISIBLE);
                    play(data.extraJsonBean.url, position);
                    rl_traffic_tips.setVisibility(View.GONE);
                } else {
                    play_img.setVisibility(View.GONE);
                    rl_traffic_tips.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only allowLike == 1 allows liking; any other value shows the notopen1 message.
                if (data.allowLike == 1) {
                    praise(data, data.getGlobalId());
                } else {
                    ToastUtils.showLong(context, Res.getString("notopen1"));
                }
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only allowComment == 0 blocks the comment list; any other value opens it with
                // the bean's global id.
                if (data.allowComment == 0) {
                    ToastUtils.showToast(context, Res.getString("notopen"));
                    return;
                }
                startActivity(new Intent(context, CommentListActivity.class).putExtra("globalId", data.getGlobalId()));
            }
        });
        // A tap elsewhere on the row routes to the item, through a NoDoubleListener.
        item.setOnClickListener(new NoDoubleListener() {
            public void onNoDoubleClick(View view) {
                data.Route(context, data);
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike imgUrl in refreshUi, this thumbnail is not trimmed. It is the empty
                // string when there are no thumbnails.
                String imgUrl = (data.thumbnailsJson == null || data.thumbnailsJson.size() == 0) ? "" : data.thumbnailsJson.get(0);
                ShareDialog shareDialog = new ShareDialog(context, data.title, data.summary, imgUrl, data.href, false, true, false);
                // The platform filter and the global id are set on the dialog before show().
                shareDialog.filterPlatform = new int[]{6, 7};
                shareDialog.globalId = data.getGlobalId();
                shareDialog.show();
            }
        });
    }

    /**
     * Sends a like only when the bean is not yet marked as liked; otherwise it shows the
     * hase_prised message. The server's message is shown for every reply, but only code 200
     * changes state. In that case the id is stored, the count goes up by one, and the icon and
     * colour switch to the liked look.
     */
    private void praise(final NewsListBean bean, final String globalId) {
        if (bean == null || !bean.isPrised) {
            HomBiz.getInstance().prise(context, globalId, "", 1, false, new OnHttpRequestListener<BaseBean>() {
                public void onResult(int errorCode, String msg, BaseBean result) {
                    ToastUtils.showLong(context, msg);
                    if (errorCode == 200) {
                        // checkCount runs before the append. Example: with 100 stored ids the
                        // oldest is dropped, leaving 99, and the new id brings the total back to
                        // 100.
                        String praiseVideos = checkCount(Utils.obtainData(context, "praisedVideo", ""));
                        // When the check passes, the new id is appended after a comma. Otherwise
                        // the new id alone becomes the whole stored list.
                        String list = JsonUtils.checkStringIsNull(praiseVideos) ? praiseVideos + "," + globalId : globalId;
                        Utils.saveData(context, "praisedVideo", list);
                        bean.isPrised = true;
                        bean.likeCount = bean.likeCount + 1;
                        likeNum.setText("" + bean.likeCount);
                        iv_like.setImageResource(Res.getMipMapID("icon_praised"));
                        likeNum.setTextColor(context.getResources().getColor(Res.getColorID("main_red")));
                    }
                }
            });
            return;
        }
        ToastUtils.showToast(context, Res.getString("hase_prised"));
    }

    // Drops the oldest stored id once the list holds 100 entries
    private String checkCount(String header) {
        List<String> headerList;
        String link = "";
        // Input that fails the check is returned as the empty string.
        if (!JsonUtils.checkStringIsNull(header)) {
            return link;
        }
        headerList = new ArrayList<>(Arrays.asList(header.split(",")));
        // Any size other than exactly 100 is returned as given, so a 99-entry list passes through
        // untouched.
        if (headerList.size() != 100) {
            return header;
        }
        headerList.remove(0);
        // Joins the remaining ids with commas. Example: "id1,id2,…,id100" with its first entry
        // removed becomes "id2,…,id100".
        for (int i = 0; i < headerList.size(); i++) {
            if (i == 0) {
                link = (String) headerList.get(i);
            } else {
                link = link + "," + ((String) headerList.get(i));
            }
        }
        return link;
    }

    /**
     * Returns an empty list when the stored string fails the check. Otherwise it returns the
     * fixed-size list from Arrays.asList, which refreshUi only queries with contains.
     */
    private List<String> getPraiseVideo() {
        List<String> temp = new ArrayList();
        String data = Utils.obtainData(context, "praisedVideo", "");
        if (JsonUtils.checkStringIsNull(data)) {
            temp = Arrays.asList(data.split(","));
        }
        return temp;
    }

    /**
     * Registers the prepared, completion, stop and error listeners on videoview in one chain, then
     * plays url for this list position.
     */
    private void play(String url, int position) {
        videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer ijkPlayer) {
                initWakeLock();
                // Once the player is prepared, the play button and progress view are hidden. The
                // literal 8 equals View.GONE.
                play_img.setVisibility(View.GONE);
                progress_view.setVisibility(8);
            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            // On completion the lock is released, the video view is hidden and the play button
            // comes back, so the item can be started again.
            public void onCompletion(IMediaPlayer mediaPlayer) {
                releaseWakeLock();
                videoview.setVisibility(8);
                play_img.setVisibility(View.VISIBLE);
            }
        }).setStopListener(new FullVideoView.OnStopListener() {
            public void stop() {
                releaseWakeLock();
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            // Does the same cleanup as completion and returns false, which reports the error as
            // not handled.
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
                releaseWakeLock();
                videoview.setVisibility(8);
                play_img.setVisibility(View.VISIBLE);
                return false;
            }
        }).play(url, position);
    }

    @SuppressLint("InvalidWakeLockTag")
    public void initWakeLock() {
        // The null check stops repeated prepares from acquiring a second lock while one is held.
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(10, "TAG");
            mWakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            // The field is cleared after release so the next prepare can acquire a new lock.
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
