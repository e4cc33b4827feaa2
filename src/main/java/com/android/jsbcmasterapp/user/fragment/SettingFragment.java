/*
 * Settings screen fragment that shows and edits a few app-wide preferences: the article text size,
 * the video auto-play switch, the cache folder size with a clear action, and the version label.
 * onViewCreated binds the views first, then attaches listeners, then fills the views from stored
 * values, so the listeners and initData can rely on every field being set. A text size choice
 * comes back through onTextSizeChange from TextSizeSetDialog. The video switch writes both the
 * "video_remind" preference and MyApplication.automaticallPlay, so the two stay equal.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;

import java.io.File;

public class SettingFragment extends BaseFragment implements TextSizeSetDialog.OnTextSizeChangeListener {


    private ImageView iv_back;

    private RelativeLayout rl_textsize;
    private TextView tv_size;

    private ImageView image_state;

    private RelativeLayout clear_cache;
    private TextView tv_file_size;
    private TextView tv_version;


    /**
     * Byte size of the cache folder from the last refreshCache call; the clear dialog reads it for
     * its toast before the folder is measured again.
     */
    private long fileLen;







    /**
     * Besides returning the content layout id, this inflates the title layout into the bar's
     * center slot and the back button layout into its right slot.
     */
    @Override
    protected int getLayoutId() {

        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));

        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"),null));
        return Res.getLayoutID("activity_setting");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        iv_back = (ImageView)view.findViewById(Res.getWidgetID("iv_back")) ;

        rl_textsize = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_textsize"));
        tv_size = (TextView)view.findViewById(Res.getWidgetID("tv_size")) ;

        image_state = (ImageView)view.findViewById(Res.getWidgetID("image_state")) ;

        clear_cache = (RelativeLayout) view.findViewById(Res.getWidgetID("clear_cache"));
        tv_file_size = (TextView) view.findViewById(Res.getWidgetID("tv_file_size")) ;
        tv_version = (TextView) view.findViewById(Res.getWidgetID("tv_version")) ;
        // tv_title and view_line are inherited from BaseFragment; the divider is made visible and
        // given a height of 10 dp, converted through Utils.dip2px.
        tv_title.setText("设置");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        layoutParams.height = Utils.dip2px(getActivity(),10);
        view_line.setLayoutParams(layoutParams);


        view.findViewById(Res.getWidgetID("rl_version")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }



    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        rl_textsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSizeSetDialog dialog = new TextSizeSetDialog(getActivity());
                // The fragment registers itself as the listener, so the dialog's chosen label is
                // copied into tv_size by onTextSizeChange.
                dialog.onTextSizeChangeListener = SettingFragment.this;
                dialog.show();
            }
        });

        image_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored 0 means the switch shows "on". A click flips it: 0 becomes 1 with the
                // "off" icon, any other value becomes 0 with the "on" icon, and
                // MyApplication.automaticallPlay gets the same new value.
                if (SpUtil.getInstance(getActivity()).getIntegerValue("video_remind")==0){
                    image_state.setImageResource(Res.getMipMapID("off"));
                    SpUtil.getInstance(getActivity()).setValue("video_remind",1);
                    MyApplication.automaticallPlay = 1;
                }else {
                    image_state.setImageResource(Res.getMipMapID("on"));
                    SpUtil.getInstance(getActivity()).setValue("video_remind",0);
                    MyApplication.automaticallPlay = 0;
                }

            }
        });

        clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCash();
            }
        });

    }

    private void initData() {
        // The slider position falls back to 33 when nothing is stored, and resetProgress maps that
        // to the second label.
        int progress =Utils.obtainIntData(getActivity(), "textprogress", 33);
        resetProgress(progress);
        // Same mapping as the click handler: 0 shows "on" and any other value shows "off".
        if (SpUtil.getInstance(getActivity()).getIntegerValue("video_remind")==0){
            image_state.setImageResource(Res.getMipMapID("on"));
        }else {
            image_state.setImageResource(Res.getMipMapID("off"));
        }
        tv_version.setText("V"+Utils.obtainCurrentVersion(getActivity()));
        refreshCache();

    }

    /**
     * Maps a slider position to one of four labels in the "textsize" string array, so that array
     * needs at least four entries. Below 16 gives index 0, 16 to 49 gives index 1, 50 to 87 gives
     * index 2, and 88 or more gives index 3; for example 33 gives index 1 and 90 gives index 3.
     */
    private void resetProgress(int progress) {
        String[] textsize = Res.getStringArray("textsize");
        if (progress<16){
            tv_size.setText(textsize[0]);
        }else if (progress>=16&&progress<50){
            tv_size.setText(textsize[1]);
        }else if (progress>=50&&progress<88){
            tv_size.setText(textsize[2]);
        }else {
            tv_size.setText(textsize[3]);
        }
    }
    /**
     * 刷新缓存大小
     */
    private void refreshCache() {
        File file = new File(ConstData.CACHE_FOlDER);
        // Measures the whole cache folder tree and shows the formatted size; the raw byte count is
        // kept in fileLen for the clear confirmation.
        fileLen = Utils.getFileSizes(file);
        tv_file_size.setText(Utils.formetFileSize(fileLen));
    }

    /**
     * 清除缓存文件
     */
    private void clearCash() {

        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        //    设置Title的内容
        builder.setTitle(Res.getStringID("prompt"))
                //设置Content来显示一个信息
                .setMessage(Res.getStringID("clear_confirm"))
                .setCancelable(true)
                //设置一个PositiveButton
                .setPositiveButton(Res.getStringID("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading(getActivity(),Res.getStringID("checking"));

                        // The toast uses fileLen from the previous measurement, which is why it is
                        // built before deleteFolderFile and refreshCache; after them fileLen holds
                        // the size left after clearing.
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("clear_success")) +Utils.formetFileSize(fileLen)+"缓存!");

                        // Clears the same cache folder that CacheUtils writes serialized objects
                        // into, then measures it again so the label shows the new size.
                        Utils.deleteFolderFile(ConstData.CACHE_FOlDER, false);
                        refreshCache();
                        dismissLoading();
                    }
                })
                //设置一个NegativeButton
                .setNegativeButton(Res.getStringID("cancel"), null).show();

    }


    /**
     * Called back by TextSizeSetDialog; this only updates the label, and the fragment does not
     * write the text size preference itself.
     */
    @Override
    public void onTextSizeChange(String textSize) {
        tv_size.setText(textSize);
    }
}
