/*
 * Lists stored drafts of one type and lets the user resume or delete them. The type comes from the
 * "extra_type" extra, or 1 if it is missing. onResume reloads the list from DraftBoxBiz on every
 * return. Tapping a draft parses its JSON by type id, opens the matching send screen and deletes
 * the draft from storage. A swipe menu with one delete item removes the draft from both storage
 * and the adapter.
 */
package ucux.app.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import ucux.app.R;
import ucux.app.adapters.DraftBoxAdapter;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.DraftBox;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.db.DaoMaster;
import ucux.model.sns.fblog.Topic;

/**
 * 草稿箱
 */
public class DraftBoxActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

    SwipeMenuListView mListView;
    DraftBoxAdapter mAdapter;
    /**
     * Built on first request, then the same menu is returned for every row.
     */
    SwipeMenu menu;
    int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including in super.onCreate, goes to AppUtil.screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        typeId = getIntent().getIntExtra("extra_type", 1);
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("草稿箱");
        mListView = (SwipeMenuListView) findViewById(ucux.live.R.id.listView);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        emptyView.setText("没有相关草稿信息");
        // Starts with no data. onResume fills it.
        mAdapter = new DraftBoxAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume. Drafts that onItemClick deleted are therefore gone when the
        // send screen returns.
        mAdapter.changeDatas(DraftBoxBiz.getDrafts(typeId));
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            DraftBox draft = (DraftBox) mAdapter.getItem(position);
            String draftValue = draft.getValue();
            // Type 1 holds an Info. If GID > 0 and a local AppSD exists for that GID, the send
            // screen opens in mode 1. Otherwise it opens in mode 2, and a GID with no local AppSD
            // is reset to 0 first. Example: GID 42 with no AppSD gives GID 0 and mode 2.
            if (draft.getTypeID() == 1) {
                Info draftInfo = FastJsonKt.toObject(draftValue, Info.class);
                if (draftInfo.getGID() > 0) {
                    AppSD s = DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(draftInfo.getGID());
                    if (s == null) {
                        draftInfo.setGID(0L);
                        IntentUtil.runInfoSendActy(this, draftInfo, 2);
                    } else {
                        IntentUtil.runInfoSendActy(this, draftInfo, 1);
                    }
                } else {
                    IntentUtil.runInfoSendActy(this, draftInfo, 2);
                }
                // Removed from storage as soon as the send screen is launched.
                DraftBoxBiz.delete(draft.getId());
            } else if (draft.getTypeID() == 2) {
                // Type 2 holds a Topic. Drafts of any other type id open nothing and are kept.
                Topic draftTopic = FastJsonKt.toObject(draftValue, Topic.class);
                IntentUtil.runSendCircleActy(this, draftTopic);
                DraftBoxBiz.delete(draft.getId());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {
        if (menu == null) {
            menu = new SwipeMenu(this);

            SwipeMenuItem open = new SwipeMenuItem(this);
            open.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            open.setWidth(Util_dimenKt.dip(this, 90));
            open.setTitle("删除");
            // onMenuItemClick ignores the item index, so this single item always deletes.
            open.setId(1);
            open.setTitleSize(14);
            open.setTitleColor(Color.WHITE);
            menu.addMenuItem(open);
        }
        return menu;
    }

    @Override
    public int getMenuViewTypeCount() {
        // One menu layout is used for all rows, matching the constant view type below.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            DraftBox draft = (DraftBox) mAdapter.getItem(position);
            // Deletes from storage first, then removes the adapter row at the same position.
            DraftBoxBiz.delete(draft.getId());
            mAdapter.removeItem(position);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
        return false;
    }
}
