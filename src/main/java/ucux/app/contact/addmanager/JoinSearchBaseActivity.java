/*
 * Provides the shared skeleton for screens that search for groups and join them: a sticky-header
 * contact list, a search box and a navigation bar. In onCreate, findViews creates the adapter and
 * the three list styles before the subclass's initViews runs. The styles put items under the "推荐",
 * "等待对方验证" and "搜索结果" headers. onSearch queries groups by scene and keyword and passes the results
 * to the subclass's handleSearchResult. getRecommentListAsyc appends recommended groups to the
 * list. Add buttons on recommended and search-result rows call onTJGroupClick, which subclasses
 * override.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;

import ucux.app.R;
import ucux.app.contact.ContactAdapter;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.relation.GroupRequest;
import ucux.entity.relation.contact.Groups;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

public abstract class JoinSearchBaseActivity extends BaseActivityWithSkin implements
        View.OnClickListener {
    protected StickyListHeadersListView listView;
    protected ContactAdapter adapter;
    protected TextView titleView, rightView, emptyView;
    protected SearchView searchView;

    /**
     * The last non-empty list of recommended groups, each already tagged with tjStyle.
     */
    protected List<Groups> tjGroups;
    protected List<GroupRequest> requestBeans;
    /**
     * Shared style objects that give items their header text and sort keys; every item tagged with
     * the same style falls under the same header.
     */
    protected ContactAdapterStyle tjStyle, waitStyle, resultStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_sticklist);
        applyThemeColorStatusBar();
        findViews();
        initViews();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * 加载组件
     */
    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        rightView = findViewById(R.id.navMore);
        titleView = findViewById(ucux.bl.R.id.navTitle);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);

        searchView = findViewById(R.id.search_view);
        searchView.setOnSearchClickListener(this);

        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);

        initialStyle();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                onBackClick();
            } else if (v.getId() == R.id.navMore) {
                onHeadRightClick();
            } else if (v.getId() == searchView.getSearchBtnId()) {
                onSearchClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * A null or empty response leaves the list untouched, and errors are only printed. Each group
     * gets tjStyle as both its row style and its header style, and addDatas appends them to the
     * current data instead of replacing it.
     */
    protected void getRecommentListAsyc() {
        SnsApi.getRecommendGroups()
                .compose(new ApiScheduler<List<Groups>>())
                .subscribe(new DefaultSubscriber<List<Groups>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Groups> groupses) {
                        if (groupses == null || groupses.size() == 0) {
                            return;
                        }
                        for (Groups s : groupses) {
                            s.setAdapterStyle(tjStyle);
                            s.setStickHeaderStyle(tjStyle);
                        }
                        tjGroups = groupses;
                        adapter.addDatas(tjGroups);
                    }
                });
    }

    public void onBackClick() {
        finish();
    }

    /**
     * 点击了右键
     */
    protected void onHeadRightClick() {
    }

    /**
     * A null or empty list clears the adapter instead of passing empty data on.
     */
    protected void setAdapterData(List<IContactBook> datas) {
        if (datas != null && datas.size() > 0) {
            adapter.setDatas(datas, true);
        } else {
            adapter.clear();
        }
    }

    protected abstract void initViews();

    protected abstract void onSearchClick() throws Exception;

    /**
     * Guards against overlapping searches. It is set in onStart and cleared in onError or onNext,
     * so a search tapped while one is running is silently ignored.
     */
    boolean isSearching = false;

    /**
     * The empty-view text is cleared even when the search is skipped. The third API argument is
     * fixed at 0.
     */
    protected void onSearch(SearchGroupScene searchType, String keyWords) throws Exception {
        emptyView.setText("");
        if (!isSearching) {
            SnsApi.getGroupByKeyWord(searchType, keyWords, 0)
                    .compose(new ApiScheduler<List<Groups>>())
                    .subscribe(new DefaultSubscriber<List<Groups>>() {
                        SweetAlertDialog dialog;

                        @Override
                        public void onStart() {
                            isSearching = true;
                            // The empty view is detached while loading so it does not flash.
                            // onNext reattaches it before handleSearchResult, so an empty result
                            // shows it; after an error it stays detached.
                            listView.setEmptyView(null);
                            dialog = AppUtil.showLoading(mActivity, "正在搜索，请稍候...");
                        }

                        @Override
                        public void onError(Throwable e) {
                            isSearching = false;
                            AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                        }

                        @Override
                        public void onNext(List<Groups> o) {
                            isSearching = false;
                            listView.setEmptyView(emptyView);
                            handleSearchResult(o);
                            DialogUtil.hideDialog(dialog);
                        }
                    });
        }
    }

    //处理搜索的结果
    protected abstract void handleSearchResult(List<Groups> searchGroups);

    /**
     * One listener serves both joinable styles. It reads the row position from the clicked view's
     * tag as an int and looks up the item in the adapter. A missing tag or an item that is not a
     * Groups throws, the exception is swallowed, and the click does nothing.
     */
    private void initialStyle() {
        View.OnClickListener onAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = (int) (v.getTag());
                    Groups g = (Groups) (adapter.getItem(position));
                    onTJGroupClick(g);
                } catch (Exception e) {
                }
            }
        };
        tjStyle = new ContactAdapterStyle("zz", "推荐", "z", onAddClickListener);
        // waitStyle has no listener and hides the extra view, so pending requests show no join
        // button.
        waitStyle = new ContactAdapterStyle("yy", "等待对方验证", "y", false);
        resultStyle = new ContactAdapterStyle("aa", "搜索结果", "a", onAddClickListener);
    }

    /**
     * 专用于加入群组、申请加入的列表样式
     */
    private static class ContactAdapterStyle implements IContactBookAdapterStyle, IStickHeader {

        String pyCode;
        String headerString;
        String firstChar;

        private boolean showArrow = false;

        private boolean showOtherView = true;
        View.OnClickListener onClickListener;

        /**
         * The shorter constructors default the listener to null or showOtherView to true.
         */
        public ContactAdapterStyle(String pyCode, String headerString, String firstChar,
                                   View.OnClickListener onClickListener, boolean showOtherView) {
            this.pyCode = pyCode;
            this.headerString = headerString;
            this.firstChar = firstChar;
            this.onClickListener = onClickListener;
            this.showOtherView = showOtherView;
        }

        public ContactAdapterStyle(String pyCode, String headerString, String firstChar,
                                   boolean showOtherView) {
            this(pyCode, headerString, firstChar, null, showOtherView);
        }

        public ContactAdapterStyle(String pyCode, String headerString, String firstChar,
                                   View.OnClickListener onClickListener) {
            this(pyCode, headerString, firstChar, onClickListener, true);
        }

        @Override
        public int getDefResId() {
            return R.drawable.skin_ph_home_company;
        }

        @Override
        public String getPYCode() {
            return pyCode;
        }

        @Override
        public String getFirstChar() {
            return firstChar;
        }

        /**
         * Items that are not Groups get an empty main name.
         */
        @Override
        public String getMainName(Object t) {
            if (t instanceof Groups) {
                return ((Groups) t).getName();
            }
            return "";

        }

        @Override
        public String getRemarkName(Object t) {
            return "";
        }

        @Override
        public String getHeaderString() {
            return headerString;
        }

        @Override
        public boolean isShowArrow() {
            return showArrow;
        }

        /**
         * When the view is shown and is a TextView, it is styled as a green "加入" button whose
         * padding is 8 by 5 dp, converted to pixels. Any exception is swallowed, leaving the view
         * as it was.
         */
        @Override
        public void setOtherViewStyle(View v) {
            try {
                if (!showOtherView) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                    if (v != null && v instanceof TextView) {
                        int horizontalPadding = Util_dimenKt.dip(v.getContext(), 8);
                        int verticalPadding = Util_dimenKt.dip(v.getContext(), 5);

                        TextView tv = (TextView) v;
                        tv.setGravity(Gravity.CENTER);
                        tv.setText("加入");
                        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        tv.setBackgroundResource(R.drawable.selector_conner_deep_green);
                        v.setOnClickListener(onClickListener);
                        v.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void setOtherView2Style(TextView txtView) {
        }
    }

    /**
     * No-op hook for the add button, called for both recommended rows and search-result rows.
     */
    protected void onTJGroupClick(Groups g) {

    }
}
