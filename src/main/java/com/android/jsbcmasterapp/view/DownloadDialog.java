/*
 * Shows an app-update prompt with the version, release notes and size, then downloads the update
 * while showing progress. The dialog cannot be dismissed by back or by touching outside, so only
 * its buttons close it. The update button starts download() once the write-permission check
 * passes. download() switches the layout to progress mode, and its listener shows retryDialog when
 * a finished transfer is short, or closes the dialog otherwise. Every cancel path goes through
 * cancelDownload, which stops any active request, dismisses the dialog and reports isForce to
 * appUpdateListener.
 */
package com.android.jsbcmasterapp.view;

import static com.android.jsbcmasterapp.Res.getLayoutID;
import static com.android.jsbcmasterapp.Res.getStringID;
import static com.android.jsbcmasterapp.Res.getStyleID;
import static com.android.jsbcmasterapp.Res.getWidgetID;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.PermessionUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;

import demo.android.com.devlib.utils.DevConfig;

import java.math.BigDecimal;

public class DownloadDialog extends Dialog {

	@NonNull
	Context context;

	public String url;//下载链接
	private TextView update_tv;//更新提示
	private ProgressBar progress;//进度条
	private TextView totalsize_tv;//总大小
	private TextView downloadsize_tv;//下载大小
	private View next_btn;//暂不更新
	private TextView update_btn;//立即更新
	private TextView update_text;//更新信息
	public String update_text_value = "";
	private TextView cancel_btn;//取消下载
	private View downsize_layout;

	/**
	 * Passed with the write-permission request. When checkRequestPermession returns false, the
	 * click does not start a download.
	 */
	public static final int DOWNLOADDIALOG_PERMESSION_WRITE_REQUESTCODE = 10121;
	public String filePath;
	AlertDialog alertDialog;

	/**
	 * The total-size text shown before any progress arrives. It must be set before onCreate runs
	 * to take effect.
	 */
	public String updateSize = "0M";
	/**
	 * Bytes per megabyte, used by computerSize.
	 */
	private static final int SIZE_M = 1024 * 1024;
	private View btnline;
	private TextView line;

	public interface OnAppUpdateListener {

		void onAppUpdate(boolean isForce);
	}

	public OnAppUpdateListener appUpdateListener;

	/**
	 * 是否强制更新
	 */
	public boolean isForce;

	/**
	 * 版本号
	 */
	public String version;
	private DownloadApiRequest downloadApiRequest;

	/**
	 * Stores the version, notes, URL and force flag, which onCreate reads when it first builds the
	 * views.
	 */
	public DownloadDialog(@NonNull Context context, String version, String update_text_value, String url, boolean isForce) {
		super(context, getStyleID("dialog"));
		this.context = context;
		this.version = version;
		this.update_text_value = update_text_value;
		this.url = url;
		this.isForce = isForce;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutID("versionupdate_layout"));
		// With both flags off, the back key and outside touches cannot close the prompt; only the
		// buttons can.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		View item = findViewById(getWidgetID("item"));//对话框
		progress = (ProgressBar) findViewById(getWidgetID("progress"));
		progress.setMax(100);

		ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
		// The box is the screen width minus 80dp, and the notes area is a quarter of the screen
		// height plus 10dp. For a 1920px screen that is 480px plus dip2px(10).
		layoutParams.width = (BaseApplication.width - Utils.dip2px(context, 80));
		item.setLayoutParams(layoutParams);

		update_tv = (TextView) findViewById(getWidgetID("update_tv"));
		View content_layout = findViewById(getWidgetID("content_layout"));

		ViewGroup.LayoutParams params = content_layout.getLayoutParams();
		int height = BaseApplication.height / 4;
		height = height + Utils.dip2px(context, 10);
		params.height = height;
		content_layout.setLayoutParams(params);

		downsize_layout = findViewById(getWidgetID("downsize_layout"));
		update_text = (TextView) findViewById(getWidgetID("update_text"));
		downloadsize_tv = (TextView) findViewById(getWidgetID("downloadsize_tv"));
		line = (TextView) findViewById(getWidgetID("line"));
		totalsize_tv = (TextView) findViewById(getWidgetID("totalsize_tv"));
		totalsize_tv.setText(updateSize);
		update_tv.setText(String.format(context.getString(getStringID("version_tv")), version));
		next_btn = findViewById(getWidgetID("next_btn"));
		update_btn = (TextView) findViewById(getWidgetID("update_btn"));
		cancel_btn = (TextView) findViewById(getWidgetID("cancel_btn"));
		btnline = findViewById(getWidgetID("btnline"));
		update_text.setText(update_text_value);

		if (DevConfig.isFilter) {
			update_btn.setTextColor(Color.parseColor("#606062"));
			cancel_btn.setTextColor(Color.parseColor("#606062"));
			downloadsize_tv.setTextColor(Color.parseColor("#606062"));
			line.setTextColor(Color.parseColor("#606062"));
		}

		// A forced update hides the skip button and its divider, leaving no way to skip.
		if (isForce) {
			next_btn.setVisibility(View.GONE);
			btnline.setVisibility(View.GONE);
		} else {
			next_btn.setVisibility(View.VISIBLE);
			btnline.setVisibility(View.VISIBLE);
		}

		update_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so the dialog must be created with an Activity.
				if (PermessionUtils.checkRequestPermession((Activity) context, Configs.PERMESSION_WRITE, DOWNLOADDIALOG_PERMESSION_WRITE_REQUESTCODE))
					download();
			}
		});
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDownload();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDownload();
			}
		});
	}

	/**
	 * 下载
	 */
	public void download() {
		// Switches to progress mode: shows the sizes and the bar, hides skip and update, and shows
		// only cancel. The request is kept so that cancelDownload can stop it.
		downsize_layout.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		next_btn.setVisibility(View.GONE);
		update_btn.setVisibility(View.GONE);
		cancel_btn.setVisibility(View.VISIBLE);
		btnline.setVisibility(View.GONE);
		downloadApiRequest = new DownloadApiRequest();
		downloadApiRequest.download((Activity) context, url, isForce, new DownloadApiRequest.OnDownloadListener() {
			@Override
			public void onDownload(boolean isFinished, long fullSize, long downloadSize) {
				totalsize_tv.setText(computerSize(fullSize));
				downloadsize_tv.setText(computerSize(downloadSize));
				// The percentage is computed in float and then truncated; 5 MB of 20 MB gives 25.
				progress.setProgress((int) (downloadSize * 100.0f / fullSize));
				if(isFinished){
					// A finished transfer whose byte count differs from the full size is treated
					// as failed and offers a retry.
					if (fullSize != downloadSize) {
						retryDialog();
					} else {
						if(alertDialog!=null)
							alertDialog.dismiss();
						dismiss();
					}
				}
			}
		});

	}

	/**
	 * The negative button, labelled with the ok string, restarts download(), and the positive
	 * button, labelled cancel, cancels. The built dialog goes into a local variable, not the
	 * alertDialog field.
	 */
	private void retryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage("下载失败，是否重试？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("提示")
				.setCancelable(false);
		builder.setNegativeButton(getStringID("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setPositiveButton(getStringID("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelDownload();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		if (DevConfig.isFilter) {
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#606062"));
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#606062"));
		}
	}

	/**
	 * Divides bytes by SIZE_M, keeping one decimal rounded half up; 1572864 bytes gives "1.5M".
	 */
	private String computerSize(long size) {
		BigDecimal bd1 = new BigDecimal(size);
		BigDecimal bd2 = new BigDecimal(SIZE_M);
		return bd1.divide(bd2, 1, BigDecimal.ROUND_HALF_UP) + "M";
	}

	/**
	 * Asks for confirmation, with a message that depends on isForce. Ok calls cancelDownload;
	 * cancel only closes the prompt. The dialog is kept in the field that download's finish
	 * handler dismisses.
	 */
	private void closeDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getStringID("prompt"))
				.setMessage(getStringID(isForce ? "stop_update_force" : "stop_update"))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false);
		builder = builder.setPositiveButton(getStringID("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelDownload();
					}
				})
				.setNegativeButton(getStringID("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 取消下载 关闭对话框
	 */
	private void cancelDownload() {
		// The request exists only after download() has run, so cancelling before any download only
		// dismisses the dialog.
		if(downloadApiRequest!=null){
			downloadApiRequest.cancel();
		}
		dismiss();
		// The listener gets isForce, so it can act differently when a forced update is abandoned.
		if (appUpdateListener != null)
			appUpdateListener.onAppUpdate(isForce);
	}
}
