/*
 * Shows one comment in a full-width dialog pinned to the bottom of the screen, with the comment as
 * a list header above its replies. onCreate builds the views, wires the listeners and then loads
 * data. The caller must set the public fields globalId, commentId, isMyPost and fromListVideo
 * before the first show(), because the load uses them. initData checks the network and either
 * shows a reload panel or calls getData. getData fills the header, stores the result in
 * commentBean and likeCount for the like action, and installs a fresh reply adapter. Finishing a
 * reply and the adapter's own finish callback both call initData again to refresh the dialog.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.adapter.CommentDialogAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.io.Serializable;

public class CommentDialog extends Dialog  {

    private LinearLayout ll_prise;
    private ImageView image_close, iv_image, icon_prise;
    private ListView listview_comment_dialog;
    private ImageView ic_head;
    private TextView nickname, tv_date, reply_edittext, tv_prise, tv_content, tv_title, tv_to_examine, tv_delete, tv_send, tv_report;
    private ItemGifColorFilterImageView iv_gif_image;
    private ItemColorFilterImageView iv_isvip;
    private CommentDialogAdapter commentDialogAdapter;
    public LinearLayout ll_no_data, ll_empty_view;

    private KeyboardWatcher keyboardWatcher;
    private ReplyDialog replyDialog;
    private Context context;
    /**
     * Public request parameters that the caller sets. commentId is used by the detail fetch, the
     * like, the delete, the report and the reply; globalId and isMyPost are passed on to the like,
     * the reply and the adapter.
     */
    public String globalId;
    public String commentId;
    public boolean isMyPost = false;
    private boolean isMessage;
    /**
     * Passed only to the like request.
     */
    public int fromListVideo = 0;
    /**
     * The last detail result. It stays null until a fetch returns a non-null bean, so the like
     * guard in prise lets the request through before that.
     */
    private CommentBean commentBean;
    public OndeleteListener ondeleteListener;
    /**
     * The count from the last fetch. prise displays this value plus one but never writes the sum
     * back here.
     */
    public int likeCount;
    public ReportDialog reportDialog;
    /**
     * The no-network view currently attached to ll_empty_view. It is kept so that a repeated
     * offline initData replaces the view instead of stacking a second copy.
     */
    private View noNetView;

    /**
     * isMessage only chooses which title text initViews shows.
     */
    public CommentDialog(Context context, boolean isMessage) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;
        this.isMessage = isMessage;
    }

    public void setDelete(OndeleteListener ondeleteListener) {
        this.ondeleteListener = ondeleteListener;
    }

    public interface OndeleteListener {
        void delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(Res.getLayoutID("comment_dialog"));
        // The gravity and width are applied after setContentView, so the window lays out the
        // comment layout at full screen width, docked at the bottom, with its height wrapping the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The order matters: listeners need the views found by initViews, and initData fills those
        // same views.
        initViews();
        initListener();
        initData();
    }

    private void initViews() {
        ll_no_data = findViewById(Res.getWidgetID("ll_no_data"));
        ll_empty_view = findViewById(Res.getWidgetID("ll_empty_view"));
        listview_comment_dialog = findViewById(Res.getWidgetID("listview_comment_dialog"));
        tv_title = findViewById(Res.getWidgetID("tv_title"));
        image_close = findViewById(Res.getWidgetID("image_close"));
        reply_edittext = findViewById(Res.getWidgetID("reply_edittext"));

        // The header is inflated with no parent, so its widgets are looked up on the header view
        // itself rather than through the dialog.
        View header = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_dialog_header"), null);
        iv_gif_image = header.findViewById(Res.getWidgetID("iv_gif_image"));
        tv_to_examine = header.findViewById(Res.getWidgetID("tv_to_examine"));
        iv_image = header.findViewById(Res.getWidgetID("iv_image"));
        // tv_send belongs to the dialog layout, not to the header.
        tv_send = findViewById(Res.getWidgetID("tv_send"));
        iv_isvip = header.findViewById(Res.getWidgetID("iv_isvip"));

        tv_delete = header.findViewById(Res.getWidgetID("tv_delete"));
        ic_head = header.findViewById(Res.getWidgetID("ic_head"));
        nickname = header.findViewById(Res.getWidgetID("nickname"));
        ll_prise = header.findViewById(Res.getWidgetID("ll_dianzan"));
        icon_prise = header.findViewById(Res.getWidgetID("icon_prise"));
        tv_prise = header.findViewById(Res.getWidgetID("tv_prise"));
        tv_content = header.findViewById(Res.getWidgetID("tv_content"));
        tv_date = header.findViewById(Res.getWidgetID("tv_date"));
        tv_report = header.findViewById(Res.getWidgetID("tv_report"));

        tv_send.setBackgroundResource(Res.getDrawableID("send_shape"));
        // The header is added here, before getData sets any adapter, so it scrolls together with
        // the reply rows.
        listview_comment_dialog.addHeaderView(header);

        Utils.setDrawable(context, 0, tv_report, Res.getMipMapID("icon_report"));

        if (isMessage) {
            tv_title.setText("详情");
        } else {
            tv_title.setText("回复评论");
        }

    }

    private void initListener() {
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });
        reply_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login activity, named by class
                // string, instead of seeing the reply input.
                if (Configs.isLogin(context)) {
                    showReplyDialog();
                } else {
                    context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                }
            }
        });
        // When the watcher reports that the keyboard has closed, any open reply dialog is
        // dismissed, so hiding the keyboard also closes the reply input.
        keyboardWatcher = KeyboardWatcher.get().init(context, (getWindow().getDecorView()), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean isOpen, int height) {
                if (!isOpen) {
                    if (replyDialog != null) {
                        replyDialog.dismiss();
                    }
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prise();
            }
        });
    }

    /**
     * A comment already marked liked only gets a toast. After a 200 response the local bean is
     * marked liked, the icon and count switch to the liked style, and an undimmed LottieDialog
     * with flag 1 plays. Any other code shows the server message.
     */
    private void prise() {
        if (commentBean != null && commentBean.isLiked) {
            ToastUtils.toast(context, "已点赞");
            return;
        }
        HomBiz.getInstance().prise(context, globalId, commentId, fromListVideo, isMyPost, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean result) {
                if (code == 200) {
                    if (commentBean != null) {
                        commentBean.isLiked = true;
                    }
                    icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    // The two additions run left to right, so the integers are added before the
                    // string is joined; a likeCount of 5 displays "6".
                    tv_prise.setText(likeCount + 1+ "");

                    LottieDialog lottieDialog = new LottieDialog(context);
                    lottieDialog.getWindow().setDimAmount(0.0f);
                    lottieDialog.flag = 1;
                    lottieDialog.show();

                } else {
                    ToastUtils.showToast(context, msg);
                }

            }
        });
    }

    /**
     * The server message is toasted whatever the outcome. Only on 200 is the listener told and the
     * dialog closed.
     */
    private void delete() {
        HomBiz.getInstance().deleteComment(context, commentId, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean result) {
                ToastUtils.showToast(context, msg);
                if (code == 200) {
                    if (ondeleteListener != null) {
                        ondeleteListener.delete();
                    }
                    CommentDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * A new ReplyDialog is built on each tap and given the same ids. When it finishes, the
     * empty-replies hint is hidden before initData reloads, because getData can only make that
     * hint visible.
     */
    private void showReplyDialog() {
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                ll_no_data.setVisibility(View.GONE);
                initData();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.commentId = commentId;
        replyDialog.isMyPost = isMyPost;
        replyDialog.show();
    }

    /**
     * Builds a new report dialog for the current commentId on each tap.
     */
    private void report() {
        reportDialog = new ReportDialog(context);
        reportDialog.commentId = commentId;
        reportDialog.show();
    }

    private void initData() {
        // A state of 0 stops the load and shows the no-network panel in place of the detail
        // request.
        int state = NetTools.getInstance().getNetworkState(context);
        if (state == 0) {
            View view = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
            LinearLayout ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
            TextView tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reload button checks the network again. On success it hides the panel
                    // and calls getData directly, skipping initData's check.
                    int state = NetTools.getInstance().getNetworkState(context);
                    if (state == 0) {
                        ToastUtils.showToast(context, "无网络");
                    } else {
                        ll_empty_view.setVisibility(View.GONE);
                        getData();
                    }
                }
            });
            ll_no_net.setVisibility(View.VISIBLE);
            // Removes the panel from an earlier offline attempt so that only one copy is ever
            // attached.
            if (noNetView != null) {
                ll_empty_view.removeView(noNetView);
            }
            noNetView = view;
            ll_empty_view.addView(view);
            ll_empty_view.setVisibility(View.VISIBLE);
            return;
        }
        getData();
    }

    /**
     * Only a non-null result is acted on; the code is ignored. A null result, for example after a
     * failed request, leaves every view as it was.
     */
    private void getData() {
        HomBiz.getInstance().commentDetail(context, commentId, new OnHttpRequestListener<CommentBean>() {
            @Override
            public void onResult(int code, String msg, final CommentBean result) {
                if (result != null) {
                    commentBean = result;
                    // A status of 0 shows the tv_to_examine label; any other status hides it.
                    if (result.status == 0) {
                        tv_to_examine.setVisibility(View.VISIBLE);
                    } else {
                        tv_to_examine.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(result.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);
                    nickname.setText(result.userName);
                    likeCount = result.likeCount;
                    tv_prise.setText(result.likeCount + "");
                    // The badge needs both isV == 1 and isMyPost; either one alone hides it.
                    if (result.isV == 1 && isMyPost) {
                        iv_isvip.setVisibility(View.VISIBLE);
                    } else {
                        iv_isvip.setVisibility(View.GONE);
                    }

                    // Only the first image is shown. A path ending in ".gif" goes to the Fresco
                    // view with autoplay; any other path is loaded by Glide. A tap on either opens
                    // FullImagesActivity with the whole list, starting at index 0.
                    if (result.imgs != null && result.imgs.size() > 0) {
                        String img = result.imgs.get(0).toString();
                        if (img.endsWith(".gif")) {
                            iv_gif_image.setVisibility(View.VISIBLE);
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(img))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            iv_gif_image.setController(controller);
                            iv_gif_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context.startActivity(new Intent(context, FullImagesActivity.class).putExtra("images", (Serializable) result.imgs).putExtra("select_index", 0));
                                }
                            });
                        } else {
                            iv_image.setVisibility(View.VISIBLE);
                            Glide.with(context).load(result.imgs.get(0)).into(iv_image);
                            iv_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context.startActivity(new Intent(context, FullImagesActivity.class).putExtra("images", (Serializable) result.imgs).putExtra("select_index", 0));
                                }
                            });
                        }
                    }

                    // The timestamp is treated as seconds and scaled to milliseconds. The long
                    // literal makes the product long, so a seconds value such as 1700000000 does
                    // not wrap around as int arithmetic would.
                    tv_date.setText(Timeutil.getTime(result.createTimeStamp * 1000L));
                    tv_content.setText(result.commentContent);
                    if (result.isLiked) {
                        icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
                        tv_prise.setTextColor(Res.getColor("red"));
                    } else {
                        icon_prise.setImageResource(Res.getMipMapID("icon_praise"));
                        tv_prise.setTextColor(Res.getColor("prise_gray"));
                    }

                    // Exactly one of delete and report is visible, chosen by canDelete.
                    if (result.canDelete) {
                        tv_delete.setVisibility(View.VISIBLE);
                        tv_report.setVisibility(View.GONE);
                    } else {
                        tv_report.setVisibility(View.VISIBLE);
                        tv_delete.setVisibility(View.GONE);
                    }

                    // A fresh adapter is built on every fetch. Its finish callback runs initData
                    // again, so changes made in the rows reload the whole dialog.
                    commentDialogAdapter = new CommentDialogAdapter(context, new CommentDialogAdapter.OnfinishListener() {
                        @Override
                        public void finishUpdata() {
                            initData();
                        }
                    });

                    commentDialogAdapter.replyList = result.replyList;
                    commentDialogAdapter.isMyPost = isMyPost;
                    commentDialogAdapter.extraId = globalId;
                    listview_comment_dialog.setAdapter(commentDialogAdapter);
                    // The hint is shown for a null or empty reply list but never hidden here.
                    if (result.replyList == null || result.replyList.size() == 0) {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

}
