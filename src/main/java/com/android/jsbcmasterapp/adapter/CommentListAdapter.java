/*
 * Shows top-level comments in a RecyclerView. Each CommentListHolder fills its row from a
 * CommentBean, masks user names that look like phone numbers, and wires three click targets. The
 * like area calls prise, which sends a like through HomBiz and updates the bean and views on
 * success. The row opens a CommentDialog, whose delete callback goes to updateListener. The reply
 * label opens the same dialog when replies exist. When there are none, it opens a ReplyDialog
 * after a login check, or the login screen otherwise. setData replaces the list and refreshes.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentListAdapter extends BaseViewHolderAdapter{
    /**
     * onBindViewHolder reads this list by position; a null list counts as empty.
     */
    public List<CommentBean> list;
    public CommentDialog commentDialog;
    private ReplyDialog replyDialog;
    public String globalId;

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CommentListHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"),null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.onUpdateUi(i,list.get(i));
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public class CommentListHolder extends BaseViewHolder{
        public TextView tv_to_examine;
        public ImageView ic_head;
        public TextView nickname;
        public LinearLayout ll_dianzan;
        public ImageView icon_dianzan;
        public TextView tv_prise;
        public TextView date;
        public TextView comment;
        public TextView to_comment;
        /**
         * Kept so refreshUi can attach the whole-row click listener.
         */
        public View itemView;

        public CommentListHolder(Context context, View view) {
            super(context, view);
            itemView = view;
            tv_to_examine = (TextView)getView(view,Res.getWidgetID("tv_to_examine"));
            ic_head = (ImageView)getView(view,Res.getWidgetID("ic_head"));
            nickname = (TextView)getView(view,Res.getWidgetID("nickname"));
            ll_dianzan = (LinearLayout)getView(view,Res.getWidgetID("ll_dianzan"));
            icon_dianzan = (ImageView)getView(view,Res.getWidgetID("icon_dianzan"));
            // In the layout, the like count text uses the id dianzan.
            tv_prise = (TextView)getView(view,Res.getWidgetID("dianzan"));
            date = (TextView)getView(view,Res.getWidgetID("date"));
            comment = (TextView)getView(view,Res.getWidgetID("comment"));
            to_comment = (TextView)getView(view,Res.getWidgetID("to_comment"));
        }

        @Override
        public void refreshUi(int i, BaseBean object) {
            final CommentBean bean = (CommentBean) object;
            // Status 0 shows the to-examine label; any other status hides it.
            if(bean.status==0){
                tv_to_examine.setVisibility(View.VISIBLE);
            }else {
                tv_to_examine.setVisibility(View.GONE);
            }
            Glide.with(context).load(bean.userAvatar)
                    .error(Res.getMipMapID("person_default"))
                    .placeholder(Res.getMipMapID("person_default"))
                    .into(ic_head);
            // An empty userName clears nickname.
            if (!TextUtils.isEmpty(bean.userName)){
                // A name accepted by Utils.isMobile keeps its first three characters and
                // everything from index 7, with **** between them. For example, 12345678901
                // becomes 123****8901. The masked name is written back into the bean, so later
                // binds of this item start from the masked text.
                if (Utils.isMobile(bean.userName)){
                    String phone1 = bean.userName.substring(0,3);
                    String phone = bean.userName.substring(7,bean.userName.length());
                    bean.userName= phone1+"****"+phone;
                }
                nickname.setText(bean.userName);
            }else {
                nickname.setText("");
            }
            // Zero likes shows blank text instead of 0.
            if (bean.likeCount==0){
                tv_prise.setText("");
            }else {
                tv_prise.setText(""+bean.likeCount);
            }
            // Multiplying by the long 1000L turns the stored value into a long millisecond count
            // before formatting.
            date.setText(Timeutil.getTime(bean.createTimeStamp*1000L));
            comment.setText(bean.commentContent);
            Drawable drawable_comment = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
            drawable_comment.setBounds(0,0,drawable_comment.getMinimumWidth(),drawable_comment.getMinimumHeight());
            Drawable drawable_to = context.getResources().getDrawable(Res.getMipMapID("open"));
            drawable_to.setBounds(0,0,drawable_to.getMinimumWidth(),drawable_to.getMinimumHeight());
            // With no replies the label is just the replay string. Otherwise the count comes
            // first: 3 gives 3 followed by that string, and the label gets a grey rounded
            // background.
            to_comment.setText(bean.replyCount==0?context.getString(Res.getStringID("replay")):bean.replyCount+context.getString(Res.getStringID("replay")));
            if (bean.replyCount==0){
                to_comment.setBackgroundColor(Color.TRANSPARENT);
            }else {
                to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));
            }
            if (bean.isLiked){
                icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                tv_prise.setTextColor(Res.getColor("red"));
            }else {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
                tv_prise.setTextColor(Res.getColor("prise_gray"));
            }

            // An already liked comment only shows a toast; an unliked one sends the like request.
            ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.isLiked){
                        ToastUtils.showToast(context,"已点赞");
                        return;
                    }

                    prise(icon_dianzan,tv_prise,bean);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showComment(bean);
                }
            });

            to_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no replies yet, a logged-in user gets a reply dialog and anyone else is
                    // sent to LoginActivity by class name. With replies, the comment dialog opens
                    // instead.
                    if (bean.replyCount==0){
                        if (Configs.isLogin(context)){
                            showReplyDialog(bean);
                        }else {
                            context.startActivity(new Intent().setClassName(context.getPackageName(),"com.android.jsbcmasterapp.user.activity.LoginActivity"));
                        }
                    }else {
                        showComment(bean);
                    }

                }
            });
        }
    }
    private void showReplyDialog(final CommentBean bean){
        // The finish callback raises replyCount by one and rebinds. For example, 0 becomes 1, so
        // the label switches to the counted form with its background.
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                bean.replyCount=bean.replyCount+1;
                notifyDataSetChanged();
            }
        });
        replyDialog.globalId = bean.globalId;
        replyDialog.commentId = bean.id;
        replyDialog.show();
    }

    /**
     * A new CommentDialog is built per call with false as its second argument. A delete inside it
     * calls updateListener.update so the owner can reload; nothing happens if the listener is
     * unset.
     */
    private void showComment(CommentBean bean){
        commentDialog = new CommentDialog(context,false);
        commentDialog.globalId = bean.globalId;
        commentDialog.commentId = bean.id;
        commentDialog.setDelete(new CommentDialog.OndeleteListener() {
            @Override
            public void delete() {
                if (updateListener!=null){
                    updateListener.update();
                }
            }
        });
        commentDialog.show();
    }

    /**
     * The server message is shown for every result, including success. On 200 bean.likeCount and
     * the displayed text both add one.
     */
    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final CommentBean bean){
        HomBiz.getInstance().prise(context,bean.globalId,bean.id,0,false,new OnHttpRequestListener<BaseBean>(){
            @Override
            public void onResult(int code, String msg, BaseBean baseBean) {
                ToastUtils.showToast(context,msg);
                if (code==200){
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    bean.isLiked=true;
                    tv_prise.setTextColor(Res.getColor("red"));
                    bean.likeCount=bean.likeCount+1;
                    tv_prise.setText(""+bean.likeCount);
                }
            }
        });
    }
    /**
     * Keeps the passed list by reference and rebinds every row.
     */
    public void setData(List<CommentBean> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public interface OnUpdateListener{
        void update();
    }

    /**
     * The owner sets this to be told when a comment is deleted from a CommentDialog.
     */
    public OnUpdateListener updateListener;
}
