/*
 * Binds LiveMoreMenuPopwin's list view to its mListView field and forwards item clicks to its
 * onMenuItemClick; unbind undoes both.
 */
package ucux.live.activity.livepush.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ucux.live.R;

/**
 * Binds the menu list of LiveMoreMenuPopwin (id 0x7f0e0101, lv_live_more_menu) and its item
 * click.
 */
public class LiveMoreMenuPopwin_ViewBinding<T extends LiveMoreMenuPopwin> implements Unbinder {
  protected T target;

  private View view2131624193;

  public LiveMoreMenuPopwin_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws with the field and method names when the layout lacks the view. castView does the
    // same if the view is not a ListView.
    view = finder.findRequiredView(source, R.id.lv_live_more_menu, "field 'mListView' and method 'onMenuItemClick'");
    target.mListView = finder.castView(view, R.id.lv_live_more_menu, "field 'mListView'", ListView.class);
    // Kept so unbind can remove the click listener after the target's field is cleared.
    view2131624193 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onMenuItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    ((AdapterView<?>) view2131624193).setOnItemClickListener(null);
    view2131624193 = null;

    this.target = null;
  }
}
