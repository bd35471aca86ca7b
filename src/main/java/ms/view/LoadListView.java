/*
 * ListView that shows a footer and asks its listener for more rows when scrolling stops at the end
 * of the list. onScroll records the index past the last visible row and the total count, which
 * includes the footer. When scrolling goes idle, onScrollStateChanged compares the two and calls
 * setLoading if loading is enabled and not already running. loadCompleted hides the footer, and
 * loadEmptyResult shows a message and stops further automatic loads.
 */
package ms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Added before the scroll listener is set, so totalItemCount always counts this footer row.
	 */
	private View footer;
	private int totalItems;
	private int lastVisibleItem;
	private ILoadListener iListener;
	private View footerContent;// 加载内容
	private Boolean isLoading = false;// 是否正在加载
	TextView tvContent;
	ProgressBar progressBar;
	private Boolean enableLoading = true;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		footer = inflater.inflate(ucux.lib.R.layout.layout_load_listview_footer, null);
		footerContent = footer.findViewById(ucux.lib.R.id.ll_footer);
		// Hidden at start; it becomes visible only while loading or when showing an empty-result
		// message.
		footerContent.setVisibility(View.GONE);
		tvContent = (TextView) footer.findViewById(ucux.lib.R.id.tv_wait);
		progressBar = (ProgressBar) footer.findViewById(ucux.lib.R.id.progress);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("LoadListView", "lastVisibleItem == totalItems:" + (lastVisibleItem == totalItems) + "\n  scrollState:"
				+ scrollState);

		// Equal values mean the footer row is on screen, e.g. first 10 plus 5 visible equals a
		// total of 15.
		if (lastVisibleItem == totalItems && scrollState == SCROLL_STATE_IDLE && enableLoading && !isLoading) {
			setLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible index; for first 10 and 5 visible this gives 15, which matches
		// totalItemCount when scrolled to the end.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		totalItems = totalItemCount;
		Log.i("LoadListView", "lastVisibleItem:" + lastVisibleItem + "  totalItems:" + totalItems);
	}

	public interface ILoadListener {
		public void onLoad();
	}

	public void setInterface(ILoadListener iListener) {
		this.iListener = iListener;
	}

	public void setLoading()
	{
		Log.i("LoadListView_time", "setLoading:" + System.currentTimeMillis());
		// Re-enables automatic loading, so a direct call after loadEmptyResult restarts it.
		enableLoading = true;
		isLoading = true;
		footerContent.setVisibility(View.VISIBLE);
		tvContent.setText("加载中...");
		progressBar.setVisibility(View.VISIBLE);
		// setInterface must have been called before the first load is triggered.
		iListener.onLoad();
		if(getHandler() != null )
		{
			// After 50 ms, scrolls to the total recorded by the last onScroll; this is skipped
			// when the view has no handler because it is not attached.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					smoothScrollToPosition(totalItems);
				}
			}, 50);
		}
	}
	
	public void loadCompleted()
	{
		isLoading = false;
		footerContent.setVisibility(View.GONE);
	}
	
	/**
	 * Stops automatic loading until setLoading is called again and shows the text without a
	 * spinner.
	 */
	public void loadEmptyResult(String content)
	{
		enableLoading = false;
		isLoading = false;
		footerContent.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvContent.setText(content);
	}
}
