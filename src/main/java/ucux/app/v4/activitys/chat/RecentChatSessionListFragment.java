/*
 * Lists the user's recent session records, taken from SDBiz.getPMGroupSdsWithoutMP, in a ListView
 * through an adapter built by MSessionBuilder. An empty view shows text when the list has no rows.
 * A tapped row is turned into an adapter index and its AppSD is handed to the host activity, but
 * only while a host implementing OnSessionItemClickListener is attached, between onAttach and
 * onDetach.
 */
package ucux.app.v4.activitys.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.biz.SDBiz;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.impl.OnSessionItemClickListener;
import ucux.app.v4.content.MSessionBuilder;
import ucux.app.v4.content.MSessionDescDecoration;
import ucux.app.v4.content.MSessionListAdapter;
import ucux.entity.session.sd.AppSD;

/**
 * 描述: 最近聊天会话列表
 */

public class RecentChatSessionListFragment extends CacheViewFragment {

    /**
     * Null when the host activity does not implement the interface or after detach; taps are then
     * ignored.
     */
    OnSessionItemClickListener mSessionListener;
    MSessionListAdapter mAdapter;
    ListView mListView;

    public static RecentChatSessionListFragment newInstance() {
        return new RecentChatSessionListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSessionItemClickListener) {
            mSessionListener = (OnSessionItemClickListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap arriving after detach cannot reach the old activity.
        mSessionListener = null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(ucux.live.R.id.listView);
        TextView emptyView = (TextView) view.findViewById(R.id.empty_view);
        emptyView.setText("无最近聊天记录");
        mListView.setEmptyView(emptyView);
        // The records are read once when the views are set up; the list is not reloaded later.
        List<AppSD> appSDs = SDBiz.getPMGroupSdsWithoutMP();
        mAdapter = MSessionBuilder.INSTANCE.createListAdapter(getActivity(), appSDs,
                new MSessionDescDecoration(getActivity(), 1L, false));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Header rows shift positions: with one header, position 3 maps to index 2, and a
                // tap on the header gives -1, which the range check skips.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index <= mAdapter.getCount() - 1) {
                    AppSD appSD = (AppSD) mAdapter.getItem(index);
                    if(mSessionListener != null) {
                        mSessionListener.onSessionItemClick(appSD);
                    }
                }
            } catch (Exception e) {
                // Any exception from the lookup or the callback is shown to the user through
                // AppUtil rather than thrown.
                AppUtil.showExceptionMsg(getActivity(), e);
            }
        }
    };

}
