package ucux.live.activity.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by ButterKnife.bind: creates the view binding of PaymentConfirmActivity.
 */
public final class PaymentConfirmActivity_ViewBinder implements ViewBinder<PaymentConfirmActivity> {
  @Override public Unbinder bind(Finder finder, PaymentConfirmActivity target, Object source) {
    return new PaymentConfirmActivity_ViewBinding<>(target, finder, source);
  }
}
