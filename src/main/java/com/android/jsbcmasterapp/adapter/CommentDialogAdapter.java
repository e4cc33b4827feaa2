/*
 * Binds reply rows for a list. getView reuses or inflates a row and loads its widgets into shared
 * fields. It fills them from the ReplyBean at that position and wires a like handler and a reply
 * handler. The like handler calls prise, which sends the request through HomBiz and on success
 * updates the bean and refreshes the list. The reply handler opens a ReplyDialog whose finish
 * callback goes to the owner's OnfinishListener. isMyPost changes the VIP badge, the reply target
 * id and a flag sent with each like.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.home.ReplyBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.LottieDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentDialogAdapter extends MyBaseAdapter{
    /**
     * Rows are read from this list by position; getCount treats null as empty, so assign it and
     * call notifyDataSetChanged before rows are needed.
     */
    public List<ReplyBean> replyList;
    /**
     * getView overwrites these widget fields on every call, so outside getView they hold the views
     * of the most recently bound row.
     */
    private TextView tv_to_examine, tv_prise, tv_date, tv_content, tv_report_content, tv_report_date, tv_report;
    private ImageView ic_head, icon_prise;
    private TextView nickname;
    /**
     * Sent as the reply dialog's globalId instead of the row's own globalId when isMyPost is true.
     */
    public String extraId;
    private LinearLayout ll_prise, ll_report;
    public ItemColorFilterImageView iv_isvip;
    private ReplyDialog replyDialog;
    public boolean isMyPost = false;
    public OnfinishListener onfinishListener;

    public CommentDialogAdapter(Context context, OnfinishListener listener) {
        super(context);
        this.onfinishListener = listener;
    }

    @Override
    public int getCount() {
        return replyList ==null?0: replyList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is; only a null view is inflated, with no parent.
        if (view==null){
            view = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_dialog_item"),null);
        }
        final ReplyBean replyBean = replyList.get(position);
        tv_to_examine = get(view,Res.getWidgetID("tv_to_examine"));
        iv_isvip = getView(view, Res.getWidgetID("iv_isvip"));
        ic_head = getView(view,Res.getWidgetID("ic_head"));
        nickname = getView(view,Res.getWidgetID("nickname"));
        ll_prise = getView(view,Res.getWidgetID("ll_prise"));
        icon_prise = getView(view,Res.getWidgetID("icon_prise"));
        tv_prise = getView(view,Res.getWidgetID("tv_prise"));
        tv_content = getView(view,Res.getWidgetID("tv_content"));
        ll_report = getView(view,Res.getWidgetID("ll_report"));
        tv_report_content = getView(view,Res.getWidgetID("tv_report_content"));
        tv_report_date = getView(view,Res.getWidgetID("tv_report_date"));
        tv_date = get(view,Res.getWidgetID("tv_date"));
        tv_report = getView(view, Res.getWidgetID("tv_report"));
        // Glide shows person_default while the avatar loads and if it fails.
        Glide.with(context).load(replyBean.userAvatar)
                .error(Res.getMipMapID("person_default"))
                .placeholder(Res.getMipMapID("person_default"))
                .into(ic_head);
        nickname.setText(replyBean.userName);
        if(replyBean.status==0){
            tv_to_examine.setVisibility(View.VISIBLE);
        }else {
            tv_to_examine.setVisibility(View.GONE);
        }
        // A like count of zero shows blank text instead of 0.
        if (replyBean.likeCount==0){
            tv_prise.setText("");
        }else {
            tv_prise.setText(""+replyBean.likeCount);
        }

        if (replyBean.isV==1&&isMyPost){
            iv_isvip.setVisibility(View.VISIBLE);
        }else {
            iv_isvip.setVisibility(View.GONE);
        }

        tv_content.setText(replyBean.commentContent);
        // Multiplying by the long 1000L makes the product a long before formatting; for example, 5
        // becomes 5000.
        tv_date.setText(Timeutil.getTime(replyBean.createTimeStamp*1000L));
        if (replyBean.isLiked){
            icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        }else {
            icon_prise.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }
        // Both branches set the quote block's visibility, so a recycled row never keeps an older
        // quote.
        if (replyBean.quoteComment!=null){
            String s = "@"+replyBean.quoteComment.userName+": ";
            String str = "回复"+s+replyBean.quoteComment.commentContent;
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Res.getColor("builder_color"));
            // The loop walks occurrences of s from last to first, each time searching only the
            // text before the previous hit. For the name Li and the content hi, str is 回复@Li: hi
            // and s has length 5. The first hit is at 2, so characters 2 to 7 are coloured. The
            // next search, in 回复, returns -1 and ends the loop.
            int flag = str.lastIndexOf(s);
            while (flag>-1){
                builder.setSpan(foregroundColorSpan,flag,flag+s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                flag = str.substring(0,flag).lastIndexOf(s);
            }
            tv_report_content.setText(builder);
            tv_report_date.setText(Timeutil.getTime(replyBean.quoteComment.createTimeStamp*1000L));
            ll_report.setVisibility(View.VISIBLE);
        }else {
            ll_report.setVisibility(View.GONE);
        }
        ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An already liked reply only shows a toast; no second request is sent.
                if (replyBean.isLiked){
                    ToastUtils.showToast(context,"已点赞");
                    return;
                }
                prise(icon_prise,tv_prise,replyBean);

            }
        });
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the login check fails, a toast asks the user to log in and no dialog opens.
                if (!Configs.isLogin(context,1000)){
                    ToastUtils.showToast(context,"请先登录");
                    return;
                }
                replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
                    @Override
                    public void finish() {
                        if (onfinishListener!=null){
                            onfinishListener.finishUpdata();
                        }
                    }
                });
                // Replies on the user's own post target extraId; otherwise they target the reply's
                // own globalId.
                if (isMyPost){
                    replyDialog.globalId = extraId;
                }else {
                    replyDialog.globalId = replyBean.globalId;
                }
                replyDialog.commentId =replyBean.id;
                replyDialog.isMyPost = isMyPost;
                replyDialog.replyName = replyBean.userName;
                replyDialog.show();
            }
        });

        return view;
    }
    public interface OnfinishListener{
        void finishUpdata();
    }
    /**
     * Sends a like for bean.globalId and bean.id, passing 0 and isMyPost as the other arguments.
     */
    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final ReplyBean bean){
        HomBiz.getInstance().prise(context,bean.globalId,bean.id,0,isMyPost,new OnHttpRequestListener<BaseBean>(){
            @Override
            public void onResult(int code, String msg, BaseBean baseBean) {
                // On code 200 the bean is marked liked and its count goes up by one, so 4 becomes
                // 5. A LottieDialog then shows with no background dim, and notifyDataSetChanged
                // rebinds rows from the updated bean. Any other code shows the server message.
                if (code==200){
                    bean.isLiked=true;
                    bean.likeCount=bean.likeCount+1;
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    tv_prise.setText(""+bean.likeCount);
                    LottieDialog lottieDialog = new LottieDialog(context);
                    lottieDialog.getWindow().setDimAmount(0f);
                    lottieDialog.flag = 1;
                    lottieDialog.show();
                    notifyDataSetChanged();
                }else {
                    ToastUtils.showToast(context,msg);
                }
            }
        });
    }
}
