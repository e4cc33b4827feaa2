/*
 * Builds each share-sheet cell in code as a vertical column with the icon over its label. Cells
 * are bound by position from three parallel string lists: icon resource name, label and numeric
 * entry code. indexRes sets the row count, so iconRes and textRes need at least as many entries. A
 * tap passes the row's code to whichever listener is set at that moment.
 */
package com.android.jsbcmasterapp.view.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the share sheet: icon (a mipmap or drawable name) over its label. A tap reports the
 * entry's code. Code 6 (collect) shows the collected state when IsFavourited is 1.
 */
public class SharePlatfromAdapter extends RecyclerView.Adapter<SharePlatfromAdapter.Holder> {
    public SharePlatformSelectListener sharePlatformSelectListener;
    public List<String> iconRes = new ArrayList<>(), textRes = new ArrayList<>(), indexRes = new ArrayList<>();
    /**
     * Only the value 1 counts as collected, and only on the row whose code is 6.
     */
    public int IsFavourited;
    private final Context context;

    public SharePlatfromAdapter(Context context) {
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(LinearLayout view, ImageView icon, TextView text) {
            super(view);
            this.icon = icon;
            this.text = text;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 12dp in pixels; e.g. a density of 3 gives 36px padding and a 144px (48dp) square icon.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        layout.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        return new Holder(layout, icon, text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Entry codes are decimal strings; a non-numeric one makes parseInt throw
        // NumberFormatException.
        final int code = Integer.parseInt(indexRes.get(position));
        boolean collected = code == 6 && IsFavourited == 1;
        String icon = collected ? "icon_collect_on" : iconRes.get(position);
        int id = context.getResources().getIdentifier(icon, "mipmap", context.getPackageName());
        // The name is looked up as a mipmap first, then as a drawable; getIdentifier returns 0
        // when neither exists.
        if (id == 0) id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        holder.icon.setImageResource(id);
        holder.text.setText(collected ? "已收藏" : textRes.get(position));
        // Set on every bind because a recycled holder is reused for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePlatformSelectListener != null) sharePlatformSelectListener.sharePlatformSelect(code);
            }
        });
    }

    @Override
    public int getItemCount() {
        return indexRes == null ? 0 : indexRes.size();
    }
}
