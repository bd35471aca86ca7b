/*
 * Base class for contact list fragments that combine a sticky-header list with an alphabetical
 * index bar. Subclasses turn an attached value of type T into rows through getDataList.
 * tryRefreshData loads at once if the fragment is visible; otherwise it stores the value and sets
 * a flag so that onResume loads it later. Touches on the index bar scroll the list to the matching
 * section.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.contact.ContactAdapter;
import ucux.app.contact.FragmentBiz;
import ucux.frame.activity.base.impl.UxFragment;
import ucux.impl.IContactBook;

public abstract class BaseContactListFragment<T> extends UxFragment implements IIndexBarFilter {

    protected TextView navBack;
    protected TextView navTitle;
    protected ImageView navMore;

    protected StickyListHeadersListView mListView;
    protected TextView vEmpty;
    protected ContactAdapter mAdapter;
    protected IndexBarView indexBar;
    protected TextView floatText;
    protected T attachData;

    /**
     * Set once the views exist and whenever a refresh is deferred; cleared after each load, so
     * repeated onResume calls do not reload the same data.
     */
    boolean flagRefreshData = false; //防止页面被置于最顶部时周期完全回调多次
    /**
     * Subclasses can set this to false to stop onResume from loading data.
     */
    protected boolean enabledFlagRefresh = true;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_contact_list, null);
    }

    private void findViews(View view) {
        //find views
        navBack = (TextView) view.findViewById(ucux.bl.R.id.navBack);
        navTitle = (TextView) view.findViewById(ucux.bl.R.id.navTitle);
        navMore = (ImageView) view.findViewById(R.id.navMore);
        mListView = (StickyListHeadersListView) view.findViewById(R.id.list_view);
        vEmpty = (TextView) view.findViewById(R.id.empty_view);
        indexBar = (IndexBarView) view.findViewById(R.id.index_bar);
        floatText = (TextView) view.findViewById(R.id.floating_textview);
    }

    protected void setListViewAdapter() {
        mAdapter = new ContactAdapter(getActivity());
        mAdapter.setEmptyView(true, "无联系人");
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initViews(View view) {
        findViews(view);
        mListView.setEmptyView(vEmpty);
        vEmpty.setText("你还没有任何联系人信息哦。");
        setListViewAdapter();

        // delegate filter behaviour from the indexBar view to this
        indexBar.setIndexBarFilter(this);
        flagRefreshData = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume attachData is still null unless tryRefreshData stored a value, so
        // getDataList must accept null.
        if (enabledFlagRefresh && flagRefreshData)
            doRefreshData(attachData);
    }

    protected void doRefreshData(T t) {
        FragmentBiz.refreshDatas(getActivity(), mAdapter, indexBar, getDataList(t));
        flagRefreshData = false;
    }

    /**
     * While the fragment is hidden, each call overwrites the pending value, so only the latest one
     * is loaded on the next resume.
     */
    protected void tryRefreshData(T t) {
        if (isVisible())
            doRefreshData(t);
        else {
            attachData = t;
            flagRefreshData = true;
        }
    }

    protected abstract List<IContactBook> getDataList(T t);

    @Override
    public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        try {
            int selection = mAdapter.getPositionForSection(position);
            mListView.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
