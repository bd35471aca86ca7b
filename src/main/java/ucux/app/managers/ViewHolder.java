/*
 * Caches the child views of a list row in a SparseArray stored as the row view's tag, so repeated
 * get calls with the same id skip findViewById.
 */
package ucux.app.managers;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView 行内子视图的缓存：第一次按 id 查找后存在行视图的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag is taken over by this cache. A tag of another type set elsewhere makes
        // this cast fail.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // An id that is not found is stored as null and searched again on the next call.
            holder.put(id, child);
        }
        return (T) child;
    }
}
