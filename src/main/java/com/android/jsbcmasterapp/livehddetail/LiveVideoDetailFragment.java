/*
 * Plays a live room's video, lists its text-and-media posts and runs its chat. onViewCreated
 * resolves the room id, builds the views, starts loadData and then joins the chat through
 * LiveRoomAssist. loadData fetches the camera angles and plays the first one, and fetches the
 * posts separately. LiveRoomAssist calls back into addPost, showChat and showPeople as pushes
 * arrive. The angles list and angleUrls are kept in step by index.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.livehddetail.adapter.NewGraphicFragmentAdspter;
import com.android.jsbcmasterapp.livehddetail.adapter.PerspectiveAdapter;
import com.android.jsbcmasterapp.livehddetail.model.LiveRoomAssist;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelPlayBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.PlayInfosBean;
import com.android.jsbcmasterapp.view.VideoViewController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * Live room (articleType 70, argument "id" = globalId; the room is the article's extraId when it
 * has one): live video with its camera angles, the text-and-media live posts, and the chat room
 * (online count, latest chat line, sending).
 */
public class LiveVideoDetailFragment extends BaseLiveFragment {
    private VideoViewController controller;
    private RelativeLayout ll_videoview, top;
    private TextView tv_people, tv_chat;
    private EditText et_msg;
    private NewGraphicFragmentAdspter graphicAdapter;
    /**
     * The angle titles shown by the angle chooser. Entry i belongs to angleUrls entry i, and
     * loadData always clears and fills the two lists together.
     */
    private final List<FlowInfoBean> angles = new ArrayList<>();
    private final List<String> angleUrls = new ArrayList<>();
    private PerspectiveAdapter perspectiveAdapter;
    private RecyclerView rv_perspective;
    private LiveRoomAssist assist;
    private String globalId, roomId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("live_video_detail_layout"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments Bundle is replaced by an empty one, so the reads below give null
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        globalId = args.getString("id");
        roomId = args.getString("extraId");
        // The room id is chosen in this order: the "extraId" argument, then the bean's extraId,
        // then the article's globalId. For example, with no extraId anywhere, the room is the
        // globalId itself.
        NewsListBean bean = args.getSerializable("bean") instanceof NewsListBean ? (NewsListBean) args.getSerializable("bean") : null;
        if (TextUtils.isEmpty(roomId) && bean != null) roomId = bean.extraId;
        if (TextUtils.isEmpty(roomId)) roomId = globalId;
        // Any playback held by playService is paused before this room plays its own video.
        if (playService != null) playService.pausePlay();

        top = view.findViewById(Res.getWidgetID("top"));
        ll_videoview = view.findViewById(Res.getWidgetID("ll_videoview"));
        controller = view.findViewById(Res.getWidgetID("controller"));
        tv_people = view.findViewById(Res.getWidgetID("tv_people"));
        tv_chat = view.findViewById(Res.getWidgetID("tv_chat"));
        et_msg = view.findViewById(Res.getWidgetID("et_msg"));
        ((TextView) view.findViewById(Res.getWidgetID("tv_title"))).setText(bean == null ? args.getString("title") : bean.title);
        View back = view.findViewById(Res.getWidgetID("title_back"));
        // Inside a parent fragment the back button is hidden.
        if (getParentFragment() != null) back.setVisibility(View.GONE);
        back.setOnClickListener(v -> onBackPress());

        // The player view is created in code and filled into ll_videoview. The controller is then
        // given that parent and the top bar so it can drive the player.
        IjkVideoView videoView = new IjkVideoView(getActivity());
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll_videoview.addView(videoView);
        controller.setParentView(ll_videoview);
        controller.setSurface_view(top, videoView);

        rv_perspective = view.findViewById(Res.getWidgetID("rv_perspective"));
        rv_perspective.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        perspectiveAdapter = new PerspectiveAdapter(getActivity(), angles);
        // The tapped position indexes angleUrls, which lines up with the angles the chooser shows.
        perspectiveAdapter.chooseListener((flow, position) -> play(angleUrls.get(position)));
        rv_perspective.setAdapter(perspectiveAdapter);

        RecyclerView rv_graphic = view.findViewById(Res.getWidgetID("rv_graphic"));
        rv_graphic.setLayoutManager(new LinearLayoutManager(getActivity()));
        graphicAdapter = new NewGraphicFragmentAdspter(getActivity());
        rv_graphic.setAdapter(graphicAdapter);

        // The host activity must be an AppCompatActivity for this cast.
        assist = new LiveRoomAssist((AppCompatActivity) getActivity(), this);
        view.findViewById(Res.getWidgetID("tv_send")).setOnClickListener(v -> assist.sendMsg(et_msg, "0"));
        // The data requests start before the room is joined. Their answers come back through the
        // callbacks below.
        loadData();
        assist.enter(roomId, globalId);
    }

    private void loadData() {
        HomBiz.getInstance().getChannelPlay(getActivity(), roomId, 1, new OnHttpRequestListener<ChannelPlayBean>() {
            @Override
            public void onResult(int code, String msg, ChannelPlayBean data) {
                if (data == null || data.data == null || getActivity() == null) return;
                angles.clear();
                angleUrls.clear();
                // Each group gives at most one angle, and a group without lines is skipped.
                for (PlayInfosBean group : data.data) {
                    ChannelUrlBean line = pickLine(group.playInfos);
                    if (line == null) continue;
                    FlowInfoBean flow = new FlowInfoBean();
                    // Unnamed angles are numbered by how many angles are already kept. For
                    // example, a first group with no lines and a second one without a description
                    // gives "机位1".
                    flow.title = TextUtils.isEmpty(line.description) ? "机位" + (angles.size() + 1) : line.description;
                    angles.add(flow);
                    angleUrls.add(line.url);
                }
                // The chooser shows only when there are two or more angles.
                rv_perspective.setVisibility(angles.size() > 1 ? View.VISIBLE : View.GONE);
                perspectiveAdapter.notifyDataSetChanged();
                if (!angleUrls.isEmpty()) play(angleUrls.get(0));
            }
        });
        HomBiz.getInstance().getGraphicInfo(getActivity(), roomId, "", 0, new OnHttpRequestListListener<GraphicBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<GraphicBean> list) {
                if (list != null && getActivity() != null) graphicAdapter.setData(list);
            }
        });
    }

    /** The default line of a camera angle, else its first line. */
    private static ChannelUrlBean pickLine(List<ChannelUrlBean> lines) {
        if (lines == null || lines.isEmpty()) return null;
        // The first line marked as default wins.
        for (ChannelUrlBean line : lines) if (line.defaultLine) return line;
        return lines.get(0);
    }

    private void play(String url) {
        // An empty url leaves whatever is playing untouched.
        if (TextUtils.isEmpty(url)) return;
        // The controller is reset before each new url, so switching angles starts a fresh stream.
        controller.resetPlayer();
        controller.getScreenSize();
        controller.play(url);
    }

    /** A post pushed into the room goes on top of the list. */
    public void addPost(String json) {
        graphicAdapter.addNewMsg(json);
    }

    public void showChat(String raw, String text) {
        String name = "";
        try {
            // The raw message is read as JSON for the sender's name. When it cannot be parsed or
            // has no name, only the text is shown.
            name = new JSONObject(raw).optString("userName");
        } catch (Exception ignored) {
        }
        tv_chat.setVisibility(View.VISIBLE);
        tv_chat.setText(TextUtils.isEmpty(name) ? text : name + "：" + text);
    }

    public void showPeople(String num) {
        // For example, "25" shows as "25人在线".
        tv_people.setText(num + "人在线");
    }

    @Override
    public void onBackPress() {
        // In full screen, back first returns to the normal layout. Only a second back can close
        // the page.
        if (controller != null && controller.isFullScreen) {
            controller.changeScreen();
        } else {
            checkPageCanFinish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) controller.pause();
    }

    @Override
    public void onDestroy() {
        // The chat is left before the player stops, and both happen before the fragment's own
        // teardown.
        if (assist != null) assist.onDestroy();
        if (controller != null) controller.stop();
        super.onDestroy();
    }
}
