/*
 * Groups album items by the calendar day of their EXIF date, for display as a grid or a list.
 * mDataSource is the master list, kept sorted newest first. refreshAllData rebuilds mDataMaps (day
 * key to items) and mDataHolder (the same entries sorted by day, newest first), and the overridden
 * notifyDataSetChanged recomputes the cached row count. In grid mode each adapter position is a
 * row of up to three items from a single day; in list mode each position is one item. Subclasses
 * supply the row views.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenrovio.util.Util_dateKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ucux.entity.common.album.AlbumPhoto;
import ucux.impl.IAlbumPhotoItem;

abstract class AlbumDetailAdapter extends BaseAdapter {
    /**
     * Items per grid row; getItem and getRealPositionByMapPosition also use the literal 3 for the
     * same width, so both must stay equal.
     */
    private static final int GRID_COLUME = 3;
    private int currentType = TYPE_GRID;
    protected static final int TYPE_GRID = 0, TYPE_LIST = 1;
    /**
     * The pattern is zero-padded, so comparing the keys as strings matches date order;
     * AlbumPhotoMapComparator relies on this.
     */
    protected final static String DATE_GROUP_FILTER = "yyyy-MM-dd";

    /**
     * Day groups in display order; rebuilt by mapDatas on every refresh.
     */
    List<Map.Entry<String, List<IAlbumPhotoItem>>> mDataHolder;

    Map<String, List<IAlbumPhotoItem>> mDataMaps;

    /**
     * Cached result for getCount, recomputed whenever observers are notified.
     */
    protected int mItemCount = 0;

    protected List<IAlbumPhotoItem> mDataSource;

    Context mContext;

    public static final Comparator AlbumPhotoSourceComparator = new Comparator<IAlbumPhotoItem>() {
        @Override
        public int compare(IAlbumPhotoItem lhs, IAlbumPhotoItem rhs) {
            // Arguments are reversed so that the newest EXIF date sorts first.
            return rhs.getExifDate().compareTo(lhs.getExifDate());
        }
    };

    public static final Comparator AlbumPhotoMapComparator = new Comparator<Map.Entry<String, List<IAlbumPhotoItem>>>() {
        @Override
        public int compare(Map.Entry<String, List<IAlbumPhotoItem>> lhs, Map.Entry<String, List<IAlbumPhotoItem>> rhs) {
            return rhs.getKey().compareTo(lhs.getKey());
        }
    };

    public AlbumDetailAdapter(int type, Context context) {
        currentType = type;
        mDataSource = new ArrayList<IAlbumPhotoItem>();
        mDataMaps = new HashMap<>();
        mContext = context;
    }

    public AlbumDetailAdapter(int type, List<IAlbumPhotoItem> list, Context context) {
        currentType = type;
        // A list passed in is used directly rather than copied, so the caller's list is sorted and
        // changed in place.
        mDataSource = list == null ? new ArrayList<IAlbumPhotoItem>() : list;
        mDataMaps = new HashMap<>();
        mContext = context;

        refreshAllData();
    }

    protected void refreshAllData() {
        Collections.sort(mDataSource, AlbumPhotoSourceComparator);
        mDataMaps.clear();
        if (mDataHolder != null) {
            mDataHolder.clear();
        }
        mapDatas(mDataSource);
        notifyDataSetChanged();
    }

    public void deleteData(List<Long> ids) {
        Iterator<IAlbumPhotoItem> iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            IAlbumPhotoItem item = iterator.next();
            // Each matched id is removed from the caller's ids list, which lets the loop stop as
            // soon as every id has been found.
            if (ids.remove(item.getPrimaryId())) {
                iterator.remove();
            }

            if (ids.size() == 0) {
                break;
            }
        }

        refreshAllData();
    }

    private void mapDatas(List<IAlbumPhotoItem> datas) {
        //按照日期分组
        for (IAlbumPhotoItem item : datas) {
            String key = Util_dateKt.format(item.getExifDate(), DATE_GROUP_FILTER);
            if (mDataMaps.containsKey(key)) {
                // mDataSource is already sorted, so each day's list keeps newest-first order and
                // the flattened groups match mDataSource order.
                mDataMaps.get(key).add(item);
            } else {
                List<IAlbumPhotoItem> items = new ArrayList<>();
                items.add(item);
                mDataMaps.put(key, items);
            }
        }

        //按照时间降序排序
        mDataHolder = new ArrayList<>(mDataMaps.entrySet());
        Collections.sort(mDataHolder, AlbumPhotoMapComparator);
    }

    public void replaceAll(List<IAlbumPhotoItem> elem) {
        mDataSource.clear();
        mDataSource.addAll(elem);
        refreshAllData();
        notifyDataSetChanged();
    }

    private void calItemViewCount() {
        int count = 0;
        if (currentType == TYPE_GRID) {
            for (List<IAlbumPhotoItem> value : mDataMaps.values()) {
                // Each day needs its own rows: days holding 7 and 2 items give 3 + 1 = 4 rows.
                count += Math.ceil(value.size() * 1.0 / GRID_COLUME);
            }
        } else {
            count = mDataSource.size();
        }
        mItemCount = count;
    }

    public void add(IAlbumPhotoItem elem) {
        // Removing first keeps an item that compares equal from appearing twice; the new instance
        // replaces the old one.
        mDataSource.remove(elem);
        mDataSource.add(elem);
        refreshAllData();
    }

    public void addAll(List<IAlbumPhotoItem> elem) {
        if (elem != null && elem.size() != 0) {
            mDataSource.removeAll(elem);
            mDataSource.addAll(elem);
            refreshAllData();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The count must be recomputed before the base class notifies observers, otherwise they
        // would read a stale getCount.
        calItemViewCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        calItemViewCount();
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public Object getItem(int position) {
        if (currentType != TYPE_LIST) {
            int index = 0;
            // Walks the day groups and adds up their row counts until the position falls inside
            // one. With groups of 7 and 2 items, position 3 passes the first group (total 3) and
            // stops in the second (total 4), so start = (3 - 3) * 3 = 0 and end = min(3, 2) = 2.
            for (Map.Entry<String, List<IAlbumPhotoItem>> value : mDataHolder) {
                int weight = (int) Math.ceil(value.getValue().size() * 1.0 / GRID_COLUME);
                index += weight;
                if (index >= position + 1) {
                    int start = (position - (index - weight)) * 3;
                    int end = Math.min(start + GRID_COLUME, value.getValue().size());
                    return value.getValue().subList(start, end);
                }
            }
            return null;
        }
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A date header is shown on the first position and wherever the day differs from the previous
     * position; in grid mode the first item of each row stands for the whole row.
     */
    protected boolean isShowTimeMark(int postion) {
        boolean showMark = true;
        if (postion != 0) {
            if (currentType == TYPE_LIST) {
                IAlbumPhotoItem last = (IAlbumPhotoItem) getItem(postion - 1);
                IAlbumPhotoItem current = (IAlbumPhotoItem) getItem(postion);
                String lastDate = Util_dateKt.format(last.getExifDate(), DATE_GROUP_FILTER);
                String currentDate = Util_dateKt.format(current.getExifDate(), DATE_GROUP_FILTER);
                showMark = !lastDate.equals(currentDate);
            } else {
                List<IAlbumPhotoItem> gridLast = (List<IAlbumPhotoItem>) getItem(postion - 1);
                List<IAlbumPhotoItem> gridCurrent = (List<IAlbumPhotoItem>) getItem(postion);
                IAlbumPhotoItem first = gridLast.get(0);
                IAlbumPhotoItem second = gridCurrent.get(0);
                String lastDate = Util_dateKt.format(first.getExifDate(), DATE_GROUP_FILTER);
                String currentDate = Util_dateKt.format(second.getExifDate(), DATE_GROUP_FILTER);
                showMark = !lastDate.equals(currentDate);
            }
        }
        return showMark;
    }

    /**
     * Turns a grid row and a column into an index in mDataSource by adding the sizes of all
     * earlier day groups. With groups of 7 and 2, row 3, column 1 gives 0 + 1 + 7 = 8. In list
     * mode the position is returned unchanged.
     */
    public int getRealPositionByMapPosition(int postion, int itemPosition) {
        int realPosition = postion;
        if (currentType != TYPE_LIST) {
            int index = 0;
            int position = 0;
            for (Map.Entry<String, List<IAlbumPhotoItem>> value : mDataHolder) {
                int weight = (int) Math.ceil(value.getValue().size() * 1.0 / GRID_COLUME);
                index += weight;
                if (index >= postion + 1) {
                    int start = (postion - (index - weight)) * 3;
                    realPosition = start + itemPosition + position;
                    break;
                } else {
                    position += value.getValue().size();
                }
            }
        }
        return realPosition;
    }

    /**
     * Opens the photo viewer with only the AlbumPhoto items. pos indexes mDataSource and is
     * mapped to the matching position in the viewer list.
     */
    void runAlbumPhotoScan(int pos) {
        ArrayList<AlbumPhoto> scanItems = new ArrayList<>();
        int scanPos = 0;

        // Only AlbumPhoto items are sent to the viewer, so the start index counts only the photos
        // before pos; for [video, photo, photo] with pos 2, scanPos is 1.
        for (int i = 0; i < mDataSource.size(); i++) {
            IAlbumPhotoItem item = mDataSource.get(i);
            if (item instanceof AlbumPhoto) {
                if (i < pos)
                    scanPos++;
                scanItems.add((AlbumPhoto) item);
            }
        }

        // The viewer is not opened when there are no photos.
        if (!scanItems.isEmpty())
            mContext.startActivity(AlbumScanActivity.Companion.newIntent(mContext, scanItems, scanPos));
    }
}
