/*
 * Feeds image items into a grid of square cells and connects each cell's choice control to an
 * outside selection list. Cell size is fixed at construction; by default it is a third of the
 * screen width after four gaps. The listener supplies the holder type, reports each item's place
 * in the selection and toggles items. For choice types the adapter keeps every holder it creates,
 * so that after one item is unselected the numbers shown on the others can be recomputed.
 */
package ucux.app.pbcoms.imageprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ms.widget.QuickAdapter;

import ucux.app.R;

public class ImageItemGridAdapter extends QuickAdapter<ImageItem,ImageItemViewHolder>
{
    LayoutInflater inflater;
    AbsListView.LayoutParams lParams;
    FrameLayout.LayoutParams fParams;
    OnImageChoiceListener mListener;
    int width = 0;
    int viewHolderType = 0;
    List<ImageItemViewHolder> holders;

    public ImageItemGridAdapter(Context context,OnImageChoiceListener listener)
    {
        this(context, null, listener);
    }

    public ImageItemGridAdapter(Context context, List<ImageItem> datas, OnImageChoiceListener listener)
    {
        this(context, datas, getDefaultWidth(context), listener);
    }

    public List<ImageItem> getImageDatas()
    {
        return mDatas;
    }

    public ImageItemGridAdapter(Context context, List<ImageItem> imgs, int itemWidth, OnImageChoiceListener listener)
    {
        super(context, imgs);
        initParams(itemWidth);
        mListener = listener;
        // The listener is read here, so it must be given, and the holder type stays fixed for the
        // adapter's life.
        viewHolderType = mListener.getViewHolderType();
    }

    void initParams(int itemWidth)
    {
        inflater = LayoutInflater.from(mContext);
        width = itemWidth;
        lParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        fParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
    }

    private static int getDefaultWidth(Context context) {
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
        // With a 1080-pixel screen and 8-pixel spacing: (1080 - 32) / 3 = 349 pixels per cell,
        // which leaves room for two inner gaps and two edge gaps.
        return (context.getResources().getDisplayMetrics().widthPixels - spacing * 4) / 3;
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Holders are tracked only for choice types, since only those cells need renumbering; in
        // plain image grids holders stays null.
        if (viewHolderType != ImageItemViewHolder.HOLDER_TYPE_IMAGE && holders == null)
            holders = new ArrayList<>();
        View view = inflater.inflate(R.layout.adapter_image_item_grid, null);
        ImageItemViewHolder holder =
                new ImageItemViewHolder(view,lParams,fParams, itemListener);
        if (holders != null)
            holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageItemViewHolder holder, int position) {
        ImageItem item = mDatas.get(position);
        holder.bindValue(item, position);
    }

    /**
     * Passes holder events on to the outer listener, turning a cell position into its item in
     * mDatas.
     */
    ImageItemViewHolder.OnImageItemViewHolderListener itemListener = new ImageItemViewHolder.OnImageItemViewHolderListener()
    {
        @Override
        public int onImageItemChoiceChanged(int position, boolean isChoice) throws Exception {
            ImageItem item = mDatas.get(position);
            return mListener.changeAlbumItemChoice(item);
        }

        @Override
        public int getImageItemChoicePosition(int position) {
            return mListener.containsChoiceItem(mDatas.get(position));
        }

        @Override
        public int getViewHolderType(int posion) {
            return viewHolderType;
        }

        @Override
        public void refreshOtherChoiceTags() {
            // Each tracked holder looks up its item's current selection index and is redrawn only
            // if that index changed. The lookup uses the position the holder was most recently
            // bound to.
            for (ImageItemViewHolder holder: holders) {
                int position = holder.position;
                int oldChoicePosition = holder.choicePosition;
                int choicePosition = mListener.containsChoiceItem(mDatas.get(position));
                if (oldChoicePosition != choicePosition)
                    holder.setChoicePosition(choicePosition);
            }
        }
    };

    public interface OnImageChoiceListener
    {
        /**
         * 根据item的返回值判断该url是否选中选中时返回item在列表中的位置，否则返回－1
         * @param item
         * @return 返回当前图片在选中列表中的位置否则返回－1
         */
        int containsChoiceItem(ImageItem item);

        int changeAlbumItemChoice(ImageItem item) throws Exception;

        int getViewHolderType();
    }
}
