/*
 * A horizontal strip of selected contact views followed by a fixed "clear all" tile, all inside
 * one inner LinearLayout with the tile kept as the last child. AddContentView takes the tile out,
 * appends the new views and puts it back 200 ms later through the shared Handler.
 * RemoveContentView and the tile's click take views away. After each change the listener gets the
 * child count minus one for the tile. The scroll runnable is posted only after the tile is
 * re-added, so it measures the strip with the tile in place.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;

/**
 * 底部滚动通讯录控件
 */
public class ContactBottomScrollView extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * The scroll view's only child; it holds the content views and then lastView.
	 */
	public LinearLayout mLinear;
	/**
	 * The "clear all" tile, inflated once and reused; callers take it out before appending and put
	 * it back afterwards so it stays at the end.
	 */
	View lastView;
	ImageView thumImg;
	TextView thumName;
	OnBottomItemChange mListener;
	public Runnable scollRunnable;
	Handler scrollHander;

	public interface OnBottomItemChange {
		void onCountChanged(int newCount);

		void onItemClear();
	}

	public void setOnBottomItemChange(OnBottomItemChange listener) {
		mListener = listener;
	}

	public ContactBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize();
	}

	public ContactBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Initialize();
	}

	/**
	 * Builds the tile with its delete tag hidden. Only its image is clickable. The tile goes into
	 * mLinear, which fills the scroll view.
	 */
	private void Initialize() {
		lastView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_contact_select_bottom_item, null);
		thumImg = (ImageView) lastView.findViewById(R.id.thumImg);
		thumName = (TextView) lastView.findViewById(R.id.thumName);
		thumImg.setBackgroundResource(R.drawable.delete_all);
		thumImg.setOnClickListener(this);
		lastView.findViewById(R.id.delTag).setVisibility(View.GONE);
		thumName.setText("清除所有");

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		mLinear = new LinearLayout(getContext());
		mLinear.addView(lastView);

		this.addView(mLinear, lp);

		// Shared runnable, posted each time the tile is re-added, so the strip scrolls to its
		// right end.
		scollRunnable = new Runnable() {
			@Override
			public void run() {
				ScollMethod();
			}
		};
		// The no-argument Handler runs posted work on the Looper of the thread that constructs the
		// view.
		scrollHander = new Handler();

	}

	@Override
	public void onClick(View v) {
		// A failure while clearing is shown to the user through AppUtil rather than thrown out of
		// the click callback.
		try {
			thumImg_Click();
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(v.getContext(), ex);
		}
	}

	void thumImg_Click() {
		// A child count of 1 means only the tile is present, so there is nothing to clear.
		if (mLinear.getChildCount() != 1) {
			mLinear.removeAllViews();
			if (mLinear != null)
				mListener.onItemClear();
			// The tile comes back 200 ms later. Only the tile remains at that point, so the
			// reported count is 1 - 1 = 0.
			scrollHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLinear.addView(lastView);
					scrollHander.post(scollRunnable);

					if (mLinear != null)
						mListener.onCountChanged(mLinear.getChildCount() - 1);
				}
			}, 200);
		}
	}

	/**
	 * Appends every view in the list after the current content. Example: 2 contacts already shown
	 * plus 3 new ones gives 6 children once the tile returns, and 5 is reported.
	 */
	public void AddContentView(List<View> viewList, final boolean isScroll) {
		mLinear.removeView(lastView);
		for (View view : viewList) {
			mLinear.addView(view);
		}
		scrollHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mLinear.addView(lastView);
					scrollHander.post(scollRunnable);
					if (mLinear != null)
						mListener.onCountChanged(mLinear.getChildCount() - 1);
				} catch (Exception e) {
					// If re-adding fails, the tile is removed and the add is tried once more 200
					// ms later. A second failure is swallowed.
					mLinear.removeView(lastView);
					scrollHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mLinear.addView(lastView);
								scrollHander.post(scollRunnable);
								if (mLinear != null)
									mListener.onCountChanged(mLinear.getChildCount() - 1);
							} catch (Exception ex) {
							}
						}
					}, 200);
				}
			}
		}, 200);

	}

	public void AddContentView(View view, final boolean isScroll) {
		mLinear.removeView(lastView);
		mLinear.addView(view);
		scrollHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mLinear.addView(lastView);
					scrollHander.post(scollRunnable);
					if (mLinear != null)
						mListener.onCountChanged(mLinear.getChildCount() - 1);
				} catch (Exception e) {
					mLinear.removeView(lastView);
					scrollHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mLinear.addView(lastView);
								scrollHander.post(scollRunnable);
								if (mLinear != null)
									mListener.onCountChanged(mLinear.getChildCount() - 1);
							} catch (Exception ex) {
							}
						}
					}, 200);
				}
			}
		}, 200);

	}

	/**
	 * Unlike the add methods, this reports the new count at once, with no delay.
	 */
	public void  RemoveContentView(View view){
		mLinear.removeView(view);
		if(mLinear != null){
			mListener.onCountChanged(mLinear.getChildCount() - 1);
		}
	}

	/**
	 * The offset is content width minus viewport width. With content 900 px wide in a 600 px view
	 * it scrolls to x = 300, showing the right end. If the content fits, nothing scrolls.
	 */
	private void ScollMethod(){
		int off= mLinear.getMeasuredWidth()- getWidth();
		if (off>0)
			scrollTo(off, 0);
	}
}
