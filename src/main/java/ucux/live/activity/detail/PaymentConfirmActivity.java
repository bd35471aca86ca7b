/*
 * Shows a course's title, author, cover and price from data in the launching intent, and lets the
 * user pay for it through WeChat. Buying creates an order, fetches its payment signature, then
 * hands the signature to the WeChat pay manager. One loading dialog is created at the start of
 * that chain and carried through each step. It ends as a success or error dialog, or is dismissed
 * with a toast. After WeChat reports success, the order status is fetched. Either way a
 * course-changed event is posted and the user can go on to the order list.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelpay.PayResp;

import halo.android.integration.wx.WxNotInstalledException;
import easy.share.wx.iml.WxPayResponseListener;

import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.PayOrderSign;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PublicApi;
import ucux.frame.manager.PayManager;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.my.MyOrderListActivity;
import ucux.live.api.LiveApi;
import ucux.live.bean.temp.CoursePayConfirmInfo;
import ucux.live.manager.LiveEvent;

public class PaymentConfirmActivity extends BaseActivityWithSkin {
    /**
     * Label of the only option in the payment action sheet; its index 0 maps to pay type 1.
     */
    private static final String WX_PAY_MENU = "微信支付";
    @BindView(R.id.navTitle)
    TextView navTitle;
    @BindView(R.id.iv_cover)
    public ImageView ivCover;
    @BindView(R.id.tv_name)
    public TextView tvTitle;
    @BindView(R.id.tv_autor)
    public TextView tvDesc;
    @BindView(R.id.tv_price_bottom)
    public TextView tvPrice;

    /**
     * Read once in onCreate from the "extra_data" extra written by newIntent. initViews and
     * payAsync both read it, so it must be set before either runs.
     */
    CoursePayConfirmInfo mData;

    /**
     * Kept so anonymous listeners and subscribers can reach the activity, where a bare this would
     * mean the inner class.
     */
    Activity mActivity = this;

    /**
     * The data is read back with getSerializableExtra under the same key, so it must travel as a
     * Serializable extra.
     */
    public static Intent newIntent(Context context, CoursePayConfirmInfo data) {
        Intent it = new Intent(context, PaymentConfirmActivity.class);
        it.putExtra("extra_data", data);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout is set before binding, and mData is read before initViews, which needs
            // both. Any failure in these steps is only logged, leaving the screen as far as it
            // got.
            setContentView(R.layout.activity_payment_confirm);
            applyThemeColorStatusBar();
            mData = (CoursePayConfirmInfo) getIntent().getSerializableExtra("extra_data");
            ButterKnife.bind(this);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        tvTitle.setText(mData.Title);
        tvDesc.setText(String.format("主讲:%s", mData.Author));
        ImageLoader.load(mData.Pic, ivCover, R.drawable.ph_square_img);

        // Two decimals, e.g. a price of 12.5 shows as 12.50.
        tvPrice.setText(String.format("%.2f",mData.Price));
    }

    @OnClick(R.id.btn_buy)
    void onBuyClick(View v) {
        try {
            ActionSheet.createBuilder(PaymentConfirmActivity.this, getSupportFragmentManager())
                    .setOtherButtonTitles(WX_PAY_MENU)
                    .setCancelButtonTitle("取消")
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Only index 0 exists among the other buttons, and it starts payment
                            // with pay type 1. The sheet is dismissed after any other-button
                            // click.
                            if (index == 0) {
                                // 1: WeChat pay
                                payAsync(1);
                            }
                            actionSheet.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private void payAsync(int payType) {
        // addOrderAsync yields an order id, and flatMap turns it into a signature request. The
        // shared ApiScheduler transform is applied, and the subscriber receives one PayOrderSign.
        LiveApi.addOrderAsync(mData.CourseId, payType).flatMap(new Func1<Long, Observable<PayOrderSign>>() {
            @Override
            public Observable<PayOrderSign> call(Long payId) {
                return PublicApi.getPayOrderSignAsync(payId);
            }
        }).compose(new ApiScheduler<PayOrderSign>()).subscribe(new Subscriber<PayOrderSign>() {
            // The loading dialog lives in the subscriber so onStart, onError and onNext share it.
            // onStart runs on subscribe, before any result arrives, so the dialog exists when
            // either of the others fires.
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "准备支付中,请稍后...");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Turns the loading dialog into an error dialog when either request fails.
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(final PayOrderSign payOrderSignModel) {
                // Only pay type 1 goes on to WeChat, which takes over the dialog. Any other type
                // closes the dialog and names the unsupported type in a toast.
                if (payOrderSignModel.PayType == 1) {
                    wxPay(payOrderSignModel, dialog);
                } else {
                    dialog.dismiss();
                    AppUtil.showToast(mActivity, "暂不支持此种支付方式:" + payOrderSignModel.PayType);
                }
            }
        });
    }

    private void wxPay(final PayOrderSign payOrderSignModel, final SweetAlertDialog dialog) {
        try {
            // A false result dismisses the loading dialog at once; a true result leaves it open
            // for the WeChat callbacks below.
            boolean result = PayManager.INSTANCE.wxPay(mActivity, payOrderSignModel, new WxPayResponseListener() {
                @Override
                public void onWxPaySuccess(Activity activity, PayResp resp) {
                    // WeChat success is followed by a server status query by UxPayID. Both
                    // outcomes post the course-changed event and turn the dialog into a result
                    // whose button opens the order list; the error branch adds the failure
                    // message.
                    LiveApi.getOrderStatusAsync(payOrderSignModel.UxPayID)
                            .compose(new ApiScheduler<Object>())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    LiveEvent.postCourseDetailChanged();
                                    AppUtil.toSuccess(dialog, "支付成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            mActivity.startActivity(MyOrderListActivity.newIntent(mActivity));
                                        }
                                    });
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LiveEvent.postCourseDetailChanged();
                                    AppUtil.toError(dialog, "状态同步失败:" + ExceptionUtil.getMessage(throwable), new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            mActivity.startActivity(MyOrderListActivity.newIntent(mActivity));
                                        }
                                    }, "确定", true);
                                }
                            });
                }

                @Override
                public void onWxCallBackError(Activity activity, int code, String msg) {
                    // Code -2 is handled as a cancel: the dialog closes and a toast says payment
                    // was cancelled. Any other code becomes an error dialog showing the number.
                    if (code == -2) {
                        dialog.dismiss();
                        AppUtil.showToast(mActivity, "取消支付.");
                    } else {
                        AppUtil.toError(dialog, "支付失败:" + code);
                    }
                }
            });
            if (!result) {
                dialog.dismiss();
            }
        } catch (WxNotInstalledException e1) {
            // The pay manager can throw before any callback runs, so the loading dialog is closed
            // here before the not-installed toast.
            if (dialog != null) {
                dialog.dismiss();
            }
            AppUtil.showToast(mActivity, "当前手机未安装微信。");
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        try {
            mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
}
