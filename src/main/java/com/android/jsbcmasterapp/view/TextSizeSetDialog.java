/*
 * Bottom-anchored dialog where the user picks one of four text sizes on a seek bar and sees the
 * choice on a sample TextView. onCreate wires the views and restores the saved progress.
 * resetProgress snaps any seek bar value to 0, 33, 66 or 100, resizes the sample and stores the
 * matching label in textSize. The confirm button saves the progress and passes textSize to the
 * listener, unless the network state reads 0; then it only shows a toast and closes.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

public class TextSizeSetDialog extends Dialog {
    private TextSeekBar textsize_seekbar;
    private TextView textView;
    /**
     * Label for the current step, taken from the textsize string array; it stays empty until
     * resetProgress first runs in onCreate.
     */
    private String textSize = "";
    /**
     * Set by the caller and may be null, in which case confirming only saves the progress.
     */
    public OnTextSizeChangeListener onTextSizeChangeListener;
    public interface OnTextSizeChangeListener{
        void onTextSizeChange(String textSize);
    }
    public TextSizeSetDialog(@NonNull Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        View pop_layout;
        setContentView(Res.getLayoutID("textsizeset_layout"));
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_layout = findViewById(Res.getWidgetID("pop_layout"));
        // The empty listener makes pop_layout clickable, so touches inside the popup are consumed
        // there instead of reaching mainview's touch listener.
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A tap released above the popup closes the dialog
        findViewById(Res.getWidgetID("mainview")).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent ev) {
                int height = pop_layout.getTop();
                int y = (int) ev.getY();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event, ACTION_DOWN included, is what lets this listener
                // receive the later ACTION_UP.
                return true;
            }
        });
        textView = (TextView)findViewById(Res.getWidgetID("textView"));
        findViewById(Res.getWidgetID("image_cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetTools.getInstance().getNetworkState(getContext())==0){
                    ToastUtils.toast(getContext(),"无网络");
                    dismiss();
                }else{
                    Utils.saveIntData(getContext(), "textprogress", textsize_seekbar.getProgress());
                    if(onTextSizeChangeListener!=null){
                        onTextSizeChangeListener.onTextSizeChange(textSize);
                    }
                    dismiss();
                }
            }
        });
        findViewById(Res.getWidgetID("emptyview")).setOnClickListener(onClickListener);
        textsize_seekbar = (TextSeekBar) findViewById(Res.getWidgetID("textsize_seekbar"));
        if(ColorFilterImageView.isFilter){
            textsize_seekbar.setThumb(getContext().getResources().getDrawable(Res.getMipMapID("btn_font_grey")));
        }
        // With nothing saved yet, the dialog starts at 33, the 16sp step.
        int progress = Utils.obtainIntData(getContext(), "textprogress", 33);
        // textView has to be looked up before this call because resetProgress resizes it.
        resetProgress(textsize_seekbar,progress);
        textsize_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress=33;;
            boolean fromUser=false;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                this.fromUser=fromUser;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps only after a user drag; the setProgress inside resetProgress reports
                // fromUser false, so its own change does not cause another snap.
                if(fromUser)
                    resetProgress(seekBar,progress);
            }
        });
    }

    /**
     * Below 16 maps to 0 and 14sp, 16 to 49 to 33 and 16sp, 50 to 87 to 66 and 18sp, anything else
     * to 100 and 20sp. For example, a release at 60 snaps to 66, sets 18sp and takes textsize[2].
     * The array needs at least four entries.
     */
    private void resetProgress(SeekBar seekBar,int progress) {
        String[] textsize = Res.getStringArray("textsize");
        if (progress < 16) {
            seekBar.setProgress(0);
            Utils.setTextSizeSP(textView,14);
            textSize = textsize[0];
        }
        else if(progress>=16&&progress<50){
            seekBar.setProgress(33);
            Utils.setTextSizeSP(textView,16);
            textSize = textsize[1];
        }
        else if(progress>=50&&progress<88){
            seekBar.setProgress(66);
            Utils.setTextSizeSP(textView,18);
            textSize = textsize[2];
        }
        else{
            seekBar.setProgress(100);
            Utils.setTextSizeSP(textView,20);
            textSize = textsize[3];
        }
    }

    /**
     * Used by emptyview: a click closes the dialog without saving.
     */
    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
