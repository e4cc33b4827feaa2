/*
 * Shows one article page and wires the top bar around it. getLayoutId reads the id argument, adds
 * publisher, audio and share views to the bar, and creates the NewsTopBarAssist whose content view
 * is the page layout. onViewCreated then attaches listeners that let the assist fill in publisher
 * details and show or hide parts of the bar, and it routes bar clicks back to the assist. Pause,
 * rotation to portrait, activity and permission results, and destruction are forwarded to the
 * assist or to its webJsAssist.
 */
package com.android.jsbcmasterapp.newsdetail;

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
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailAssist;
import com.android.jsbcmasterapp.newsdetail.model.NewsTopBarAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.bumptech.glide.Glide;

public class NewsDetailFragment extends BaseFragment {
    String id;
    private boolean isShowTop;//top 是否显示标题
    public static final String TAG = "newsdetail";
    public NewsDetailAssist assist;
    public boolean isDestory = false;

    @Override
    public void onPause() {
        super.onPause();
        if (null != assist) {
            assist.onPause();
        }
    }

    @Override
    protected int getLayoutId() {
        // The arguments must hold an "id" before the view is created. The map must also hold a
        // module under TAG, or the getStyle call throws NullPointerException.
        id = getArguments().getString("id");
        ModuleConfig.modulesMap.get(TAG).getStyle();

        View publishInfor = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("publisher_layout"), null);
        addBarLeft(publishInfor);

        View radio = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("radio_play_layout"), null);
        addBarRight(radio);

        View share = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null);
        addBarRight(share);

        // The assist has to exist before onViewCreated, which calls into it and hands it
        // listeners.
        assist = new NewsTopBarAssist((AppCompatActivity) getActivity(), id);
        return assist.getContentView();//获取页面布局id
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Hardware acceleration is turned on for the whole window, not just this view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached after the base onViewCreated, and each bar view they touch is
        // checked for null and skipped when absent.
        initListener();
        assist.onViewCreated(view);
        // A missing isShowTop argument reads as false, so the bar is hidden unless the caller asks
        // for it.
        isShowTop = getArguments().getBoolean("isShowTop");
        if (linear_bar != null) {
            if(isShowTop){
                linear_bar.setVisibility(View.VISIBLE);
            }else{
                linear_bar.setVisibility(View.GONE);
            }
        }

    }

    private void initListener() {
        if (rl_report != null) {
            if (assist != null) {
                assist.getPublishInforMationListener = new BaseAssist.getPublishInforMationListener() {
                    @Override
                    public void getPublish(PubLishBean bean, long time) {
                        // Fills the reporter header: the time is formatted as yyyy/MM/dd HH:mm,
                        // and a default image is shown when the photo fails to load.
                        report_header_name.setText(bean.title);
                        report_header_time.setText(Utils.changeTimestamp2Date(String.valueOf(time), "yyyy/MM/dd HH:mm"));
                        Glide.with(getActivity())
                                .load(bean.photo)
                                .error(Res.getMipMapID("person_default"))
                                .into(reporter_image_header);
                    }
                };

                assist.showReportListener = new BaseAssist.OnShowReportListener() {
                    @Override
                    public void showReport(int type) {
                        // Type 1 shows the report area; any other type makes it INVISIBLE, so it
                        // still keeps its space in the layout.
                        if (type == 1) {
                            rl_report.setVisibility(View.VISIBLE);
                        } else {
                            rl_report.setVisibility(View.INVISIBLE);
                        }

                    }
                };
            }
            rl_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assist.jumpPublish();
                }
            });
        }

        if (image_share != null) {
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assist != null)
                        assist.baseShare();
                }
            });
        }
        if (radio_play != null) {
            radio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assist != null)
                        assist.radioPlay();
                }
            });
        }
        // The hide-top-bar listener is set only when view_line exists as well as linear_bar.
        if (view_line != null) {
            assist.showLineListener = new BaseAssist.OnShowLineListener() {
                @Override
                public void showLine() {
                    view_line.setVisibility(View.VISIBLE);
                }
            };
            if (linear_bar != null) {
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
        // Only changes to portrait reach the assist; other orientations only go to the base class.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (assist != null)
                assist.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are dropped here and never
        // reach the assist or its webJsAssist.
        if (resultCode != -1) {
            return;
        }
        if (assist != null) {
            assist.onActivityResult(requestCode, resultCode, data);
        }

        if (assist != null && assist.webJsAssist != null)
            assist.webJsAssist.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Permission results are passed only to the webJsAssist, and only when one exists.
        if (assist.webJsAssist != null)
            assist.webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BDSynthUtils is stopped for this activity on every call, even a repeated one.
        BDSynthUtils.getInstance().stop(getActivity());
        try {
            // isDestory and clearing assist make the cleanup run once, even though the activity
            // calls onDestroy itself on a back press. Any exception during cleanup is ignored so
            // that destruction continues.
            if (assist != null && !isDestory) {
                isDestory = true;
                assist.onDestroy();
                assist.getWebView().destroy();
                assist = null;
            }
        } catch (Exception e) {
        }

    }
}
