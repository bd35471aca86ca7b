/*
 * Creates an OriginateLiveListAdapter$OLViewHolder_ViewBinding, whose constructor does every view
 * lookup and listener setup, and returns it as the holder's Unbinder.
 */
package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OriginateLiveListAdapter$OLViewHolder_ViewBinder implements ViewBinder<OriginateLiveListAdapter.OLViewHolder> {
  @Override
  public Unbinder bind(Finder finder, OriginateLiveListAdapter.OLViewHolder target, Object source) {
    return new OriginateLiveListAdapter$OLViewHolder_ViewBinding<>(target, finder, source);
  }
}
