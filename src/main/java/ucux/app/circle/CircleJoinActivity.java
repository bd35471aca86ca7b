/*
 * Lists circles the user can join, grouped by tag. The category menu shows one radio button per
 * tag, and the embedded CircleCategoryFragment shows the rooms carrying the checked tag. initViews
 * renders any tags and unfollowed rooms cached by FBlogBiz, then always requests fresh data from
 * the server, which replaces the cache and rebuilds the menu. A loading dialog appears only when
 * nothing is cached. Checking a button filters the rooms field and hands the result to the
 * fragment, so rooms must be assigned before the menu is built.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.CategoryBaseActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomTag;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.blog.TagAndRoom;
import ucux.frame.api.FBlogApi;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.ICategoryMenuView;
import ucux.mgr.cpt.Comparators;

/**
 * Add Circle (Interest tab)
 */
public class CircleJoinActivity extends CategoryBaseActivity {
    /**
     * Created in initViews and fed the filtered room list on every tag change.
     */
    CircleCategoryFragment fragment;
    /**
     * Loading dialog, present only when the request started without cached tags; set to null once
     * dismissed.
     */
    SweetAlertDialog dialog;
    /**
     * Unfollowed rooms from the cache or from the latest response.
     */
    List<Room> rooms = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during creation is reported through screenLoadError instead of ending the
        // activity.
        try {
            super.onCreate(savedInstanceState);
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtaManager.trackEndPage(this, getPageId());
    }

    public String getPageId() {
        return "3002";
    }

    @Override
    protected void initViews() {
        titleText.setText("\u5708\u5b50");
        headRightText.setText("\u7533\u8bf7\u521b\u5efa");
        fragment = new CircleCategoryFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(contentLayoutId, fragment);
        trans.commit();

        // Cached tags let the menu render immediately. The request still runs to refresh them,
        // just without a dialog.
        List<Tag> tags = FBlogBiz.getTags();
        if(tags== null || tags.size() == 0 ){
            initMenusAsync(true);
        }else {
            rooms = FBlogBiz.getUnfollowedPBRooms();
            initMenuGroup2(tags);
            initMenusAsync(false);
        }

        mSearchView.setHint("\u8f93\u5165\u5708\u53f7");
    }

    private void initMenusAsync(boolean showDialog) {
        FBlogApi.getTagAndRooms(20).compose(new ApiScheduler<TagAndRoom>())
                .subscribe(new DefaultSubscriber<TagAndRoom>() {
                    @Override
                    public void onNext(TagAndRoom tagAndRoom) {
                        // The dialog is closed before the menu is rebuilt. It is null when
                        // showDialog was false.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        // The cache is replaced, and rooms is assigned before initMenuGroup2,
                        // because checking the first button filters rooms immediately.
                        FBlogBiz.saveTagsAfterClear(tagAndRoom.getTags());
                        FBlogBiz.saveAterClearUnFollowed(tagAndRoom.getRooms());
                        rooms = tagAndRoom.getRooms();
                        initMenuGroup2(tagAndRoom.getTags());
                    }
                    @Override
                    public void onStart() {

                        if(showDialog)
                            dialog = AppUtil.showLoading(mActivity, "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e");
                    }
                    @Override
                    public void onError(Throwable e) {
                        // With a dialog the error is shown inside it, otherwise as a message. An
                        // exception thrown while reporting is swallowed and the dialog reference
                        // dropped.
                        try {
                            if (dialog != null) {
                                AppUtil.toError(dialog, e);
                            } else {
                                AppUtil.showExceptionMsg(mActivity, e);
                            }
                        } catch (Exception ex) {
                            dialog = null;
                        }

                    }
                });
    }

    /**
     * Sorts the tags in place with SNO_CPT_ASC and builds one radio button per tag. Ids start at
     * 1, and the Tag is stored as the view tag so onCheckedChanged can read it back. The listener
     * is attached before the first button is checked, so that check calls setFragmentDatas right
     * away.
     */
    protected void initMenuGroup2(List<Tag> menus) {
        menuGroup.setVisibility(View.VISIBLE);
        // Clearing first lets the menu be rebuilt when the response replaces the cached tags.
        menuGroup.removeAllViews();
        if (menus != null) {
            Collections.sort(menus, Comparators.SNO_CPT_ASC);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < menus.size(); i++) {
                Tag menu = menus.get(i);
                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_category_menu, menuGroup, false);
                rb.setLayoutParams(lp);
                rb.setId(i + 1);
                rb.setText(menu.getMenuName());
                rb.setOnCheckedChangeListener(this);
                rb.setTag(menu);
                if (i == 0) {
                    rb.setChecked(true);
                }
                menuGroup.addView(rb);
            }
        }
    }

    /**
     * Keeps rooms that have a RoomTag whose id equals the checked tag's id, and skips rooms
     * without tags. A null rooms field becomes an empty list, so the fragment then receives an
     * empty result.
     */
    private void setFragmentDatas(Tag type) {
        if (rooms == null)
            rooms = new ArrayList<Room>();
        ArrayList<Room> filteRooms = new ArrayList<Room>();
        List<RoomTag> roomTags;
        for (Room item : rooms) {
            roomTags = item.getRoomTags();
            if (roomTags == null || roomTags.size() == 0)
                continue;

            for (RoomTag rt : roomTags) {
                if (rt.getTagID() == type.getTagID()) {
                    filteRooms.add(item);
                }
            }
        }
        fragment.refreshData(CircleJoinActivity.this, filteRooms);
    }

    @Override
    protected void onBackClick() {
        finish();
    }
    @Override
    protected void onRightClick() {
        Intent it = new Intent(this, CircleCreateActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }
    @Override
    protected void onSearchClick() {
        Intent it = new Intent(this, CircleSearchActivity.class);
        // The current search text goes to the search screen under extra_data.
        it.putExtra("extra_data",mSearchView.getText());
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    /**
     * Content is not switched per menu item. The single fragment from initViews is refilled by
     * filtering instead.
     */
    @Override
    protected Fragment getFragment(ICategoryMenuView menu) {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the unchecked event for the previous button is
        // ignored.
        if (isChecked) {
            try {
                Tag type = (Tag) buttonView.getTag();
                setFragmentDatas(type);

            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
