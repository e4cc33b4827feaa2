package com.android.jsbcmasterapp.livehddetail.model;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment;

/**
 * Chat room of LiveVideoDetailFragment: hands pushed posts, chat lines and the online count to
 * the screen.
 */
public class LiveRoomAssist extends LiveVideoAssist {

    public LiveRoomAssist(AppCompatActivity context, LiveVideoDetailFragment fragment) {
        super(context);
        liveVideoDetailFragment = fragment;
    }

    /** Joins the live room (socket on Urls.NODE_SERVER). */
    public void enter(String roomId, String globalId) {
        enterChatRoom(roomId, globalId, true);
    }

    @Override
    protected void receiveTextMsg(String message, String text, boolean isLive) {
        liveVideoDetailFragment.showChat(message, text);
    }

    @Override
    protected void receiveGraphicMsg(String message, String graphic) {
        liveVideoDetailFragment.addPost(graphic);
    }

    @Override
    protected void receivePeopleNum(String num) {
        liveVideoDetailFragment.showPeople(num);
    }
}
