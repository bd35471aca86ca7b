/*
 * Connects CourseDetailFragment's annotated fields and handlers to the views of an inflated
 * layout, and undoes that in unbind. The constructor looks up each view through finder and stores
 * it in the matching target field. Six views also carry a handler: those are kept in private
 * fields and given a listener that forwards to the target method. unbind clears all fields and
 * listeners. It may run only once, since a second call finds target null and throws.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.ExpandedGridView;

import ucux.live.R;

public class CourseDetailFragment_ViewBinding<T extends CourseDetailFragment> implements Unbinder {
  /**
   * Set to null by unbind, which uses that to detect a repeated call.
   */
  protected T target;

  /**
   * Each view field below keeps a view that received a listener, so unbind can detach it. For
   * grp_share_root, which has no field on the fragment, this is the only reference held.
   */
  private View view2131624338;

  private View view2131624341;

  private View view2131624350;

  private View view2131624408;

  private View view2131624414;

  private View view2131624411;

  public CourseDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, with a message naming the field, if the view is missing or of
    // the wrong type.
    target.tvCourseName = finder.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tvCourseName'", TextView.class);
    target.tvCourseDesc = finder.findRequiredViewAsType(source, R.id.tv_course_desc, "field 'tvCourseDesc'", TextView.class);
    view = finder.findRequiredView(source, R.id.grp_lecture_desc, "field 'grpLecture' and method 'onLectureDetailClick'");
    // The view is found first and cast afterward because the same view also gets a click listener.
    target.grpLecture = finder.castView(view, R.id.grp_lecture_desc, "field 'grpLecture'", ViewGroup.class);
    view2131624338 = view;
    // The debouncing listener drops repeat clicks until it re-enables itself on the main thread,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLectureDetailClick(p0);
      }
    });
    target.rbScore = finder.findRequiredViewAsType(source, R.id.rb_score, "field 'rbScore'", RatingBar.class);
    target.tvScoreValue = finder.findRequiredViewAsType(source, R.id.tv_score_value, "field 'tvScoreValue'", TextView.class);
    view = finder.findRequiredView(source, R.id.grp_score_content, "field 'grpScoreContent' and method 'onMarkScoreClick'");
    target.grpScoreContent = finder.castView(view, R.id.grp_score_content, "field 'grpScoreContent'", RelativeLayout.class);
    view2131624341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkScoreClick(p0);
      }
    });
    target.tvTipNoScore = finder.findRequiredViewAsType(source, R.id.tv_tip_no_score, "field 'tvTipNoScore'", TextView.class);
    target.tvScoreDesc = finder.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'tvScoreDesc'", TextView.class);
    view = finder.findRequiredView(source, R.id.gv_relate_course, "field 'gvRelate' and method 'onRelateGridItemClick'");
    target.gvRelate = finder.castView(view, R.id.gv_relate_course, "field 'gvRelate'", ExpandedGridView.class);
    view2131624350 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onRelateGridItemClick(p0, p1, p2, p3);
      }
    });
    target.tvRelateTitle = finder.findRequiredViewAsType(source, R.id.tv_relate_course_title, "field 'tvRelateTitle'", TextView.class);
    target.grpRelate = finder.findRequiredViewAsType(source, R.id.grp_relate, "field 'grpRelate'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.grp_favor_root, "field 'grpFavorRoot' and method 'onFavorClick'");
    target.grpFavorRoot = finder.castView(view, R.id.grp_favor_root, "field 'grpFavorRoot'", LinearLayout.class);
    view2131624408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavorClick(p0);
      }
    });
    target.grpDownloadRoot = finder.findRequiredViewAsType(source, R.id.grp_download_root, "field 'grpDownloadRoot'", ViewGroup.class);
    target.ivFavor = finder.findRequiredViewAsType(source, R.id.iv_favor, "field 'ivFavor'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_buy_now, "field 'btnFocus' and method 'onFocusButtonClick'");
    target.btnFocus = finder.castView(view, R.id.btn_buy_now, "field 'btnFocus'", Button.class);
    view2131624414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFocusButtonClick(p0);
      }
    });
    target.ivCnyTag = finder.findRequiredViewAsType(source, R.id.iv_cny_tag, "field 'ivCnyTag'", ImageView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // grp_share_root is looked up only for its click handler; no fragment field receives it.
    view = finder.findRequiredView(source, R.id.grp_share_root, "method 'onShareClick'");
    view2131624411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the bindings are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCourseName = null;
    target.tvCourseDesc = null;
    target.grpLecture = null;
    target.rbScore = null;
    target.tvScoreValue = null;
    target.grpScoreContent = null;
    target.tvTipNoScore = null;
    target.tvScoreDesc = null;
    target.gvRelate = null;
    target.tvRelateTitle = null;
    target.grpRelate = null;
    target.grpFavorRoot = null;
    target.grpDownloadRoot = null;
    target.ivFavor = null;
    target.btnFocus = null;
    target.ivCnyTag = null;
    target.tvPrice = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the views no longer
    // keep the fragment reachable.
    view2131624338.setOnClickListener(null);
    view2131624338 = null;
    view2131624341.setOnClickListener(null);
    view2131624341 = null;
    ((AdapterView<?>) view2131624350).setOnItemClickListener(null);
    view2131624350 = null;
    view2131624408.setOnClickListener(null);
    view2131624408 = null;
    view2131624414.setOnClickListener(null);
    view2131624414 = null;
    view2131624411.setOnClickListener(null);
    view2131624411 = null;

    // Marks the bindings as cleared for the guard above.
    this.target = null;
  }
}
