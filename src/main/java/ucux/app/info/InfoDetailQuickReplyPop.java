/*
 * Shows a bottom-anchored input dialog for posting a quick comment on an Info, either as a plain
 * comment or as a reply to an existing Comment. The owner supplies the Info and receives the
 * posted comment through IOnInfoQuickReplyListener. setComment, called before show, decides
 * whether a reply span is placed in the input. Sending, from either the keyboard's send action or
 * the send button, trims the text, builds the comment through InfoBiz, posts it with
 * InfoApi.addComment under a loading dialog, and dismisses the input dialog on success.
 */
package ucux.app.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.InfoBiz;
import ucux.app.components.CommentManager;
import ucux.app.components.CommentReplySpan;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;

public class InfoDetailQuickReplyPop implements TextView.OnEditorActionListener {

    public InfoDetailQuickReplyPop(Context context, IOnInfoQuickReplyListener listener){
        // Both fields are set before initViews because the dialog is built with this context.
        mListener = listener;
        activity = context;
        initViews();
    }

    public interface IOnInfoQuickReplyListener {
        Info getInfo();
        void sendQuickCommentSuccess(Comment comment);
    }

    /**
     * Built once and reused across every show call.
     */
    Dialog inputDialog;
    EditText contentInput;
    Context activity;
    /**
     * Reply target; null means the comment goes straight onto the info.
     */
    Comment mComment;
    IOnInfoQuickReplyListener mListener;

    private void initViews(){
        // The null check makes a repeated call a no-op, so the dialog is never rebuilt.
        if (inputDialog == null){
            inputDialog = new Dialog(activity, R.style.TransparentDialog);
            inputDialog.setContentView(R.layout.layout_quick_reply);
            contentInput = (EditText)inputDialog.findViewById(R.id.reply_edit);
            contentInput.setOnEditorActionListener(this);
            inputDialog.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The send button reuses the editor-action path, passing a synthetic ACTION_UP
                    // event so the check in onEditorAction accepts it; only the event's action is
                    // read, not its key code.
                    onEditorAction((TextView) v, EditorInfo.IME_ACTION_SEND, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });

            Window window = inputDialog.getWindow();
            // Resizing keeps the bottom-anchored dialog above the soft keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setWindowAnimations(R.style.PushUpAnim);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = window.getAttributes();
            // Stretches the dialog to the full screen width in pixels.
            p.width = activity.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(p);
            inputDialog.setCancelable(true);
            inputDialog.setCanceledOnTouchOutside(true);

        }
    }

    public Comment getComment(){
        return mComment;
    }

    /**
     * Must be set before show for the reply span to be inserted.
     */
    public void setComment(Comment comment){
        mComment = comment;
    }

    public void show(){
        inputDialog.show();
        if (mComment != null){
            // The span inserted here is checked again at send time to decide between a reply and a
            // plain comment.
            CommentManager.createCommonReplySpan(contentInput, mComment);
        }
        // Posting the keyboard request, even with zero delay, runs it on a later pass of the
        // message loop, after the dialog's show call has been handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentInput, 300);
            }
        }, 0L);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Only a send action with ACTION_UP, or with no event as the soft keyboard passes, is
            // handled.
            if ((event == null || event.getAction() == KeyEvent.ACTION_UP) && EditorInfo.IME_ACTION_SEND == actionId) {
                String content = contentInput.getText().toString().trim();
                // Blank or whitespace-only text consumes the action without sending and leaves the
                // dialog open.
                if (TextUtils.isEmpty(content))
                    return true;

                InfoCmtContent cmtContent = new InfoCmtContent();
                cmtContent.setDesc(content);

                Comment comment;
                // A reply is built only when a target is set and a CommentReplySpan is still in
                // the text; if the user deleted the span, the comment is sent as a plain one on
                // the info.
                if (mComment != null) {
                    Editable editabble = contentInput.getEditableText();
                    if (editabble != null) {
                        CommentReplySpan[] usedSpans = editabble.getSpans(0, contentInput.getText().length(), CommentReplySpan.class);
                        if (usedSpans != null && usedSpans.length > 0) {
                            comment = InfoBiz.createComment(mListener.getInfo(), mComment, cmtContent);
                        }
                        else {
                            comment = InfoBiz.createComment(mListener.getInfo(), cmtContent);
                        }
                    }
                    else {
                        comment = InfoBiz.createComment(mListener.getInfo(), cmtContent);
                    }
                }
                else {
                    comment = InfoBiz.createComment(mListener.getInfo(), cmtContent);
                }

                // onStart shows the loading dialog before the request runs, and the subscriber
                // keeps that dialog so both outcomes can hide it.
                InfoApi.addComment(comment)
                        .compose(new ApiScheduler<>())
                        .subscribe(new DefaultSubscriber<Comment>() {
                            SweetAlertDialog dialog;
                            @Override
                            public void onError(Throwable e) {
                                // On failure the input dialog stays open, so the user can send
                                // again.
                                DialogUtil.hideDialog(dialog);
                                AppUtil.showTostMsg(activity, "发送失败");
                            }

                            @Override
                            public void onNext(Comment comment) {
                                // The listener is told before the input dialog is dismissed.
                                mListener.sendQuickCommentSuccess(comment);
                                AppUtil.showTostMsg(activity, "发送成功");
                                inputDialog.dismiss();
                                DialogUtil.hideDialog(dialog);
                            }

                            @Override
                            public void onStart() {
                                dialog = AppUtil.showLoading(activity, "正在发送...");
                            }
                        });
                // Returning true consumes the send action once the request is under way.
                return true;
            }
        }
        catch (Exception ex) {
            // Uses the owning context when it is an Activity, otherwise shows a plain toast.
            if (activity instanceof Activity) {
                AppUtil.showExceptionMsg((Activity) activity, ex);
            } else {
                AppUtil.showTostMsg(activity, "发送失败");
            }
        }
        // Other actions and key events are not consumed, so the TextView's default handling
        // applies.
        return false;
    }
}
