/*
 * Renders each CourseSectionSelect as a list row with a cover, date, titles, follower count, and
 * either a status label or an action button. OLViewHolder sizes the cover from the screen width,
 * and bindValue fills the row and keeps the section for later clicks. A button click runs
 * onBtnActionClick, then checkNetWorkState, then play. Device support is checked first, and mobile
 * data needs the user to confirm. play asks LiveApi.startLivePushAsync for publish data and opens
 * the push screen through IntentUtl, while a section state of 0 instead shows a toast and posts a
 * course-info-changed event through LiveEvent.
 */
package ucux.live.activity.raise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_dateKt;

import java.util.List;

import ms.widget.QuickAdapter;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseSectionSelect;
import ucux.live.bean.temp.CourseSave;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.live.biz.CourseBiz;
import ucux.live.manager.LiveEvent;
import ucux.live.manager.LiveManager;
import ucux.live.util.IntentUtl;

class OriginateLiveListAdapter extends QuickAdapter<CourseSectionSelect, OriginateLiveListAdapter.OLViewHolder> {

    public OriginateLiveListAdapter(Context context) {
        super(context);
    }

    public OriginateLiveListAdapter(Context context, List<CourseSectionSelect> datas) {
        super(context, datas);
    }

    /**
     * The row is inflated against the parent without attaching it, so it gets the parent's layout
     * params and the adapter can add it itself.
     */
    @Override
    public OLViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OLViewHolder holder = new OLViewHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_originate_live_list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(OLViewHolder holder, int position) {
        holder.bindValue(getItem(position));
    }

    static class OLViewHolder extends QuickAdapter.ViewHolder {

        @BindView(R.id.grp_cover_root)
        FrameLayout grpCover;
        @BindView(R.id.iv_cover)
        ImageView   ivCover;
        @BindView(R.id.tv_date)
        TextView    tvDate;
        @BindView(R.id.tv_title_1)
        TextView    tvTitle1;
        @BindView(R.id.tv_title_2)
        TextView    tvTitle2;
        @BindView(R.id.tv_subs_cnt)
        TextView    tvSubsCnt;
        @BindView(R.id.btn_action)
        Button      btnAction;
        @BindView(R.id.tv_state)
        TextView    tvState;

        /**
         * Set by bindValue and read by the click path, so a row must be bound before its button is
         * clicked.
         */
        CourseSectionSelect mCourseSection;

        public OLViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The cover is 40% of the screen width, and its height is 60% of that. `width *= 0.4`
            // truncates back to int. For a 1080 px screen: width 432, height (int) 259.2 = 259.
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            width *= 0.4;
            int height = (int) (width * 0.6);
            {
                // The frame and the image get the same size, so the image fills its container
                // exactly.
                ViewGroup.LayoutParams lp = grpCover.getLayoutParams();
                lp.height = height;
                lp.width = width;
                grpCover.setLayoutParams(lp);
            }
            {
                ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
                lp.height = height;
                lp.width = width;
                ivCover.setLayoutParams(lp);
            }
        }

        /**
         * Any exception while filling the row is only printed, which can leave the row partly
         * filled with the previous section's values.
         */
        public void bindValue(CourseSectionSelect section) {
            try {
                mCourseSection = section;
                ImageLoader.load(section.CoursePic, ivCover, R.drawable.ph_square_img);
                tvDate.setText(Util_dateKt.format(section.Date, "yyyy-MM-dd HH:mm"));
                tvTitle1.setText(section.SectionTitle);
                tvTitle2.setText(section.CourseTitle);
                tvSubsCnt.setText(String.valueOf(section.FollowCnt));

                // When CourseST is 2, the button is shown and its label comes from SectionST. For
                // any other CourseST, the button is hidden and CourseBiz writes a status text into
                // tvState.
                if (section.CourseST == 2) {
                    tvState.setVisibility(View.GONE);
                    btnAction.setVisibility(View.VISIBLE);
                    setPlayStatusText(btnAction, section.SectionST);
                } else {
                    tvState.setVisibility(View.VISIBLE);
                    btnAction.setVisibility(View.GONE);
                    CourseBiz.setCourseStatusText(tvState, section.CourseST);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps SectionST to the button label: 0, 1 and 2 give "开播", 3 and 4 give "继续", 5 gives
         * "已结束", and any other value gives "未知".
         */
        static void setPlayStatusText(TextView tv, int state) {
            if (state == 2
                    || state == 1
                    || state == 0) {
                tv.setText("开播");
            } else if (state == 4
                    || state == 3) {
                tv.setText("继续");
            } else if (state == 5) {
                tv.setText("已结束");
            } else {
                tv.setText("未知");
            }
        }

        @OnClick(R.id.btn_action)
        void onBtnActionClick(View v) {
            try {
                // The device check comes first. An unsupported device gets a warning dialog with
                // only a cancel button, and nothing else runs.
                if (!LiveManager.isDeviceEnableLivePush()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(v.getContext(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setContentText("抱歉,暂不支持您的设备使用此功能(要求Android系统4.0.3及以上).").showConfirmButton(false).setCancelText("OK");
                    dialog.show();
                    return;
                }
                // State 5 is stopped here with a toast. Every other state goes to the network
                // check, and play then sorts out which of them can actually start.
                if (mCourseSection.SectionST != 5) {
                    checkNetWorkState(v.getContext());
                } else {
                    AppUtil.showToast(v.getContext(), "未能识别的操作状态:" + mCourseSection.SectionST);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        /**
         * States 1 to 4 request a push session. State 0 shows a toast and posts a
         * course-info-changed event. Since state 5 never reaches here, the last branch handles
         * values outside 0 to 5.
         */
        private void play() {
            if (mCourseSection.SectionST == 2
                    || mCourseSection.SectionST == 1
                    || mCourseSection.SectionST == 4
                    || mCourseSection.SectionST == 3) {
                LiveApi.startLivePushAsync(mCourseSection.SectionID)
                        .compose(new ApiScheduler<CourseSectionPublish>())
                        .subscribe(new Subscriber<CourseSectionPublish>() {
                            // Created in onStart, dismissed in onCompleted, and handed to
                            // AppUtil.toError on failure so the error replaces the loading view.
                            SweetAlertDialog dialog = null;

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog = AppUtil.showLoading(grpCover.getContext(), "准备中,请稍后...");
                            }

                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppUtil.toError(dialog, e);
                            }

                            @Override
                            public void onNext(CourseSectionPublish courseSectionPublish) {
                                // The publish data returned by the server is passed straight to
                                // the push screen.
                                IntentUtl.startLivePushActivity(btnAction.getContext(), courseSectionPublish);
                            }
                        });
            } else if (mCourseSection.SectionST == 0) {
                AppUtil.showToast(btnAction.getContext(), "数据错误:" + mCourseSection.SectionST);
                // Posts a new CourseSave through LiveEvent.postCourseInfoChanged after the toast.
                LiveEvent.postCourseInfoChanged(new CourseSave());
            } else {
                AppUtil.showToast(btnAction.getContext(), "无法识别的操作:状态" + mCourseSection.SectionST);
            }
        }

        /**
         * A code of -1 shows the Wi-Fi alert, 0 asks for confirmation before play, 1 calls play
         * directly, and any other value shows a toast. Cancelling the mobile-data dialog just
         * closes it, so play never runs.
         */
        private void checkNetWorkState(Context context) {
            // -1: no network, 0: mobile data, 1: wifi
            int netType = Util_deviceKt.getNetworkType(context);
            if (netType == -1) {
                AppUtil.showWifiAlert(context);
            } else if (netType == 0) {
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText("当前处于非Wifi网络状态,播放会消耗较多流量,是否继续?")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                play();
                            }
                        })
                        .setConfirmText("继续")
                        .setCancelText("取消");
                dialog.show();
            } else if (netType == 1) {
                play();
            } else {
                AppUtil.showToast(context, "未能识别的网络.");
            }
        }
    }
}
