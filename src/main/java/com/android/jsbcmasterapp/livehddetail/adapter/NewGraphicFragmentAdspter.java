/*
 * Renders a feed of posts in a RecyclerView, each with a timestamp, an avatar, a name, combined
 * text, a column of images and inline video players built from the post's content entries.
 * Playback is driven by the adapter's shared first_select/second_select pair. A play or keep-play
 * click stores the post position and entry index, then rebinds every row. The one matching entry
 * opens its VideoPlayView and clears the pair, so later binds show covers again. New posts arrive
 * as JSON through addNewMsg and go to the top, and OnPlayViewListener is handed each player as it
 * is prepared.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGraphicFragmentAdspter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Row view of the video entry being started; it is assigned during binding just before
     * setPlayView reads its on-screen location.
     */
    private View currentItemView;
    /**
     * Backing posts; null means zero rows. setData replaces it and addNewMsg prepends to it.
     */
    public List<GraphicBean> list;
    public Context context;
    /**
     * Optional; when set, it receives every VideoPlayView that setPlayView prepares, together with
     * the post position.
     */
    public OnPlayViewListener playViewListener;
    public NewGraphicFragmentAdspter(Context context) {
        this.context = context;
    }
    /**
     * Post position and content-entry index of the video to start on the next bind, with -1
     * meaning none. Both are reset to -1 as soon as the matching entry binds.
     */
    public int first_select=-1,second_select=-1;
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        BaseViewHolder holder = new NewGraphicFragmentAdspterHolder(context,View.inflate(context, Res.getLayoutID("graphic_fragment_adapter_type1"),null));
        return  holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // list is non-null whenever rows exist, because getItemCount returns 0 for null.
        holder.onUpdateUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Fixes the view's width at the screen width minus 106dp and derives the height from the
     * height/width ratio. E.g. a 1080px screen at density 3 gives 1080-318=762 wide, and 16:9
     * gives (int)(762*9/16)=428 high. A zero width makes the ratio infinite or NaN, which the int
     * cast turns into Integer.MAX_VALUE or 0.
     */
    private void setSize(View view,double width,double height){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = MyApplication.width - Utils.dip2px(context,106);
        layoutParams.height = (int) (layoutParams.width*(height/width));
        view.setLayoutParams(layoutParams);

    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(List<GraphicBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Binds one post from its content entries: type 0 adds text, type 1 adds an image and type 2
     * adds a video player; other types add nothing.
     */
    public class NewGraphicFragmentAdspterHolder extends BaseViewHolder {
        public List<GraphicBean> list;
        public View itemView;
        private TextView tv_time, tv_content, tv_name;
        private ImageView userimage, video_play_btn, image_bg;
        private LinearLayout ll_images, ll_play;
        private RelativeLayout rl_play;

        public NewGraphicFragmentAdspterHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_time = getView(itemView, Res.getWidgetID("tv_time"));
            ll_images = getView(itemView, Res.getWidgetID("ll_images"));
            ll_play = getView(itemView, Res.getWidgetID("ll_play"));
            userimage = getView(itemView, Res.getWidgetID("userimage"));
            tv_name = getView(itemView, Res.getWidgetID("tv_name"));
            tv_content = getView(itemView, Res.getWidgetID("tv_content"));
        }

        @Override
        public void refreshUi(int position, BaseBean data) {
            GraphicBean item = (GraphicBean) data;
            // orderIndex is converted to a string and formatted as a date-time.
            tv_time.setText(Utils.changeTimestamp2Date(item.orderIndex + "", "yyyy-MM-dd HH:mm:ss"));
            Glide.with(context).load(item.headUrl).error(Res.getMipMapID("headpic_default")).placeholder(Res.getMipMapID("headpic_default")).into(userimage);
            tv_name.setText(item.nickName);
            // URLs of this post's images in entry order, handed whole to FullImagesActivity along
            // with the tapped index.
            List<String> list_image = new ArrayList<>();
            // Holders are recycled, so a previous post's images, videos and text are removed before
            // this post's are added.
            ll_images.removeAllViews();
            ll_play.removeAllViews();
            tv_content.setText("");
            tv_content.setVisibility(View.GONE);
            if (item.contentJson != null && item.contentJson.size() > 0) {
                // Non-empty text entries are joined, each followed by a newline, and shown
                // together in tv_content after the loop.
                String str = "";
                for (int i = 0; i < item.contentJson.size(); i++) {
                    final GraphicDetailBean bean = item.contentJson.get(i);
                    int type = bean.type;
                    if(type == 0 && !TextUtils.isEmpty(bean.content))
                        str+=bean.content+"\n";
                    if (1 == type) {
                        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("image_view"), ll_images, false);
                        ImageView iv_add = view.findViewById(Res.getWidgetID("image_add"));
                        ImageLoader.getInstance().displayImage(bean.imgUrl, iv_add, MyApplication.initDisplayImageOptions(context));
                        // Each image is sized by its entry's own width and height, so its aspect
                        // ratio is kept.
                        setSize(iv_add, bean.width, bean.height);
                        list_image.add(bean.imgUrl);
                        ll_images.addView(view);
                    }
                    // Reattaches listeners to every image added so far. A child's index equals its
                    // URL's index in list_image, because both grow together, one per type-1 entry.
                    for (int temp = 0; temp < ll_images.getChildCount(); temp++) {
                        final int index = temp;
                        ll_images.getChildAt(temp).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the full-screen viewer with all of this post's image URLs
                                // and the position of the tapped one.
                                startActivity(new Intent(context, FullImagesActivity.class)
                                        .putExtra("images", (Serializable) list_image).putExtra("select_index", index));
                            }
                        });
                    }
                    if (type == 2) {
                        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("video_play_view"), ll_play, false);
                        final VideoPlayView playView = view.findViewById(Res.getWidgetID("plaView"));
                        RelativeLayout video_play_layout = view.findViewById(Res.getWidgetID("video_play_layout"));
                        RelativeLayout rl_traffic_tips = view.findViewById(Res.getWidgetID("rl_traffic_tips"));
                        TextView tv_keep_play = view.findViewById(Res.getWidgetID("tv_keep_play"));
                        video_play_btn = view.findViewById(Res.getWidgetID("video_play_btn"));
                        rl_play = view.findViewById(Res.getWidgetID("rl_play"));
                        image_bg = view.findViewById(Res.getWidgetID("image_bg"));
                        // The cover, the frame and the player are all fixed at 16:9 of the same
                        // computed width.
                        setSize(rl_play, 16, 9);
                        setSize(image_bg, 16, 9);
                        setSize(playView, 16, 9);
                        Glide.with(context).load(bean.playCover).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(image_bg);
                        // Only the entry matching the stored pair starts. E.g. tapping the video
                        // at entry i=3 of post 5 stores (5,3), and on rebind only that entry takes
                        // this branch.
                        if (first_select == position && second_select == i) {
                            video_play_btn.setVisibility(View.GONE);
                            image_bg.setVisibility(View.GONE);
                            // Must be set before setPlayView, which reads this view's screen
                            // location.
                            currentItemView = view;
                            video_play_layout.setVisibility(View.VISIBLE);
                            // network state 3 with auto-play off: ask before playing
                            if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
                                rl_traffic_tips.setVisibility(View.VISIBLE);
                            } else {
                                // Order matters: the URL is set first, then the external listener
                                // gets the player, and only after that is it shown, opened and
                                // attached to its layout.
                                playView.setUrl(bean.playUrl);
                                setPlayView(playView, position);
                                playView.setVisibility(View.VISIBLE);
                                playView.openVideo();
                                playView.setParentViewGroup(video_play_layout);
                            }
                            // Clears the pair, so any later bind of this row, including one caused
                            // by scrolling, takes the else branch and stops the player.
                            first_select = second_select = -1;
                        } else {
                            video_play_btn.setVisibility(View.VISIBLE);
                            image_bg.setVisibility(View.VISIBLE);
                            rl_traffic_tips.setVisibility(View.GONE);
                            //隐藏播放控件
                            video_play_layout.setVisibility(View.GONE);
                            playView.setVisibility(View.GONE);
                            // A recycled row may still hold a playing player; stopping it here
                            // keeps only the selected entry playing.
                            playView.stop();
                        }
                        // The loop index is copied into a final for use in the click listeners.
                        final int currentIndex = i;
                        video_play_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                second_select = currentIndex;
                                first_select = position;
                                notifyDataSetChanged();
                                // Besides rebinding, the click notifies other components through a
                                // local broadcast carrying action code 116.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 116));

                            }
                        });
                        tv_keep_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Accepting the traffic prompt turns global auto-play on, so the
                                // state-3 check no longer blocks this video or later ones. It then
                                // selects the entry as a play click does.
                                MyApplication.automaticallPlay = 1;
                                second_select = currentIndex;
                                first_select = position;
                                notifyDataSetChanged();
                            }
                        });
                        ll_play.addView(view);
                    }
                }
                // Shows the joined text only when some type-0 entry had content; otherwise the
                // view stays hidden.
                if (!TextUtils.isEmpty(str)){
                    tv_content.setText(str);
                    tv_content.setVisibility(View.VISIBLE);
                }else{
                    tv_content.setText("");
                    tv_content.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hands the player to the external listener, then installs a media listener whose callbacks
     * are all empty. It reads the screen location of currentItemView, so binding must assign that
     * first.
     */
    public void setPlayView(VideoPlayView playView, int position) {
        if (playViewListener != null) {
            playViewListener.playview(playView, position);
        }
        playView.setMediaPlayerListenr(new VideoPlayView.MediaPlayerImpl() {
            @Override
            public void onError() {

            }

            @Override
            public void recalculate() {
            }

            @Override
            public void onExpend() {
            }

            @Override
            public void onShrik() {
            }
        });
        int[] location = new int[2];
        currentItemView.getLocationOnScreen(location);
    }

    /**
     * Parses one pushed post: the top-level userPortrait, userName and time, plus a "message"
     * array of entries with type, URLs, size and text. A post without the array keeps a null
     * contentJson and shows no content. Any exception is printed and the list is left unchanged,
     * since the insert is the last step.
     */
    public void addNewMsg(String message) {
        try {
            GraphicBean bean = new GraphicBean();
            JSONObject obj = new JSONObject(message);
            JSONArray array = obj.optJSONArray("message");
            bean.headUrl = JsonUtils.validStringIsNull(obj, "userPortrait");
            bean.nickName = JsonUtils.validStringIsNull(obj, "userName");
            bean.orderIndex = JsonUtils.validLongIsNull(obj, "time");
            if (array != null) {
                bean.contentJson = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    GraphicDetailBean detailBean = new GraphicDetailBean();
                    JSONObject object = array.optJSONObject(i);
                    detailBean.type = JsonUtils.validIntIsNull(object, "type");
                    detailBean.imgUrl = JsonUtils.validStringIsNull(object, "imgUrl");
                    detailBean.playUrl = JsonUtils.validStringIsNull(object, "playUrl");
                    detailBean.playCover = JsonUtils.validStringIsNull(object, "playCover");
                    detailBean.height = JsonUtils.validDoubleIsNull(object, "height");
                    detailBean.width = JsonUtils.validDoubleIsNull(object, "width");
                    detailBean.content = JsonUtils.validStringIsNull(object, "content");
                    bean.contentJson.add(detailBean);
                }
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            // Inserted at index 0, so the newest post appears first and all rows redraw.
            list.add(0, bean);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to receive each player being prepared, along with its post position.
     */
    public interface OnPlayViewListener {
        void playview(VideoPlayView playView, int position);
    }
}
