/*
 * Adapts one page of emojis to a grid, each cell an ImageView of the given width and height
 * showing the drawable EmojiUtil finds for the item's value. The last item is drawn as the delete
 * icon by parsing its value as a drawable id, matching the item getPageItems appends; no image is
 * set here for items with an empty value.
 */
package ucux.frame.emojiutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class SysEmojiAdapter extends BaseAdapter {
	private Context context;
	private List<Emoji> emojis;
    private int width;
    private int height;
    private int padding;


	public SysEmojiAdapter(Context context, List<Emoji> emojis, int width, int height) {
		this.context = context;
		this.emojis = emojis;
        this.width = width;
        this.height = height;
        padding = this.width / 3;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView emojImg;
		// A recycled cell keeps its size and scale type and only gets a new image.
		if (convertView == null) {
			emojImg = new ImageView(context);

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);// 表情布局
            emojImg.setLayoutParams(lp);
            emojImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
            emojImg = (ImageView)convertView;
		}

		Emoji item = emojis.get(position);
		// Assumes the page was built with a delete item; any other last value must also be a
		// decimal drawable id.
		if (position == emojis.size() - 1) {
			emojImg.setImageResource(Integer.parseInt(item.getValue()));
		}else if (!TextUtils.isEmpty(item.getValue())) {
			int resId = EmojiUtil.instances().getEmojiResId(item.getValue() );
			emojImg.setImageResource(resId);
	    }

		return emojImg;
	}
}
