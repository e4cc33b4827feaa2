/*
 * Loads the user's channels and the remaining channels from ChannelManage into two in-memory lists
 * and renders each as tiles in a FlowLayout. Each tap moves one item between the lists and
 * rebuilds both sections. Nothing is stored until "完成". Closing the dialog any other way drops the
 * edits, because they live only in these lists. styleItem is the one hook a subclass overrides to
 * change how tiles look.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.home.IndexFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.sort.ChannelManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen channel editor: "我的频道" and "更多频道". A tap moves a channel to the other
 * section. "完成" stores both lists through ChannelManage and tells the home page to reload its
 * tabs (IndexFragment.UPDATE_CHANNEL_ACTION). Channels are shown as tiles.
 */
public class SetChannelDialogDefault extends Dialog {
    /**
     * A tap removes an item from one list and appends it to the other, so their combined size
     * never changes while the dialog is open.
     */
    private final List<ChannelItem> userList = new ArrayList<>(), otherList = new ArrayList<>();
    /**
     * Both layouts are rebuilt from the lists by refresh after every change; their children are
     * never edited one by one.
     */
    private FlowLayout userLayout, otherLayout;

    public SetChannelDialogDefault(Activity activity) {
        // The full-screen no-title theme makes the editor cover the whole screen.
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is reached through the application-wide helper. save reaches it the same way
        // to write the result.
        ChannelManage manage = ChannelManage.getManage(MyApplication.helper);
        // getUserChannel must run first: getOtherChannel depends on what it found.
        userList.addAll(manage.getUserChannel());
        otherList.addAll(manage.getOtherChannel());

        // dp truncates, e.g. 12 at density 2.0 gives 24 px and at density 1.5 gives 18 px.
        int pad = dp(12);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(title("我的频道"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(getContext());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        header.addView(done);
        root.addView(header);
        userLayout = new FlowLayout(getContext());
        root.addView(userLayout);
        root.addView(title("更多频道"));
        otherLayout = new FlowLayout(getContext());
        root.addView(otherLayout);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(root);
        setContentView(scrollView);
        // This first refresh fills both sections; onCreate only builds the empty frame.
        refresh();
    }

    private TextView title(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(0, dp(12), 0, dp(8));
        return tv;
    }

    protected int dp(int value) {
        // The cast drops the fraction: 4 dp at density 0.75 becomes 3 px, and 4 dp at 1.33 becomes
        // 5 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private void refresh() {
        // The list order matters: the user tiles move into otherList, and the other tiles move
        // into userList.
        fill(userLayout, userList, otherList);
        fill(otherLayout, otherList, userList);
    }

    private void fill(FlowLayout layout, final List<ChannelItem> from, final List<ChannelItem> to) {
        // Clearing first keeps a rebuilt section from keeping the tiles it had before.
        layout.removeAllViews();
        for (final ChannelItem item : from) {
            TextView tv = new TextView(getContext());
            tv.setText(item.name);
            tv.setGravity(Gravity.CENTER);
            styleItem(tv);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            // Each listener holds its own item and its source and target lists, so moving items
            // needs no position lookup.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last channel stays: the home page needs at least one tab.
                    if (from == userList && userList.size() <= 1) return;
                    // The item goes to the end of the target list, so a channel moved back to
                    // "我的频道" appears after the ones already there.
                    from.remove(item);
                    to.add(item);
                    refresh();
                }
            });
            layout.addView(tv, lp);
        }
    }

    /** Tile look: grey rounded background. */
    protected void styleItem(TextView tv) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F3F4F5"));
        bg.setCornerRadius(dp(4));
        tv.setBackground(bg);
        // The minimum width keeps short names at the same tile size. A subclass override replaces
        // the whole tile look, this width included.
        tv.setMinWidth(dp(72));
        tv.setPadding(dp(10), dp(8), dp(10), dp(8));
    }

    private void save() {
        // Both lists go to the store in their current order. The call returns before the broadcast
        // is sent.
        ChannelManage.getManage(MyApplication.helper).deleteAllChannel(userList, otherList);
        // The broadcast goes through LocalBroadcastManager, so only receivers inside this app,
        // such as the home page registered for UPDATE_CHANNEL_ACTION, get it.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(IndexFragment.UPDATE_CHANNEL_ACTION));
        dismiss();
    }
}
