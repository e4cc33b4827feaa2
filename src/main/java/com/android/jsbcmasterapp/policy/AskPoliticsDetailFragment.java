/*
 * Shows one ask-politics item, whose id comes from the fragment arguments, and lets the user like
 * it, comment on it and rate it. onViewCreated binds the widgets and listeners, then refreshData
 * fetches the detail through PolicyBiz. The callback stores the bean in politicsDetailBean, copies
 * its globalId into commentId, fills the views with setData, and loads comments only when
 * allowComment is 1. The like, reply and all-comments handlers do nothing while politicsDetailBean
 * is null. Ratings pass through setScore into the shared score field, which submit sends; leaving
 * the page sends a list-refresh broadcast when status is 1.
 */
package com.android.jsbcmasterapp.policy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.policy.adapter.ProgressAdapter;
import com.android.jsbcmasterapp.policy.bean.PhotoBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import demo.android.com.devlib.NoScrollListView;

import java.util.ArrayList;

/**
 * -问政详情
 */
@SuppressLint("ValidFragment")
public class AskPoliticsDetailFragment extends BaseFragment {

    public static final String TAG="policy";
    private ImageView iv_back;
    private TextView tv_title, tv_userName, tv_time, tv_category, tv_type, tv_content, tv_userScore, tv_score;
    private RecyclerView recyclerView;
    private ProgressAdapter adapter;
    private LinearLayout ll_images, ll_score, ll_progress, ll_checking, ll_reject,ll_comment_title;
    private RelativeLayout rl_score_title;
    private RatingBar ratingBar;
    private TextView prisednum_tv, replynum_tv, tv_submit, morereply_tv,reply_edittext;
    private ImageView prisedbtn, allreply_btn;
    private NoScrollListView list_comment;
    private CommentAdpater commentAdpater;
    private View comment_topline,divider;

    private String globalId;//问政ID
    private ReplyDialog replyDialog;
    private KeyboardWatcher keyboardWatcher;

    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Backing list handed to ProgressAdapter; setData clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ProgressBean> progressList = new ArrayList<>();
    private PoliticsDetailBean politicsDetailBean;
    /**
     * score holds the whole-star rating, with 0 meaning not rated yet; status comes from the
     * arguments, and only the value 1 makes checkStatus send its broadcast.
     */
    private int score = 0,status=0;
    /**
     * Empty until the detail arrives, then the bean's globalId; comments, likes, the reply dialog
     * and the comment list screens all use it instead of the argument id.
     */
    private String commentId="";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name through Res, like every widget id below.
        return inflater.inflate(Res.getLayoutID("activity_ask_politics_detail"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // RedirectUtil passes globalId, CommonDetailActivity passes id. A missing status reads
        // as 0, which means the list-refresh broadcast is never sent.
        globalId = bundle.getString("globalId", bundle.getString("id"));
        status=bundle.getInt("status");

        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        tv_userName = (TextView) view.findViewById(Res.getWidgetID("tv_userName"));
        tv_time = (TextView) view.findViewById(Res.getWidgetID("tv_time"));
        tv_category = (TextView) view.findViewById(Res.getWidgetID("tv_category"));
        tv_type = (TextView) view.findViewById(Res.getWidgetID("tv_type"));
        tv_content = (TextView) view.findViewById(Res.getWidgetID("tv_content"));
        recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
        ll_score = (LinearLayout) view.findViewById(Res.getWidgetID("ll_score"));
        rl_score_title = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_score_title"));
        tv_userScore = (TextView) view.findViewById(Res.getWidgetID("tv_userScore"));
        tv_score = (TextView) view.findViewById(Res.getWidgetID("tv_score"));
        ratingBar = (RatingBar) view.findViewById(Res.getWidgetID("ratingBar"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));
        ll_images = (LinearLayout) view.findViewById(Res.getWidgetID("ll_images"));
        ll_progress = (LinearLayout) view.findViewById(Res.getWidgetID("ll_progress"));
        divider = (View) view.findViewById(Res.getWidgetID("divider"));
        ll_checking = (LinearLayout) view.findViewById(Res.getWidgetID("ll_checking"));
        ll_reject = (LinearLayout) view.findViewById(Res.getWidgetID("ll_reject"));

        prisedbtn = (ImageView) view.findViewById(Res.getWidgetID("prisedbtn"));
        prisednum_tv = (TextView) view.findViewById(Res.getWidgetID("prisednum_tv"));
        replynum_tv = (TextView) view.findViewById(Res.getWidgetID("replynum_tv"));
        allreply_btn = (ImageView) view.findViewById(Res.getWidgetID("allreply_btn"));
        reply_edittext = (TextView) view.findViewById(Res.getWidgetID("reply_edittext"));
        morereply_tv = (TextView) view.findViewById(Res.getWidgetID("morereply_tv"));
        list_comment = (NoScrollListView) view.findViewById(Res.getWidgetID("list_comment"));
        ll_comment_title=(LinearLayout) view.findViewById(Res.getWidgetID("ll_comment_title"));
        comment_topline=(View) view.findViewById(Res.getWidgetID("comment_topline"));

        // The progress list starts empty and is filled only once the detail request answers.
        adapter = new ProgressAdapter(getActivity(), progressList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Created empty; getComment later sets its list and globalId and attaches it to
        // list_comment.
        commentAdpater = new CommentAdpater(getActivity());

        // Listeners are attached before the request starts, which is why each handler that reads
        // politicsDetailBean first checks it for null.
        initListener();
        refreshData();
    }

    private void initListener() {
        tv_submit.setOnClickListener(v -> submit());

        // fromUser is ignored, so the setRating call in setData also comes through here and sets
        // the text label for the server's score.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> setScore(ratingBar, rating));

        // Does the same work as onBackPress, apart from the call to super.
        iv_back.setOnClickListener(v -> {
            checkStatus();
            checkPageCanFinish();
        });

        // Opens QuestionDetailActivity filtered by this item's category; if the detail has not
        // loaded, the intent carries no extras.
        tv_category.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
            if (politicsDetailBean != null) {
                intent.putExtra("title", politicsDetailBean.categoryName);
                intent.putExtra("category", politicsDetailBean.category);
            }
            startActivity(intent);
            redirectTransition();
        });

        tv_type.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
            if (politicsDetailBean != null) {
                intent.putExtra("title", politicsDetailBean.typeName);
                intent.putExtra("type", politicsDetailBean.type);
            }
            startActivity(intent);
            redirectTransition();
        });

        // Opening the reply dialog needs a loaded detail, allowComment other than 0 and a true
        // result from Configs.isLogin; allowComment 0 shows the "notopen" toast.
        reply_edittext.setOnClickListener(v->{
            if (politicsDetailBean!=null){
                if (politicsDetailBean.allowComment==0){
                    ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                    return;
                }
                if(Configs.isLogin(getActivity(),0)){
                    showReplyDialog();
                }
            }
        });

        // When the soft keyboard closes, any open reply dialog is dismissed with it.
        keyboardWatcher = KeyboardWatcher.get()
                .init(getActivity(), getActivity().getWindow().getDecorView(), (isOpen, keyboardHeight) -> {
                    if (!isOpen) {
                        if (replyDialog != null) {
                            replyDialog.dismiss();
                        }
                    }
                });

        // Uses the same allowComment check as the reply box, then opens the full comment list for
        // commentId.
        allreply_btn.setOnClickListener(v -> {
            if(politicsDetailBean!=null){
                if(politicsDetailBean.allowComment==0){
                    ToastUtils.showToast(getActivity(), Res.getString("notopen"));
                    return;
                }
                startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", commentId));
                redirectTransition();
            }
        });

        // A like is sent only when allowLike is not 0 and isLiked is not 1; each blocked case
        // shows its own toast.
        prisedbtn.setOnClickListener(v->{
            if (politicsDetailBean!=null){
                if(politicsDetailBean.allowLike==0){
                    ToastUtils.showToast(getActivity(), Res.getString("notopen1"));
                    return;
                }
                if (politicsDetailBean.isLiked==1) {
                    ToastUtils.showToast(getActivity(), Res.getString("hase_prised"));
                    return;
                }
                prise();
            }
        });

        // Unlike the icon handler, this has no checks; getComment shows it only when more than
        // three comments come back.
        morereply_tv.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", commentId));
            redirectTransition();
        });
    }

    /**
     * 请求详情
     */
    private void refreshData() {
        // A null bean leaves the page unchanged and also skips the comment request.
        PolicyBiz.getInstance().politicsDetail(getActivity(), globalId, (code, msg, bean) -> {
            if (bean != null) {
                politicsDetailBean = bean;
                if (politicsDetailBean.isLiked==1){
                    prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                }else{
                    prisedbtn.setImageResource(Res.getMipMapID("icon_praise"));
                }
                commentId=politicsDetailBean.globalId;
                setData(bean);
                // The comment list is requested only after commentId has been set from the bean,
                // because the request uses that id.
                if (politicsDetailBean.allowComment==1){
                    getComment();
                }
            }
        });
    }

    /**
     * 评论dialog
     */
    private void showReplyDialog(){
        // After a comment is sent, the list is fetched again so the new comment appears.
        replyDialog=new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {//发送成功
                getComment();
                commentAdpater.notifyDataSetChanged();
            }
        });
        replyDialog.globalId=commentId;
        replyDialog.show();
    }
    /**
     *点赞
     */
    private void prise() {
        // Likes go to commentId, the bean's globalId, and the server's message is always shown as
        // a toast.
        HomBiz.getInstance().prise(getActivity(), commentId, "", 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean bean) {
                ToastUtils.showToast(getActivity(), msg);
                if (code == 200) {
                    if (politicsDetailBean!=null&&politicsDetailBean.isLiked==0){
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                        politicsDetailBean.isLiked=1;
                    }
                    // The shown count is likeCount plus one while likeCount itself is not changed;
                    // for example, a likeCount of 4 shows 5.
                    prisednum_tv.setText(""+(politicsDetailBean.likeCount+1));
                }
            }
        });
    }

    private void setData(PoliticsDetailBean bean) {
        // Each text view is set only when JsonUtils.checkStringIsNull returns true for its field;
        // otherwise the layout's own text stays.
        if (JsonUtils.checkStringIsNull(bean.title)) {
            tv_title.setText(bean.title);
        }
        if (JsonUtils.checkStringIsNull(bean.nickName)) {
            tv_userName.setText(bean.nickName);
        }

        if (JsonUtils.checkStringIsNull(bean.createTime)) {
            tv_time.setText(bean.createTime);
        }

        if (JsonUtils.checkStringIsNull(bean.content)) {
            tv_content.setText(bean.content);
        }

        // The category and type labels become visible only when their names are present, and they
        // open QuestionDetailActivity when tapped.
        if (JsonUtils.checkStringIsNull(bean.categoryName)){
            tv_category.setText(bean.categoryName);
            tv_category.setVisibility(View.VISIBLE);
        }

        if (JsonUtils.checkStringIsNull(bean.typeName)){
            tv_type.setText(bean.typeName);
            tv_type.setVisibility(View.VISIBLE);
        }
        // A count of zero leaves its view as the layout defines it; any other count is shown and
        // made visible.
        if (bean.commentCount!=0){
            replynum_tv.setText(""+bean.commentCount);
            replynum_tv.setVisibility(View.VISIBLE);
        }
        if (bean.likeCount!=0){
            prisednum_tv.setVisibility(View.VISIBLE);
            prisednum_tv.setText(""+bean.likeCount);
        }

        if (bean.photos != null && bean.photos.size() > 0) {
            // Old image views are removed first so that a repeated setData does not add them
            // twice; an empty or null photo list leaves the old ones in place.
            ll_images.removeAllViews();
            for (int i = 0; i < bean.photos.size(); i++) {
                PhotoBean photoBean = bean.photos.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("image"), null);
                ImageView imageView = (ImageView) view.findViewById(Res.getWidgetID("iv_image"));
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Each image fills the screen width less 30dp.
                layoutParams.width = BaseApplication.width - Utils.dip2px(getActivity(), 30);
                if (photoBean.width > 0 && photoBean.height > 0) {
                    // Height keeps the photo's aspect ratio using integer arithmetic: with 990px
                    // of width and an 800x600 photo, 990*600/800 gives 742.
                    layoutParams.height = (BaseApplication.width - Utils.dip2px(getActivity(), 30)) * photoBean.height / photoBean.width;
                } else {
                    // Without valid dimensions the height falls back to 0.7 of the width, so 990px
                    // wide gives 693.
                    layoutParams.height = (int) ((BaseApplication.width - Utils.dip2px(getActivity(), 30)) * 0.7);
                }
                // All four loading callbacks are empty, so a failed load leaves the view as the
                // display options set it.
                ImageLoader.getInstance().displayImage(photoBean.url, imageView, MyApplication.initDisplayImageOptions(getActivity()),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                ll_images.addView(view);
            }
        }

        // A non-empty progress list replaces the adapter's data; otherwise the progress section is
        // hidden, and the divider shows only for status 0 or 2.
        if (bean.progressList != null && bean.progressList.size() > 0) {
            progressList.clear();
            progressList.addAll(bean.progressList);
            adapter.notifyDataSetChanged();
        }else{
            if (bean.status==0||bean.status==2){
                divider.setVisibility(View.VISIBLE);
                ll_progress.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.GONE);
                ll_progress.setVisibility(View.GONE);
            }
        }

        // setRating fires the change listener, so setScore also sets the label text for the
        // server's score.
        score = bean.score;
        ratingBar.setRating(score);
        // Status 0 shows the pending panel and status 2 the rejected panel; the rating controls
        // are set only for other statuses.
        if (bean.status == 0) {//待审核
            ll_checking.setVisibility(View.VISIBLE);
        } else if (bean.status == 2) {//未通过
            ll_reject.setVisibility(View.VISIBLE);
        } else {
            // The score panel shows only for status 6, and even then it stays hidden when another
            // user's item has no score yet.
            if (bean.status==6) {
                if (bean.isOwn==0&&score==0){
                    ll_score.setVisibility(View.GONE);
                }else{
                    ll_score.setVisibility(View.VISIBLE);
                }
            }else{
                ll_score.setVisibility(View.GONE);
            }
            // Once scored, the bar becomes read-only and the submit button and title are hidden;
            // when not scored, only the item's owner (isOwn 1) sees the submit button.
            if (score != 0) {
                tv_submit.setVisibility(View.GONE);
                rl_score_title.setVisibility(View.GONE);
                tv_score.setVisibility(View.VISIBLE);
                tv_userScore.setVisibility(View.VISIBLE);
                ratingBar.setIsIndicator(true);
            } else {
                if (bean.isOwn==1){
                    tv_submit.setVisibility(View.VISIBLE);
                }
                tv_score.setVisibility(View.GONE);
                tv_userScore.setVisibility(View.GONE);
            }
        }
    }

    private void setScore(RatingBar ratingBar, float v) {
        // The cast truncates, so 3.5 stars becomes 3.
        score = (int) v;
        if (score == 1) {
            tv_score.setText("非常不满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 2) {
            tv_score.setText("不满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 3) {
            tv_score.setText("一般");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 4) {
            tv_score.setText("满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 5) {
            tv_score.setText("非常满意");
            tv_score.setVisibility(View.VISIBLE);
        } else if (score == 0) {
            tv_score.setVisibility(View.GONE);
        }
        // The bar is set to the raw float, not the truncated score.
        ratingBar.setRating(v);
    }

    private void submit() {
        // Submitting without a rating shows a prompt and sends nothing.
        if (score == 0) {
            ToastUtils.showLong(getActivity(), "请先打分!");
            return;
        }
        // The rating is sent for globalId from the arguments, not for commentId.
        HomBiz.getInstance().ratingScore(getActivity(), globalId, score, (code, msg, bean) -> {
            ToastUtils.showLong(getActivity(), msg);
            if (code == 200) {
                // On success the list is told to refresh, and the controls are locked the same way
                // setData locks an existing score.
                checkStatus();
                tv_submit.setVisibility(View.GONE);
                rl_score_title.setVisibility(View.GONE);
                tv_score.setVisibility(View.VISIBLE);
                tv_userScore.setVisibility(View.VISIBLE);
                ratingBar.setRating(score);
                ratingBar.setIsIndicator(true);
            }
        });
    }

    /**
     * 通知列表刷新数据
     */
    private void checkStatus(){
        // Only status 1 sends the broadcast, whose action extra is 109; any other status sends
        // nothing.
        if (status==1) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        }
    }
    /**
     * 获取评论列表
     */
    private void getComment() {
        // A null or empty result leaves the comment section as it was, so a failed reload does not
        // clear comments already shown.
        HomBiz.getInstance().commentList(getActivity(), commentId, 1, 0,(code, msg, bean) -> {
            if (bean != null && bean.size() > 0) {
                list_comment.setVisibility(View.VISIBLE);
                ll_comment_title.setVisibility(View.VISIBLE);
                comment_topline.setVisibility(View.VISIBLE);

                commentAdpater.globalId=commentId;
                commentAdpater.list=bean;
                // The adapter is attached again each time so that the list shows the newly
                // assigned data.
                list_comment.setAdapter(commentAdpater);
                // The "more" link appears only when more than three comments are returned; for
                // example, four comments show it and three hide it.
                if (bean.size()>3){
                    morereply_tv.setVisibility(View.VISIBLE);
                }else{
                    morereply_tv.setVisibility(View.GONE);
                }

                comment_topline.setVisibility(View.VISIBLE);
                ll_comment_title.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPress() {
        // The broadcast goes out before checkPageCanFinish and the base back handling run.
        checkStatus();
        checkPageCanFinish();
        super.onBackPress();
    }
}
