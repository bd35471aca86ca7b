package ucux.live.activity.monitor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of MonitorDeviceFragment.
 */
public final class MonitorDeviceFragment_ViewBinder implements ViewBinder<MonitorDeviceFragment> {
  @Override public Unbinder bind(Finder finder, MonitorDeviceFragment target, Object source) {
    return new MonitorDeviceFragment_ViewBinding<>(target, finder, source);
  }
}
