/*
 * Binds and releases the three views of MonitorDeviceFragment. The constructor looks up each view
 * by id in the given source and assigns it to the fragment's field, and unbind clears those fields
 * and the target.
 */
package ucux.live.activity.monitor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

public class MonitorDeviceFragment_ViewBinding<T extends MonitorDeviceFragment> implements Unbinder {

    protected T target;

    public MonitorDeviceFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent or the view is of
        // another type.
        target.mDevicesListView = finder.findRequiredViewAsType(source, R.id.lv_devices, "field 'mDevicesListView'", ListView.class);
        target.mTvEmptyView = finder.findRequiredViewAsType(source, R.id.tv_emptyView, "field 'mTvEmptyView'", TextView.class);
        target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.layout_swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDevicesListView = null;
        target.mTvEmptyView = null;
        target.mSwipeRefreshLayout = null;

        this.target = null;
    }
}
