/*
 * Shows a contact picker's organisation list in a sticky-header list with an alphabetical index
 * bar, and passes each tapped entry to the hosting activity. The host must implement
 * SelectManager.ISelectInterActionWithPM. It supplies the books, the choice mode and the scene
 * type, and it receives title changes and clicks. The fragment joins the default EventBus on
 * attach, so bottom-bar delete and clear events can uncheck rows in the adapter, and it leaves the
 * bus on detach. The root view is inflated once and reused each time the view is recreated.
 */
package ucux.app.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.IContactBook;

public class SelectOrganFragment extends Fragment implements IIndexBarFilter,AdapterView.OnItemClickListener{
    StickyListHeadersListView mListView;
    IndexBarView indexBar;
    ContactAdapter adapter;

    TextView floatText;
    SelectManager.ISelectInterActionWithPM mListener;

    /**
     * Read from the arguments in onCreate and false when no arguments exist. When true, a
     * recent-chat header row is added and onResume shows the first of its two titles.
     */
    boolean containsRecentSession;

    /**
     * Cached across onCreateView calls so the list, adapter and header are built only once per
     * fragment instance.
     */
    View mRootView;
    public SelectOrganFragment() {
    }

    /**
     * The flag is stored under "extra_boolean", the key onCreate reads back, so it survives the
     * fragment being recreated from its arguments.
     */
    public static SelectOrganFragment newInstance(boolean mContainsRecentSession) {
        SelectOrganFragment fragment = new SelectOrganFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_boolean",mContainsRecentSession);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bc = this.getArguments();
        if (bc != null) {
            this.containsRecentSession = bc.getBoolean("extra_boolean", false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement the interface. onResume and
        // findViews depend on mListener, and both run after attach.
        mListener = (SelectManager.ISelectInterActionWithPM)activity;
        // Paired with the unregister call in onDetach, so the subscriber methods below receive
        // events only while the fragment is attached.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            AppUtil.unregistEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(containsRecentSession){
            mListener.setTitle("发起聊天");
        }else {
            mListener.setTitle("通讯录");
        }
    }

    @Subscriber(tag = "EVENT_BOTTOM_DELETE_CONTACT")
    public void onBottomDelItem(IContactBook item) {
        adapter.unSelectItem(item);
    }

    @Subscriber(tag = "EVENT_BOTTOM_CLEAR")
    public void onBottomClear(String tem) {
        adapter.unSelectAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the cached view may still sit in its old container. A view can have only
        // one parent, so it is removed before being returned, or adding it again would throw
        // IllegalStateException.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_contact_content, null);
            findViews();

        }else {
            if(mRootView.getParent() != null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void findViews() {
        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
        ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
        mListView.setOnItemClickListener(this);
        // The header is added here, before setAdapter further down, which is the order a plain
        // ListView requires on older Android releases.
        prepareHeader();

        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);

        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);



        TextView vEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mListView.setEmptyView(vEmptyView);
        vEmptyView.setText("你还没有任何联系人信息哦。");


        // Single choice gives Normal. Multiple choice gives EditButNoGroup when the scene is
        // AllButGroup, and Edit for every other scene.
        ContactAdapter.AdapterState adapterState;
        if(mListener.isSingleChoice()){
            adapterState = ContactAdapter.AdapterState.Normal;
        }else {
            if(mListener.getSceneDataType() == ContactSceneDataType.AllButGroup){
                adapterState = ContactAdapter.AdapterState.EditButNoGroup;
            }else {
                adapterState = ContactAdapter.AdapterState.Edit;
            }


        }

        adapter = new ContactAdapter(getActivity(),mListener.getOrganBooks(),adapterState);
        adapter.setEmptyView(true,"无联系人信息");
        mListView.setAdapter(adapter);

        // Built after the adapter has its data, so the index bar reflects the sections of the
        // loaded books.
        FragmentBiz.refreshIndexBar(adapter,indexBar);
    }

    /**
     * Reuses the contact row layout and its ViewHolder so the header looks like an ordinary row,
     * then hides the checkbox and secondary texts and shows an icon and an arrow.
     */
    private void prepareHeader() {
        if(containsRecentSession){
            ContactAdapter.ViewHolder holder = new ContactAdapter.ViewHolder();
            View view = getActivity().getLayoutInflater().inflate(R.layout.adapter_contact_list, null);
            holder.bindViews(view);
            mListView.addHeaderView(view);

            holder.mCheckBox.setVisibility(View.GONE);
            // The checkbox is hidden and its listener is cleared, so the header row carries no
            // selection state.
            holder.mCheckBox.setOnClickListener(null);
            holder.mHeadImg.setVisibility(View.VISIBLE);
            holder.mHeadImg.setImageResource(R.drawable.skin_mine_msg);
            holder.mNameText.setText("最近聊天");
            holder.mOtherText.setVisibility(View.GONE);
            holder.mOherText2.setVisibility(View.GONE);
            holder.mDevStateImg.setVisibility(View.GONE);
            holder.mRemarkText.setVisibility(View.GONE);
            holder.mRightArrow.setVisibility(View.VISIBLE);

            // Clicks on the header are handled here because onItemClick discards header positions.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRecentSessionClick();
                }
            });
        }
    }

    @Override
    public void filterList(float v, int i, String s, boolean isToast) {
        try {
            int position = adapter.getPositionForSection(i);
            mListView.setSelection(position);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions count header views. For example, with the recent-chat header,
            // position 1 becomes adapter index 0, and a tap on the header gives -1 and returns
            // early.
            int finallyInt = position - mListView.getHeaderViewsCount();
            if (finallyInt < 0 || adapter.isEmptyView(finallyInt)) return;
            IContactBook item = (IContactBook) adapter.getItem(finallyInt);
            mListener.onOrganClick(item);
        } catch (Exception e) {
            ucux.frame.util.AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
