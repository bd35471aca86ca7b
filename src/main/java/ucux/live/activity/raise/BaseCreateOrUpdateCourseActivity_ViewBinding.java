/*
 * Connects the fields and click handlers of BaseCreateOrUpdateCourseActivity to views of its
 * layout. The constructor finds each view by id, assigns it to the matching field on target, and
 * for clickable views installs a DebouncingOnClickListener that forwards the click to the handler.
 * Clickable views are also kept in this object so that unbind can remove their listeners. unbind
 * clears the fields, listeners and target, and a second call throws IllegalStateException.
 */
package ucux.live.activity.raise;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class BaseCreateOrUpdateCourseActivity_ViewBinding<T extends BaseCreateOrUpdateCourseActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners; label, category, info and navBack have a
   * listener here but no field on the activity.
   */
  private View navMoreView;
  private View ivCoverView;
  private View grpCoverView;
  private View grpSectionView;
  private View btnNextView;
  private View grpCourseLabelView;
  private View grpCourseCategoryView;
  private View grpCourseInfoView;
  private View navBackView;

  public BaseCreateOrUpdateCourseActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType fail when the id is missing from source; the
    // description string names the field or method for that error message.
    target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.navMore, "field 'navMore' and method 'onNavMoreClick'");
    target.navMore = finder.castView(view, R.id.navMore, "field 'navMore'", ImageView.class);
    navMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavMoreClick(p0);
      }
    });
    target.mScrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    // iv_cover and grp_cover both forward to onImageCoverClick, so tapping either the image or the
    // add-cover prompt opens the same picker.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'onImageCoverClick'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    ivCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageCoverClick(p0);
      }
    });
    target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvCategory = finder.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.etPrice = finder.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    target.tvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvTag = finder.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    view = finder.findRequiredView(source, R.id.grp_cover, "field 'grpAddCover' and method 'onImageCoverClick'");
    target.grpAddCover = finder.castView(view, R.id.grp_cover, "field 'grpAddCover'", LinearLayout.class);
    grpCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageCoverClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_section, "field 'grpSection' and method 'onSectionClick'");
    target.grpSection = finder.castView(view, R.id.grp_section, "field 'grpSection'", RelativeLayout.class);
    grpSectionView = view;
    // onSectionClick has an empty body in the activity, so this listener has no effect unless a
    // subclass overrides the method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionClick(p0);
      }
    });
    target.tvSection = finder.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextButtonClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    target.tvState = finder.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.grpState = finder.findRequiredViewAsType(source, R.id.grp_course_heart_tip, "field 'grpState'", RelativeLayout.class);
    // This row needs only a click handler, so the view goes into this object and no field is set
    // on the activity.
    view = finder.findRequiredView(source, R.id.grp_course_label, "method 'onCourseLabelClick'");
    grpCourseLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCourseLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_course_category, "method 'onCategoryClick'");
    grpCourseCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grp_course_info, "method 'onInfoClick'");
    grpCourseInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navTitle = null;
    target.navMore = null;
    target.mScrollView = null;
    target.ivCover = null;
    target.etName = null;
    target.tvCategory = null;
    target.etPrice = null;
    target.tvInfo = null;
    target.tvTag = null;
    target.grpAddCover = null;
    target.grpSection = null;
    target.tvSection = null;
    target.btnNext = null;
    target.tvState = null;
    target.grpState = null;

    // Removing the listeners means the anonymous listeners stop holding target once the activity
    // is unbound.
    navMoreView.setOnClickListener(null);
    navMoreView = null;
    ivCoverView.setOnClickListener(null);
    ivCoverView = null;
    grpCoverView.setOnClickListener(null);
    grpCoverView = null;
    grpSectionView.setOnClickListener(null);
    grpSectionView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    grpCourseLabelView.setOnClickListener(null);
    grpCourseLabelView = null;
    grpCourseCategoryView.setOnClickListener(null);
    grpCourseCategoryView = null;
    grpCourseInfoView.setOnClickListener(null);
    grpCourseInfoView = null;
    navBackView.setOnClickListener(null);
    navBackView = null;

    this.target = null;
  }
}
