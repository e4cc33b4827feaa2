/*
 * Binds an album's episodes into rows and colours the one the play service is playing. The service
 * is read from MyApplication at bind time and at click time, and never stored, because it may be
 * absent. A tap plays the list from that position unless that same bean is already playing. It
 * then redraws every row and opens RadioPlayerActivity unless the adapter already lives inside it.
 */
package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.audio.RadioPlayerActivity;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.List;

/**
 * Episode list of an audio album (layout radio_demand_item): title and length, the episode now
 * playing in the theme colour. A tap plays the list from that episode and opens the player.
 */
public class RadioDemandAdapter extends RecyclerView.Adapter<RadioDemandAdapter.Holder> {
    private final Context context;
    /**
     * Set by the caller before display. The same list is handed to the service on a tap, so
     * positions here must match the service's play positions.
     */
    public List<AudioBean> list;

    public RadioDemandAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(Res.getLayoutID("radio_demand_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final AudioBean bean = list.get(position);
        RadioPlayService service = ((MyApplication) context.getApplicationContext()).playService;
        // During live playback, or with no service, no episode is highlighted.
        AudioBean now = service == null || service.isLive ? null : service.getNowPlay();
        // Matches by identity or by an equal non-null globalId, so a reloaded copy of the playing
        // episode is still highlighted.
        boolean playing = now != null && (now == bean || (now.getGlobalId() != null && now.getGlobalId().equals(bean.getGlobalId())));
        holder.title.setText(bean.title);
        holder.title.setTextColor(context.getResources().getColor(Res.getColorID(playing ? "radio_detail_tab_select" : "radio_detail_tab")));
        // A zero or negative duration leaves the time blank.
        holder.time.setText(bean.duration > 0 ? Utils.getTime(bean.duration) : "");
        holder.itemView.setOnClickListener(v -> {
            RadioPlayService s = ((MyApplication) context.getApplicationContext()).playService;
            if (s == null) return;
            // Identity check only: tapping the playing bean doesn't restart it, but a different
            // instance with the same globalId does call playMusic.
            if (s.getNowPlay() != bean) s.playMusic(list, position);
            // Redraws every row so the highlight moves from the old row to the new one.
            notifyDataSetChanged();
            // Inside the player screen a tap only switches episode.
            if (!(context instanceof RadioPlayerActivity)) {
                context.startActivity(new Intent(context, RadioPlayerActivity.class));
                if (context instanceof Activity) ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, time;

        Holder(View v) {
            super(v);
            title = v.findViewById(Res.getWidgetID("tv_title"));
            time = v.findViewById(Res.getWidgetID("tv_time"));
        }
    }
}
