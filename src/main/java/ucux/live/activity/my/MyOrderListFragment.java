/*
 * Shows the user's course orders in a pull-to-refresh list, with paging, and lets each row be
 * opened, deleted or paid. Page loading is left to the base fragment, which calls the two request
 * factories with a page index. Row buttons call back into the fragment through the row holder.
 * Delete confirms in a SweetAlertDialog, then turns that same dialog into a progress view and
 * removes the row on success. Payment picks a method in an ActionSheet, fetches a pay id and then
 * a signed order, and hands the order to WeChat. It then checks the order status with the server
 * and marks the row paid or reloads the list.
 */
package ucux.live.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import halo.android.integration.wx.WxNotInstalledException;
import easy.share.wx.iml.WxPayResponseListener;

import java.util.List;

import ms.view.QuickAdapter;
import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.PayOrderSign;
import ucux.frame.api.PublicApi;
import ucux.frame.manager.PayManager;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.live.R;
import ucux.live.activity.base.BasePageViewModelFragment;
import ucux.live.adapter.holder.BaseViewHolder;
import ucux.live.api.LiveApi;
import ucux.live.bean.UserOrder;
import ucux.live.manager.LiveEvent;
import ucux.live.util.IntentUtl;
import ucux.pb.PageViewModel;

public class MyOrderListFragment extends BasePageViewModelFragment<UserOrder> implements AdapterView.OnItemClickListener {
    /**
     * Created in createContentView; the base class reads it through getRefreshViewAdapter, so it
     * must exist before any page is loaded.
     */
    OrderListAdapter mAdapter;
    @BindView(R.id.lv_refresh)
    PullToRefreshListView lvRefresh;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before the next lines, because lvRefresh is null until it is
        // bound.
        View root = inflater.inflate(R.layout.fragment_pull_to_refresh_listview, null);
        ButterKnife.bind(this, root);
        mAdapter = new OrderListAdapter(getActivity());
        lvRefresh.setAdapter(mAdapter);
        lvRefresh.setOnItemClickListener(this);
        return root;
    }

    @Override
    protected PullToRefreshAdapterViewBase getRefreshView() {
        return lvRefresh;
    }

    @Override
    protected QuickAdapter<UserOrder> getRefreshViewAdapter() {
        return mAdapter;
    }

    @Override
    protected Observable<PageViewModel<UserOrder>> createDownFreshRequest(int pageIdx) {
        // Pull-down and pull-up use the same request and differ only in the page index the base
        // class passes.
        return LiveApi.getUserOrdersListAsync(pageIdx);
    }

    @Override
    protected Observable<PageViewModel<UserOrder>> createUpFreshRequest(int pageIdx) {
        return LiveApi.getUserOrdersListAsync(pageIdx);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The ListView's position counts header views, so they are subtracted to get the
            // adapter index; for example, position 3 with one header gives index 2.
            int idx = position - lvRefresh.getRefreshableView().getHeaderViewsCount();
            // Clicks on headers or footers fall outside 0..count-1 and are ignored.
            if (idx >= 0 && idx <= mAdapter.getCount() - 1) {
                UserOrder uOrder = mAdapter.getItem(idx);
                // A missing Course on the order throws here; the catch below reports it to the
                // user.
                IntentUtl.startCourseDetailActivity(getActivity(), uOrder.Course.CourseID, uOrder.Course.DefaultSctID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    void onDelUserOrderClick(final UserOrder data) {
        try {
            final SweetAlertDialog sweetDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetDialog.setContentText("确定删除此订单?");
            sweetDialog.setCancelable(true);
            sweetDialog.setCanceledOnTouchOutside(true);
            sweetDialog.setConfirmText("确定");
            sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The confirm dialog is passed on so the delete request can reuse it as its
                    // progress and error display.
                    delUserOrderAsync(sweetAlertDialog, data);
                }
            });
            sweetDialog.setCancelText("取消");
            sweetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    void delUserOrderAsync(final SweetAlertDialog sweetDialog, final UserOrder data) {
        try {
            // While the request runs the dialog is switched to a progress view that cannot be
            // cancelled or closed by an outside touch, so it stays up until the result arrives.
            sweetDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetDialog.setContentText("正在处理,请稍后...");
            sweetDialog.setCancelable(false);
            sweetDialog.setCanceledOnTouchOutside(false);
            sweetDialog.showCancelButton(false);
            LiveApi.cancelOrderAsync(data.Order.No)
                    .compose(new ApiScheduler<Object>())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Only the local row is removed on success; the list is not reloaded
                            // from the server.
                            mAdapter.remove(data);
                            sweetDialog.dismiss();
                            AppUtil.showToast(getActivity(), "已删除");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppUtil.toError(sweetDialog, "删除订单失败:" + ExceptionUtil.getMessage(throwable));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
            // A synchronous failure leaves the dialog in its uncancellable progress state, so it
            // is closed here.
            sweetDialog.dismiss();
        }
    }

    void onPayUserOrderClick(final UserOrder data) {
        try {
            // The sheet has a single other button, so index 0 is the only payment choice.
            ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setOtherButtonTitles("微信支付").setCancelButtonTitle("取消").setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    if (index == 0) {
                        // Pay type 1 is sent to the server, and onNext in payAsync treats a
                        // returned PayType of 1 as WeChat.
                        payAsync(data, 1);
                    }

                    actionSheet.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    /**
     * Chains two requests: payOrderAsync yields a pay id, which flatMap turns into a signed pay
     * order. The Subscriber's fields are per call, so each payment attempt has its own loading
     * dialog and hand-off flag.
     */
    private void payAsync(final UserOrder data, int payType) {

        LiveApi.payOrderAsync(data.Order.No, payType)
                .flatMap(new Func1<Long, Observable<PayOrderSign>>() {
                    @Override
                    public Observable<PayOrderSign> call(Long payId) {
                        return PublicApi.getPayOrderSignAsync(payId);
                    }
                })
                .compose(new ApiScheduler<PayOrderSign>())
                .subscribe(new Subscriber<PayOrderSign>() {
                    SweetAlertDialog dialog = null;
                    boolean handedToWx = false;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Subscriber.onStart runs on subscription before any item, so dialog is
                        // set before onNext, onError or onCompleted can use it.
                        dialog = AppUtil.showLoading(getActivity(), "准备支付中,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted runs after onNext; once the WeChat flow has taken the dialog
                        // over, wxPay's callbacks close it, so it is left open here.
                        if (!handedToWx) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Rx does not call onCompleted after onError, so the loading dialog is
                        // dealt with here instead.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(PayOrderSign payOrderSignModel) {
                        if (payOrderSignModel.PayType == 1) {
                            handedToWx = true;
                            wxPay(data, payOrderSignModel, dialog);
                        } else {

                            // With handedToWx still false, onCompleted closes the loading dialog
                            // after this toast.
                            AppUtil.showToast(getActivity(), "暂不支持此种支付方式:" + payOrderSignModel.PayType);
                        }
                    }
                });

    }

    /**
     * Hands the signed order to PayManager and passes along the loading dialog, which the WeChat
     * callbacks later hide or turn into a result. The boolean result and the two catches cover the
     * cases where no callback will come.
     */
    private void wxPay(final UserOrder data, final PayOrderSign payOrderSignModel, final SweetAlertDialog dialog) {
        try {
            boolean result = PayManager.INSTANCE.wxPay(getActivity(), payOrderSignModel, new WxPayResponseListener() {
                @Override
                public void onWxCallBackError(Activity activity, int errCode, String errStr) {
                    // The code treats -2 as the user cancelling; any other code is reported as a
                    // failure with its number.
                    if (errCode == -2) {
                        DialogUtil.hideDialog(dialog);
                        AppUtil.showToast(getActivity(), "取消支付.");
                    } else {
                        DialogUtil.hideDialog(dialog);
                        AppUtil.showToast(getActivity(), "支付失败:" + errCode);
                    }
                }

                @Override
                public void onWxPaySuccess(Activity activity, PayResp resp) {
                    // WeChat's success is checked against the server's order status by UxPayID
                    // before the row is marked paid.
                    LiveApi.getOrderStatusAsync(payOrderSignModel.UxPayID)
                            .compose(new ApiScheduler<Object>())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    // The course detail change event is posted whether or not the
                                    // status check succeeds.
                                    LiveEvent.postCourseDetailChanged();
                                    AppUtil.toSuccess(dialog, "支付成功", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // Setting ST to 11 makes bindValue show the row as
                                            // paid. changeItem redraws it without a server reload.
                                            data.Order.ST = 11;
                                            mAdapter.changeItem(data);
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
                                        }
                                    }, "确定", true);
                                    // When the status cannot be confirmed, the list is refreshed
                                    // from the server instead of guessing the row's state.
                                    lvRefresh.setRefreshing(true);
                                }
                            });
                }
            });
            // No callback comes when the pay request was not sent, so the dialog is closed here.
            if (!result) {
                DialogUtil.hideDialog(dialog);
            }
        } catch (WxNotInstalledException e) {
            // A missing WeChat app is reported with a toast, and the dialog is hidden rather than
            // shown as an error.
            DialogUtil.hideDialog(dialog);
            AppUtil.showToast(getContext(), "当前手机未安装微信。");
        } catch (Exception e) {
            AppUtil.toError(dialog, e);
        }
    }


    class OrderListAdapter extends QuickAdapter<UserOrder> {

        public OrderListAdapter(Context context) {
            super(context);
        }

        public OrderListAdapter(Context context, List<UserOrder> datas) {
            super(context, datas);
        }

        public void changeItem(UserOrder data) {
            // The row is found with indexOf, so it matches by equals; if none matches, the order
            // is appended at the end instead.
            int pos = mDatas.indexOf(data);
            if (pos < 0) {
                mDatas.add(data);
            } else {
                mDatas.set(pos, data);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused: a holder is made only for a new view and kept as its tag, then
            // rebound to the current item on every call.
            if (convertView == null) {
                CourseBuyedViewHolder vh = new CourseBuyedViewHolder(mContext);
                convertView = vh.mView;
                convertView.setTag(vh);
            }

            CourseBuyedViewHolder vh = (CourseBuyedViewHolder) convertView.getTag();
            vh.bindValue(getItem(position));
            return convertView;
        }
    }

    class CourseBuyedViewHolder extends BaseViewHolder {


        public View mView;
        UserOrder mData;


        @BindView(R.id.iv_cover)
        public ImageView ivCover;
        @BindView(R.id.tv_name)
        public TextView tvTitle;
        @BindView(R.id.tv_date)
        public TextView tvDate;
        @BindView(R.id.tv_price)
        public TextView tvPrice;
        @BindView(R.id.btn_pay)
        public Button btnPay;
        @BindView(R.id.btn_del)
        public Button btnDel;

        public CourseBuyedViewHolder(Context context) {
            mView = LayoutInflater.from(context).inflate(R.layout.holder_course_buyed_list, null);
            ButterKnife.bind(this, mView);
            mView.setTag(this);

            // The cast assumes the cover's parent in holder_course_buyed_list is a RelativeLayout.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Integer division runs before the multiply; for a 1080 px screen the width is
            // 1080/5*2 = 432 and the height is 432/3*2 = 288.
            int img_width = screenWidth / 5 * 2;
            int img_height = img_width / 3 * 2;
            rlp.width = img_width;
            rlp.height = img_height;
            ivCover.setLayoutParams(rlp);
        }

        public void bindValue(final UserOrder data) {
            // mData is what the pay and delete buttons act on, so it must be updated on every
            // rebind of a reused view.
            mData = data;

            loadImage(ivCover, data.getHolderCoverUrl(), data.getHolderDefaultCover());
            tvTitle.setText(data.getHolderTitle());
            tvDate.setText(data.getHolderCreateDate());
            tvPrice.setText(data.getHolderPrice());

            // status 11: order already paid
            if (data.Order.ST == 11) {
                btnPay.setEnabled(false);
                btnPay.setText("已支付");
                btnDel.setVisibility(View.GONE);
            } else {
                btnDel.setVisibility(View.VISIBLE);
                btnPay.setEnabled(true);
                btnPay.setText("支付");

            }


        }

        @OnClick(R.id.btn_del)
        public void onDelClick(View view) {
            try {

                // mData is null until bindValue first runs on this holder.
                if (mData == null) {
                    AppUtil.showToast(view.getContext(), "数据错误:订单数据为空");
                    return;
                }
                onDelUserOrderClick(mData);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(view.getContext(), e);
            }


        }

        @OnClick(R.id.btn_pay)
        public void onPayClick(View view) {
            try {
                if (mData == null) {
                    AppUtil.showToast(view.getContext(), "数据错误:订单数据为空");
                    return;
                }
                onPayUserOrderClick(mData);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(view.getContext(), e);
            }


        }

    }
}
