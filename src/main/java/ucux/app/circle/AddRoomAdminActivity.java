/*
 * Lets the user find one user by keyword and make that user an administrator of the room whose id
 * arrives in the launching intent. onCreate reads the room id, initViews attaches a ContactAdapter
 * to the list, and onSearchClick fills that adapter with the single user the search returns.
 * Tapping that row calls the add-admin API with the stored room id. On success the updated Room is
 * saved locally, returned to the caller as the activity result, and the screen finishes.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.SearchListActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.contact.ContactAdapter;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.user.User;
import ucux.entity.session.blog.Room;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.IContactBook;
import ucux.lib.UxException;
import ucux.lib.config.AppConfig;

public class AddRoomAdminActivity extends SearchListActivity implements AdapterView.OnItemClickListener {

    long roomId;
    ContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // -1 is the default when the extra is missing and is treated as bad input. Because
            // super.onCreate sits inside the same try, a failure there is also sent to
            // screenLoadError instead of escaping.
            roomId = getIntent().getLongExtra("extra_data", -1);
            if (roomId == -1)
                throw new UxException("数据异常。");
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mTvTitle.setText("添加管理员");
        // Users can be searched either by phone number or by the app's user code, so the hint
        // names both.
        mSearchView.setHint("请输入用户手机号/" + AppConfig.APP_USER_CODE);
        mAdapter = new ContactAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onSearchClick() {
        try {
            // Without a network connection the method stops here and sends no request.
            if (!Util_deviceKt.isNetworkConnected(this)) {
                AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
                return;
            }

            final String keyword = mSearchView.getText();
            // An empty keyword leaves the current list untouched rather than clearing it.
            if (Util_stringKt.isNullOrEmpty(keyword))
                return;

            // The API yields at most one User, so the adapter is given either a one-item list or
            // emptied.
            UserApi.getUserByKeyword(keyword)
                    .compose(new ApiScheduler<User>())
                    .subscribe(new DefaultSubscriber<User>() {
                        @Override
                        public void onStart() {
                            mLoading.setVisibility(View.VISIBLE);
                            // The empty view is attached so the "searching" text shows while the
                            // list has no rows.
                            mListView.setEmptyView(mEmptyView);
                            mEmptyView.setText("正在搜索...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoading.setVisibility(View.GONE);
                            // Detaching the empty view on error hides the placeholder text, while
                            // earlier results stay in the adapter.
                            mListView.setEmptyView(null);
                        }

                        @Override
                        public void onNext(User user) {
                            // This text is set before the data changes, so an empty result shows
                            // "no contact found" instead of the "searching" text.
                            mEmptyView.setText("未搜索到相关联系人。");
                            mLoading.setVisibility(View.GONE);
                            if (user != null) {
                                List<IContactBook> results = new ArrayList<>();
                                results.add(user);
                                mAdapter.setDatas(results);
                            } else {
                                mAdapter.clear();
                            }
                        }
                    });

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header rows shift positions, for example with one header, position 1 maps to adapter
            // index 0.
            int index = position - mListView.getHeaderViewsCount();
            final User user = (User) mAdapter.getItem(index);

            FBlogApi.addRoomAdmin(roomId, user.getUID())
                    .compose(new ApiScheduler<Room>())
                    .subscribe(new DefaultSubscriber<Room>() {
                        // The dialog is opened in onStart, and onError and onNext later turn it
                        // into an error or a success message.
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            dialog = AppUtil.showLoading(mActivity, "正在设为管理员");
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppUtil.toError(dialog, e);
                        }

                        @Override
                        public void onNext(Room room) {
                            Intent it = new Intent();
                            // The result uses the same "extra_data" key that carried the room id
                            // in.
                            it.putExtra("extra_data", room);
                            setResult(RESULT_OK, it);

                            FBlogBiz.saveRoom(room);

                            AppUtil.toSuccessAndFinish(AddRoomAdminActivity.this, dialog, "添加管理员成功");
                        }
                    });
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
