/*
 * Wraps a centred, full-size loading dialog that shows a title, two progress bars and a percentage
 * text. Progress is set directly through setProgress or advanced once per second by a
 * java.util.Timer. Timer tasks run off the UI thread, so each step posts setProgress through
 * runOnUiThread. Both automatic modes share one timer field and cancel any running timer before
 * starting, and dismiss also cancels it.
 */
package com.belmerex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmerex.api.MyLog;
import com.belmerex.api.widget.bubbleSeekbar.MyBubbleSeekBar;
import com.belmerex.demo.sewisesdk.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public class LoadingTools {

	private Activity context;
	private double myProgress = 0;

	private BelmerexBaseDialog loading;
	private SeekBar seekBarVideo;
	private MyBubbleSeekBar my_bubble_seekbar;
	private TextView tv_title;
	private TextView tv_progress;

	public LoadingTools(Activity context) {
		this.context = context;
		View view = View.inflate(context, R.layout.belmerex_dialog_loading, null);
		seekBarVideo = (SeekBar) view
				.findViewById(R.id.seekBarVideo);
		my_bubble_seekbar = (MyBubbleSeekBar) view
				.findViewById(R.id.my_bubble_seekbar);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		loading = new BelmerexBaseDialog(context, view, Gravity.CENTER,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				R.style.AlertDialogStyle);
		my_bubble_seekbar.setEnabled(false);
	}

	public LoadingTools(Activity context, String title) {
		this.context = context;
		View view = View.inflate(context, R.layout.belmerex_dialog_loading, null);
		seekBarVideo = (SeekBar) view
				.findViewById(R.id.seekBarVideo);
		my_bubble_seekbar = (MyBubbleSeekBar) view
				.findViewById(R.id.my_bubble_seekbar);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		loading = new BelmerexBaseDialog(context, view, Gravity.CENTER,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				R.style.AlertDialogStyle);
		tv_title.setText(title);
		my_bubble_seekbar.setEnabled(false);
	}

	public String getTitle() {
		return tv_title.getText().toString();
	}

	/**
	 * Passes the same flag for both parameters of the base dialog's show.
	 */
	public void show(boolean CanceledOnTouchOutside) {
		if (loading != null) {
			loading.show(CanceledOnTouchOutside, CanceledOnTouchOutside);
		}
	}

	public void show(boolean CanceledOnTouchOutside, DialogInterface.OnCancelListener mOnCancelListener) {
		if (loading != null) {
			loading.show(CanceledOnTouchOutside, mOnCancelListener);
		}
	}

	public void dismiss() {
		if (loading != null) {
			loading.dismiss();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Rounds to two decimals for the text and truncates to an integer for both bars: 42.567 gives
	 * round(4256.7) = 4257, then 42.57, so the bars show 42 and the text shows "42.57%".
	 */
	@SuppressLint("DefaultLocale")
	public void setProgress(double progress) {
		myProgress = progress;
		float f = (float) (Math.round(progress * 100)) / 100;
		seekBarVideo.setProgress((int) f);
		my_bubble_seekbar.setProgress((int) f);
		tv_progress.setText(f + "%");
	}

	private Timer timer;

	/**
	 * 自动计算进度
	 * 从0开始，每一秒增加 100/second 个百分比，最多到99
	 * @param second 走完进度所需的秒数
	 */
	public void startAutomaticProgress(float second){
		// Restarts from zero regardless of earlier progress, unlike the two-argument variant.
		myProgress = 0;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setProgress(0);
			}
		});
		// With second = 0 this becomes infinity, so the first tick clamps straight to 99.
		final double sub = 100.0/second;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		MyLog.i("gkh", "-----------------------------------11113333 : "+myProgress);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myProgress = myProgress + sub;
				if (myProgress > 99) {
					myProgress = 99;
				}
				MyLog.i("gkh", "-----------------------------------11112222 : "+myProgress);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgress(myProgress);
						if (myProgress == 99) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
						MyLog.i("gkh", "-----------------------------------111111111 : "+myProgress);
					}
				});
			}
		}, 1 * 1000, 1 * 1000);
	}

	/**
	 * 自动计算进度
	 * 每一秒增加一个百分比
	 * @param progress 当前进度
	 * @param max 最大进度
	 */
	public void startAutomaticProgress(float progress,float max){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myProgress < progress) {
			myProgress = progress;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setProgress(myProgress);
				}
			});
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				myProgress++;
				if (myProgress > 99) {
					myProgress = 99;
				}
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgress(myProgress);
						if (myProgress >= max || myProgress == 99) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					}
				});
			}
		}, 1 * 1000, 1 * 1000);
	}
}
