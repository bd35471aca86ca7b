/*
 * Turns a post id into the right post screen. onCreate shows a loading dialog and fetches the post
 * off the main thread. On the main thread it then either opens the matching screen and finishes,
 * or turns the dialog into an error that finishes the activity when dismissed.
 */
package ucux.app.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.sns.fblog.topicdisplay.comment.FblogCommentListActivity;
import ucux.app.sns.fblog.topicdisplay.detail.FblogTopicDetailActivity;
import ucux.app.utils.AppUtil;
import ucux.core.util.ExceptionUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.model.sns.fblog.Topic;

/**
 * Opens one circle post by its ids: loads the post, then shows it on the post detail screen (a
 * reply floor on its comment list) and closes itself.
 */
public class CircleListDetailActivity extends BaseActivityWithSkin {

    public static Intent newIntent(Context ctx, long roomId, long topicId) {
        Intent it = new Intent(ctx, CircleListDetailActivity.class);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("extra_data", topicId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id is read as -1 and is still requested.
        long topicId = getIntent().getLongExtra("extra_data", -1);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取帖子信息，请稍后...");
        addSubscription(FBlogApi.getTopicAsync(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Topic>() {
                    @Override
                    public void onError(Throwable e) {
                        showErrorAndFinish(dialog, "获取帖子信息失败：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Topic topic) {
                        // A null post without an error is reported as missing or deleted.
                        if (topic == null) {
                            showErrorAndFinish(dialog, "帖子不存在或已被删除");
                            return;
                        }
                        // A positive PID marks a reply floor, so its comment list opens; a PID of
                        // 0 or below opens the post itself, e.g. PID 12 goes to the comment list
                        // and PID 0 to the detail screen.
                        Intent it = topic.PID > 0
                                ? FblogCommentListActivity.newIntent(CircleListDetailActivity.this, topic)
                                : FblogTopicDetailActivity.newIntent(CircleListDetailActivity.this, topic);
                        // The dialog is dismissed before leaving, so it does not outlive the
                        // finished activity.
                        dialog.dismiss();
                        startActivity(it);
                        finish();
                    }
                }));
    }

    private void showErrorAndFinish(SweetAlertDialog dialog, String msg) {
        // The activity finishes only when the user taps 退出, not as soon as the error shows.
        AppUtil.toError(dialog, msg, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        }, "退出", false);
    }
}
