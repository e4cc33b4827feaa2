/*
 * Hosts a news detail page whose layout and behaviour come from a NewsBottoomBarAssist built for
 * the "id" argument. getLayoutId creates that assist, adds a publisher view to the left of the bar
 * and radio-play and share views to the right, and returns the assist's content view as the
 * layout. onViewCreated wires click handlers and assist callbacks to the bar widgets inherited
 * from BaseFragment, and shows or hides the top bar from the "isShowTop" argument. Pause,
 * configuration, activity-result and permission events are forwarded to the assist or its
 * webJsAssist. onDestroy stops the BDSynthUtils instance and tears down the assist and its web
 * view once.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.newsdetail.model.NewsBottoomBarAssist;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.bumptech.glide.Glide;

public class NewsDetailNewShareFragment extends BaseFragment {

    public      static  final String TAG = "newsdetail";
    public NewsDetailAssist assist;
    /**
     * Guards onDestroy so that the assist teardown runs at most once for this fragment.
     */
    public boolean isDestory = false;
    private boolean isShowTop;
    String id;

    @Override
    public void onPause() {
        super.onPause();
        if(assist!=null)assist.onPause();
    }

    @Override
    protected int getLayoutId() {
        // Needs arguments to be set; the "id" read here is passed to the assist, so the assist
        // must be built before any other callback uses it.
        id = getArguments().getString("id");
        // The assist is created here, during layout lookup, so it already exists when
        // onViewCreated and initListener run.
        assist = new NewsBottoomBarAssist((AppCompatActivity) getActivity(),id);
        View publisher = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("publisher_layout"),null);
        View radioPlay = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("radio_play_layout"),null);
        View shareLayout = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"),null);
        addBarLeft(publisher);
        addBarRight(radioPlay);
        addBarRight(shareLayout);
        // The layout id comes from the assist, not from a fixed resource, so the assist decides
        // which content view this fragment shows.
        return assist.getContentView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Enables hardware acceleration on the whole host window, not only on this fragment's
        // views.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached before assist.onViewCreated, so the assist's callbacks are
        // already set when it starts working on the view.
        initListener();
        assist.onViewCreated(view);
        // Bundle.getBoolean returns false for a missing key, so the top bar is hidden unless the
        // caller asks for it.
        isShowTop = getArguments().getBoolean("isShowTop");
        if(linear_bar !=null){
            if(isShowTop){
                linear_bar.setVisibility(View.VISIBLE);
            }else {
                linear_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each block runs only when its widget exists in the inflated layout, so a layout without
     * rl_report or view_line never gets those assist callbacks.
     */
    private void initListener() {
        if(rl_report!=null) {
            if (assist != null) {
                assist.getPublishInforMationListener = new BaseAssist.getPublishInforMationListener() {
                    @Override
                    public void getPublish(PubLishBean pubLishBean,long publishTime) {
                        // Fills the reporter header from the publisher bean: its title, the
                        // publish time formatted as yyyy/MM/dd HH:mm, and its photo, with
                        // person_default shown if loading fails.
                        report_header_name.setText(pubLishBean.title);
                        String time = Utils.changeTimestamp2Date(String.valueOf(publishTime),"yyyy/MM/dd HH:mm");
                        report_header_time.setText(time);
                        Glide.with(getActivity())
                                .load(pubLishBean.photo)
                                .error(Res.getMipMapID("person_default"))
                                .into(reporter_image_header);
                    }
                };
                assist.showReportListener = new BaseAssist.OnShowReportListener() {
                    @Override
                    public void showReport(int show) {
                        // Only the value 1 shows the report row; any other value makes it
                        // INVISIBLE, so it still takes up its space.
                        if(show ==1){
                            rl_report.setVisibility(View.VISIBLE);
                        }else {
                            rl_report.setVisibility(View.INVISIBLE);
                        }
                    }
                };
            }

            rl_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assist.jumpPublish();
                }
            });
        }

        if(image_share!=null){
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(assist!=null){
                        assist.baseShare();
                    }
                }
            });
        }

        if(radio_play!=null){
            radio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(assist!=null){
                        assist.radioPlay();
                    }
                }
            });
        }

        if(view_line!=null){
            // The line and hide-top-bar callbacks are set only when view_line exists, and the hide
            // callback also needs linear_bar.
            assist.showLineListener = new BaseAssist.OnShowLineListener() {
                @Override
                public void showLine() {
                    view_line.setVisibility(View.VISIBLE);
                }
            };
            if(linear_bar !=null){
                assist.onHiddenTopBarListener = new BaseAssist.OnHiddenTopBarListener() {
                    @Override
                    public void onHideTorbar() {
                        linear_bar.setVisibility(View.GONE);
                    }
                };
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only changes to portrait reach the assist; a change to landscape goes only to the
        // superclass.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(assist!=null)assist.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped here, so neither the assist nor webJsAssist
        // sees cancelled results.
        if(resultCode!=Activity.RESULT_OK){
            return;
        }
        if(assist!=null)       assist.onActivityResult(requestCode,resultCode,data);
        // webJsAssist receives the same result after the assist has handled it.
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onActivityResult(requestCode, resultCode, data);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to webJsAssist, not to the assist itself.
        if (assist.webJsAssist != null) {
            assist.webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stop call sits outside the guard, so it runs on every onDestroy, even after the
        // assist has been released.
        BDSynthUtils.getInstance().stop(getActivity());
        try {
            // Sets the flag and clears the assist so that later calls skip this block; any
            // exception thrown during teardown is caught and ignored.
            if (assist != null && !isDestory) {
                isDestory = true;
                assist.onDestroy();
                assist.getWebView().destroy();
                assist = null;
            }
        }catch (Exception e){

        }

    }

}
