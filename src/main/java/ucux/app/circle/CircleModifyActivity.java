/*
 * Lets the user edit a circle's name, description and avatar, starting from the Room passed in the
 * launching intent. The starting name and description are cached, so a commit with no edits and no
 * new bitmap just closes the screen. A commit with a new picture first uploads the bitmap and then
 * feeds the returned URL into the same modify request used when only text changed. One loading
 * dialog is carried through both steps. On success a list refresh event is posted, and the Room is
 * updated, saved locally and returned to the caller under the same extra key.
 */
package ucux.app.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.AvatarModifyManager;
import ucux.app.biz.FBlogBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.session.blog.Room;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.manager.EventCenter;
import ucux.lib.UxException;

public class CircleModifyActivity extends BaseActivityWithSkin implements View.OnClickListener
{
    /**
     * Limit passed to the description counter; the name counter uses a literal 20 instead.
     */
    private static final int MAX_DESC_CNT = 60;
    ImageView headImg;
    EditText nameInput, descInput;
    TextView tvNameCntTip, tvDescCntTip;

    String headUrl = "";
    Room mRoom;

    /**
     * A single span instance, handed to the showInputLimit calls of both watchers.
     */
    ForegroundColorSpan remForegroundColorSpan;
    /**
     * Values of the Room at launch; onCommitClick compares the trimmed inputs against them to
     * decide whether anything changed.
     */
    String cacheName, cacheDesc;

    {
        // An instance initializer runs before onCreate, so the span already exists when findViews
        // fires the watchers for the first time.
        remForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6AB7ED"));
    }

    AvatarModifyManager avatarModifyManager;
    /**
     * Avatar picked through the dialog but not yet uploaded; null means keep the current picture.
     * It is set in onAvatarBack and cleared after a successful upload.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any setup failure is reported through screenLoadError instead of crashing, for example
        // getName() throwing when the intent carries no Room.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_modify);
            applyThemeColorStatusBar();
            mRoom = getIntent().getParcelableExtra("extra_data");
            cacheName = mRoom.getName();
            cacheDesc = mRoom.getDesc();

            // findViews must run first, because initViews writes into the EditText fields it
            // assigns; setting text there also fires the watchers attached in findViews.
            findViews();
            initViews();
        }
        catch (Exception e)
        {
            AppUtil.screenLoadError(this, e);
        }
    }


    @Override
    public void onSkinChanged()
    {
        applyThemeColorStatusBar();
    }

    private void findViews()
    {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("修改资料");
        TextView tvHeadRight = (TextView) findViewById(R.id.navMore);
        tvHeadRight.setText("完成");
        tvHeadRight.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.input_name);
        tvNameCntTip = (TextView) findViewById(R.id.tv_name_cnt_tip);
        nameInput.addTextChangedListener(nameWatcher);
        // Calling the watcher directly draws the counter once for the still-empty field, before
        // any typing. The arguments are ignored, because the watcher reads nameInput itself.
        nameWatcher.onTextChanged("", 0, 0, 0);

        descInput = (EditText) findViewById(R.id.input_desc);
        tvDescCntTip = (TextView) findViewById(R.id.tv_desc_cnt_tip);
        descInput.addTextChangedListener(descWatcher);
        descWatcher.onTextChanged("", 0, 0, 0);

        headImg = (ImageView) findViewById(R.id.head_img);
        headImg.setOnClickListener(this);
    }


    private void initViews()
    {
        // The name is set only when non-empty, while the description is set unconditionally;
        // setSelection puts the caret after the last character.
        if (!TextUtils.isEmpty(cacheName))
        {
            nameInput.setText(cacheName);
            nameInput.setSelection(cacheName.length());
        }
        descInput.setText(cacheDesc);
        ImageLoader.load(mRoom.getPic(), headImg, R.drawable.placeholder_room);


    }


    @Override
    public void onClick(View v)
    {
        try
        {
            // Dispatches on view id. Exceptions thrown by onCommitClick are shown through
            // showExceptionMsg instead of propagating.
            if (v.getId() == R.id.navBack)
                finish();
            else if (v.getId() == R.id.navMore)
                onCommitClick();
            else if (v.getId() == R.id.head_img)
                onAvatarClick();
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * True when the view is an EditText and the touch lies outside its bounds.
     */
    public boolean isClickEt(View v, MotionEvent event)
    {
        if ((v != null) && (v instanceof EditText))
        {
            int[] location = {0, 0};
            // Window coordinates of the view's top-left corner. The box test uses strict
            // inequalities, so a touch exactly on an edge counts as outside. Example: a field at
            // (40,200) sized 300x60 spans x 40..340 and y 200..260, so a touch at (100,230) is
            // inside and returns false.
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only on ACTION_DOWN: if the focused view is an EditText and the touch is outside it, the
        // soft keyboard is hidden, and the event still goes through normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isClickEt(v, event))
            {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null)
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }

        // Other actions go to the window first and fall back to the activity's onTouchEvent when
        // no view consumes them.
        if (getWindow().superDispatchTouchEvent(event))
        {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Recomputes the name counter against a limit of 20 on each change. It passes itself to
     * showInputLimit and reads the current text straight from the field rather than from s.
     */
    private TextWatcher nameWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            AppUtil.showInputLimit(nameInput, tvNameCntTip, 20,
                    nameInput.getText().toString(), nameWatcher, remForegroundColorSpan, true);
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * Same as the name watcher, but with MAX_DESC_CNT and the last flag set to false.
     */
    private TextWatcher descWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            AppUtil.showInputLimit(descInput, tvDescCntTip, MAX_DESC_CNT,
                    descInput.getText().toString(), descWatcher, remForegroundColorSpan, false);
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    private void onAvatarClick()
    {
        // Each tap builds a new manager, replacing any earlier one; onActivityResult forwards
        // picker results to whichever instance is current.
        avatarModifyManager = new AvatarModifyManager(this, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener()
        {
            @Override
            public void onAvatarBack(final Bitmap b)
            {
                try
                {
                    // Only stores and previews the bitmap; the upload waits until commit.
                    bitmap = b;
                    headImg.setImageBitmap(bitmap);
                } catch (Exception ex)
                {

                }
            }
        });
        avatarModifyManager.showDialog();
    }

    private void onCommitClick() throws UxException, UnsupportedEncodingException
    {
        // Both fields are trimmed, so input of only whitespace fails validation and surrounding
        // spaces never reach the request or the unchanged check.
        String name = nameInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        // Both checks run before anything is sent, so each empty field gets its own error tip.
        boolean isValidate = true;
        if (TextUtils.isEmpty(name))
        {
            AppUtil.showErrorTip(nameInput, "请输入圈子名字。");
            isValidate = false;
        }
        if (TextUtils.isEmpty(desc))
        {
            AppUtil.showErrorTip(descInput, "请简单介绍下圈子吧");
            isValidate = false;
        }

        if (isValidate)
        {
            // Nothing to send when no new avatar was picked and both trimmed values equal the
            // cached ones; for example, a cached name "A" and the input " A " compare equal after
            // trimming.
            if (bitmap == null && name.equals(cacheName) && desc.equals(cacheDesc))
            {
                finish();
            }
            else
            {
                // One dialog spans both the upload and the modify request. Its content text
                // changes at each stage, and the callbacks end it through toError or toSuccess.
                final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交请求，请稍后...");
                if (bitmap != null)
                {
                    dialog.setContentText("正在上传头像，请耐心等候...");
                    AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback()
                    {
                        @Override
                        public void onError(Request request, Exception e)
                        {
                            AppUtil.toError(dialog, "上传头像失败" + ExceptionUtil.getMessage(e));
                        }

                        @Override
                        public void onResponse(ApiResult<AttachmentApi> m)
                        {
                            // The room picture is replaced right after the upload, before the
                            // modify request. Clearing bitmap means a later commit sends
                            // mRoom.getPic(), now the uploaded URL, without uploading again.
                            mRoom.setPic(m.getData().getUrl());
                            bitmap = null;
                            createAsync(dialog, m.getData().getUrl(), name, desc);
                        }
                    });
                }
                else
                {
                    createAsync(dialog, mRoom.getPic(), name, desc);

                }
            }

        }
    }

    /**
     * Sends the modify request for mRoom's id with the given picture, name and description,
     * scheduled through ApiScheduler. Name and description on the Room change only when the user
     * confirms the success dialog, so a failed request leaves them as they were.
     */
    private void createAsync(final SweetAlertDialog dialog, final String pic, final String name, final String desc)
    {
        FBlogApi.modifyRoomInfo(mRoom.getRoomID(), pic, name, desc)
                .compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onStart()
                    {
                        dialog.setContentText("正在提交数据,请稍后...");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        // The refresh event is posted as soon as the request succeeds, before the
                        // user confirms the success dialog.
                        EventCenter.CircleEvent.postRefreshListEvent();
                        AppUtil.toSuccess(dialog, "修改成功。", false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {

                                // The Room takes the submitted values, is persisted, and is sent
                                // back under "extra_data" so the caller receives the edited room.
                                mRoom.setPic(pic);
                                mRoom.setName(name);
                                mRoom.setDesc(desc);
                                FBlogBiz.saveRoom(mRoom);

                                Intent it = new Intent();
                                it.putExtra("extra_data", mRoom);
                                setResult(RESULT_OK, it);
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with one of the picker's three request codes are forwarded, and
        // they go to the manager created in onAvatarClick.
        if (resultCode == RESULT_OK)
        {
            try
            {
                if (requestCode == AvatarModifyManager.REQUEST_ALBUMS
                        || requestCode == AvatarModifyManager.REQUEST_CAPTURE
                        || requestCode == AvatarModifyManager.REQUEST_CROP)
                {
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            }
            catch (Exception e)
            {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
