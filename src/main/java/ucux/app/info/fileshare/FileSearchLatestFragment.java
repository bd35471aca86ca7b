/*
 * Shows the host's recent file-search keywords in a three-column grid and sends a tapped keyword
 * back to the host. The host, which must implement IFragmentContainer, both supplies the keyword
 * list and receives the chosen keyword. The list is read again when the view is built and each
 * time the fragment is shown, so keywords added while it was hidden appear. With no keywords, the
 * grid layout is hidden and the empty-record text is shown instead.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ms.widget.CacheViewFragment;

import ucux.app.R;

public class FileSearchLatestFragment extends CacheViewFragment {

    /**
     * Set in onAttach and cleared in onDetach; both displayLatestKeywords and the keyword clicks
     * go through it, so neither may run while the fragment is detached.
     */
    private IFragmentContainer mContainer;

    private KeywordAdapter mAdapter;
    private View mLayoutSearchLatest;
    private TextView mTvEmptyRecord;

    public FileSearchLatestFragment() {
        // Required empty public constructor
    }


    public static FileSearchLatestFragment newInstance() {
        FileSearchLatestFragment fragment = new FileSearchLatestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_search_latest, container, false);
    }

    @Override
    protected void initViews(View view) {
        RecyclerView mRecyclerSearchLatest = (RecyclerView) view.findViewById(R.id.recycler_search_latest);
        mLayoutSearchLatest = view.findViewById(R.id.layout_search_latest);
        mTvEmptyRecord = (TextView) view.findViewById(R.id.tv_empty_record);
        // Three keywords per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerSearchLatest.setLayoutManager(gridLayoutManager);
        mAdapter = new KeywordAdapter();
        mRecyclerSearchLatest.setAdapter(mAdapter);
        displayLatestKeywords();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on becoming visible, because the host's history may have changed while the
        // fragment was hidden.
        if (!hidden) {
            displayLatestKeywords();
        }
    }

    private void displayLatestKeywords() {
        List<String> latestKeywords = mContainer.getLatestFileSearchKeywords();
        // Example: with zero keywords, the grid layout becomes GONE and the empty text VISIBLE.
        // The adapter is not touched in this branch, and its grid stays hidden.
        if (Util_collectionKt.isNullOrEmpty(latestKeywords)) {
            mLayoutSearchLatest.setVisibility(View.GONE);
            mTvEmptyRecord.setVisibility(View.VISIBLE);
        } else {
            mLayoutSearchLatest.setVisibility(View.VISIBLE);
            mTvEmptyRecord.setVisibility(View.GONE);
            mAdapter.replace(latestKeywords);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentContainer; any other context makes attach throw a
        // RuntimeException.
        if (context instanceof IFragmentContainer) {
            mContainer = (IFragmentContainer) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContainer = null;
    }

    /**
     * Contract with the host: it supplies the recent keywords and accepts the one tapped in the
     * grid.
     */
    interface IFragmentContainer {
        List<String> getLatestFileSearchKeywords();

        void setSearchKeyword(String keyword);
    }

    /**
     * Inner, not static, so it can reach the fragment's getContext and mContainer.
     */
    class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {

        /**
         * Filled by copying in replace, so the adapter never shares the host's list instance.
         */
        private List<String> mKeywords = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_file_keyword, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.bindValue(mKeywords.get(i));
        }

        public void replace(List<String> keywords) {
            mKeywords.clear();
            // Null or empty input leaves the adapter empty; the notify that follows runs in every
            // case, so the grid redraws either way.
            if (keywords != null && !keywords.isEmpty()) {
                mKeywords.addAll(keywords);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mKeywords.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvKeyword;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvKeyword = (TextView) itemView.findViewById(R.id.tv_keyword);
            }

            public void bindValue(final String keyword) {
                mTvKeyword.setText(keyword);
                // The listener is set again on every bind because holders are recycled across
                // positions; each listener captures the keyword of its current row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads mContainer when the click happens rather than when the row was
                        // bound.
                        mContainer.setSearchKeyword(keyword);
                    }
                });
            }
        }
    }
}
